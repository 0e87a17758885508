/*
 * Extracts the context attribute of an info element from an XML string, and returns null when the
 * input is null or no info element exists.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PublicFriendContentParser {
	public static String parseCoentent(String xml){
		  String content = null;
		  if (xml !=null){
			  XmlPullParser xmlPullParser = Xml.newPullParser();
			  StringReader stringReader = new StringReader(xml);
			  try {
				  xmlPullParser.setInput(stringReader);
				 int event = xmlPullParser.getEventType();
				 while(event != XmlPullParser.END_DOCUMENT){
					 
					 String name = xmlPullParser.getName();
					 switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						 if("info".equalsIgnoreCase(name)){
							 // Each info element overwrites the previous value, so the last one
							 // wins; a parse error keeps whatever was found before it.
							 content = xmlPullParser.getAttributeValue("", "context");
						 }
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					 event = xmlPullParser.next();
				
				 }
			  } catch (Exception e) {
			    e.printStackTrace();
			   }
		  }
		  return content;
	}
}
