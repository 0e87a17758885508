/*
 * Parses one VIP-exclusive detail document, given as UTF-8 XML bytes, into a
 * GameVipOnlyDetailInfo. A single loop walks every event, and for each recognised start tag it
 * reads the text with nextText and stores it. Some values are parsed as ints, and the descriptive
 * ones are Base64-decoded first. Unknown tags are ignored and a repeated tag overwrites the
 * earlier value. An exception ends the walk but still returns the object with whatever was stored
 * before it.
 */
package cn.com.prinofen.parse.xml;

import android.util.Base64;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析vip专享详情信息的解析类
 *
 */
public class GameVipOnlyDetailParser {
	
	/**
	 * Holds no state, so one instance can parse any number of documents.
	 */
	public GameVipOnlyDetailParser() {
		
	}
	
	/**
	 * 该方法主要是解析vip专享详情信息
	 * @param data 请求回来的数据
	 * @return GameVipOnlyDetailInfo
	 */
	public GameVipOnlyDetailInfo parseGameVipOnlyDetailInfo(byte[] data) {
		// Created before the try, so even a failed parse returns a non-null object.
		GameVipOnlyDetailInfo gameVipOnlyDetailInfo = new GameVipOnlyDetailInfo();
		XmlPullParser pullParser;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, data.length);
			pullParser.setInput(bais, "UTF-8");
			int eventType = pullParser.getEventType();
			while(XmlPullParser.END_DOCUMENT != eventType) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					if(nodeName.equals("exclusivity_id")) {
						gameVipOnlyDetailInfo.setmExclusivityId(pullParser.nextText());
					} else if(nodeName.equals("title")) {
						String title = pullParser.nextText();
						// Maps the URL-safe Base64 alphabet back to the standard one before
						// decoding, so "ab-_" becomes "ab+/". Malformed input makes decode throw,
						// which ends the parse.
						title = title.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (title, Base64.DEFAULT);
						// new String uses the platform default charset, not an explicit one.
						String time = new String (result);
						gameVipOnlyDetailInfo.setmTitle(time);
					} else if(nodeName.equals("second_title")) {
						String title = pullParser.nextText();
						title = title.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (title, Base64.DEFAULT);
						String time = new String (result);
						gameVipOnlyDetailInfo.setmSecondTitle(time);
					} else if(nodeName.equals("type")) {
						// parseInt throws on empty or non-numeric text. That is not caught per
						// field, so it ends the whole walk and every later tag stays unset.
						gameVipOnlyDetailInfo.setmType(Integer.parseInt(pullParser.nextText()));
					} else if (nodeName.equals("amount_num")) {
						// Integer.valueOf is unboxed into the int setter. The <amount> tag below
						// writes the same field, so the later tag wins.
						gameVipOnlyDetailInfo.setmAmount(Integer.valueOf(pullParser.nextText()));
					} else if (nodeName.equals("gift_detail")) {
						String time = pullParser.nextText();
						time = time.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (time, Base64.DEFAULT);
						time = new String (result);
						gameVipOnlyDetailInfo.setmGiftDetail(time);
					} else if(nodeName.equals("receive_way")) {
						String time = pullParser.nextText();
						time = time.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (time, Base64.DEFAULT);
						time = new String (result);
						gameVipOnlyDetailInfo.setmGainWay(time);
					} else if(nodeName.equals("price")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmPrice(time);
					} else if (nodeName.equals("preferential_price")) {
						// Stored as is, without the Base64 step used for the descriptive texts.
						gameVipOnlyDetailInfo.setmPreferentialPrice(pullParser.nextText());
					} else if(nodeName.equals("price_discount")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmSale(time);
					} else if(nodeName.equals("preferential_detail")) {
						String time = pullParser.nextText();
						time = time.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (time, Base64.DEFAULT);
						time = new String (result);
						gameVipOnlyDetailInfo.setmPreferentialDetail(time);
					} else if(nodeName.equals("purchase_way")) {
						String time = pullParser.nextText();
						time = time.replace("-", "+").replace("_", "/");
						byte[] result = Base64.decode (time, Base64.DEFAULT);
						time = new String (result);
						gameVipOnlyDetailInfo.setmPurchaseWay(time);
					} else if(nodeName.equals("statisticsid")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setStatisticsid(time);
					} else if(nodeName.equals("amountType")) {
						String time = pullParser.nextText();
						// amountType, amount, receive and appType are parsed the same way, so bad
						// number text in any of them ends the walk.
						gameVipOnlyDetailInfo.setmAmountType(Integer.parseInt(time));
					} else if(nodeName.equals("amount")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmAmount(Integer.parseInt(time));
					} else if(nodeName.equals("gainWay")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmGainWay(time);
					} else if(nodeName.equals("valid_start_time")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmStartTime(time);
					} else if(nodeName.equals("valid_end_time")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmEndTime(time);
					} else if(nodeName.equals("icon")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmImage(time);
					} else if(nodeName.equals("middle_icon")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmMiddleImage(time);
					} else if(nodeName.equals("hight_icon")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmHightImage(time);
					} else if(nodeName.equals("receive")) {
						String time = pullParser.nextText();
						gameVipOnlyDetailInfo.setmReceiveResult(Integer.parseInt(time));
					} else if (nodeName.equals("appid")) {
						gameVipOnlyDetailInfo.setmAppId(pullParser.nextText());
					} else if (nodeName.equals("appType")) {
						gameVipOnlyDetailInfo.setmAppType(Integer.parseInt(pullParser.nextText()));
					} else if (nodeName.equals("appUrl")) {
						gameVipOnlyDetailInfo.setmAppUrl(pullParser.nextText());
					} else if (nodeName.equals("appLaunch")) {
						gameVipOnlyDetailInfo.setmAppLaunch(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			// Printed and swallowed, so a caller cannot tell a failed parse from a document that
			// simply lacked the later tags.
			e.printStackTrace();
		}
		return gameVipOnlyDetailInfo;
		
	}

}
