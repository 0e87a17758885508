/*
 * Parses a token reply into a CaiyunTokenRsv, copying login, user, token and address fields as
 * text and turning the two expiry values into ints. The object is created at START_DOCUMENT, and a
 * return element other than "0" stops parsing with null.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class CaiyunTokenParser {
	/**
	 * Returns null when the "return" text is not "0". On an exception, null is returned as well.
	 */
	public static CaiyunTokenRsv getParsedTokenRsv(String xml){
		CaiyunTokenRsv caiyunTokenRsv = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();// 激发事件类型
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("return")) {
						// Unlike the other Caiyun parsers here, which read the code from an
						// attribute, this one reads the element's text.
						String returnCode = parser.nextText();
						if(!returnCode.equals("0")){
							PrinofenLog.error("jeff", "彩云token获取失败：returnCode = "+returnCode);
							return null;				
						}
					}
					else if(tagName.equals("token")){
						caiyunTokenRsv.setToken(parser.nextText());
						
					}
					else if(tagName.equals("loginid")){
						caiyunTokenRsv.setLoginid(parser.nextText());
						
					}
					else if(tagName.equals("heartime")){
						caiyunTokenRsv.setHeartime(parser.nextText());
					}
					else if(tagName.equals("userid")){
						caiyunTokenRsv.setUserid(parser.nextText());
					}
					else if(tagName.equals("account")){
						caiyunTokenRsv.setAccount(parser.nextText());
					}
					else if(tagName.equals("expiretime")){
						// 过期时间
						caiyunTokenRsv.setExpiretime((int) ((System.currentTimeMillis()/1000)+Integer.parseInt(parser.nextText())));
					}
					else if(tagName.equals("authToken")){
						caiyunTokenRsv.setAuthToken(parser.nextText());
					}
					else if(tagName.equals("areaCode")){
						caiyunTokenRsv.setAreaCode(parser.nextText());
					}
					else if(tagName.equals("lastloginip")){
						caiyunTokenRsv.setLastloginip(parser.nextText());
					}
					else if(tagName.equals("atExpiretime")){
						// atExpiretime is stored as the raw number, whereas expiretime above
						// becomes absolute: the current epoch seconds plus the given seconds, cast
						// to int, so at 1,000,000 s with text 7200 it stores 1,007,200.
						caiyunTokenRsv.setAtExpiretime(Integer.parseInt(parser.nextText()));
					}
					else if(tagName.equals("rifurl")){
						caiyunTokenRsv.setRifurl(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					// Created before any tag is seen, so every setter above has a target.
					caiyunTokenRsv = new CaiyunTokenRsv();
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Exceptions, such as non-numeric expiry text, log the message and return null.
			PrinofenLog.error("caiyun", e.getMessage());
			caiyunTokenRsv = null;
		}
		return caiyunTokenRsv;
	}
}
