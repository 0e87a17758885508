/*
 * Parses an XML response string into an OutLinkInfo by pulling events until the document ends,
 * copying the text of a linkID or linkUrl element into mLinkUrl.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CloudDiskLinkParser {

	public static OutLinkInfo getCloudDiskLink(String result) {
		XmlPullParser parser;
		OutLinkInfo info = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(
					result.getBytes("UTF-8"));
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The result object is created here, on the first event; if parsing fails
					// before this point, for example when result is null, the method returns null.
					info = new OutLinkInfo();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// linkID and linkUrl both write mLinkUrl, so whichever appears later in the
					// document wins; objID and linkUrlMin are matched but ignored.
					if (name.equals("linkID")) {
						info.mLinkUrl = parser.nextText();
					} else if (name.equals("objID")) {

					} else if (name.equals("linkUrl")) {
						// 超链分享外链
						String url = parser.nextText();
						info.mLinkUrl = url;
					} else if (name.equals("linkUrlMin")) {

					}
					break;
				case XmlPullParser.END_TAG:
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
