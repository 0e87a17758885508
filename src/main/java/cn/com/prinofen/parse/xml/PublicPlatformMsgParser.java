/*
 * Pulls the sender nickname and content from the first info element in an XML string that carries
 * at least three attributes, and returns them as a PublicPlatformMsg.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 公共平台短信解析
 * 
 *
 */
public class PublicPlatformMsgParser {
	/**
	 * 公共平台消息解析
	 * @param xml 需要解析的字符串
	 * @return 返回公共平台消息，未解析到时返回 null
	 */
	public static PublicPlatformMsg parsePublicPlatformMsg(String xml) {
		PublicPlatformMsg offlineMsg = null;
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
						if ("info".equalsIgnoreCase(xmlPullParser.getName())) {
							offlineMsg = new PublicPlatformMsg();
							int count = xmlPullParser.getAttributeCount();
							// Attributes are read by position, not by name: index 0 is skipped, 1
							// is the nickname and 2 the content. For example, an info element with
							// attributes a, b="Bob", c="hi" in that order gives sender Bob and
							// content hi.
							if (count >= 3) {
								offlineMsg.setSenderNickName(xmlPullParser.getAttributeValue(1));
								offlineMsg.setContent(xmlPullParser.getAttributeValue(2));
								return offlineMsg;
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
		// An info element with fewer than three attributes is built but dropped. The scan
		// continues, and if no later info element qualifies, null is returned.
		return null;
	}

	/**
	 * 公共平台短信实体
	 * 
	 *
	 */
	public static class PublicPlatformMsg {
		private String mSenderNickName;// 发送方昵称
		private String mContent; // 离线消息

		public String getSenderNickName() {
			return mSenderNickName;
		}

		public void setSenderNickName(String senderNickName) {
			mSenderNickName = senderNickName;
		}

		public String getContent() {
			return mContent;
		}

		public void setContent(String content) {
			mContent = content;
		}

	}
}
