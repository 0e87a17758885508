/*
 * Parses the game list response from a String: the body is encoded as UTF-8 and read with
 * Android's pull parser. The root vientiance element gives the version, home gives its text, and
 * apps gives the total count; each app element starts a GameAppItem that its child elements fill
 * and that is appended on </app>. Any exception prints its stack trace, and the GameListInfo is
 * returned with what was read so far, never null.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 游戏列表的解析
 */

public class GameListParser {

	/**
	 * 服务器下行为xml，解析为GameListInfo
	 * 
	 * @param body
	 */
	public GameListInfo parseGameListInfo(String body) {

		GameListInfo glinfo = new GameListInfo();

		try {
			ByteArrayInputStream pInStream = new ByteArrayInputStream(
					body.getBytes("UTF-8"));
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(pInStream, "UTF-8");
			int event = pullParser.getEventType(); // 取得事件类型
			GameAppItem app = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				// Read for every event; non-tag events give null, but only the tag cases use it.
				String parserName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG: // 判断节点开头
					/** version属性 */
					if (parserName.equals("vientiance")) {
						// Takes the first attribute by position, whatever its name; a tag with no
						// attributes throws and ends parsing.
						glinfo.setVersion(pullParser.getAttributeValue(0));
					}
					/** home属性 */
					else if (parserName.equals("home")) {
						glinfo.setHome(pullParser.nextText());
					}
					else if (parserName.equals("apps")) {
						// 游戏总个数
						glinfo.setListtotalnum(pullParser.getAttributeValue(0));
					}
					/** 走进"app"开头，开始解析 */
					else if (parserName.equals("app")) {
						app = new GameAppItem();
					}
					/** name属性 */
					else if (parserName.equals("name")) {
						// Child elements before the first app element find app null and throw,
						// ending parsing.
						app.setName(pullParser.nextText());
					}
					/** type属性 */
					else if (parserName.equals("type")) {
						String temp = pullParser.nextText();
						// An empty element becomes "-1", so <type></type> stores -1 while
						// <type>2</type> stores 2; other non-numeric text makes Integer.valueOf
						// throw and ends parsing.
						if (TextUtils.isEmpty(temp) || temp.length() < 1) {
							temp = "-1";
						}
						app.setType(Integer.valueOf(temp).intValue());
					}
					/** time属性 */
					else if (parserName.equals("time")) {
						app.setTime(pullParser.nextText());
					}
					/** owner属性 */
					else if (parserName.equals("owner")) {
						app.setOwner(pullParser.nextText());
					}
					/** icon属性 */
					else if (parserName.equals("icon")) {
						app.setIcon(pullParser.nextText());
					}
					/** middleIcon属性 */
					else if (parserName.equals("middleIcon")) {
						app.setMiddleIcon(pullParser.nextText());
					}
					/** hightIcon属性 */
					else if (parserName.equals("hightIcon")) {
						app.setHightIcon(pullParser.nextText());
					}
					/** homeIcon属性 */
					else if (parserName.equals("homeIcon")) {
						app.setHomeIcon(pullParser.nextText());
					}
					/** url属性 */
					else if (parserName.equals("url")) {
						app.setAppUrl(pullParser.nextText());
					}
					/** version属性 */
					else if (parserName.equals("version")) {
						// The app's own version element; the list version comes from the
						// vientiance attribute instead.
						app.setVersion(pullParser.nextText());
					}
					/** launch属性 */
					else if (parserName.equals("launch")) {
						app.setLaunch(pullParser.nextText());
					}
					/** desc属性 */
					else if (parserName.equals("desc")) {
						app.setDesc(pullParser.nextText());
					}
					/** appId属性 */
					else if (parserName.equals("appId")) {
						app.setAppId(pullParser.nextText());
					}
					/** statisticsid属性 */
					else if (parserName.equals("statisticsid")) {
						app.setStatisticsid(pullParser.nextText());
					}
					/** 是否支持SDK能力属性 */
					else if (parserName.equals("isNestSdk")) {
						String temp = pullParser.nextText();
						if (TextUtils.isEmpty(temp) || temp.length() < 1) {
							temp = "-1";
						}
						app.setisSDKability(Integer.valueOf(temp).intValue());
					}
					break;
				case XmlPullParser.END_TAG:// 判断节点末尾
					if (parserName.equals("app")) {
						// app still points at this item after it is added and is only replaced at
						// the next <app>.
						glinfo.addAppItem(app);
					}
					break;
				}
				event = pullParser.next(); // 循环直到结束
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return glinfo;
	}

}
