/*
 * Static text helpers: XML entity escaping through two index-aligned arrays, time formatting for
 * the current moment and for chat message labels, a fixed-offset time formatter, and the high byte
 * of the largest peak in a sample buffer. Three common date patterns share static SimpleDateFormat
 * instances; other patterns get a new formatter per call. formatConversationTime relies on
 * dayOffset to choose between a time-only, a "昨天" and a month-day label, and may return null to
 * show no label at all.
 */
package cn.com.prinofen.text;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 文本工具类
 */
public class TextFormatter {
	private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM月dd日  HH:mm");
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	
	/**
	 * Index-aligned with ESCAPE_ENTITIES: the character at index i and the entity at index i form
	 * one pair, so both arrays must be edited together.
	 */
	public static String[] ESCAPE_CHARS = {
		"&",
		"<",
		">",
		"\"",
		"'",
		"\n",
		"\r",
		" "
	};

	public static String[] ESCAPE_ENTITIES = {
		"&amp;",
		"&lt;",
		"&gt;",
		"&quot;",
		"&apos;",
		"&#xa;",
		"&#xd;",
		"&nbsp;"
	};

	/** 匹配不在允许字符集(字母、数字、汉字及常用符号)中的字符 */
	static Pattern INVALID_CHAR_PATTERN = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\`~!@#$%^&*()+=|{}':;',\\[\\].\u00b7<>~\uff01\u2196 \u2197@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u2299 \u2514 \u2518 \u2014 + | \ufe3f {}\u3010\u3011\u2267 \u25bd \u2266 \u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\u250f\u03c9\u261e \u2022\ufe4f\u2022 \u256d\u256f\u03b5\u2570\u256e\u2606 \u25d1\u2582\u25d0 / \\ \u2190_\u2190 \u03c0*\u00af\ufe36 \u256d\u2229\u256e]");
	
	/**
	 * Xml特殊字符转义
	 */
	public static String escapeXml(String text) {
		if (text != null) {
			for (int i = ESCAPE_CHARS.length - 1; i >= 0; i--) {
				// Each character goes to replaceAll as a regex; none of these eight has a special
				// regex meaning, so each matches literally.
				text = text.replaceAll(ESCAPE_CHARS[i], ESCAPE_ENTITIES[i]);
			}
		}		
		return text;
	}
	
	/**
	 * Xml特殊字符还原
	 */
	public static String unescapeXml(String text) {
		if (text != null) {
			for (int i = 0, length = ESCAPE_ENTITIES.length; i < length; i++) {
				// Runs from index 0 upward, turning each entity back into the character at the
				// same index.
				text = text.replaceAll(ESCAPE_ENTITIES[i], ESCAPE_CHARS[i]);
			}
		}
		return text;
	}
	
	private static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 按传入格式格式化当前时间
	 * 
	 * @param pattern
	 *            格式化格式,为空时使用默认格式
	 */
	public static String formatCurrentTime(String pattern) {
		
		// Null and empty patterns both fall back to the default full date-time pattern.
		if (TextUtils.isEmpty(pattern)) {
			pattern = DEFAULT_TIME_PATTERN;
		}
		
		Date date = new Date();
		// use cached format instance if possible
		String timeText = "";
		// Only an exact match with one of the three cached patterns reuses a static formatter;
		// e.g. "HH:mm" uses TIME_FORMAT, while "yyyy/MM/dd" builds a new formatter.
		if (DEFAULT_TIME_PATTERN.equals(pattern)) {

			timeText = FULL_DATE_FORMAT.format(date);
		} else if ("HH:mm".equals(pattern)) {

			timeText = TIME_FORMAT.format(date);
		} else if ("MM月dd日  HH:mm".equals(pattern)) {

			timeText = MONTH_DAY_TIME_FORMAT.format(date);
		} else {
			final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(pattern);
			timeText = DATE_FORMAT.format(date);
		}
		
		return timeText;
	}
	/**
	 * Returns null when the two times are less than three minutes apart and share the same
	 * minute-of-hour, or when position is 2; otherwise returns "HH:mm" for today, "昨天 HH:mm" for
	 * yesterday and the month-day form for older times, e.g. 10:05:30 against 10:05:10 gives null,
	 * since the gap is 20 s in the same minute.
	 */
	public static String formatConversationTime(long currentTime, long nextTime, int position) {
		
		String timeText = null;
		Date nextMessageTime = null;
		Date date = null;
		try {
			
			date = new Date(currentTime);
			nextMessageTime = new Date(nextTime);
			Date now = new Date();
			
			long millisCurrentTime = date.getTime();
			// getMinutes gives the minute within the hour only, so the three-minute check is what
			// separates times in the same minute of different hours.
			int minCurrentTime = date.getMinutes();
			long millisNextMessageTime = nextMessageTime.getTime();
			int minNextMessageTime = nextMessageTime.getMinutes();
			
			//最后一条消息和本条消息时间间隔
			long intervalTime = millisCurrentTime - millisNextMessageTime;

			
			if (intervalTime < 3 * 60 * 1000 && minCurrentTime == minNextMessageTime) {
				return null;
			}
			
			// dayOffset gives 0 for anything from today's local midnight on, 1 for the 24 hours
			// before it, and -1 for earlier times, which falls to the default month-day label.
			int dayOffset = dayOffset(millisCurrentTime, null);
			switch (dayOffset) {
			
				case 0:
					timeText = TIME_FORMAT.format(date);
					break;
				case 1:
					timeText = "昨天 " + TIME_FORMAT.format(date);
					break;
				default:
					timeText = MONTH_DAY_TIME_FORMAT.format(date);
					break;
			}
			// Checked only after the label has been built, so position 2 gives null whatever the
			// times are.
			if(position == 2){
				return null;
			}
			
		} catch (Exception e) {
			PrinofenLog.error("tag", "ConversationAdapter.......format date stirng error");
			// The try can throw the ParseException declared by dayOffset; the fallback then
			// formats the current message time in the month-day form.
			timeText = MONTH_DAY_TIME_FORMAT.format(date);
		}
		return timeText;
	}
	
	/**
	 * 格式化时间
	 */
	public static String formatLocalTime(long utcTime) {
		final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Subtracts a fixed 8 hours (8 × 3600000 ms) from the value before formatting it in the
		// device time zone.
		return DATE_FORMAT.format(new Date(utcTime - 8 * 3600000));
	}
	
	
	/**
	 * 计算本地时间距离 传入时间的偏移(单位天)
	 */
	private static int dayOffset(long dateStringMillis, Date localTime)
			throws ParseException {
		int dayOffset = 0;
		if (localTime == null)
			localTime = new Date();

		// Formatting to a date-only string and parsing it back trims localTime to 00:00 of the
		// same local day.
		SimpleDateFormat dayStringFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date today = dayStringFormat.parse(dayStringFormat.format(localTime));
		// Boundaries: a time exactly at midnight gives 0, and a time exactly 24 hours before
		// midnight still gives 1.
		if (today.getTime() - dateStringMillis > 0
				&& today.getTime() - dateStringMillis <= 24 * 60 * 60 * 1000)
			dayOffset = 1;
		else if (today.getTime() - dateStringMillis <= 0)
			dayOffset = 0;
		else
			dayOffset = -1;
		return dayOffset;
	}
	
	  /**
	   * Scans the first len samples for the highest value and the lowest value, both starting at
	   * 0, and returns the high byte of whichever has the larger magnitude; with len 0 it returns
	   * 0, and len must not exceed the array length. Example: {1000, -3000} keeps max 1000 and min
	   * -3000, the min wins, and -3000 >> 8 gives -12.
	   */
	  public static byte peakHighByte(short[] dataPeakShorts, int len) {

		    short dataPeakShort = 0;// 极大值
		    short subPeakShort = 0;// 极小值

		    // 遍历当前pcccket帧数据中最高波峰和最低波谷
		    for (int i = 0; i < len; i++) {

		      if (dataPeakShorts[i] > dataPeakShort) {
		        dataPeakShort = dataPeakShorts[i];
		      }
		      if (dataPeakShorts[i] < subPeakShort) {
		        subPeakShort = dataPeakShorts[i];
		      }
		    }
		    // |dataPeakShort|是否大于|subPeakShort|
		    boolean isSub = Math.abs(dataPeakShort) > Math.abs(subPeakShort);
		    // 返回绝对值较大者的高字节
		    return isSub ? (byte) (dataPeakShort >> 8) : (byte) (subPeakShort >> 8);
		  }
	
}
