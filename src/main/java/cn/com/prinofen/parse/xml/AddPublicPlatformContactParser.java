/*
 * Extracts single values from the XML string returned after following a public platform account.
 * Two independent static methods each build their own Android pull parser over the string. Each
 * one stops at the first matching element, so the rest of the document is never read.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AddPublicPlatformContactParser {

	/**
	 * 解析公众平台添加关注结果
	 */
	public static int parsePublicPlatformContact(String content) {

		// -1 is the result for null content, for a document with no status element, and for an
		// empty or non-numeric status. Example: "<r><status>0</status></r>" yields 0.
		int status = -1;
		if (content == null) {
			return status;
		}
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(content);

		try {
			xmlParser.setInput(reader);
			int type = xmlParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// getName() is null on non-tag events, and equalsIgnoreCase(null) returns false,
				// so those events never match.
				String name = xmlParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("status".equalsIgnoreCase(name)) {
						String temp = xmlParser.nextText();
						if (!TextUtils.isEmpty(temp)) {
							// A non-numeric value throws NumberFormatException before status is
							// assigned; the catch below then returns -1.
							status = Integer.valueOf(temp);
						}
						return status;
					}
					break;
				}
				type = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public static String parsePublicPlatformContactInfo(String content) {

		String info = null;
		if (content == null) {
			return info;
		}
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(content);

		try {
			xmlParser.setInput(reader);
			int type = xmlParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("info".equalsIgnoreCase(name)) {
						// The result is null when content is null or no info element exists; an
						// empty <info/> yields an empty string.
						info = xmlParser.nextText();
						return info;
					}
					break;
				}
				type = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
