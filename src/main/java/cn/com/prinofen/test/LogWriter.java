/*
 * Writes diagnostic logs to text files, mostly gated by PrinofenConfig or PrinofenLog switches.
 * appendLog builds a line in pieces: each call appends to a per-type buffer, separated by tabs,
 * until a call with isLineEnd set adds CRLF, writes the buffer to Action.log or PrinofenTest.log
 * and drops it. logLogin, logVideo and logGame prefix a date and time and write at once.
 * Action.log, Video.log and Game.log go through writeFile into a prinofen folder on external
 * storage, while PrinofenTest.log goes through FileUtils2 into a configured directory.
 */
package cn.com.prinofen.test;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
* LOG工具类，公用
*/
public class LogWriter {
	    
	/**
	 * Partial lines keyed by the type argument; created on first use, and an entry is removed once
	 * its line is written.
	 */
	private static HashMap<String, Object> pendingLogs;
	/**
	 * Zero-length array used only as a monitor around folder creation and file appends in
	 * writeFile.
	 */
	private static final byte[] fileLock = new byte[0];
	/**
	 * Set when an automatic login is logged and cleared by a later success, a failure or a second
	 * automatic-login entry.
	 */
	static boolean inAutoLogin = false;
	
	/**
	 * 输出日志到文件。
	 * 
	 * @param type
	 *            标记
	 * @param message
	 *            日志内容。
	 * @param fileType
	 *            保存在哪个日志文件。
	 * @param isLineEnd
	 *            是否写入文件行尾标记，true写入并输出到文件。
	 * @param isAddDate
	 *            true 添加日期
	 * 
	 */
	public static void appendLog(String type, String message, String fileType,
			boolean isLineEnd, boolean isAddDate) {
		
		// A null or empty fileType writes nothing and leaves any buffered text for the type
		// untouched.
		if (TextUtils.isEmpty(fileType)) {
			return;
		}
		if ("Action.log".equals(fileType) && !PrinofenConfig.isPerformanceTestEnabled()) {//Action.log只在对应开关打开时写入
			return;
		} if ("PrinofenTest.log".equals(fileType) && !PrinofenConfig.isPerformanceTestOpen()) {//PrinofenTest.log只在对应开关打开时写入
			return;
		}
		if (pendingLogs == null) {
			pendingLogs = new HashMap<String, Object>();
		}
		// Pieces logged under one type share this buffer whatever fileType each call passes; the
		// fileType of the final isLineEnd call picks the file.
		StringBuilder pendingLog = (StringBuilder) pendingLogs.get(type);
		if (pendingLog == null) {
			pendingLog = new StringBuilder();
		}
		pendingLog.append(message);
		if (isAddDate) {
			// The date text follows the message directly, with no separator.
			pendingLog.append(NetworkUtil.formatDate(new Date()));
		}
		if (isLineEnd) {
			pendingLog.append("\r\n");
			// The builder is stored and read back, so tmp is the whole line: a call with "a" and
			// no line end followed by "b" with line end gives "a\tb\r\n".
			pendingLogs.put(type, pendingLog);

			String tmp = ((StringBuilder) pendingLogs.get(type)).toString();
			if (!TextUtils.isEmpty(fileType)) 
			{
			  if("Action.log".equals(fileType))   
			  {
			  writeActionLog(tmp);
			  }
			  else if("PrinofenTest.log".equals(fileType))
			  {
			  writeTestLog(tmp);
			  }
			}
			// Removing the entry makes the next call for this type start a fresh buffer.
			pendingLogs.remove(type);
			
		} else {
			// The tab separates this piece from the next one joined to the same line.
			pendingLog.append("\t");
			pendingLogs.put(type, pendingLog);
		}
	}
	
	/**
	 * 描述接收消息所属
	 * 
	 * @param type
	 * @return
	 */
	public static String describeReceiver(int type) {
		StringBuilder describe = new StringBuilder();
		if(PrinofenConfig.isPerformanceTestOpen()){
		describe.append("接收消息所属：");
		// Only types 1 and 2 get a label; any other type gives just the prefix, and with
		// performance testing off the result is empty.
		if (type == 1) {
			describe.append("二人消息   ");
		} else if (type == 2) {
			describe.append("群 讨论组消息   ");
		}		
	    }
		return describe.toString();
	}

	/**
	 * 描述消息内容
	 * 
	 * @param msg
	 * @return
	 */
	public static String describeMessage(SVCMsgBody msg) {
		StringBuilder describe = new StringBuilder();		
		if(PrinofenConfig.isPerformanceTestOpen()){
		// Unmatched content types get no type label but still get content and receive time.
		if ("text/plain".equals(msg.getContentType())) {
			describe.append("消息类型:文本\t");
		} else if ("text/pic".equals(msg.getContentType())) {
			describe.append("消息类型:图片\t");
		} else if ("text/audio".equals(msg.getContentType())) {
			describe.append("消息类型:语音\t");
		} else if ("application/cyfile".equals(msg.getContentType())) {
			describe.append("消息类型:彩云文件\t");
		} else if ("application/oldfile".equals(msg.getContentType())) {
			describe.append("消息类型:离线文件\t");
		}
		describe.append("消息内容：" + msg.getContent() + "\t");
		describe.append("接收时间：" + NetworkUtil.formatDate(new Date()));
		}
		return describe.toString();
	}

