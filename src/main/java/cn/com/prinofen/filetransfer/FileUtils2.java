/*
 * Static helpers for the file-transfer screens. They sort file names by extension into numeric
 * categories and pick matching icon or thumbnail drawables, format byte counts and yyyyMMddHHmmss
 * timestamps for display, and write message status columns through the app's content provider.
 * setFileImage passes the name's extension to getFileType, whose extension table is static state
 * built on first use. MIME lookups parse an XML resource once through MimeTypeXmlParser into a
 * cached MimeTypeMap2. getDateCategory picks a bucket, and formatDateByType uses that bucket to
 * decide how much of the timestamp to show.
 */
package cn.com.prinofen.filetransfer;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @type 工具类与文件相关
 */
public class FileUtils2 {
	/**
	 * Null until the first getFileType call, then maps lowercase dotted extensions to category
	 * codes; those codes are the cases setFileImage switches on.
	 */
	private static HashMap<String, Integer> fileTypeMap = null;

	public static void setThumbnail(ImageView imageView, String fileName) {
		setFileImage(imageView, fileName, false);
	}

	public static void setIcon(ImageView v, String fileName) {
		setFileImage(v, fileName, true);
	}

	/**
	 * When isIcon is true the icon drawable is used, otherwise the thumbnail variant of the same
	 * category; a null name goes straight to the unknown image.
	 */
	public static void setFileImage(ImageView imageView, String fileName, boolean isIcon) {
		String extension = getFileExtension(fileName);
		if (extension == null) {
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_unknow);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_unknow);
			}
			return;
		}
		// getFileType receives the extension itself, which still works: for ".jpg" the dot is at
		// index 0, so getFileExtension returns the whole string again.
		switch (getFileType(extension)) {
		case 0: // 图片
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_image);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_image);
			}
			break;
		case 1: // 音频
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_music);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_music);
			}
			break;
		case 2: // 视频
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_video);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_video);
			}
			break;
		case 3: // 文档
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_doc);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_doc);
			}
			break;
		case 7: // PPT
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_ppt);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_ppt);
			}
			break;
		case 6: // Excel
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_xls);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_xls);
			}
			break;
		case 10: // 文本
		// Text files (10) and HTML-like files (8) share the text drawable.
		case 8: // html
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_txt);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_txt);
			}
			break;
		case 9: // pdf
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_pdf);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_pdf);
			}
			break;
		case 4: // 压缩包
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_zip);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_zip);
			}
			break;
		// Reached by -1 for unlisted extensions and by code 5 (.apk), which has no case of its
		// own.
		default:
			if (isIcon) {
				imageView.setImageResource(R.drawable.file_icon_unknow);
			} else {
				imageView.setImageResource(R.drawable.file_thumb_unknow);
			}
			break;
		}
	}

	/**
	 * @param fileName
	 * @return 含"."的扩展名，无扩展名时为""，fileName为null时为null
	 */
	public static String getFileExtension(String fileName) {
		String ext = null;
		if (fileName == null) {
			ext = null;
		} else {
			// Only the last dot counts, so "a.tar.gz" yields ".gz", which is not in the table and
			// makes getFileType return -1.
			int index = fileName.lastIndexOf(".");
			if (index >= 0) {
				ext = fileName.substring(index);
			} else {
				ext = "";
			}
		}
		return ext;
	}

	public static int getFileType(String fileName) {
		String ext = getFileExtension(fileName);
		int ret = -1;
		if (ext == null) {
			ret = -1;
		} else {
			// Filled once; later calls reuse the same map.
			if (fileTypeMap == null) {
				fileTypeMap = new HashMap<String, Integer>();
				// 图片文件
				fileTypeMap.put(".bmp", 0);
				fileTypeMap.put(".jpg", 0);
				fileTypeMap.put(".jpeg", 0);
				fileTypeMap.put(".png", 0);
				fileTypeMap.put(".gif", 0);
				fileTypeMap.put(".ico", 0);
				// 音频文件
				fileTypeMap.put(".mp2", 1);
				fileTypeMap.put(".mp3", 1);
				fileTypeMap.put(".wav", 1);
				fileTypeMap.put(".ogg", 1);
				fileTypeMap.put(".mid", 1);
				fileTypeMap.put(".midi", 1);
				fileTypeMap.put(".m3u", 1);
				fileTypeMap.put(".m4a", 1);
				fileTypeMap.put(".m4b", 1);
				fileTypeMap.put(".m4p", 1);
				fileTypeMap.put(".mpga", 1);
				fileTypeMap.put(".wma", 1);
				fileTypeMap.put(".amr", 1);
				// 视频文件
				fileTypeMap.put(".wmv", 2);
				fileTypeMap.put(".avi", 2);
				fileTypeMap.put(".rm", 2);
				fileTypeMap.put(".rmvb", 2);
				fileTypeMap.put(".asf", 2);
				fileTypeMap.put(".mov", 2);
				fileTypeMap.put(".mpg", 2);
				fileTypeMap.put(".3gp", 2);
				fileTypeMap.put(".m4u", 2);
				fileTypeMap.put(".mpeg", 2);
				fileTypeMap.put(".m4v", 2);
				fileTypeMap.put(".mp4", 2);
				fileTypeMap.put(".vob", 2);
				fileTypeMap.put(".mkv", 2);
				fileTypeMap.put(".mpe", 2);
				// 文档文件
				fileTypeMap.put(".doc", 3);
				fileTypeMap.put(".docx", 3);
				// ZIP文件
				fileTypeMap.put(".zip", 4);
				fileTypeMap.put(".rar", 4);
				fileTypeMap.put(".7z", 4);
				fileTypeMap.put(".tar", 4);
				// apk文件
				fileTypeMap.put(".apk", 5);
				// Excel文件
				fileTypeMap.put(".xls", 6);
				fileTypeMap.put(".xlsx", 6);
				fileTypeMap.put(".csv", 6);
				// PPT文件
				fileTypeMap.put(".ppt", 7);
				fileTypeMap.put(".pptx", 7);
				fileTypeMap.put(".pps", 7);
				// html文件
				fileTypeMap.put(".htm", 8);
				fileTypeMap.put(".html", 8);
				fileTypeMap.put(".php", 8);
				// pdf文件
				fileTypeMap.put(".pdf", 9);
				// 文本文件
				fileTypeMap.put(".txt", 10);
				fileTypeMap.put(".c", 10);
				fileTypeMap.put(".conf", 10);
				fileTypeMap.put(".cpp", 10);
				fileTypeMap.put(".h", 10);
				fileTypeMap.put(".java", 10);
				fileTypeMap.put(".log", 10);
				fileTypeMap.put(".prop", 10);
				fileTypeMap.put(".rc", 10);
				fileTypeMap.put(".sh", 10);
				fileTypeMap.put(".xml", 10);
			}
			// The keys are all lowercase, so ".JPG" matches ".jpg"; the warning logs the argument
			// as passed in.
			if (fileTypeMap.containsKey(ext.toLowerCase())) {
				ret = fileTypeMap.get(ext.toLowerCase());
			} else {
				PrinofenLog.warn("FileUtils", "Unknow file Type[" + fileName + "]");
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * Picks the largest unit the size reaches and prints one decimal place, so 500 gives "500.0B",
	 * 1536 gives "1.5KB" and 1048576 gives "1.0MB".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("##0.0");
		final double MB = 1024.0 * 1024;
		final double GB = 1024.0 * MB;
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < MB) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < GB) {
			return df.format(size / MB) + "MB";
		} else {
			return df.format(size / GB) + "GB";
		}
	}

	public static boolean fileExists(String fileName) {
		boolean ret = false;
		if (fileName != null && fileName.length() > 0) {
			try {
				File file = new File(fileName);
				ret = file.exists();
			} catch (Exception e) {
				PrinofenLog.debug("FileUtils",e.getMessage()+"");
				ret = false;
			}
		}
		return ret;
	}

	public static long getSdCardAvailableSize() {
		// Stays -1 when storage is not mounted, so callers can tell that case apart from zero free
		// bytes.
		long size = -1;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			PrinofenLog.debug("FileUtils","sd card not mounted !!!");
		} else {
			// 取得sdcard文件路径
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long locals, so the product is computed in long arithmetic.
			size = blockSize * availableBlocks;
			PrinofenLog.debug("FileUtils", "sd card availableSize:" + formatFileSize(size));
		}
		return size;
	}

	/**
	 * When isSelf is false, rich-text message rows are updated by conversation_id; otherwise a
	 * single cloud message row is updated by _id.
	 */
	public static void updateReceiveStatus(Context context, int status, long id, boolean isSelf) {
		if (!isSelf) {
			updateReceiveStatusByConversation(context, status, id);
		} else {
			updateReceiveStatusById(context, status, id);
		}
	}

	private static void updateReceiveStatusByConversation(Context context, int status, long id) {
		ContentValues values = new ContentValues();
		values.put("receive_status", status);
		context.getContentResolver().update(ProviderUris.RICH_TEXT_MESSAGE_URI, values, "conversation_id=? ",
				new String[] { String.valueOf(id) });
	}

	private static void updateReceiveStatusById(Context context, int status, long id) {
		ContentValues values = new ContentValues();
		values.put("receive_status", status);
		context.getContentResolver().update(ProviderUris.CLOUD_MESSAGE_URI, values, "_id=? ", new String[] { String.valueOf(id) });
	}

	public static void updateSendStatus(Context context, int status, long id) {
		ContentValues values = new ContentValues();
		values.put("send_status", status);
		context.getContentResolver().update(ProviderUris.MESSAGE_URI, values, "_id=? ", new String[] { String.valueOf(id) });
	}

	private static boolean mimeTypesLoaded = false;
	private static MimeTypeMap2 mimeTypeMap;

	/**
	 * Loads the map on first use, so callers never see it before parsing.
	 */
	private static MimeTypeMap2 getMimeTypeMap(Context context) {
		loadMimeTypes(context);
		return mimeTypeMap;
	}

	public static String getMimeType(Context context, String fileName) {
		if (fileName != null) {
			// Lowercasing makes "A.PDF" look up ".pdf". A null name gives a null extension, which
			// MimeTypeMap2 then looks up as a null key.
			fileName = fileName.toLowerCase();
		}
		return getMimeTypeMap(context).getMimeType(fileName);
	}

	private static void loadMimeTypes(Context context) {
		if (!mimeTypesLoaded) {
			MimeTypeXmlParser parser = new MimeTypeXmlParser();
			XmlResourceParser xml = context.getResources().getXml(R.xml.mimetypes);
			try {
				mimeTypeMap = parser.parse(xml);
				// The flag is set only after a successful parse. A parse error is rethrown as
				// RuntimeException and leaves the flag false, so the next call tries again.
				mimeTypesLoaded = true;
			} catch (XmlPullParserException e) {
				throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
			} catch (IOException e) {
				throw new RuntimeException("PreselectedChannelsActivity: IOException");
			}
		}
	}

	/**
	 * When the name is longer than shortenLength, it needs at least 8 characters and at least
	 * prefixLength characters, or substring throws StringIndexOutOfBoundsException.
	 */
	public static String shortenFileName(String fileName, int shortenLength, int prefixLength) {
		String result = null;
		// Null or empty names get a fixed placeholder text instead.
		if (TextUtils.isEmpty(fileName)) {
			result = "未知文件名";
		} else {
			// Keeps the first prefixLength characters and the last 8. For example, a
			// 30-character name with 20 and 10 becomes 10 + "..." + 8 = 21 characters.
			if (fileName.length() > shortenLength) {
				int length = fileName.length();
				String preName = fileName.substring(0, prefixLength);
				String lastName = fileName.substring(length - 8);
				PrinofenLog.debug("slx", "preName---->"+preName+",lastName--->"+lastName);
				result = preName + "..." + lastName;
			} else {
				result = fileName;
			}
		}
		return result;
	}

	/**
	 * isDigitsOnly rejects signs and decimal points, so "-5" and "1.5" give 0. A digit string
	 * larger than Long.MAX_VALUE still makes Long.valueOf throw NumberFormatException.
	 */
	public static long parseLongOrZero(String longStr) {
		long ret = 0;
		if (!TextUtils.isEmpty(longStr)) {
			if (!TextUtils.isDigitsOnly(longStr)) {
				ret = 0;
			} else {
				ret = Long.valueOf(longStr);
			}
		}
		return ret;
	}

	/**
	 * Returns the "uri" column of the first user row whose _id matches. It returns null when there
	 * is no row, when the cursor is null, or when the query throws.
	 */
	public static String queryFileUri(Context context, String id) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.USER_URI, null, "_id=?", new String[] { id }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("uri"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the early return inside try as well, so the cursor is closed on every
			// path.
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * @param string yyyyMMddHHmmss格式的时间
	 * @return 1今天，4本周，3上周，2今年更早，5今年以前
	 */
	public static int getDateCategory(String string) {
		// If parsing fails, targetTime stays 0, which is the epoch, so the method returns 5.
		long targetTime= 0;
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
			targetTime = fmt.parse(string).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(targetTime);
		// Converts Calendar's Sunday=1 numbering to Monday=1 through Sunday=7.
		int weekOfDay = calendar.get(Calendar.DAY_OF_WEEK);
		if (weekOfDay == 1) {
			weekOfDay = 7;
		} else {
			weekOfDay -= 1;
		}
		// 今天的截止时间
		Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		todayCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		todayCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE));
		// 23时
		todayCal.set(Calendar.HOUR_OF_DAY, 23);
		// 59分钟
		todayCal.set(Calendar.MINUTE, 59);
		// 59秒
		todayCal.set(Calendar.SECOND, 59);
		// 昨天的截止时间
		Calendar yesterdayCal = Calendar.getInstance();
		yesterdayCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		yesterdayCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// On the first of a month this sets day 0. The lenient default Calendar rolls that back to
		// the previous month's last day, and the larger subtractions below rely on the same
		// behaviour.
		yesterdayCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) - 1);
		// 23时
		yesterdayCal.set(Calendar.HOUR_OF_DAY, 23);
		// 59分钟
		yesterdayCal.set(Calendar.MINUTE, 59);
		// 59秒
		yesterdayCal.set(Calendar.SECOND, 59);
		// 上上周的截止时间
		Calendar lastWeekCal = Calendar.getInstance();
		lastWeekCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		lastWeekCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// On a Wednesday weekOfDay is 3, so this goes back 10 days: the end of the Sunday that
		// closes the week before last.
		lastWeekCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) - (weekOfDay + 7));
		// 23时
		lastWeekCal.set(Calendar.HOUR_OF_DAY, 23);
		// 59分钟
		lastWeekCal.set(Calendar.MINUTE, 59);
		// 59秒
		lastWeekCal.set(Calendar.SECOND, 59);
		// 上周的截止时间
		Calendar thisWeekCal = Calendar.getInstance();
		thisWeekCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		thisWeekCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		// On a Wednesday this goes back 3 days, to the end of the preceding Sunday, which is the
		// boundary between last week and this week.
		thisWeekCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) - (weekOfDay));
		// 23时
		thisWeekCal.set(Calendar.HOUR_OF_DAY, 23);
		// 59分钟
		thisWeekCal.set(Calendar.MINUTE, 59);
		// 59秒
		thisWeekCal.set(Calendar.SECOND, 59);
		// This reuses the same Calendar object; all the fields needed from the current time were
		// read above, so overwriting it here is harmless.
		Calendar cal = calendar;
		cal.setTime(date);
		// 判断是否是今年的时间
		if (cal.after(getYearStartCalendar())) {
			// The checks run in order: first today (after yesterday's end, before today's end),
			// then earlier this week, then last week (between the two Sunday boundaries).
			if (cal.after(yesterdayCal) && cal.before(todayCal)) {
				return 1;
			} else if (cal.after(thisWeekCal) && cal.before(todayCal)) {
				return 4;
			} else if (cal.before(thisWeekCal) && cal.after(lastWeekCal)) {
				return 3;
			}
			// Any other time this year lands here, including times later than today's 23:59:59.
			return 2;
		}
		return 5;
	}

	/*
	 * 本年第一天零点
	 */
	public static Calendar getYearStartCalendar() {
		// With DAY_OF_YEAR at 40, getDaysToYearStart returns -39, so the result is the first day
		// of the year at 00:00:00. Milliseconds keep the current value.
		int days = getDaysToYearStart();
		GregorianCalendar greg = new GregorianCalendar();
		greg.add(Calendar.DATE, days);
		greg.set(Calendar.HOUR_OF_DAY, 0);
		greg.set(Calendar.MINUTE, 0);
		greg.set(Calendar.SECOND, 0);
		return greg;
	}

	private static int getDaysToYearStart() {
		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		// DAY_OF_YEAR is 1-based
		return 1 - dayOfYear;
	}

	/**
	 * @param dateCategory getDateCategory的返回值
	 * @param string yyyyMMddHHmmss格式的时间
	 * @return
	 */
	public static String formatDateByType(int dateCategory, String string) {
		// Offsets follow yyyyMMddHHmmss, so 8 to 10 is the hour and 10 to 12 the minute. Bucket 1
		// shows "HH:mm", buckets 2 to 4 show "MM-dd HH:mm", and 5 shows "yyyy-MM-dd HH:mm".
		// Unknown buckets give an empty string, and inputs shorter than 12 characters throw.
		StringBuffer buffer = new StringBuffer();
		switch (dateCategory) {
		case 1:
			buffer.append(string.substring(8, 10)).append(":").append(string.substring(10, 12));
			break;
		case 2:
		case 3:
		case 4:
			buffer.append(string.substring(4, 6)).append("-").append(string.substring(6, 8)).append(" ")
					.append(string.substring(8, 10)).append(":").append(string.substring(10, 12));
			break;
		case 5:
			buffer.append(string.substring(0, 4)).append("-").append(string.substring(4, 6)).append("-")
					.append(string.substring(6, 8)).append(" ").append(string.substring(8, 10)).append(":")
					.append(string.substring(10, 12));
			break;
		default:
			break;
		}
		return buffer.toString();
	}

	/**
	 * @param entrys
	 * @param dateText
	 * @return count 含有同一时间的个数
	 */
	public static int countMatchingDates(ArrayList<FileRTO> entrys, String dateText) {
		// Either format is chosen per string by whether it contains "-", and strings are compared
		// as instants, so "yyyy-MM-dd HH:mm:ss" and "yyyyMMddHHmmss" forms of the same time count
		// as equal.
		int count = 0;
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d2;
		// A ParseException, whether from dateText or from any entry, ends the loop early and
		// returns the count reached so far.
		try {
			Date d1 = dateText.contains("-") ? format1.parse(dateText) : format2.parse(dateText);
			for (int i = 0; i < entrys.size(); i++) {
				String strTime = entrys.get(i).getDate();
				if (strTime.contains("-")) {
					d2 = format1.parse(strTime);
				} else {
					d2 = format2.parse(strTime);
				}
				if (d1.getTime() == d2.getTime()) {
					count++;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return count;
	}

}
