/*
 * Returns the value attribute of the first args element whose key attribute is appurl, ignoring
 * case. It returns null when the input is null, has no such element or fails to parse before one
 * is found.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PfComposeUrlParser {
	public static String parsePublicPlatformCompose(String xml) {
		String url = null;
		if (xml != null) {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			StringReader stringReader = new StringReader(xml);
			try {
				xmlPullParser.setInput(stringReader);
				int event = xmlPullParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if("args".equalsIgnoreCase(xmlPullParser.getName())){
							if("appurl".equalsIgnoreCase(xmlPullParser.getAttributeValue("", "key"))) {
								 url = xmlPullParser.getAttributeValue("","value");
								 // Returning here stops the scan, so later appurl entries are
								 // never read.
								 return url;
							}
						} 
						break;
					}
					event = xmlPullParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}
}
