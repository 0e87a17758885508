package cn.com.prinofen.android.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the profile shows and stores them: year-month-day, "2012-03-05"; the time of a
 * message as the chats show it: its hour and minute on the day it came, else also its date.
 */
public class DateFormatter {

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** The time of a message: "14:05" today, "2012-03-05 14:05" on another day */
	public static String format(long millis) {
		Date date = new Date(millis);
		String day = format(date);
		String time = new SimpleDateFormat("HH:mm", Locale.US).format(date);
		return day.equals(format(new Date())) ? time : day + " " + time;
	}

	/** The date of a message, "2012-03-05" */
	public static String formatDate(long millis) {
		return format(new Date(millis));
	}

	/** The date of the year, month (1 to 12) and day */
	public static String format(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
