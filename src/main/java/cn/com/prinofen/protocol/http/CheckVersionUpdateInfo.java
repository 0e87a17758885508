/*
 * Builds the version-check POST request and reads its XML reply. wrapper sends a config document
 * holding a client element with the app version and platform tags, plus a user element only when
 * the user name is recognised as a phone number, an email or a digit id. parse walks the reply
 * with a pull parser and copies four child texts into an UpdateVersion. As a side effect, it
 * stores the client element's version attribute in the shared store.
 */
package cn.com.prinofen.protocol.http;

import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.RegexUtil;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 版本更新信息 
 */
public class CheckVersionUpdateInfo {
	public static final String fTag = "NavParser";  

	/**
	 * @param url 更新地址
	 * @param userName 用户
	 * @param version 客户端版本
	 * @return request 对象
	 */
	public static HttpRequest2 wrapper(String url,String userName,String version){
		String userType = null;
		StringBuffer configXML = new StringBuffer();
		configXML.append("<").append("config").append(">");

		//1.头部
		configXML.append("<").append("client").append(" type=\"")
		.append("Android").append("\" version=\"").append(version)
		.append("\" platform=\"").append(ClientInfo.PLATFORM)
		.append("\" tag=\"").append(ClientInfo.TAG).append("\"")
		.append("/>");

		// Checks run in this order and the first match wins. For example 13812345678 also matches
		// the five-or-more-digits rule, but it gets mobile-no because that test comes first; 12345
		// gets sid.
		if (RegexUtil.matches("^[1][3-8]\\d{9}$", userName)) {
			userType="mobile-no";
		}else if (RegexUtil.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", userName)) {
			userType="email";
		}else if(RegexUtil.matches("^\\d{5,}$", userName)){
			userType="sid";
		}

		// A name that matches none of the patterns leaves userType null, so the user element is
		// left out entirely.
		if (userType != null) {
			configXML.append("<user ")
			.append(userType).append("=\"").append(userName).append("\"")
			.append("/>");
		}
		configXML.append("</").append("config").append(">");
		return new HttpRequest2(url, HttpRequest2.POST_METHOD, configXML.toString().getBytes());
	} 

	public static GetNavInfo.UpdateVersion parse(byte aResult[]){
		GetNavInfo.UpdateVersion data = new GetNavInfo.UpdateVersion();
		// A null reply, or any parse error (which is only printed), returns the UpdateVersion with
		// its fields unset rather than null.
		if (null != aResult) {
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(aResult, 0, aResult.length),"UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("client".equals(tagName)) {
							// The value is written to the shared store as soon as the tag is seen,
							// so it stays stored even if parsing fails later.
							PrinofenConfig.GlobalShareStore.putString("version",parser.getAttributeValue("", "version"));
						}else if ("highest".equals(tagName)) {
							// nextText leaves the parser on the element's end tag, so the next()
							// below continues after it.
							data.highest = parser.nextText();
						}else if ("compatible".equals(tagName)) {
							data.compatible = parser.nextText();
						}else if ("desc".equals(tagName)) {
							data.desc = parser.nextText();
						}else if ("install-uri".equals(tagName)) {
							data.installUri = parser.nextText();
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
