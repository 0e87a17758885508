/*
 * Parses a UTF-8 XML byte array into a list of portrait records, one GameUserHeadInfo per <data>
 * element inside <datas>. It walks events like the other list parsers here. <config> creates the
 * list, an inner loop fills the current record from its child tags and appends it at </data>, and
 * any exception returns null.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameUserHeadParser {
	public static ArrayList<GameUserHeadInfo> parserGameUserHeadInfo(byte[] data) {
		ArrayList<GameUserHeadInfo> gameUserHeadInfos = null;
		XmlPullParser pullParser;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
			pullParser.setInput(bais, "UTF-8");
			int eventType = pullParser.getEventType();
			GameUserHeadInfo temp = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("config".equals(pullParser.getName())) {
						gameUserHeadInfos = new ArrayList<GameUserHeadInfo>();
					}
					if("datas".equals(pullParser.getName())) {
						boolean flag = true;
						// Runs from the <datas> start tag to </datas>. On the last pass, the
						// next() at the bottom and the outer one both run, so the outer loop
						// resumes two events past the closing tag.
						while (flag) {
							eventType = pullParser.getEventType();
							switch (eventType) {					
							case XmlPullParser.START_TAG:
								if("data".equals(pullParser.getName())) {
									temp = new GameUserHeadInfo();
								}
								if("uid".equals(pullParser.getName())) {
									temp.setUid(pullParser.nextText());
								}
								if("portraitStream".equals(pullParser.getName())) {
									temp.setPortraitStream(pullParser.nextText());
								}
								if("portraitType".equals(pullParser.getName())) {
									temp.setPortraitType(pullParser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if("data".equals(pullParser.getName())) {
									if(temp != null) {
										// Needs the list from an earlier <config>; otherwise this
										// throws and null is returned.
										gameUserHeadInfos.add(temp);
										temp = null;
									}
								}					
								if("datas".equals(pullParser.getName())) {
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
			gameUserHeadInfos = null;
		}
		return gameUserHeadInfos;
	}
}
