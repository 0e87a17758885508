/*
 * Parses the XML reply to adding a message into a CaiyunAddMsgRt, taking msgID, a redirection URL
 * wrapped in a CaiyunUploadResult, and an integer deduplicate value.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 创建收藏消息的返回 的解析
 */
public class CaiyunAddMsgParser {

	public static CaiyunAddMsgRt getParsedAddMsg(String result) {
		CaiyunAddMsgRt caiyunAddMsgRt = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();// 激发事件类型
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("result")) {
						// Reads the first attribute of result by position, not by name; any code
						// other than "0" logs and returns null.
						String returnCode = parser.getAttributeValue(0);
						if(!returnCode.equals("0")){
							PrinofenLog.error("jeff", "收藏到彩云失败  code = "+returnCode);
							return null;
						}
					}else if(tagName.equals("msgID")){
						caiyunAddMsgRt.setMsgID(parser.nextText());
						
					}else if(tagName.equals("redirectionUrl")){
						CaiyunUploadResult result1 = new CaiyunUploadResult();
						result1.setRedirectionUrl(parser.nextText());
						caiyunAddMsgRt.setUpld(result1);
						
					}else if(tagName.equals("deduplicate")){
						caiyunAddMsgRt.setDeduplicate(Integer.parseInt(parser.nextText()));
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					// The result object is created on the START_DOCUMENT event, before any tag is
					// read, so the setters above have a target.
					caiyunAddMsgRt = new CaiyunAddMsgRt();
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Unlike the failed-code path, an exception only logs and then returns whatever was
			// filled in so far.
			PrinofenLog.error("caiyun", e.getMessage());
		}
		return caiyunAddMsgRt;
	}
}
