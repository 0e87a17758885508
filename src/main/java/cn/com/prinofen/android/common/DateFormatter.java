package cn.com.prinofen.android.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the profile shows and stores them: year-month-day, "2012-03-05".
 */
public class DateFormatter {

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** The date of the year, month (1 to 12) and day */
	public static String format(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
