/*
 * Parses a UTF-8 XML buffer into one OffOrReplyBillErrorCodeInfo: a data start tag creates the
 * object, and errcode and errdesc child tags fill its code and description. If several data
 * elements appear, only the last one is returned. Any exception, including non-numeric errcode
 * text for Integer.parseInt, discards the object and returns null.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能简述:解析停发和续订后的返回信息
 */
public class OffOrReplyBillErrorCodeParser
{

	public static OffOrReplyBillErrorCodeInfo getErrorCode(byte[] buffer)
	{
		OffOrReplyBillErrorCodeInfo placeInfo = null;
		try
		{
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, buffer.length);
			parser.setInput(bais, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				// For document and text events getName is null; the literal-first equals calls
				// below tolerate that.
				String nodeName = parser.getName();// 获得节点名称
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(nodeName))
					{
						placeInfo = new OffOrReplyBillErrorCodeInfo();
					}
					else if ("errcode".equals(nodeName))
					{
						placeInfo.setErrcode(Integer.parseInt(parser.nextText()));
					}
					else if ("errdesc".equals(nodeName))
					{
						placeInfo.setErrdesc(parser.nextText());
					}
					break;
				}
				event = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			placeInfo = null;
		}
		return placeInfo;
	}
}
