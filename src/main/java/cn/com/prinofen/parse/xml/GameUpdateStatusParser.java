/*
 * Reads an update-status XML string into one GameUpdateStatusInfo, walking every event once and
 * filling a field for each recognised start tag. Errors are printed and swallowed, so a non-null
 * object always comes back, possibly with some fields still null.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GameUpdateStatusParser {

	public GameUpdateStatusInfo parseUpdateStatusInfo(String xmlData) {
		GameUpdateStatusInfo gameUpdateStatusInfo = new GameUpdateStatusInfo();
		
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(bais, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but nodeName is only used under START_TAG.
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if(nodeName.equals("vientiance")) {
						// Takes the first attribute of the tag, whatever its name.
						gameUpdateStatusInfo.setVersion(xmlPullParser.getAttributeValue(0));
					} else if(nodeName.equals("sign")) { // 获取数据签名
                        gameUpdateStatusInfo.setSign(xmlPullParser.getAttributeValue(0));
                    } else if(nodeName.equals("appsVersion")) { // 获取应用版本
                    	gameUpdateStatusInfo.setAppsVersion(xmlPullParser.nextText());
                    } else if(nodeName.equals("subjectsVersion")) { // 获取专题版本
                    	gameUpdateStatusInfo.setSubjectsVersion(xmlPullParser.nextText());
                    }
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gameUpdateStatusInfo;
	}
}
