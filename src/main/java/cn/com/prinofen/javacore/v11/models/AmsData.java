/*
 * Keeps a raw XML string and two version strings, and turns the raw XML into a node on demand.
 * getContent parses the string once and caches its applications node. externalize and internalize
 * write and read the raw string, the app version and the news version as three UTF fields in that
 * fixed order, so a saved record can be rebuilt.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.core.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AmsData extends BaseDataElement
{

	// ams data tags
	public final static String	ID					= "ams_data";
	public final static String	NODE_VERSION	= "version";
	public final static String	NODE_APP			= "applications";
	public final static String	NODE_NEWS		= "news";
	/**
	 * Caches the class used to tag log entries when a read fails; classForName fills it on the
	 * first failure.
	 */
	static Class	contactClass;
	

	private String m_appVersion;
	private String m_newsVersion;
	
	private XmlNode		m_content;
	/**
	 * Raw XML text: the source that getContent parses and the first field externalize writes.
	 */
	private String		m_originData;

	public AmsData()
	{
	}

	public AmsData(String originalData)
	{
		m_originData = originalData;
	}

	public void setContent(XmlNode data)
	{
		m_content = data;
	}

	
	public XmlNode getContent()
	{
		// Parsing runs only when no node was set and raw text exists, so a node passed to
		// setContent wins over the text. If findNode yields null, the next call parses again.
		if ((m_content == null) && (m_originData != null))
		{
			XmlNode node = Utility.parseXml(m_originData);
			m_content = node.findNode(NODE_APP);
			Logger.addLog(getClass(), "local ams data:" + m_content);
		}

		return m_content;
	}

	public byte[] externalize() throws IOException
	{
		// Without raw text nothing is written and null is returned, so the two versions are not
		// saved either.
		if (m_originData == null)
		{
			return null;
		}
		else
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			RmsOutputStream out = new RmsOutputStream(baos);
			out.writeUTF(m_originData);
			out.writeUTF(m_appVersion);
			out.writeUTF(m_newsVersion);

			return baos.toByteArray();
		}
	}

	public static AmsData internalize(byte[] rawData)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			RmsInputStream in = new RmsInputStream(bais);
			AmsData ad = new AmsData();
			// Reads in the exact order externalize wrote: raw text, then app version, then news
			// version.
			ad.m_originData = in.readUTF();
			ad.m_appVersion = in.readUTF();
			ad.m_newsVersion = in.readUTF();
			return ad;
		}
		catch (IOException ex)
		{
			// On a read failure the entry is logged under the Contact class and null is returned.
			Logger.addLog(contactClass == null ? (contactClass = classForName("cn.com.prinofen.javacore.v11.models.Contact")) : contactClass, ex);
			return null;
		}
	}
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * catch.
	 */
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}

	public String getId()
	{
		return ID;
	}

	public String getAppVersion()
	{
		return m_appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this.m_appVersion = appVersion;
	}

	public String getNewsVersion()
	{
		return m_newsVersion;
	}

	public void setNewsVersion(String newsVersion)
	{
		this.m_newsVersion = newsVersion;
	}

	public void setOriginal(String originData)
	{
		m_originData = originData;
	}
}
