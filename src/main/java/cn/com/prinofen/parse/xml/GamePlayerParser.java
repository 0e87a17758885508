/*
 * Parses an XML String into GamePlayerList objects, one per gamer element. Each gamer starts a
 * fresh user list; each user element makes a GamePlayerInfo filled from userid, nickname and
 * localname and added on </user>; </gamer> attaches the list and appends the game. Exceptions
 * print their stack trace and the games completed so far are returned.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GamePlayerParser {
	
	public static List<GamePlayerList> parseGamePlayers(String body) {
		List<GamePlayerList> gamer = new ArrayList<GamePlayerList>();
		try {
			ByteArrayInputStream pInStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(pInStream, "UTF-8");
			int event = pullParser.getEventType(); // 取得事件类型
			GamePlayerList ga = null;
			List<GamePlayerInfo> players = null;
			GamePlayerInfo user = null;
			while (event !=XmlPullParser.END_DOCUMENT) {

				String parserName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG: // 判断节点开头
					/** gamer属性 */
					 if (parserName.	equals("gamer")) {
						// 新建
						ga = new GamePlayerList();
						players = new ArrayList<GamePlayerInfo>();
						// Attributes are read by position: the first is taken as app id and the
						// second as player count, so a second attribute that is not an integer
						// throws and ends parsing.
						ga.setAppid(pullParser.getAttributeValue(0));
						ga.setPlayersNum(Integer.parseInt(pullParser.getAttributeValue(1)));
					}else if(parserName.equals("user")){
						user = new GamePlayerInfo();
					}
					/** userid属性 */
					else if (parserName.equals("userid")) {
						// user is null before the first user element, so these fields appearing
						// there throw.
						user.setUserid(pullParser.nextText());
						
					}
					/** nickname属性 */
					else if (parserName.equals("nickname")) {
						user.setNickname(pullParser.nextText());
					}
					/** localname属性 */
					else if (parserName.equals("localname")) {
						user.setLocalname(pullParser.nextText());
					}
					break;
					
				case XmlPullParser.END_TAG://判断节点末尾
					if (parserName.equals("user")) {
						players.add(user);
					}else if(parserName.equals("gamer")){
						ga.setList(players);
						gamer.add(ga);
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gamer;
	}
	

}
