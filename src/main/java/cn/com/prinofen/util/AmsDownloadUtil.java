/*
 * Tracks app downloads by a string task id, works out each app's display status, and launches,
 * installs or opens apps and links. startDownload builds an HttpUpAndDownloadCenter, records it in
 * downloadCenters and only starts it when statusMap already holds the notDeploy code for that id.
 * Its callbacks update statusMap and progressMap, drop the task from downloadCenters and
 * pendingRunnables, and post what 1, 2 or 3 messages to callbackHandler, which setListener must
 * create first or the messages are skipped. resolveStatus then reads the same maps together with
 * the installed-package list and the local file to pick a DownloadStatus code.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.parse.xml.AmsAppInfo;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.File;
import java.util.HashMap;

/**
 * ams下载工具
 */
public class AmsDownloadUtil {
	private static HandlerThread downloadThread;
	/**
	 * Bound to downloadThread's looper, so ensureThread must have run before it is first created.
	 */
	private static Handler workerHandler;//下载handler
	/**
	 * Created by setListener on the calling thread's looper; while null, download callbacks post
	 * nothing.
	 */
	public static Handler callbackHandler;//回调handler
	/**
	 * Last known DownloadStatus code per task id; the download callbacks write it and
	 * computeStatus reads it.
	 */
	public static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
	/**
	 * An entry here means the task is active; callbacks remove it on success, failure or expiry.
	 */
	public static HashMap<String, HttpUpAndDownloadCenter> downloadCenters = new HashMap<String, HttpUpAndDownloadCenter>();
	public static HashMap<String, Runnable> pendingRunnables = new HashMap<String, Runnable>();
	/**
	 * When false, progress callbacks neither post messages nor update progressMap.
	 */
	public static boolean progressEnabled = true;
	/**
	 * Last percent per task id; only onSucceed removes it, so it stays after a failure or expiry.
	 */
	public static HashMap<String, Integer> progressMap = new HashMap<>();
	
	/**
	 * The int codes, not the constants, are what statusMap, resolveStatus and the callback
	 * messages carry.
	 */
	public static enum DownloadStatus {
		init(0),		//初始
		loading(1),		//正在下载
		notDeploy(2),	//待部署
		deploy(3),		//已部署
		failed(4),		//下载失败
		stop(5);		//暂停
		
		final int code;
		
		private DownloadStatus(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
		
		@Override
		public String toString() {
			return String.valueOf(this.code);
		}
	}

	public static void ensureThread() {
		// Creates and starts the thread once; later calls reuse it.
		if (downloadThread == null) {
			downloadThread = new HandlerThread("load");
			downloadThread.start();
		}
	}
	
	/**
	 * 获取work线程handler，需先调用{@link #ensureThread()}
	 * @return
	 */
	public static Handler getWorkerHandler() {
		if (workerHandler == null) {
			workerHandler = new Handler(downloadThread.getLooper());
		}
		return workerHandler;
	}
	
