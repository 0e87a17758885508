/*
 * Turns an XML string into a PfAudioFileInfo: it scans every args element and copies that
 * element's value attribute into the field that matches its key attribute.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 公共平台音频文件解析
 *
 */
public class PfAudioParser {
	/**
	 * 公共平台音频解析
	 * @param xml 需要解析的字符串
	 * @return 返回音频文件信息
	 */
	public static PfAudioFileInfo parsePublicPlatformAudio(String xml) {
		// A new object is returned even for null or unparsable input, and any field without a
		// match stays null.
		PfAudioFileInfo offlineMsg = new PfAudioFileInfo();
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
							// Keys match without regard to case. An args element with an unknown
							// or missing key is ignored. A repeated key overwrites the earlier
							// value; for example, two url entries leave the second URL.
							if("filename".equalsIgnoreCase(xmlPullParser.getAttributeValue("", "key"))){
								offlineMsg.fileName = xmlPullParser.getAttributeValue("","value");
							} else if("url".equalsIgnoreCase(xmlPullParser.getAttributeValue("","key"))){
								offlineMsg.fileUrl = xmlPullParser.getAttributeValue("","value");
							} else if ("filesize".equalsIgnoreCase(xmlPullParser.getAttributeValue("","key"))){
								offlineMsg.fileSize = xmlPullParser.getAttributeValue("", "value");
							} else if("time".equalsIgnoreCase(xmlPullParser.getAttributeValue("", "key"))){
								offlineMsg.fileTime = xmlPullParser.getAttributeValue("", "value");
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
		return offlineMsg;
	}
}
