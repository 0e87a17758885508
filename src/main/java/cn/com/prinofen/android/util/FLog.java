package cn.com.prinofen.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.com.prinofen.android.common.FileUtil;

/**
 * Log of the client: each line goes to the Android log and is kept in memory; flush() appends the
 * kept lines to the log file under the client's root folder and empties the buffer.
 */
public class FLog {

	private static final String TAG = "Prinofen";

	/** Lines kept before the oldest are dropped, when nothing flushes them */
	static final int MAX_LINES = 500;

	private static final List<String> sLines = new ArrayList<String>();

	private static final SimpleDateFormat sFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
		add('V', tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		add('D', tag, msg);
	}

	public static void d(String tag, Exception e) {
		Log.d(tag, String.valueOf(e), e);
		add('D', tag, Log.getStackTraceString(e));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
		add('I', TAG, msg);
	}

	public static void i(String tag, Exception e) {
		Log.i(tag, String.valueOf(e), e);
		add('I', tag, Log.getStackTraceString(e));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
		add('W', TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		add('E', tag, msg);
	}

	public static void e(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
		add('E', tag, Log.getStackTraceString(e));
	}

	private static void add(char level, String tag, String msg) {
		synchronized (sLines) {
			String line = sFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg;
			if (sLines.size() >= MAX_LINES) {
				sLines.remove(0);
			}
			sLines.add(line);
		}
	}

	/** The lines not yet flushed, oldest first */
	static List<String> pending() {
		synchronized (sLines) {
			return new ArrayList<String>(sLines);
		}
	}

	/** The file that flush() appends to */
	public static File getLogFile() {
		return new File(FileUtil.getRootDir(), "log.txt");
	}

	/**
	 * Appends the kept lines to the log file. Lines stay in memory when the file can't be written.
	 */
	public static void flush() {
		List<String> lines = pending();
		if (lines.isEmpty()) {
			return;
		}
		File file = getLogFile();
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			for (String line : lines) {
				writer.write(line);
				writer.write('\n');
			}
			synchronized (sLines) {
				for (String line : lines) {
					if (!sLines.isEmpty() && sLines.get(0) == line) {
						sLines.remove(0);
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "log not written: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/** Drops the kept lines and deletes the log file. */
	public static void clear() {
		synchronized (sLines) {
			sLines.clear();
		}
		getLogFile().delete();
	}
}