	/**
	 * 打开url
	 * @param url
	 * @param context
	 */
	public static void openUrl(String url, Context context) {
		// Any launch error, such as no activity handling the URI, shows a short toast and is
		// logged instead of propagating.
		try {
			Uri selectedUrl = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, selectedUrl);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "启动出错", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取app当前状态
	 * @param context
	 * @param info
	 * @param defaultStatus	获取默认状态
	 * @return	根据当前状态，下载器与设备内容判定 当前状态
	 */
	public static int computeStatus(Context context, AmsAppInfo info, int defaultStatus) {	
		//判定状态(下载器状态，app信息，设备文件状态综合判定)
		int queryStatus = defaultStatus;
		// A stored status for this keyId overrides the caller's default.
		if(statusMap.containsKey(String.valueOf(info.getKeyId()))) {
			queryStatus = statusMap.get(String.valueOf(info.getKeyId()));
		}
		
		// The adapt-platform string must parse as an int; resolveStatus treats the value 2 as
		// deployed.
		return resolveStatus(context, String.valueOf(info.getKeyId()), queryStatus, info.getmAct_appmark(), 
				Integer.parseInt(info.getmAct_adaptplatform()), info.getmAct_url());
	}
	
	/**
	 * Later checks override earlier ones: an active download center, then the installed-package
	 * check, then the local file. For example, stored status 1 with no center and nothing
	 * installed becomes 5 (stop), but becomes 2 (notDeploy) if the apk file exists in the AMS
	 * directory.
	 */
	public static int resolveStatus(Context context, String loadingId, int status, String appMark, int platForm, String url) {
		//判定状态(下载器状态，app信息，设备文件状态综合判定)
		int result = status;
		//下载器中有该项目表示该游戏正在下载
		if(downloadCenters.get(loadingId) != null && 
				result != DownloadStatus.stop.getCode() && 
				result != DownloadStatus.failed.getCode()) {
			// Stop and failed stay as they are even while a center is still registered.
			result = DownloadStatus.loading.getCode();
		}
		//之前是loading状态，但是下载器中没有该项，表示下载停止中
		if(downloadCenters.get(loadingId) == null && 
				result == DownloadStatus.loading.getCode()) {
			result = DownloadStatus.stop.getCode();
		}
		//安装列表中存在则表示已安装
		boolean isInstalled = isPackageInstalled(appMark, context);
		// Being installed, or platform 2, wins over every download state.
		if(isInstalled || platForm == 2) {
			result = DownloadStatus.deploy.getCode();
		} else {
			File f = findLocalFile(url, PrinofenConfig.getAmsDir().getAbsolutePath());
			//安装列表中不存在，但是文件存在，则表示未安装
			if(f != null) {
				result = DownloadStatus.notDeploy.getCode();
			}
		}
		return result;
	}
	
	/**
	 * 正常启动app
	 * @param packageName
	 * @param context
	 */
	public static void launchApp(String packageName, Context context) {
		try {
			// The whole call is wrapped in try, so a failed launch for this package is only
			// logged.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 安装apk
	 * @param context
	 * @param filePath apk路径
	 */
	public static void installApk(Context context, String filePath) {
		// Points the package installer at a file URI for the apk path.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * 已安装的app中根据包名判定app是否已经安装
	 * @param targetPackage
	 * @param context
	 * @return
	 */
	public static boolean isPackageInstalled(String targetPackage, Context context) {
		boolean installed = false;
		try {
			// Flag 0 requests no extra package details; a missing package throws
			// NameNotFoundException, which yields false.
			if (context.getPackageManager().getPackageInfo(targetPackage, 0) != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	
	/**
	 *  设置下载进度与状态监听
	 * @param listener 如果为空，表示仅设置handler回调，否则交给{@link DownloadListener2}进行自己处理
	 */
	public static void setListener(final DownloadListener2 listener) {
		//初始化回调handler
		callbackHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// what 1 carries progress, 2 success and 3 failure, matching the messages built in
				// startDownload.
				switch (msg.what) {
				case 1: {
					Bundle data = msg.getData();
					if (data != null) {
						// Keys match the ones filled in by onProgressUpdate.
						String pId = data.getString("DOWNLOAD_PROGRESS_ID");
						String appId = data.getString("DOWNLOAD_PROGRESS_APP_ID");
						int percent = data.getInt("DOWNLOAD_PROGRESS_PERCENT");
						PrinofenLog.log("AmsUtil", "下载!!!!!!!>>>" + percent);
						if (listener != null) {
							PrinofenLog.log("jjj", "pId=" + pId + " appId=" + appId + " percent=" + percent);
							listener.onProgress(pId, appId, percent);
						}
					}
					break;
				}
				case 2: {
					PrinofenLog.log("AmsUtil", "下载成功!!!!!!!>>>");
					if (listener != null) {
						listener.onStatus(msg.getData(), 2);
					}
					// The broadcast is sent whether or not a listener was given, and carries the
					// message's id, app id and file path extras.
					Intent intent = new Intent("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION");
					intent.putExtra("DOWNLOAD_EXTRA_STATUS", 2);
					intent.putExtras(msg.getData());
					App.getInstance().sendBroadcast(intent);
					break;
				}
				case 3: {
					PrinofenLog.log("AmsUtil", "下载失败!!!!!!!>>>");
					if (listener != null) {
						listener.onStatus(msg.getData(), 3);
					}
					// Failure broadcasts carry the id and app id but no file path.
					Intent intent = new Intent("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION");
					intent.putExtra("DOWNLOAD_EXTRA_STATUS", 3);
					intent.putExtras(msg.getData());
					App.getInstance().sendBroadcast(intent);
					break;
				}
				}
			}
		};
	}
	
	/**
	 * 启动下载
	 *
	 * @param downloadUrl 下载链接
	 * @param savePath 下载写入地址
	 * @param loadingId 下载任务id
	 * @param appId 下载应用id
	 *
	 */
	public static void startDownload(final String downloadUrl, String savePath, final String loadingId, final String appId) {
		PrinofenLog.log("kami", "-----startDownload----loadingId=" + loadingId + " status=" + statusMap.get(loadingId));
		PrinofenLog.log("kami", "-----startDownload----downloadUrl=" + downloadUrl + " status=" + statusMap.get(loadingId));
		// Silently does nothing unless the URL is http or https and an id is given.
		if (downloadUrl == null 
				|| (!(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")))
				|| loadingId == null) {
			return;
		}
		
		//本地路径
		final String targetPath = buildLocalPath(downloadUrl, savePath);
		// The id must be a decimal number string, or Integer.valueOf throws NumberFormatException.
		final int pId = Integer.valueOf(loadingId);
		
		HttpUpAndDownloadCenter centter
			= new HttpUpAndDownloadCenter(pId, downloadUrl, targetPath, HttpUpAndDownloadCenter.TYPE_DOWNLOAD, new UpDownloader.DownloadCallback() {

				@Override
				public void onStart(long totalSize) {
					PrinofenLog.log("AmsUtil", "onStart!>>>");
				}

				@Override
				public void onProgressUpdate(long upload, long total) {
					// Percent uses long integer division, e.g. 512 of 2048 bytes gives 25.
					PrinofenLog.log("AmsUtil", "onProgressUpdate!>>>" + (upload * 100) / total);
					if (callbackHandler != null && progressEnabled) {
						Message msg = new Message();
						msg.what = 1;
						Bundle data = new Bundle();
						data.putString("DOWNLOAD_PROGRESS_ID", "" + pId);
						data.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
						data.putInt("DOWNLOAD_PROGRESS_PERCENT", Integer.parseInt(("" + (upload * 100) / total).toString()));
						int percent  = Integer.parseInt(("" + (upload * 100) / total).toString());
						PrinofenLog.log("AmsUtil", "onProgressUpdate!>>>" + percent);
						data.putInt("DOWNLOAD_PROGRESS_PERCENT", percent);
						// Kept so callers can read the latest percent later, outside a progress
						// message.
						progressMap.put("" + pId, percent);
						msg.setData(data);
						callbackHandler.sendMessage(msg);

					}
					
				}

				@Override
				public void onSucceed(String uri, String info) {
					PrinofenLog.log("AmsUtil", "onSucceed!>>>");
					//下载成功将任务从下载器中移除
					downloadCenters.remove(loadingId);
					pendingRunnables.remove(loadingId);
					// Success records the deploy code in statusMap.
					statusMap.put(loadingId, DownloadStatus.deploy.getCode());
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 2;
						Bundle data = new Bundle();
						data.putString("DOWNLOAD_PROGRESS_ID", "" + pId);
						data.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
						// The callback's info string is passed on as the downloaded file path.
						data.putString("DOWNLOAD_PROGRESS_FILEPATH", info);
						progressMap.remove("" + pId);
						msg.setData(data);
						callbackHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailed() {
					PrinofenLog.log("AmsUtil", "onFailed!>>>");
					//下载失败将任务从下载器中移除
					pendingRunnables.remove(loadingId);
					downloadCenters.remove(loadingId);
					
					// Failure is recorded so resolveStatus leaves the status as failed rather than
					// mapping it to loading.
					statusMap.put(loadingId, DownloadStatus.failed.getCode());
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 3;
						Bundle data = new Bundle();
						data.putString("DOWNLOAD_PROGRESS_ID", "" + pId);
						data.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
						msg.setData(data);
						callbackHandler.sendMessage(msg);
					}
				}

				@Override
				public void onExpired() {
					PrinofenLog.log("AmsUtil", "onExpired!>>>");
					//下载过期将任务从下载器中移除
					downloadCenters.remove(loadingId);
					pendingRunnables.remove(loadingId);
					// Expiry is reported exactly like a failure, with what 3 and the failed code.
					statusMap.put(loadingId, DownloadStatus.failed.getCode());
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 3;
						Bundle data = new Bundle();
						data.putString("DOWNLOAD_PROGRESS_ID", "" + pId);
						data.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
						msg.setData(data);
						callbackHandler.sendMessage(msg);
					}
				}

				@Override
				public HttpResponse2 getHttpResult(HttpRequest2 request) {
					// Returns no response to the download center.
					HttpResponse2 result = null;
					return result;
				}
		});
		
		
		// Registered before starting so that resolveStatus sees the task as active at once.
		downloadCenters.put(loadingId, centter);
		PrinofenLog.log("kami", "---Item" + loadingId + "-------put downloadQueue--------");
		// Only a task whose stored status is notDeploy (2) is started here; any other stored
		// status leaves it registered but not started.
		if (statusMap.get(loadingId) == DownloadStatus.notDeploy.getCode()) {//待部署
			centter.startTask();
		}
	}
	
	/**
	 * 取出路径中最后部分url文件名路径
	 * @param downloadUrl
	 * @param savePath
	 * @return
	 */
	public static String buildLocalPath(String downloadUrl, String savePath) {
		// Returns null for non-http(s) URLs, so findLocalFile then finds nothing.
		if (downloadUrl == null 
				|| (!(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")))) {
			return null;
		}
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		fileName = fileName.replaceAll("\\?|:", "_");
		return savePath + "/" + fileName;
	}
	
	/**
	 * 根据url查找本地存在(根据文件名)
	 * 
	 * @param url
	 * @return
	 */
	public static File findLocalFile(String url, String savePath) {
		// Returns null when the URL is not http(s) or no file exists at the derived path.
		String localPath = buildLocalPath(url, savePath);
		
		File localItem = null;
		if (localPath != null) {
			File downloadFile = new File(localPath);
			if (downloadFile.exists()) {
				localItem = downloadFile;
			}
		}
		return localItem;
	}
	public static int dp2px(Context context, float dipValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        // Adds 0.5 before truncating to round, e.g. 10 dp at density 1.5 gives 15.5, which becomes
        // 15 px.
        return (int) (dipValue * scale + 0.5f); 
   } 

    /**
     * 下载进度与状态的监听器
     */
	public static interface DownloadListener2{
		
		/**
		 * 进度监听
		 * @param id 
		 * @param appId 
		 * @param percent
		 */
		public void onProgress(String id, String appId, int percent);
		/**
		 * 
		 * @param info
		 * @param status 2是成功，3失败
		 */
		public void onStatus(Bundle info, int status);
	}
}
