/*
 * Reads a UTF-8 XML response from a byte array with a pull parser and copies the text of each
 * recognized element into a single GameGiftDetailInfo. Element position and nesting are ignored,
 * so a name seen twice overwrites the earlier value and the last one wins. Any exception ends the
 * loop and prints its stack trace, and the object is returned holding only the fields read before
 * the failure.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 游戏礼包详情
 */

public class GameGiftDetailParser {
	public GameGiftDetailInfo parseGameGiftDetailInfo(byte[] rsp) {

		// Created before the try so that a null array, which throws at rsp.length, or malformed
		// XML still returns this object rather than null.
		GameGiftDetailInfo info = new GameGiftDetailInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			// 设置xml字符集不要采用Java默认值
			pullParser.setInput(new ByteArrayInputStream(rsp, 0, rsp.length),
					"UTF-8");
			// The first event is START_DOCUMENT, which the switch passes over before next()
			// reaches the first tag.
			int eventCode = pullParser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeName1 = pullParser.getName();
					if (nodeName1.equals("giftId")) {
						// nextText returns the element's text and leaves the parser on its
						// END_TAG, which the next() at the loop bottom steps past; an element
						// holding child tags makes it throw and stop parsing.
						info.setmGiftId(pullParser.nextText());
					} else if (nodeName1.equals("title")) {
						info.setmTitle(pullParser.nextText());
					} else if (nodeName1.equals("secondTitle")) {
						info.setmSecondTitle(pullParser.nextText());
					} else if (nodeName1.equals("type")) {
						// An empty or non-numeric type leaves the type 0, an ordinary gift.
						// For amountType, amount, receiveResult and appType, Integer.parseInt
						// throws on such text, which ends parsing.
						try {
							info.setmType(Integer.parseInt(pullParser.nextText()));
						} catch (NumberFormatException e) {
						}
					} else if (nodeName1.equals("content")) {
						info.setmContent(pullParser.nextText());
					} else if (nodeName1.equals("statisticsid")) {
						info.setStatisticsid(pullParser.nextText());
					} else if (nodeName1.equals("amountType")) {
						info.setmAmountType(Integer.parseInt(pullParser
								.nextText()));
					} else if (nodeName1.equals("amount")) {
						info.setmAmount(Integer.parseInt(pullParser.nextText()));
					} else if (nodeName1.equals("gainWay")) {
						info.setmGainWay(pullParser.nextText());
					} else if (nodeName1.equals("startTime")) {
						info.setmStartTime(pullParser.nextText());
					} else if (nodeName1.equals("endTime")) {
						info.setmEndTime(pullParser.nextText());
					} else if (nodeName1.equals("image")) {
						info.setmImage(pullParser.nextText());
					} else if (nodeName1.equals("middleImage")) {
						info.setmMiddleImage(pullParser.nextText());
					} else if (nodeName1.equals("hightImage")) {
						info.setmHightImage(pullParser.nextText());
					} else if (nodeName1.equals("receiveResult")) {
						info.setmReceiveResult(Integer.parseInt(pullParser
								.nextText()));
					} else if (nodeName1.equals("appid")) {
						info.setmAppId(pullParser.nextText());
					} else if (nodeName1.equals("appType")) {
						info.setmAppType(Integer.parseInt(pullParser
								.nextText()));
					} else if (nodeName1.equals("appUrl")) {
						info.setmAppUrl(pullParser.nextText());
					} else if (nodeName1.equals("appLaunch")) {
						info.setmAppLaunch(pullParser.nextText());
					} else if (nodeName1.equals("appStatisticsid")) {
						info.setmAppStatisticsid(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				// Advances one event per pass, including after a nextText call, so the tag that
				// follows a read element is still examined.
				eventCode = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
