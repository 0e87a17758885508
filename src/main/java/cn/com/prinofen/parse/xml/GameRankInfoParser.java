/*
 * Reads friend ranking data from a UTF-8 XML byte array. A config element creates the result list,
 * and a friends element starts an inner loop that builds one GameRankInfo per data element from
 * userid, username and score until </friends>. Unlike the gift parsers, any exception discards the
 * partial work and returns null.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameRankInfoParser {

	public static ArrayList<GameRankInfo> parserGameRankInfo(byte[] data) {

		ArrayList<GameRankInfo> infos = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(data, 0, data.length),
					"UTF-8");

			int eventCode = pullParser.getEventType();
			GameRankInfo info = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("config".equals(pullParser.getName())) {
						infos = new ArrayList<GameRankInfo>();
					} else if ("friends".equals(pullParser.getName())) {
						// 逐个读取好友排名，直到</friends>
						boolean flag = true;
						while (flag) {
							switch (eventCode) {
							case XmlPullParser.START_TAG:
								// Separate from the chain below, since the data tag itself matches
								// none of the field names.
								if ("data".equals(pullParser.getName())) {
									info = new GameRankInfo();
								}
								if ("userid".equals(pullParser.getName())) {
									info.setUserid(pullParser.nextText());
								} else if ("username".equals(pullParser
										.getName())) {
									info.setUsername(pullParser.nextText());
								} else if ("score".equals(pullParser.getName())) {
									// Non-numeric score text throws NumberFormatException, which
									// makes the whole method return null.
									info.setScore(Double.parseDouble(pullParser
											.nextText()));
								}
								break;
							case XmlPullParser.END_TAG:
								if ("data".equals(pullParser.getName())) {
									if (info != null) {
										// infos is null if no config element came first, and this
										// add then throws, giving a null result.
										infos.add(info);
										info = null;
									}
								} else if ("friends".equals(pullParser
										.getName())) {
									flag = false;
								}
								break;
							default:
								break;
							}
							eventCode = pullParser.next();
						}

					}
					break;
				default:
					break;
				}
				eventCode = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			infos = null;
		}
		return infos;
	}
}
