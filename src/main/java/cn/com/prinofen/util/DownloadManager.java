/*
 * Starts and tracks HTTP file downloads, reports their progress and outcome, and bundles small
 * helpers for packages, intents, bitmaps and screen sizes. startDownload builds an
 * HttpUpAndDownloadCenter task whose callbacks post Messages to GameLogic.downloadHandler: what 1
 * for progress, 2 for success, and 3 for failure or expiry. setDownloadListener installs that
 * handler, which calls the listener and, for outcomes, sends a status broadcast. downloadStatus
 * and downloadProgress, together with GameLogic.downloadQueue and GameLogic.PublicGameLoadMap, are
 * shared state that clearDownloads empties. startWorker must run before getWorkerHandler, which
 * builds its handler on the worker thread's looper.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

	/**
	 * Single background thread named "load", created once by startWorker; nothing in this class
	 * quits it.
	 */
	private static HandlerThread workerThread;

	/**
	 * Built lazily on workerThread's looper, so runnables posted through it run off the main
	 * thread; clearDownloads removes pending runnables through it.
	 */
	private static Handler workerHandler;
	
	/**
	 * Keyed by loading id; startDownload starts a queued task at once only when the stored value
	 * is 2, and clearDownloads empties the map.
	 */
	public static HashMap<String, Integer> downloadStatus = new HashMap<String, Integer>();
	
	/**
	 * Last reported percent per download, keyed by the parsed numeric id turned back into a
	 * string, so loading id "007" is stored under "7". It is set on each progress callback and
	 * removed on success.
	 */
	public static HashMap<String, Integer> downloadProgress = new HashMap<String, Integer>();

	/** 启动工作线程 */
	public static void startWorker() {
		// Idempotent: a second call finds the thread already created and does nothing.
		if (workerThread == null) {
			workerThread = new HandlerThread("load");
			workerThread.start();
		}
	}

	/** 获取工作线程的工作句柄 */
	public static Handler getWorkerHandler() {
		// Requires startWorker to have run first, because the handler needs workerThread's looper;
		// once created, the handler is reused.
		if (workerHandler == null) {
			workerHandler = new Handler(workerThread.getLooper());
		}
		return workerHandler;
	}
	
	/**
	 * Events reach it on the thread that called setDownloadListener. update gets the task id, app
	 * id and integer percent; finish gets the message bundle and status 2 for success or 3 for
	 * failure.
	 */
	public interface DownloadListener2 {
		public void update(String progressId, String appId, int percent);

		public void finish(Bundle data, int status);
	}

	/**
	 * A NameNotFoundException is the only sign of absence and maps to false; any package the
	 * manager knows gives true.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Hands the URL to whatever activity handles ACTION_VIEW for it; any failure, such as no
	 * matching activity, becomes a short toast instead of propagating.
	 */
	public static void openUrl(String url, Context context){
		try{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(intent);
		}catch(Exception e){
			Toast.makeText(context, "启动出错", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}
	
	/**
	 * Starts the package's launch activity; any exception is printed and swallowed, so callers get
	 * no sign that nothing was launched.
	 */
	public static void launchApp(String packageName, Context context){
		try{
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent();
			intent = packageManager.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Cancels all download work. Pending runnables are removed from the worker handler, then every
	 * queued transfer is stopped, and only then are the two GameLogic maps and both status maps
	 * cleared. Clearing first would lose the references needed to stop the transfers. This relies
	 * on workerHandler already existing whenever PublicGameLoadMap holds runnables.
	 */
	public static void clearDownloads(){
		for(Map.Entry<String,Runnable> entry : GameLogic.PublicGameLoadMap.entrySet()){
			PrinofenLog.debug("kami", "idname = "+entry.getKey());
			Runnable runnable = entry.getValue();
			if(runnable != null){
				workerHandler.removeCallbacks(runnable);
			}
		}
		for(Map.Entry<String,HttpUpAndDownloadCenter> entry : GameLogic.downloadQueue.entrySet()){
			PrinofenLog.debug("kami", "idname = "+entry.getKey());
			entry.getValue().stop();
		}
		GameLogic.downloadQueue.clear();
		
		downloadStatus.clear();

		downloadProgress.clear();
		
		GameLogic.PublicGameLoadMap.clear();
	}
	
	public static void installApk(Context context,String downloadFileName) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(downloadFileName)),
				"application/vnd.android.package-archive");

		context.startActivity(intent);

	}


	
	/**
	 * Replaces any earlier GameLogic.downloadHandler, so only the latest listener hears events.
	 * The Handler takes the looper of the calling thread, which must have one; messages the
	 * download callbacks send from other threads are handled there.
	 */
	public static void  setDownloadListener(final DownloadListener2 listener2){
		GameLogic.downloadHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Intent intent;
				Bundle b;
				// Codes 2 and 3 are outcomes posted by startDownload's callbacks; each one reaches
				// the listener and is also broadcast with the bundle's extras plus
				// DOWNLOAD_EXTRA_STATUS.
				switch (msg.what) {
				case 2://下载完成后消息
					PrinofenLog.debug("GameUtil", "下载成功!!!!!!!>>>");
					if(listener2 != null){
						listener2.finish(msg.getData(),2);
					}
					
					
					intent = new Intent("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION");
					intent.putExtra("DOWNLOAD_EXTRA_STATUS", 2);
					intent.putExtras(msg.getData());
					App.getInstance().sendBroadcast(intent);
					break;
				case 3://下载失败后消息
					PrinofenLog.debug("GameUtil", "下载失败!!!!!!!>>>");
					if(listener2 != null){
						listener2.finish(msg.getData(),3);
					}
					
					intent = new Intent("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION");
					intent.putExtra("DOWNLOAD_EXTRA_STATUS", 3);
					intent.putExtras(msg.getData());
					App.getInstance().sendBroadcast(intent);
					break;
				case 1://下载中的进度更新消息
					// A progress message carries the task id, the app id and the percent computed
					// in onProgressUpdate.
					b = msg.getData();
					if(b == null){
						break;
					}
					String pID = b.getString("DOWNLOAD_PROGRESS_ID");  //  taskId
					String pAPP_ID = b.getString("DOWNLOAD_PROGRESS_APP_ID");
					int percent = b.getInt("DOWNLOAD_PROGRESS_PERCENT");
					if(listener2 != null){
						PrinofenLog.debug("jjj","pId="+pID+" appId="+pAPP_ID+" percent="+percent);
						listener2.update(pID, pAPP_ID, percent);
					}


					break;
				}

			}
		};
	}
	
	
	/** 开始下载 **/
	/**
	 * @param url 下载地址.
	 * @param downloadDir 下载文件存储在设备上的目录
	 * @param loadingId 下载任务id
	 * @param appId 应用id
	 */
	public static void startDownload(String url, String downloadDir,
			final String loadingId,final String appId) {
		PrinofenLog.debug("kami", "-----startDownload----loadingId="+loadingId+" status="+downloadStatus.get(loadingId));
		// Only http and https URLs are accepted; anything else, null included, returns quietly
		// with nothing queued.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return;
		}

		if(loadingId == null){
			return;
		}

		String downloadFileName = buildDownloadPath(url, downloadDir);
		// loadingId must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. Callbacks report this parsed value, not the original string.
		final int id = Integer.valueOf(loadingId);
		HttpUpAndDownloadCenter upAndDownloadCenter = new HttpUpAndDownloadCenter(id,
				url, downloadFileName, HttpUpAndDownloadCenter.TYPE_DOWNLOAD,
				new UpDownloader.DownloadCallback() {
			@Override
			public void onStart(long expectedFileLen) {

			}

			@Override
			public void onFailed() {
				// 下载失败重记录
				GameLogic.downloadQueue.remove(loadingId);
				// Failure reports code 3 with the task and app ids but no file path.
				if (GameLogic.downloadHandler != null) {
					Message message = new Message();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("DOWNLOAD_PROGRESS_ID",  ""+id);
					bundle.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
					message.setData(bundle);
					GameLogic.downloadHandler.sendMessage(message);
				}
			}

			@Override
			public void onExpired() {
				// 文件过期
				GameLogic.downloadQueue.remove(loadingId);
				// Expiry is reported exactly like failure, as code 3, so listeners cannot tell the
				// two apart.
				if (GameLogic.downloadHandler != null) {
					Message message = new Message();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("DOWNLOAD_PROGRESS_ID",  ""+id);
					bundle.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
					message.setData(bundle);
					GameLogic.downloadHandler.sendMessage(message);
				}
			}

			@Override
			public void onSucceed(String resultId, String path) {
				// 下载成功后
				GameLogic.downloadQueue.remove(loadingId);

				// The queue entry is already gone when the listener hears of success. The message
				// also carries the saved file's path, and the stored percent is dropped.
				if (GameLogic.downloadHandler != null) { 
					Message message = new Message();
					message.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("DOWNLOAD_PROGRESS_ID", ""+id);
					bundle.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
					bundle.putString("DOWNLOAD_PROGRESS_FILEPATH", path);
					
					downloadProgress.remove(id+"");
					
					
					message.setData(bundle);
					
					GameLogic.downloadHandler.sendMessage(message);
				}
				
			}

			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request) {
		
				return null;
			}

			@Override
			public void onProgressUpdate(long progress, long expect) {
				// 刷新进度
				if (GameLogic.downloadHandler != null && GameLogic.isNeedUpateProgress) {
					Message message = new Message();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("DOWNLOAD_PROGRESS_ID",  ""+id);
					bundle.putString("DOWNLOAD_PROGRESS_APP_ID", appId);
					bundle.putInt("DOWNLOAD_PROGRESS_PERCENT",
							Integer.parseInt((progress * 100 / expect) + ""));

					// Long integer division truncates: 1,536 of 2,048 bytes gives 153,600 / 2,048
					// = 75. Updates are sent only while GameLogic.isNeedUpateProgress is set.
					int Percent = Integer.parseInt((progress * 100 / expect)+"");
					bundle.putInt("DOWNLOAD_PROGRESS_PERCENT", Percent);
					downloadProgress.put(id+"",Percent);
					message.setData(bundle);
					GameLogic.downloadHandler.sendMessage(message);
				}
			}

		});
		//加入下载队列
		GameLogic.downloadQueue.put(loadingId, upAndDownloadCenter);
		PrinofenLog.debug("kami", "---Item"+loadingId+"-------put downloadQueue--------");
		
		
		// The task is always queued, but it is started here only when the status for loadingId is
		// 2; otherwise it waits in GameLogic.downloadQueue.
		if(downloadStatus.get(loadingId) == 2){
			//开始下载
			upAndDownloadCenter.startTask();
		}

	}
	
	/*主要作用是第一次加入下载的时候封装下载文件路径，而后用在获取下载完成文件时用*/
	public static String buildDownloadPath(String url, String downloadDir) {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return null;
		}
		return downloadDir + "/" + url.substring(url.lastIndexOf("/") + 1).replaceAll("\\?|:", "_");
	}
	
	/**
	 * Uses the same path rule as startDownload, so a download saved there is found again. Returns
	 * null when the URL is not http(s) or when no file exists there; only existence is checked.
	 */
	public static File findDownloadedFile(String url, String downloadDir) {
		File file = null;
		String fileName = buildDownloadPath(url, downloadDir);
		if (fileName != null) {
			file = new File(fileName);
			if (!file.exists()) {
				file = null;
			}
		}		
		return file;
	}
	
	/**圆角处理
	 * @param roundPixel 圆角半径
	 **/
	public static Bitmap roundCorners(Bitmap bitmap, float roundPixel) {

		//创建出来一张指定高、宽的位图
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Draws an opaque rounded rectangle, then draws the source with SRC_IN so its pixels are
		// kept only where that rectangle was painted, leaving the corners transparent. The result
		// is a new ARGB_8888 bitmap of the same size.
		Canvas canvas = new Canvas(bitmap2);

		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);

		// SRC_IN scales each source pixel by the alpha already drawn, so the gray color matters
		// only through its full alpha, and the shape has to be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		return bitmap2;
	}
	
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int getAdaptiveSize(Context context)
    {
    	
    	int target = 0;
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	int width = dm.widthPixels;
    	int height = dm.heightPixels;
    	// Picks a size from the shorter screen side: 1080 or more gives 410, 720 or more gives
    	// 270, and anything smaller gives 180. Dividing by density and then converting dips back
    	// to pixels cancels out, so a 1080×1920 screen at density 3 gets about 410 px, truncated
    	// by the int cast.
    	int adaptiveSize = width > height ? height: width;
    	if(adaptiveSize >= 1080){
        	target = 410; 
        	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, target/getDensity(context), context.getResources().getDisplayMetrics());
    	}else if(adaptiveSize >= 720){
    		target = 270; 
    		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, target/getDensity(context), context.getResources().getDisplayMetrics());
    	}else if(adaptiveSize >= 480){
    		target = 180; 
    		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, target/getDensity(context), context.getResources().getDisplayMetrics());
    	}else{
    		target = 180; 
    		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, target/getDensity(context), context.getResources().getDisplayMetrics());
    	}
    	
    }
    
    /**
     * The display's scale factor relative to 160 dpi, so 2.0 on a 320 dpi screen.
     */
    public static float getDensity(Context context){
    	
    	//获取该分辨率的像素密度
    	float density = context.getResources().getDisplayMetrics().density;
    	
    	return density;
    }
    
    /**
     * Dp*密度+0.5f 
     */
    public static int dpToPx(Context context, float dp) {   
    	
    	float density = getDensity(context);
    	
    	// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
    	// 0.5 = 5 px.
    	return (int) (dp * density + 0.5f);   
    } 
    
	
}
