/*
 * Extracts the first two attributes of a pic-certificate element from XML text into a map under
 * the keys "id" and "pic". Returns null for empty input, and an empty or partial map if no such
 * element is found or parsing fails.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SmsPasswordParser {
	
	public static final String XML_TAG_PIC_CERTIFICATE="pic-certificate";
	public static final String XML_ATTRIBUTE_ID="id";
	public static final String XML_ATTRIBUTE_PIC="pic";
	
	public HashMap<String, String> parseVariCode(String xml){
		if(TextUtils.isEmpty(xml))
			return null;
		
		HashMap<String, String> map=new HashMap<String, String>();
		XmlPullParser parser=Xml.newPullParser();
		StringReader reader=new StringReader(xml);
		try {
			parser.setInput(reader);
			int eventType=parser.getEventType();
			
			while(eventType!=XmlPullParser.END_DOCUMENT){
				String name=parser.getName();
				switch(eventType){
				case XmlPullParser.START_TAG:
					if(XML_TAG_PIC_CERTIFICATE.equals(name)){
						// Attributes are taken by position, not by name; a repeated element
						// overwrites the earlier values.
						map.put(XML_ATTRIBUTE_ID, parser.getAttributeValue(0));
						map.put(XML_ATTRIBUTE_PIC, parser.getAttributeValue(1));
					}
					break;
				default:
					break;
				}
				
				eventType=parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}

}
