/*
 * Turns an upload-request XML response into a CloudDiskUploadUrlInfo. A pull parser walks events
 * until the document ends, creating the result on the start event. It then copies the text of each
 * known element into its matching field. A result element whose first attribute is not "0" aborts
 * with a log entry and a null return.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CloudDiskUploadUrlParser {

	public static CloudDiskUploadUrlInfo getParsedUrlInfo(String result) {
		XmlPullParser parser;
		CloudDiskUploadUrlInfo info = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(
			        result.getBytes("UTF-8"));
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					info = new CloudDiskUploadUrlInfo();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Only the first attribute's value is read, by position; with code "1" the
					// partly filled object is dropped and null returned, including any fields set
					// before this element.
					if (name.equals("result")) {
						String resultCode = parser.getAttributeValue(0);
						if (!resultCode.equals("0")) {
							PrinofenLog.error("CloudDisk", "failed, code = " + resultCode);
							return null;
						}
					} else if (name.equals("uploadTaskID")) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next() call below steps past.
						info.mUploadTaskId = parser.nextText();
					} else if (name.equals("redirectionUrl")) {
						info.mUploadUrl = parser.nextText();
					} else if (name.equals("contentID")) {
						info.mContentId = parser.nextText();
					} else if (name.equals("contentName")) {
						info.mContentName = parser.nextText();
					} else if (name.equals("isNeedUpload")) {
						info.mIsNeedUpload = parser.nextText();
					} else if (name.equals("fileEtag")) {
						info.mFileEtag = parser.nextText();
					} else if (name.equals("fileVersion")) {
						info.mFileVersion = parser.nextText();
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
