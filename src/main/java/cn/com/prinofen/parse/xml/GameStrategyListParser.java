/*
 * Parses a UTF-8 XML byte array into a list of strategy guides, one GameStrategyListInfo per
 * <guide> inside <guides>. It uses the same two-loop walk as GameSingleGiftParser: <config>
 * creates the list, and the inner loop fills the current guide and appends it at </guide>. It also
 * writes the first attribute of <vientiance> into the shared UserShareStore under
 * "GMS_STRATEGY_VERSION". Any exception returns null.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameStrategyListParser {

	public static ArrayList<GameStrategyListInfo> parserGameStrategyListInfo(byte[] data) {
		ArrayList<GameStrategyListInfo> gameStrategyListInfo = null;
		XmlPullParser pullParser;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
			pullParser.setInput(bais, "UTF-8");
			int eventType = pullParser.getEventType();
			GameStrategyListInfo temp = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("vientiance".equals(pullParser.getName())) {
						// The value is written as soon as the tag is read, so the stored version
						// stays even when later parsing fails and null is returned. A <vientiance>
						// tag with no attributes throws here.
						PrinofenConfig.UserShareStore.putString("GMS_STRATEGY_VERSION", pullParser.getAttributeValue(0));
					}
					if("config".equals(pullParser.getName())) {
						gameStrategyListInfo = new ArrayList<GameStrategyListInfo>();
					}
					if("guides".equals(pullParser.getName())) {
						boolean flag = true;
						// Runs from the <guides> start tag to </guides>. Each nextText leaves the
						// parser on the field's end tag, which the next() at the bottom of the
						// loop skips.
						while (flag) {
							eventType = pullParser.getEventType();
							switch (eventType) {					
							case XmlPullParser.START_TAG:
								if("guide".equals(pullParser.getName())) {
									temp = new GameStrategyListInfo();
								}
								if("guideid".equals(pullParser.getName())) {
									temp.setmStrategyId(pullParser.nextText());
								}
								if("title".equals(pullParser.getName())) {
									temp.setmTitle(pullParser.nextText());
								}
								if("summary".equals(pullParser.getName())) {
									temp.setmSummary(pullParser.nextText());
								}
								if("icon".equals(pullParser.getName())) {
									temp.setmStrategyIcon(pullParser.nextText());
								}
								if("middleIcon".equals(pullParser.getName())) {
									temp.setmStrategyMiddleIcon(pullParser.nextText());
								}
								if("hightIcon".equals(pullParser.getName())) {
									temp.setmStrategyHighIcon(pullParser.nextText());
								}
								if("statisticsid".equals(pullParser.getName())) {
									temp.setStatisticsid(pullParser.nextText());
								}
								if("detailsurl".equals(pullParser.getName())) {
									temp.setDetailsurl(pullParser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if("guide".equals(pullParser.getName())) {
									if(temp != null) {
										// Needs the list from an earlier <config>; without it this
										// throws and the whole result becomes null.
										gameStrategyListInfo.add(temp);
										temp = null;
									}
								}					
								if("guides".equals(pullParser.getName())) {
									flag = false;
								}
								break;
							}
							pullParser.next();
						} 
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameStrategyListInfo = null;
		}
		return gameStrategyListInfo;
	}
	
}
