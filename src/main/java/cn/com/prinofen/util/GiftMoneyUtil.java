/*
 * Decides whether the gift money feature may be offered by combining server config values read
 * through ConfigReader with per-user counters in the user provider row. isGiftMoneyEnabled first
 * logs all gift money config keys through logGiftMoneyConfig. It then rejects when the server
 * status is "0". Otherwise it compares today's date and the user's creation count with the
 * configured daily limit.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.ProviderUris;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftMoneyUtil {
	
	/**
	 * Reads six gift money keys with null defaults and logs each under the PrinofenPacket tag. It
	 * changes no state.
	 */
	public static void logGiftMoneyConfig (Context context) {
		String isEventEnable	= ConfigReader.getConfig(context, "gift-money-status", null);
		String giftMoneyUrl		= ConfigReader.getConfig(context, "gift-money-url", null);
		String clientText		= ConfigReader.getConfig(context, "gift-money-client-text", null);
		String weixinText		= ConfigReader.getConfig(context, "gift-money-weixin-text", null);
		String timeLength		= ConfigReader.getConfig(context, "gift-money-timelength", null);
		String getNumbers		= ConfigReader.getConfig(context, "gift-money-getnumbers", null);
		
		PrinofenLog.log("PrinofenPacket", "gift-money-status = " + isEventEnable);
		PrinofenLog.log("PrinofenPacket", "gift-money-url = " + giftMoneyUrl);
		PrinofenLog.log("PrinofenPacket", "gift-money-client-text = " + clientText);
		PrinofenLog.log("PrinofenPacket", "gift-money-weixin-text = " + weixinText);
		PrinofenLog.log("PrinofenPacket", "gift-money-timelength = " + timeLength);
		PrinofenLog.log("PrinofenPacket", "gift-money-getnumbers = " + getNumbers);
    }
    
	/**
	 * 红包活动是否可用：服务端未关闭，且用户当天创建次数未达上限
	 * @param context
	 * @return true 可用，否则false
	 */
    public static boolean isGiftMoneyEnabled(Context context) {
    	logGiftMoneyConfig(context);
    	// Today's date as an eight-digit yyyyMMdd string in the default time zone. It is compared
    	// as text with the stored last date.
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
    	String currentDate = dateformat.format(new Date());
    	PrinofenLog.log("PrinofenPacket", "currentDate = " + currentDate);
    	
		String enableStatue = ConfigReader.getConfig (context, "gift-money-status", null);
		// Only the exact value "0" disables the feature. A missing key (null) or any other value
		// counts as enabled.
		boolean isServerEnable = !"0".equals (enableStatue);
		if (!isServerEnable) {
			PrinofenLog.log("PrinofenPacket", "isServerEnable = " + isServerEnable + ", so return...");
			return false;
		}
		
    	Cursor cursor = null;
    	// Stays false when no row exists for the user id or the row cannot be read.
    	boolean isUserEnable = false;
		try {
			cursor = context.getContentResolver().query(ProviderUris.userUri, 
					new String[] { "prinofen_call_share_lastdate", "prinofen_call_share_createcount" }, 
						"_id" + "=? ", new String[]{String.valueOf(Account2.getUserId())}, null);
			if (cursor != null && cursor.moveToFirst() ) {
				String lastDate = cursor.getString(cursor.getColumnIndex("prinofen_call_share_lastdate"));
				String getNumbers	= ConfigReader.getConfig(context, "gift-money-getnumbers", null);
				// A missing or non-numeric limit makes Integer.valueOf throw. The exception is
				// caught below and leaves the feature disabled.
				int dailyLimit = Integer.valueOf(getNumbers);
				int createCount = cursor.getInt(cursor.getColumnIndex("prinofen_call_share_createcount"));
				PrinofenLog.log("PrinofenPacket", " in isEventEnable() lastDate = " + lastDate + "; dailyLimit = " + dailyLimit + "; createCount = " + createCount);
				// A stored date other than today means the counter belongs to an earlier day, so
				// it is not checked. On the same day the count must stay below the limit; e.g. a
				// limit of 3 allows counts 0 to 2 and rejects 3.
				if (!currentDate.equals(lastDate)) {
					isUserEnable = true;
				} else if(createCount < dailyLimit){
					isUserEnable = true;
				} else {
					isUserEnable = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		PrinofenLog.log("PrinofenPacket", "isUserEnable = " + isUserEnable + "; isServerEnable = " + isServerEnable + "; isUserEnable && isServerEnable = " + (isUserEnable && isServerEnable));
		// isServerEnable is always true here because of the early return, so the result equals
		// isUserEnable.
		return isUserEnable && isServerEnable;
    }
}