	/**
	 * 登陆日志
	 * 
	 * @param action
	 */
	public static void logLogin(String action) {
		// Skipped entirely when PrinofenLog is disabled.
		if(!PrinofenLog.isEnabled()) return;
		// A second automatic-login entry while one is pending first writes a failure line through
		// a recursive call, then clears the flag; that new automatic-login entry itself is not
		// written.
		if (inAutoLogin && action.equals("自动登录")) {
			if (action.equals("自动登录")) {
				LogWriter.logLogin("登陆失败\r\n");
			}
			inAutoLogin = false;
		} else {
			if (action.equals("自动登录")) {
				inAutoLogin = true;
			} else if (action.equals("登录成功")) {
				inAutoLogin = false;
			} else if (action.equals("登录失败")) {
				inAutoLogin = false;
			}
			final Calendar cal = DateUtil.now();
			String dateStr = DateUtil.formatDate(cal, "-") + "\t"
					+ DateUtil.formatTime(cal, ":");
	
			// Only the manual-start action ends with a tab instead of CRLF, so the next Action.log
			// entry continues the same line.
			boolean writeLineEnd = action.equals("手动的开始登录");
			if (writeLineEnd) {
				dateStr += "\t" + action + "\t";
			} else {
				dateStr += "\t" + action + "\r\n";
			}
			writeFile("Action.log", dateStr);
		}
	}

	/**
	 * Returns writeFile's result, so false both when logging is disabled and when the write fails;
	 * each entry reads "<date>\t<time>\t<message>\r\n".
	 */
	public static boolean logVideo(String message) {
		if(!PrinofenLog.isEnabled()) return false;
		final Calendar cal = DateUtil.now();
		String dateStr = DateUtil.formatDate(cal, "-") + "\t" + DateUtil.formatTime(cal, ":");
		String log = dateStr + "\t" + message + "\r\n";
		return writeFile("Video.log", log);
	}
	
	/**
	 * Same format and return rule as logVideo, appended to Game.log.
	 */
	public static boolean logGame(String message) {
		if(!PrinofenLog.isEnabled()) return false;
		final Calendar cal = DateUtil.now();
		String dateStr = DateUtil.formatDate(cal, "-") + "\t" + DateUtil.formatTime(cal, ":");
		String log = dateStr + "\t" + message + "\r\n";
		return writeFile("Game.log", log);
	}

	public static void writeTestLog(String message) {
		File logFile = null;

		// The folder comes from PrinofenConfig rather than the external storage root used by
		// writeFile, and FileUtils2 is asked to append.
		logFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.performanceTestLogDir), "PrinofenTest.log");
		FileUtils2.writeString(logFile, message, true);
	}
 
	public static void writeActionLog(String message) {
		writeFile("Action.log", message);
	}

public static void sendUploadFailedBroadcast(Context  context)
{
	// The broadcast goes out only while performance testing is open, with all three boolean extras
	// set to false.
	if(PrinofenConfig.isPerformanceTestOpen()){
	Intent intent = new Intent();
	intent.setAction("android.intent.action.uploadFailed");
	intent.putExtra("sendSuccess", false);
	intent.putExtra("returnSuccess", false);
	intent.putExtra("upload",false);
	context.sendBroadcast(intent);
	
	}
}
	/**
	 * Appends message to <external storage>/prinofen/<fileName> and returns true only after the
	 * flush completes; with no SD card, a failed mkdir or a non-directory at that path it returns
	 * false without writing.
	 */
	private static boolean writeFile(String fileName, String message) {
		FileWriter fw = null;
		PrintWriter pw = null;
		final String logDir = "/prinofen";
		File sdCardDir = null;
		File logFile = null;
		boolean writeSuccess = false;
		
		if (NetworkUtil.hasSdCard()) {
			sdCardDir = Environment.getExternalStorageDirectory();
			logFile = new File(sdCardDir.getPath() + logDir);
			try {
				if (!logFile.exists()) {
					synchronized (fileLock) {
						// mkdir makes only the final prinofen folder, and a false return aborts
						// the write.
						boolean mkDirRet = logFile.mkdir();
						if (!mkDirRet) {
							return writeSuccess;
						}
					}
				} else {
					if (!logFile.isDirectory()) {
						return writeSuccess;
					}
				}
			} catch (Exception e) {
				return writeSuccess;
			}
			try {
				synchronized (fileLock) {
					// Append mode adds each message to the end of the file, and the lock
					// serialises appends from threads in this process.
					fw = new FileWriter(logFile.getPath() + "/" + fileName, true);
					pw = new PrintWriter(fw);
					pw.print(message);
					pw.flush();
					writeSuccess = true;
				}
			} catch (Exception e) {
				// The failure is only printed, and writeSuccess stays false.
				e.printStackTrace();
			} finally {
				// Close errors are swallowed so they cannot change the result.
				if (pw != null)
					try {
						pw.close();
					} catch (Exception e) {
					}
				if (fw != null)
					try {
						fw.close();
					} catch (Exception e) {
					}
			}
		}
		return writeSuccess;
	}

}
