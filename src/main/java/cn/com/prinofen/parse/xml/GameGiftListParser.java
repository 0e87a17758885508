/*
 * Turns a UTF-8 XML byte array into a list of games with their gifts. A gameGifts element creates
 * the result list, each game element starts a GameGiftListInfo that its child elements fill, and a
 * gifts element hands control to an inner loop that builds GameSingleGiftInfo objects until
 * </gifts>. A game is appended on </game>. On any exception the stack trace is printed and the
 * list built so far is returned, or null if no gameGifts element had been seen.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameGiftListParser {

	public ArrayList<GameGiftListInfo> parseGameGiftListInfo(byte[] rsp) {
		ArrayList<GameGiftListInfo> giftLists = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(rsp, 0, rsp.length),
					"UTF-8");
			int eventCode = pullParser.getEventType();
			// Game being filled; null before the first game element and after each </game>, so
			// game fields outside a game throw NullPointerException and end parsing.
			GameGiftListInfo giftInfo = null;

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("gameGifts")) {
						giftLists = new ArrayList<GameGiftListInfo>();
					} else if (pullParser.getName().equals("game")) {
						giftInfo = new GameGiftListInfo();
					} else if (pullParser.getName().equals("gameName")) {
						giftInfo.setmGameName(pullParser.nextText());
					} else if (pullParser.getName().equals("gameAppId")) {
						giftInfo.setmGameAppId(pullParser.nextText());
					} else if (pullParser.getName().equals("gameIcon")) {
						giftInfo.setmGameIcon(pullParser.nextText());
					} else if (pullParser.getName().equals("gameMiddleIcon")) {
						giftInfo.setmGameMidddleIcon(pullParser.nextText());
					} else if (pullParser.getName().equals("gameHightIcon")) {
						giftInfo.setmGameHighIcon(pullParser.nextText());
					} else if (pullParser.getName().equals("gifts")) {
						// 逐个读取礼包，直到</gifts>
						boolean flag = true;
						// Gift being filled, created on <gift> and cleared once it is added on
						// </gift>.
						GameSingleGiftInfo singleGift = null;

						// Starts with eventCode on the gifts START_TAG, which matches none of the
						// names below and only causes an advance.
						while (flag) {
							switch (eventCode) {

							case XmlPullParser.START_TAG:
								if ("gift".equals(pullParser.getName())) {
									singleGift = new GameSingleGiftInfo();
								}
								if ("giftId".equals(pullParser.getName())) {
									singleGift.setmGiftId(pullParser.nextText());
								} else if ("title".equals(pullParser.getName())) {
									singleGift.setmTitle(pullParser.nextText());
								} else if ("secondTitle".equals(pullParser
										.getName())) {
									singleGift.setmSecondTitle(pullParser
											.nextText());
								} else if ("type"
										.equals(pullParser.getName())) {
									// An empty or non-numeric type leaves the gift's type 0,
									// which the gift lists show as an ordinary gift.
									try {
										singleGift.setmType(Integer
												.parseInt(pullParser.nextText()));
									} catch (NumberFormatException e) {
									}
								} else if ("content"
										.equals(pullParser.getName())) {
									singleGift.setmContent(pullParser
											.nextText());
								} else if ("statisticsid".equals(pullParser.getName())){
									singleGift.setStatisticsid(pullParser
											.nextText());
								}
								break;

							case XmlPullParser.END_TAG:
								if ("gifts".equals(pullParser.getName())) {
									flag = false;
								}
								if ("gift".equals(pullParser.getName())
										&& singleGift != null) {
									giftInfo.addGiftItem(singleGift);
									singleGift = null;
								}

								break;
							default:
								break;
							}
							// When </gifts> ends the loop the parser stays on it, so the outer
							// next() below moves past it exactly once.
							if (flag) {
								eventCode = pullParser.next();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A </game> with no game open is ignored; giftLists is still null here if
					// gameGifts never appeared, and the add then throws so the method returns
					// null.
					if (pullParser.getName().equals("game") && giftInfo != null) {
						giftLists.add(giftInfo);
						giftInfo = null;
					}
					break;
				default:
					break;
				}
				eventCode = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftLists;
	}

}
