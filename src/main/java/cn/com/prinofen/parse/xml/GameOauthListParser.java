/*
 * Parses an XML String into a list of GameOauthInfo, one per data element. A data start tag
 * creates the item, its child elements fill client id, expiry, token, scopes, icon, app name and
 * statistics id as text, and </data> appends it. Exceptions print their stack trace and the items
 * added so far are returned; the list is never null.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GameOauthListParser {

	/**
	 * 服务器下行为xml，解析为bean
	 * 
	 * @param body
	 */
	public List<GameOauthInfo> parseGameOauthInfo(String body) {

		List<GameOauthInfo> list = new ArrayList<GameOauthInfo>();
		try {
			ByteArrayInputStream pInStream = new ByteArrayInputStream(
					body.getBytes("UTF-8"));
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(pInStream, "UTF-8");
			int event = pullParser.getEventType(); // 取得事件类型
			GameOauthInfo app = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				String parserName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG: // 判断节点开头

					if (parserName.equals("data")) {
						app = new GameOauthInfo();
					} else if (parserName.equals("client_id")) {
						// Fields before the first data element find app null and throw, ending
						// parsing.
						app.setClientId(pullParser.nextText());
					} else if (parserName.equals("expires_in")) {
						// Expiry is stored as the raw text; no number parsing occurs here.
						app.setExpiresIn(pullParser.nextText());
					} else if (parserName.equals("token")) {
						app.setToken(pullParser.nextText());
					} else if (parserName.equals("scopes")) {
						app.setScopes(pullParser.nextText());
					} else if (parserName.equals("icon")) {
						app.setIcon(pullParser.nextText());
					} else if (parserName.equals("appname")) {
						app.setAppname(pullParser.nextText());
					} else if (parserName.equals("statisticsid")) {
						app.setStatisticsid(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG: // 判断节点末尾
					if (parserName.equals("data")) {
						list.add(app);
					}
					break;
				}
				event = pullParser.next(); // 循环直到结束
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

}
