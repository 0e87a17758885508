/*
 * Wraps an XmlPull parser made by the library factory with namespace awareness on, and passes
 * attribute, element-name and text queries straight to it.
 */
package cn.com.prinofen.android.controller;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AndroidXmlPullParser {
	
	private XmlPullParser m_xpparser;

	public AndroidXmlPullParser() {
		super();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, attributes carry namespace URIs, so lookups by bare
			// name must name the empty namespace, as getAttributeValue(String) does.
			factory.setNamespaceAware(true);
			this.m_xpparser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			
		}
	}
	
	public int getAttributeCount() {
		return this.m_xpparser.getAttributeCount();
	}
	
	/**
	 * The index runs from zero to getAttributeCount() minus one for the current start tag.
	 */
	public String getAttributeName(int index) {
		return this.m_xpparser.getAttributeName(index);
	}
	
	public String getAttributeValue(int index) {
		return this.m_xpparser.getAttributeValue(index);
	}
	
    /**
     * Looks the attribute up in the empty namespace, where unprefixed attributes live.
     */
    public String getAttributeValue(String name){
        return this.m_xpparser.getAttributeValue("", name);
    }
	
	public String getName() {
		return this.m_xpparser.getName();
	}
	
	public String getText() {
		return this.m_xpparser.getText();
	}
	
	
	
}
