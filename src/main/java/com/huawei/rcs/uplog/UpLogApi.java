/*
 * Collects diagnostic files into one zip archive and hands it to the native Sci upload layer, then
 * reports the outcome through local broadcasts. initialApi stores the Context in a static field
 * and registers a callback whose three methods drive the flow: a URL notification is saved to the
 * "setting_config" preferences and announced, a closed log file is converted into the current log
 * path on a new thread, and a final result deletes the archive and updates preferences. uploadLog
 * runs on demand: it converts remaining raw logs, picks the newest processed files within a size
 * budget, adds device, provisioning and crash files, zips them and calls SciUplog.upload with the
 * saved or SDK-supplied URL. The Context, the log-path override and the device-info path are
 * static state shared by every method, so initialApi must run before any broadcast or preference
 * access.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpLogApi {

	private static final String TAG = UpLogApi.class.getSimpleName();
	/**
	 * Preferences key in "setting_config"; it is reset to false only after an upload result of
	 * UPLOAD_SUCCESS.
	 */
	public static final String CRASH_TAG = "crash_tag";
	/**
	 * Preferences key holding the URL from the notify callback; getLogUrl reads it first and a
	 * successful result clears it.
	 */
	private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";
	private static final String COMPRESS_SUFFIX_NAME_ZIP = "zip";
	/**
	 * Converted logs are named COMPRESS_PREFIX + base name + COMPRESS_SUFFIX, and any path
	 * containing the prefix counts as already processed.
	 */
	private static final String COMPRESS_PREFIX = "En_";
	private static final String COMPRESS_SUFFIX = "log";
	public static final int RESULT_SUCCESS = 900;
	public static final int RESULT_USERCANCELED = 902;
	public static final int RESULT_FAILED = 952;
	/**
	 * UPLOAD_SUCCESS has the same value as RESULT_SUCCESS; handlerResult treats only this value as
	 * success.
	 */
	public static final int UPLOAD_SUCCESS = 900;
	public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;
	public static final int UPLOAD_FAILED_TIME_OUT = -2;
	public static final int UPLOAD_FAILED_HTTP_FAILED = -3;
	private static final String paramPlistFileName = "/conf/param.plist";
	private static final String provisionFileName = "/provision.xml";
	private static final String provisionsFileName = "/provisions.xml";
	/**
	 * Both crash report names are appended to getCurrentLogPath with no separator, so that path
	 * must end in one for them to land inside the directory.
	 */
	private static final String crashLogFileName = "crashreport.txt";
	private static final String sdkCrashLogFileNmae = "SDKCrashreport.txt";
	/**
	 * Null until initialApi runs; the callbacks pass it to LocalBroadcastManager and the
	 * preference helpers check it.
	 */
	private static Context mContext;
	/**
	 * Empty means no override, and getCurrentLogPath then asks the SDK.
	 */
	private static String mFilePath = "";
	private static SciUplogCb.Callback sciUplogCb = new SciUplogCb.Callback() {

		@Override
		public void sciUplogCbUplogNotify(String url) {
			SciLog.d(TAG, "access sciUplogCbUplogNotify");
			startUpLoadLogBroadcast(url);
		}

		@Override
		public void sciUplogCbUplogResult(int rst) {
			// The archive is deleted and preferences updated before receivers hear the result.
			handlerResult(rst);
			SciLog.d(TAG, "access sciUplogCbUplogResult");
			Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
			// The SDK's code is passed on unchanged, while uploadLog uses 1 for its own start
			// failure.
			intent.putExtra("upload_result", rst);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}

		@Override
		public void sciUplogCbUplogFileClosed(String filename) {
			SciLog.d(TAG, "access sciUplogCbUplogFileClosed");
			// Runs on a new thread so the callback returns without waiting for the conversion.
			startCopyLogFile(filename);
		}

	};

	public static void initialApi(Context context) {
		mContext = context;
		// The callback refers to mContext, so the context is stored first.
		SciUplogCb.setCallback(sciUplogCb);
	}

	/** Counts below 2 are not passed on and 1 is returned. */
	public static int setLogFileCount(int Count) {
		// For example, a count of 1 or 0 returns 1 and the SDK is never called.
		return Count < 2 ? 1 : SciUplog.setLogFileCount(Count);
	}

	private static int notifyUploadLogResult(int code) {
		return SciUplog.result(code);
	}

	/** Fetches the upload address into args[0]; returns 0 on success. */
	private static int getAutoLogUploadUrl(String args[]) {
		return SciUplog.getUrl(args);
	}

	public static String getCurrentLogPath() {
		if (!TextUtils.isEmpty(mFilePath))
			return mFilePath;
		return SciSys.getCurLogPath();
	}

	public static void setCurrentLogPath(String filePath) {
		mFilePath = filePath;
	}

	public static String getLogPathInWorkPath() {
		return SciSys.getLogPathInWorkPath();
	}

	public static String getLogPathInSDCard() {
		return SciSys.getLogPathInSDCard();
	}

	public static void closeApi() {
	}

	/**
	 * Builds the archive, resolves the URL and starts the upload, in that order.
	 */
	public int uploadLog(int countSize) {
		SciLog.d(TAG, "====================Sltart upload log========================");
		readyUploadInfo(countSize);
		String url = getLogUrl();
		int result = SciUplog.upload(url, getZipPath());
		// Only a non-zero return from upload is broadcast here, with the value 1.
		if (result != 0) {
			SciLog.d(TAG, "SciUplog.upload return failed");
			Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
			intent.putExtra("upload_result", 1); // 1 signals failure
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					intent);
		}
		SciLog.d(TAG, "====================End upload log========================");
		return result;
	}

	private static void handlerResult(int rst) {
		// The archive is removed for every result, success or failure.
		SysApi.FileUtils.deleteFile(getZipPath());
		switch (rst) {
		case UPLOAD_SUCCESS:
			if (mContext != null) {
				SharedPreferences sp = mContext.getSharedPreferences(
						"setting_config",
						Context.MODE_PRIVATE);
				// Storing null removes the key, so the next getLogUrl falls back to the SDK URL.
				sp.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
				sp.edit().putBoolean(CRASH_TAG, false).commit();
			}
			break;
		default:
			// Any other code, including the negative failure codes, is reported back to the SDK as
			// RESULT_FAILED.
			notifyUploadLogResult(952);
			break;

		}
	}

	// get upload log url
	private String getLogUrl() {
		// Null is returned when there is no context. A saved URL wins; otherwise the SDK lookup
		// fills it, and if that lookup fails the empty string from getString is returned.
		String url = null;
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(
					"setting_config", Context.MODE_PRIVATE);
			url = sp.getString(UPLOAD_LOG_URL_TAG, "");
			if (TextUtils.isEmpty(url)) {
				String[] logUrl = new String[1];
				int rst = getAutoLogUploadUrl(logUrl);
				if (rst == 0) {
					url = logUrl[0];
				}
			}
		}
		return url;
	}

	// ready upload info
	private void readyUploadInfo(int fileMaxSize) {
		SciLog.d(TAG, "readyUploadInfo() start!, maxSize = " + fileMaxSize);
		// copy last log to curPath
		copyLastLog();
		String path = getCurrentLogPath();
		List<String> allFile = SysApi.FileUtils.getListFiles(path,
				null, true);
		// With no listing the method returns before any archive is built.
		if ( allFile == null) {
			SciLog.d(TAG,
					"readyUploadInfo(), allFile is null, upload failed!");
			return;
		}
		// check file count
		List<String> filesList = checkFileSize(allFile, fileMaxSize);
		if (mContext == null) {
			SciLog.d(TAG,
					"readyUploadInfo(), mContext is null, upload failed!");
			return;
		}
		// createDeviceInfo
		createDeviceInfo(mContext);
		// add device.info
		if (SysApi.FileUtils.isFileExist( getDeviceInfoSaveFileDir(mContext))) {
			filesList.add(getDeviceInfoSaveFileDir(mContext));
		}
		// add provisions.xml
		String sp = "/data/data/" + mContext.getApplicationContext().getPackageName();
		if (SysApi.FileUtils.isFileExist(sp + provisionsFileName)) {
			filesList.add(sp + provisionsFileName);
		}
		if (SysApi.FileUtils.isFileExist(sp + provisionFileName)) {
			filesList.add(sp + provisionFileName);
		}
		if(SysApi.FileUtils.isFileExist(sp + paramPlistFileName)){
			filesList.add(sp + paramPlistFileName);
			
		}
		// add crash log
		if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + crashLogFileName)) {
			filesList.add(getCurrentLogPath() + crashLogFileName);
		}
		// add sdk crash Report
		String path1 = getCurrentLogPath() + sdkCrashLogFileNmae;
		if (SysApi.FileUtils.isFileExist(path1)) {
			filesList.add(path1);
		}
		// A stale archive from an earlier run is deleted before zipping.
		if (SysApi.FileUtils.isFileExist(getZipPath())) 
			SysApi.FileUtils.deleteFile(getZipPath());
		logZipFiles(filesList);
		SciLog.d(TAG, "readyUploadInfo() end!");
	}

	// compress package
	private void logZipFiles(List<String> logFiles) {
		String logZipPath = getZipPath();
		File logZip = new File(logZipPath);
		// An empty list produces no archive at all.
		if (logFiles.size() != 0) {
			List<File> sourceFiles = new ArrayList<File>();
			for (int i = 0; i < logFiles.size(); i++) {
				File file = new File(logFiles.get(i));
				sourceFiles.add(file);
			}
			File[] files = new File[sourceFiles.toArray().length];
			Object[] obj = sourceFiles.toArray();
			for (int i = 0; i < obj.length; i++) {
				files[i] = (File) obj[i];
				Log.e("km", "sss[i]" + files[i]);
			}
			SysApi.FileUtils.zipFiles(files, logZip);
		}
	}

	private static String getZipPath() {
		return getCurrentLogPath() + "log.zip";
	}

	private static void startUpLoadLogBroadcast(String url) {
		Intent logUpIntent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
		logUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SciLog.d(TAG, "uploadLogUrl = " + url);
		// The URL is stored before the broadcast so a receiver that calls uploadLog finds it
		// through getLogUrl.
		saveUrl(url);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(logUpIntent);
	}

	private static void saveUrl(String url) {
		// Without a context the URL is dropped, and getLogUrl later falls back to the SDK.
		if (mContext == null) {
			SciLog.e(TAG, "mContext == null");
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences("setting_config",
				Context.MODE_PRIVATE);
		sp.edit().putString(UPLOAD_LOG_URL_TAG, url).commit();
	}

	private static void startCopyLogFile(final String filename) {
		// One thread per closed file; copyFilledLog is synchronized on the class, so conversions
		// run one at a time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				copyFilledLog(filename);
			}
		}).start();
	}

	/**
	 * Shares the class lock with copyFilledLog and copyLog2ZipPath, so manual and callback-driven
	 * conversions never overlap.
	 */
	public static synchronized void copyLastLog() {
		SciLog.d(TAG, "----------------------------------------");
		// A failed flush is only logged and the copy continues with what is on disk.
		if (SciUplog.getFlushLog() != 0) {
			SciLog.d(TAG, "getFlushLog() failed.");
		}

		String path = getLogPathInWorkPath();
		List<String> filesList = SysApi.FileUtils.getListFiles(path,
				null, true);
		if (filesList != null && filesList.size() > 0) {
			for (String str : filesList) {
				// Raw logs are fixed up but kept, since the SDK may still be writing them.
				// Everything else is moved only when external storage exists and the work path
				// is not the current log path.
				if (!str.contains(COMPRESS_PREFIX) && str.endsWith(COMPRESS_SUFFIX)) {
					// For example, ".../a.log" is converted into the current path as "En_a.log"
					// and the source stays in place because isDelete is false.
					copyLog2ZipPath(str, false);
				} else if (SysApi.FileUtils.isExistSDCard()
						&& !getCurrentLogPath().equals(path)) {
					moveFile2ZipPath(str);
				}

			}
		}
	}

	private synchronized static void copyFilledLog(String file) {
		File fileName = new File(file);
		// Read before the copy because a successful conversion deletes the file, after which
		// lastModified would return 0.
		long preModifyTime = fileName.lastModified();
		copyLog2ZipPath(file, true); 
		checkOtherFile(preModifyTime);
	}

	/**
	 * Moves leftover files out of the work path and fixes up raw log files
	 * older than the given time.
	 * 
	 * @param modifyTime
	 *            last modification time of the log file just closed
	 */
	private static void checkOtherFile(long modifyTime) {
		SciLog.d(TAG, "checkOtherFile() start! modifyTime = " + modifyTime);
		// A listing with a single file is left alone.
		List<String> filesList = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "",
				true);
		if (filesList != null && filesList.size() > 1) {
			// When the current path is the work path, the move branch is skipped entirely.
			boolean isEqual = getCurrentLogPath()
					.equals(getLogPathInWorkPath());
			for (String str : filesList) {
				// Processed files, .txt and zip files are moved out. A raw log is converted and
				// deleted only if it is older than the closed file: with modifyTime 1000, a log
				// last modified at 900 is converted and one at 1100 is left.
				if (!isEqual
						&& (str.contains(COMPRESS_PREFIX) || str.endsWith(".txt") || str
								.endsWith(COMPRESS_SUFFIX_NAME_ZIP))) {
					moveFile2ZipPath(str);
				} else if (!(str.contains(COMPRESS_PREFIX))
						&& str.endsWith(COMPRESS_SUFFIX)) {
					File file = new File(str);
					long lastModify = file.lastModified();
					if (lastModify < modifyTime) {
						copyLog2ZipPath(str, true);
					}
				}
			}
		}
	}

	private static void moveFile2ZipPath(String filePath) {
		SciLog.d(TAG, " moveFile2ZipPath() start! file is " + filePath);
		// Base name after the last '/'; with no '/' the whole path is used.
		String tag = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		File srcFile = new File(filePath);
		if (srcFile == null || !srcFile.exists()) {
			SciLog.d(TAG, " copyZip2CurPath() failed! file : " + filePath
					+ " not exist!");
			return;
		}
		File destFile = new File(getCurrentLogPath() + tag);
		// If the destination is newer, the source is deleted without copying, so the newer copy
		// survives.
		if (destFile != null && destFile.exists()
				&& destFile.lastModified() > srcFile.lastModified()) {
			srcFile.delete();
			return;
		}
		SysApi.FileUtils.copyfile(srcFile, destFile, true);
		srcFile.delete();
		SciLog.d(TAG, " moveFile2ZipPath() end!");
	}

	private synchronized static void copyLog2ZipPath(String filePath,
			boolean isDelete) {
		SciLog.d(TAG, "copyLogToCurPath() start! filePath = " + filePath
				+ " ,isDelete = " + isDelete);
		// Only raw logs are converted: empty paths, already processed "En_" logs, zips and .txt
		// files return at once.
		if (TextUtils.isEmpty(filePath)
				|| (filePath.contains(COMPRESS_PREFIX) && filePath
						.endsWith(COMPRESS_SUFFIX))
				|| filePath.endsWith(COMPRESS_SUFFIX_NAME_ZIP)
				|| filePath.endsWith(".txt")) 
			return;
		try {
			String fileName = filePath.substring(
					filePath.lastIndexOf("/") + 1, filePath.length());
			File srcFile = new File(filePath);
			// For example, "app_1.log" becomes "app_1." and then "En_app_1.log"; a name with no
			// dot becomes "" and then "En_log".
			fileName = fileName.substring(0, fileName.lastIndexOf(".") + 1);
			fileName = COMPRESS_PREFIX + fileName + COMPRESS_SUFFIX;
			File new_file = SysApi.FileUtils.createFile(getCurrentLogPath()
					+ File.separator + fileName);
			int result = SciUplog.fixupXLogFile(filePath, new_file.getPath());
			// A failed conversion is only logged.
			if (result != 0) {
				SciLog.d(TAG, "fixupXLogFile() failed. result = " + result);
			}
			// The source is removed only after a successful conversion, so a failed one keeps the
			// raw log for a later pass.
			if (isDelete && result == 0 && null != srcFile && srcFile.exists()) {
				srcFile.delete();
			}
		} catch (Exception e) {
			SciLog.e(TAG, "copyLogToCurPath() failed! error message : "
					+ e.getMessage());
		}
	}

	/**
	 * Keeps processed logs and zips (paths containing "En_" or "zip"), except the upload archive
	 * itself, newest first, until the running byte total exceeds count. The limit is checked
	 * before each add, so the file that crosses it is kept: with count 100 and sizes 60, 50, 30,
	 * the first two are taken (sum 110) and the loop stops.
	 */
	private List<String> checkFileSize(List<String> fileList, int count) {
		SciLog.d(TAG, " checkFileSize() start!, fileMaxSize = " + count);
		if (fileList == null) 
			return null;
		SciLog.d(TAG, "checkFileSize(), cur files are : " + fileList);
		List<String> checkFileList = new ArrayList<String>();
		int sum = 0;
		Map<Long, String> map = new TreeMap<Long, String>();
		try {
			for (String str : fileList) {
				if ((str.contains(COMPRESS_PREFIX) || str
						.contains(COMPRESS_SUFFIX_NAME_ZIP))
						&& !str.equals(getZipPath())) {
					File file = new File(str);
					// Negated times make the TreeMap's ascending order newest first; two files
					// with the same time share a key, and only the later one is kept.
					map.put(-1 * file.lastModified(), str);
				}
			}
			for (Map.Entry<Long, String> entry : map.entrySet()) {
				String filePath = entry.getValue();
				File file = new File(filePath);
				if (sum > count) {
					break;
				}
				long tmp = file.length();
				sum += tmp;
				checkFileList.add(filePath);
			}
			SciLog.d(TAG, " checkFileSize() end! result files are : "
					+ checkFileList);
		} catch (Exception e) {
			SciLog.e(TAG, "checkFileSize() failed! error message : "
					+ e.getMessage());
		}
		return checkFileList;
	}

	/**
	 * Set by createDeviceInfo and read by printInfo, so it must be assigned before printing.
	 */
	private static String fileDir = "";

	private static void createDeviceInfo(Context context) {
		fileDir = getDeviceInfoSaveFileDir(context);
		// Leaves an empty file when it exists, so printInfo's append holds only this report.
		createFile(fileDir);
		StringBuilder sb = new StringBuilder();
		sb.append(HARDWARE_MODEL + "\r\n" + HARDWARE_MODEL_NAME
				+ getDeviceModel() + "\r\n\r\n\r\n");
		sb.append(SCREEN_RESOLUTION + "\r\n" + SCREEN_RESOLUTION_SIZE
				+ getScreenResolution(context) + "\r\n\r\n\r\n");
		sb.append(OPERATION_SYSTEM_INFORMATION + "\r\n"
				+ OPERATION_SYSTEM_NAME + getOSName() + "\r\n" + CPU_INFO
				+ getCpuName() + "\r\n" + MEMORY_SIZE
				+ getTotalMemory(context) + "\r\n\r\n\r\n");
		sb.append(NETWORK_INFORMATION + "\r\n" + getNetworkInfo(context)
				+ "\r\n\r\n\r\n");
		sb.append(RCS_INFORMATION + "\r\n" + RCS_VERSION 
				+ getCurVersion(context) + "\r\n");
		printInfo(sb.toString());
	}

	private static int getCurVersion(Context context) {
		// Stays 0 when the package lookup fails.
		int curVersionCode = 0;
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (mPackageInfo != null) 
			curVersionCode = mPackageInfo.versionCode;
		return curVersionCode;
	}

	private static String getDeviceModel() {
		return Build.MODEL;
	}

	private static String getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Width then height in pixels, e.g. "1080*1920".
		return (outMetrics.widthPixels + "*" + outMetrics.heightPixels);
	}

	private static String getOSName() {
		return 
				
				"Android " + Build.VERSION.RELEASE;
	}

	private static String getCpuName() {
		String cpuName = "";
		String filePath = "/proc/cpuinfo";// file path
		String line = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath),
					8 * 1024);
			// Only the first line is read; the first two tokens are dropped and the rest joined
			// with trailing spaces, so "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
			if ((line = reader.readLine()) != null) {
				String[] string = line.split("\\s+");
				for (int i = 2; i < string.length; i++) {
					cpuName += string[i] + " ";
				}
			}
		} catch (Exception e) {
			// unreadable cpuinfo leaves what was collected so far
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cpuName;
	}


	private static String getTotalMemory(Context context) {
		String filePath = "/proc/meminfo";// file path
		String line = "";
		BufferedReader reader = null;
		long initial_memory = 0;
		try {
			reader = new BufferedReader(new FileReader(filePath),
					8 * 1024);
			if ((line = reader.readLine()) != null) {
				// The second token is the total in kB; "MemTotal: 2048000 kB" gives 2048000 * 1024
				// = 2097152000 bytes, multiplied as a long.
				String memTotalKb = line.split("\\s+")[1];
				initial_memory = Integer.valueOf(memTotalKb).intValue() * 1024L;
			}
		} catch (Exception e) {
			// unreadable meminfo reports 0
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Formatter.formatFileSize(context,
				initial_memory);
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	private static String getNetworkType(Context context) {
		ConnectivityManager conecMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conecMgr.getActiveNetworkInfo();
		String netType = "no network";
		// "no network" when there is no active network or it is not available.
		if (networkInfo != null && networkInfo.isAvailable()) {
			netType = conecMgr.getActiveNetworkInfo().getTypeName();
		}
		return netType;
	}

	private static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Both missing-service and missing-connection cases return the same text.
		if (wifi == null) {
			return "no network";
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return "no network";
		}
		String mac = info.getMacAddress();
		if (mac == null) {
			mac = "mac address is null";
		}
		return mac;
	}

	private static String getNetworkInfo(Context context) {
		// 取得WifiManager对象
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		// 取得DhcpInfo对象
		DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
		// One labelled line per field, then the route and port tables from shell commands, each
		// followed by CRLF.
		String info = NETWORK_TYPE + getNetworkType(context) + "\r\n"
				+ IP_ADDRESS + SysApi.NetUtils.getIP(context) + "\r\n"
				+ MAC_ADDRESS + getLocalMacAddress(context) + "\r\n" + DNS
				+ intToIp(dhcpinfo.dns1) + "\r\n" + DNS_ALTERNATE
				+ intToIp(dhcpinfo.dns2) + "\r\n" + GATEWAY
				+ intToIp(dhcpinfo.gateway) + "\r\n" + ROUTE_TABLE + "\r\n"
				+ getRouteTable() + "\r\n" + PORT_TABLE + "\r\n"
				+ getPortTable() + "\r\n";
		return info;
	}

	private static String getRouteTable() {
		String commandline = "/system/bin/cat";
		String[] cat = { commandline, "/proc/net/route" };
		return dealCMD(cat);
	}

	private static String getPortTable() {
		String[] netstat = { "/system/bin/netstat" };
		return dealCMD(netstat);
	}

	/**
	 * Runs the command in /system/bin with stderr merged into stdout and reads the output in
	 * 1024-byte chunks until end of stream. If reading fails, the text gathered so far is
	 * returned.
	 */
	private static String dealCMD(String[] commandline) {
		String cat = null;
		String output = "";
		InputStream in = null;
		try {
			ProcessBuilder pb = new ProcessBuilder(commandline);
			String workingDir = "/system/bin/";
			if (workingDir != null) {
				pb.directory(new File(workingDir));
			}
			pb.redirectErrorStream(true);
			Process process = pb.start();
			in = process.getInputStream();
			if (in != null) {
				byte[] re = new byte[1024];
				int len;
				while ((len = in.read(re)) != -1) {
					output += new String(re, 0, len);
				}
				cat = output;
			}
		} catch (Exception ex) {
			// keep whatever output was read before the failure
			cat = output;
			SciLog.e(TAG, "CMDExecute run failed! error message : " + ex.getMessage(), ex);
			ex.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (Exception e) {
					SciLog.e(TAG, "CMDExecute run failed! error message : " + e.getMessage(), e);
					e.printStackTrace();
				}
			}
		}
		return cat;
	}

	private static void printInfo(String str) {
		PrintWriter pw = null;
		try {
			File file = new File(fileDir);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened in append mode, so each call adds the string plus a CRLF to what is already
			// there.
			pw = new PrintWriter(new FileWriter(file, true));
			pw.print(str);
			pw.print("\r\n");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * An existing file is deleted and recreated empty; if the delete fails, the old file is kept
	 * as it is. For a missing file, all parent directories are created first.
	 */
	private static void createFile(String fileDir) {
		File file = null;
		File dir = null;
		try {
			file = new File(fileDir);
			// delete original files
			if (file.exists()) {
				if (file.delete()) {
					dir = new File(file.getParent());
					if (!dir.exists()) {
						dir.mkdir();
					}
					file.createNewFile();
				}
			} else if (!file.exists()) {
				dir = new File(file.getParent());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getDeviceInfoSaveFileDir(Context context) {
		String fileDir = "";
		// Placed under RCS/log on external storage when a card is present, otherwise under the
		// same subpath in the app's data directory.
		if (SysApi.FileUtils.isExistSDCard()) {
			fileDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "RCS"
					+ File.separator + "log" + File.separator + "device.info";
		} else {
			fileDir = "/data/data/" + context.getPackageName() + File.separator
					+ "RCS" + File.separator + "log" + File.separator
					+ "device.info";
		}
		return fileDir;
	}

	/**
	 * Section headings and field labels written into device.info by createDeviceInfo and
	 * getNetworkInfo.
	 */
	private static final String HARDWARE_MODEL = "************************* Hardware Model *************************";
	private static final String HARDWARE_MODEL_NAME = "Hardware Model Name:";

	private static final String SCREEN_RESOLUTION = "*********************** Screen Resolution ***********************";
	private static final String SCREEN_RESOLUTION_SIZE = "Screen Resolution Size:";

	private static final String OPERATION_SYSTEM_INFORMATION = "****************** Operation System Information ******************";
	private static final String OPERATION_SYSTEM_NAME = "Operation System Name:";
	private static final String CPU_INFO = "The Following Is CPU Information:";
	private static final String MEMORY_SIZE = "Memory Size:";

	private static final String NETWORK_INFORMATION = "********************** Network Information **********************";
	private static final String NETWORK_TYPE = "Network type:";
	private static final String IP_ADDRESS = "IP Address:";
	private static final String MAC_ADDRESS = "MAC Address:";
	private static final String DNS = "DNS:";
	private static final String DNS_ALTERNATE = "Alternate DNS:";
	private static final String GATEWAY = "Gateway:";
	private static final String ROUTE_TABLE = "Route Table:";
	private static final String PORT_TABLE = "Port Table:";

	private static final String RCS_INFORMATION = "************************ RCS Information ************************";
	private static final String RCS_VERSION = "RCS Version:";

}
