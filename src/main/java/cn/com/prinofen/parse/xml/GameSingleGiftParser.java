/*
 * Turns a UTF-8 XML byte array into a list of gift records, one per <gift> inside <gifts>. A
 * <config> start tag creates the list. The outer loop walks events until it reaches <gifts>. An
 * inner loop then fills one GameSingleGiftInfo from each gift's child tags and appends it at
 * </gift>. Any exception returns null, not a partial list.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameSingleGiftParser {
	
	/**
	 * Returns null when there is no <config> tag, and an empty list when <config> is present but
	 * no <gift> closes.
	 */
	public static ArrayList<GameSingleGiftInfo> parserGameSingleGiftInfo(byte[] data) {
		ArrayList<GameSingleGiftInfo> gameSingleGiftInfos = null;
		XmlPullParser pullParser;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
			pullParser.setInput(bais, "UTF-8");
			int eventType = pullParser.getEventType();
			GameSingleGiftInfo temp = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("config".equals(pullParser.getName())) {
						// A second <config> replaces the list and drops the gifts gathered so far.
						gameSingleGiftInfos = new ArrayList<GameSingleGiftInfo>();
					}
					if("gifts".equals(pullParser.getName())) {
						boolean flag = true;
						while (flag) {
							eventType = pullParser.getEventType();
							switch (eventType) {					
							case XmlPullParser.START_TAG:
								if("gift".equals(pullParser.getName())) {
									temp = new GameSingleGiftInfo();
								}
								if("giftId".equals(pullParser.getName())) {
									// nextText leaves the parser on the field's end tag, which the
									// next() at the bottom of the loop steps past. Field tags must
									// follow a <gift> start tag, where temp is set.
									temp.setmGiftId(pullParser.nextText());
								}
								if("title".equals(pullParser.getName())) {
									temp.setmTitle(pullParser.nextText());
								}
								if("secondTitle".equals(pullParser.getName())) {
									temp.setmSecondTitle(pullParser.nextText());
								}
								if("type".equals(pullParser.getName())) {
									// An empty or non-numeric type leaves the gift's type 0,
									// which the gift lists show as an ordinary gift.
									try {
										temp.setmType(Integer.parseInt(pullParser.nextText()));
									} catch (NumberFormatException e) {
									}
								}
								if("content".equals(pullParser.getName())) {
									temp.setmContent(pullParser.nextText());
								}
								if("statisticsid".equals(pullParser.getName())) {
									temp.setStatisticsid(pullParser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if("gift".equals(pullParser.getName())) {
									if(temp != null) {
										gameSingleGiftInfos.add(temp);
										temp = null;
									}
								}					
								if("gifts".equals(pullParser.getName())) {
									flag = false;
								}
								break;
							}
							// On the pass that meets </gifts>, this next() and the outer one both
							// run, so the outer loop resumes two events past the closing tag.
							pullParser.next();
						} 
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameSingleGiftInfos = null;
		}
		return gameSingleGiftInfos;
	}

}
