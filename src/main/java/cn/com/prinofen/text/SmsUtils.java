/*
 * Helpers for opening the SMS composer, splitting and joining delimited strings, formatting
 * timestamps, reducing rich message markup to text or parsed card messages, and finding the credit
 * limit for the account's service ids.
 */
package cn.com.prinofen.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.sms.SendORGSmsPeerBean;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SmsUtils {
	/**
	 * Opens the SMS composer addressed to peerNumber with the body prefilled; startActivity throws
	 * ActivityNotFoundException if no app handles ACTION_SENDTO.
	 */
	public static void sendSmsTo(Context context, String peerNumber,String body) {
		Uri uri = Uri.parse("smsto:" + peerNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", body);
		context.startActivity(it);
	}

	public static void openSmsComposer(Context context, String body) {
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", body);
		context.startActivity(it);
	}
	
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getLine1Number();
	}
	
	public static ArrayList<String> splitToList(String str, String delimiter) {
		if (null == str || str.isEmpty()) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		// The delimiter is a regular expression and trailing empty parts are dropped, so "a,b,,"
		// with "," gives [a, b]; null or empty input gives null, not an empty list.
		String[] dest = str.split(delimiter);
		for (int i = 0; i < dest.length; i++) {
			list.add(dest[i]);
		}
		return list;
	}

	/**
	 * Inverse of splitToList: [a, b] with "," gives "a,b"; a null or empty list gives null.
	 */
	public static String joinList(ArrayList<String> list, String delimiter) {
		if (null == list || list.size() == 0) {
			return null;
		}
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			strBuf.append(list.get(i));
			if (i != list.size() - 1) {
				strBuf.append(delimiter);
			}
		}
		return strBuf.toString();
	}

	public static String peerNames(Object obj) {
		StringBuffer targetNames = new StringBuffer();
		if (obj instanceof List<?>) {
			List<?> tmp = (List<?>) obj;
			for (int i = 0; i < tmp.size(); i++) {
				Object tmpObj = tmp.get(i);
				// The comma is added for every element after the first, so an element of another
				// type leaves an empty slot, as in "A,,B".
				if (i != 0) {
					targetNames.append(",");
				}
				if (tmpObj instanceof SendSmsPeerBean) {
					SendSmsPeerBean bean = (SendSmsPeerBean) tmpObj;
					targetNames.append(bean.getDisplayName());
				} else if (tmpObj instanceof SendORGSmsPeerBean) {
					SendORGSmsPeerBean bean = (SendORGSmsPeerBean) tmpObj;
					targetNames.append(bean.getDisplayName());
				}
			}
		}
		return targetNames.toString();
	}

	public static String formatDateTimeToMinutes(String str) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date date = null;
		try {
			date = dateFormat.parse(str);
		} catch (ParseException e) {
			// Unparseable input is returned unchanged; otherwise only the seconds are dropped.
			return str;
		}
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		str = dateFormat.format(date);
		return str;
	}

	public static String formatTimeMillisSeconds(String str) {
		// Parses epoch millis, shifts them with adjustToLocalTime and formats them in the default
		// zone, which shows UTC wall-clock time; non-numeric input throws NumberFormatException.
		Long millis = adjustToLocalTime(Long.parseLong(str));
		SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		return sf.format(new Date(millis));
	}

	public static String formatTimeMillisMinutes(String str) {
		// Unlike formatTimeMillisSeconds there is no shift, so this shows local wall-clock time.
		Long millis = Long.parseLong(str);
		SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd HH:mm");     
		return sf.format(new Date(millis));
	}

	public static Long adjustToLocalTime(long millis) {
		 Calendar cal = Calendar.getInstance();
		 cal.setTimeInMillis(millis);
		 
		 // Shift the time back by the zone and daylight-saving offsets
		 int tz = cal.get(Calendar.ZONE_OFFSET);
		 tz = tz + cal.get(Calendar.DST_OFFSET);
		 // In a UTC+8 zone tz is 28,800,000, so the result is millis minus eight hours.
		 cal.add(Calendar.MILLISECOND, -tz);
		 
		 return cal.getTimeInMillis();
	}

	public static String parseUtcToLocalMinutes(String millis) {
		// Reads the text as UTC and prints it in the device zone without seconds, so in UTC+8
		// 10:00:00 becomes 18:00; unparseable text is returned unchanged.
		SimpleDateFormat sdfUtc =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dt = null;
		try {
			dt = sdfUtc.parse(millis);
		} catch (ParseException e) {
			return millis;
		}
		
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(dt.getTime());
	}

	public static String stripFontAndObjectTags(String str) {
		// The font branch wins when both tag kinds are present: text after the last </font> is
		// dropped, the remaining font tags are removed and entities are unescaped, so
		// "<font>hi</font><object…" gives "hi". Otherwise only the text before the first <object
		// is kept.
		if (str.contains("</font>") && str.contains("<font>")) {
			str = str.substring(0, str.lastIndexOf("</font>"));
			str = str.replaceAll("<font>", "");
			str = str.replaceAll("</font>", "");

			str = TextFormatter.unescapeXml(str);

		} else if (str.contains("<object") && str.contains("</object>")) {
			str = str.substring(0, str.indexOf("<object"));
			str = TextFormatter.unescapeXml(str);
		}
		return str;
	}

	public static ArrayList<CardMessage> parseRichContent(String str) {
		if (str.contains("<object") && str.contains("</object>")) {

			String getObjectStr = str;
			// Skips any font-wrapped text so that only the part after the last </font> reaches
			// parseObjects; without object tags the result is null.
			if (str.contains("</font>") && str.contains("<font>")) {
				getObjectStr = str.substring(
						str.lastIndexOf("</font>") + "</font>".length(),
						str.length());
			}

			return MessageObjectUtil.parseObjects(getObjectStr);
		}

		return null;
	}

	public static int getCreditLimit(Context context) {
		int limit = 300;
		try {
			String services = Account2.getServices();
			String[] strs = services.split(",");
			String str = "";
			// Use the first service id in 2100..2108, otherwise the last one listed
			for (int i = 0; i < strs.length; i++) {
				str = strs[i];
				if (str != null) {
					int service = Integer.parseInt(str);
					if (service >= 2100 && service <= 2108) {
						break;
					}
				}
			}
			// Services "1001,2103,2105" give "2103", and "1001,1002" give "1002". A zero lookup,
			// or any exception such as a non-numeric id, leaves the default of 300.
			limit = lookupCreditValue(str, context);
			if (limit == 0) {
				limit = 300;
			}
		} catch (Exception e) {
		}
		return limit;
	}

	/**
	 * Returns the value of the first entry whose key equals str, so "2103:500;2105:800" with
	 * "2103" gives 500; no match gives 0, and a missing config string throws.
	 */
	public static final int lookupCreditValue(String str, Context context) {
		int result = 0;

		// Entries look like "key:value" separated by ';'
		String string = ConfigReader.getString(context, "credit-rating", null);
		String[] mapping = string.split(";");
		for (int i = 0; i < mapping.length; i++) {
			String[] strs = mapping[i].split(":");
			if (strs[0].equals(str)) {
				result = Integer.parseInt(strs[1]);
				break;
			}
		}
		return result;
	}
}
