/*
 * Keeps process-wide download and install state for expression packages and drives each download
 * from start to install. startDownload creates an HttpUpAndDownloadCenter per idname and records
 * it in downloaders; its callbacks update statusMap and progressMap, move the package between the
 * installed and pending lists with moveToList, and report to the single static listener. After a
 * successful install, requestInstallList either fetches the install list first or goes straight to
 * submitInstallList, which sends installed and uninstalled ids to the service. Every field is
 * static, so all screens share these maps and lists, and clearAll resets them.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.ExpressionEditActivity;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.expression.shop.IFeixinEmShop;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmotionDownloadManager {
	
	/**
	 * Live download tasks keyed by idname; an entry is added when a download starts and removed
	 * when it succeeds, fails or expires.
	 */
	public static ConcurrentHashMap<String, HttpUpAndDownloadCenter> downloaders = new ConcurrentHashMap<String, HttpUpAndDownloadCenter>();
	/**0 下载完成、1 下载失败   2 未下载 3下载中*/
	public static ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<String, Integer>();
	/**缓存的下载百分比*/
	public static ConcurrentHashMap<String, Integer> progressMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Only one listener is held at a time; setListener replaces it, and each callback checks it
	 * for null before calling it.
	 */
	public static EmotionStateListener listener;
	
	public static Date lastSyncTime;
	
	/**
	 * Installed packages with bundletype 0, 1 or 3; moveToList puts newly installed ones at the
	 * head.
	 */
	public static ArrayList<EmExpression> emotionList = new ArrayList<EmExpression>();
	/**
	 * Packages with bundletype 0, 1 or 3 that are not installed; moveToList appends to this list
	 * on uninstall.
	 */
	public static ArrayList<EmExpression> emotionPendingList = new ArrayList<EmExpression>();
	/**
	 * Installed and pending counterparts of the two lists above, used for bundletype 4 and 5.
	 */
	public static ArrayList<EmExpression> shopList = new ArrayList<EmExpression>();
	public static ArrayList<EmExpression> shopPendingList = new ArrayList<EmExpression>();
	
	private static HandlerThread loaderThread = null;
	private static Handler loaderHandler = null;

	/**
	 * Starts the background thread once; later calls keep the existing thread.
	 */
	public static void startLoaderThread() {
		if (loaderThread == null) {
			loaderThread = new HandlerThread("emtionload");
			loaderThread.start();
		}
	}

	/**
	 * startLoaderThread must run first, because the handler is bound to that thread's looper and
	 * loaderThread is dereferenced here.
	 */
	public static Handler getLoaderHandler() {
		if (loaderHandler == null) {
			loaderHandler = new Handler(loaderThread.getLooper());
		}
		return loaderHandler;
	}
	
	
	public interface EmotionStateListener{
		public void start(String idname, int taskId);
		public void update(String idname, int taskId, int progress);
		public void success(String idname, int taskId, int bundletype);
		public void failed(String idname, int taskId);
	}
	
	/**
	 * Each running task is stopped before the maps are cleared, so no callback is left with an
	 * entry it can update; lastSyncTime is reset to null.
	 */
	public static void clearAll(){
		for (Map.Entry<String, HttpUpAndDownloadCenter> entry : downloaders.entrySet()) {
			PrinofenLog.log("kami", "idname = " + entry.getKey());
			entry.getValue().stop();
		}
		downloaders.clear();
		statusMap.clear();
		progressMap.clear();
		emotionList.clear();
		emotionPendingList.clear();
		lastSyncTime = null;
	}
	
	/**
	 * Does a linear scan comparing idname with equals, so idname must not be null; an empty list
	 * gives false.
	 */
	public static boolean containsIdname(ArrayList<EmExpression> emotionlist, String idname) {
		for (int i=0;i<emotionlist.size();i++) {
			EmExpression emotion = emotionlist.get(i);
			if (idname.equals(emotion.getIdname())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * idname must be at least four characters long and end in four digits. For example, "pkg0012"
	 * gives 12; a shorter string throws StringIndexOutOfBoundsException, and non-digits throw
	 * NumberFormatException.
	 */
	public static int parseLastFourDigits(String idname){
		return Integer.parseInt(idname.substring(idname.length()-4, idname.length()));
	}
	
	/**
	 * Builds a provider row that always marks the package as installed, and maps the payed boolean
	 * to 1 or 0 so that fromCursor can read it back by comparing with "1".
	 */
	public static ContentValues toContentValues(EmExpression expression) {
		ContentValues cv = new ContentValues();
		cv.put("SHOULD_NOTIFY_UI", false);
		cv.put("code", expression.getCode());
		cv.put("bundletype", expression.getBundletype());
		cv.put("cornerid", expression.getCornerid());	
		cv.put("deadline", expression.getDeadline());	
		cv.put("idname", expression.getIdname());
		cv.put("install", 1);			
		cv.put("lastmodifytime", expression.getLastmodifytime());	
		cv.put("online", expression.isOnline());	
		cv.put("optime", expression.getOptime());	
		cv.put("price", expression.getPrice());	
		cv.put("pricingid", expression.getPricingid());	
		cv.put("size", expression.getSize());	
		cv.put("source", expression.getSource());	
		cv.put("subtitle", expression.getSubtitle());	
		cv.put("thumb", expression.getThumb());	
		cv.put("thumb1", expression.getThumb1());	
		cv.put("title", expression.getTitle());	
		cv.put("largethumb", expression.getLargethumb());
		cv.put("grayicon", expression.getGrayicon());
		cv.put("coloricon", expression.getColoricon());

		if (expression.isPayed()) {
			cv.put("payed", 1);
		}else{
			cv.put("payed", 0);
		}
		return cv;
	}
		
	/**
	 * Sets only install to 1; none of the expression's fields are read.
	 */
	public static ContentValues toInstallValues (EmExpression expression) {
		ContentValues cv = new ContentValues();
		cv.put("SHOULD_NOTIFY_UI", false);
		cv.put("install", 1);		
		return cv;
	}
	
	/**
	 * EmExpression is an inner class, so it is created through the given model instance. The
	 * integer flag columns online and payed become booleans here.
	 */
	public static EmModel.EmExpression fromCursor(EmModel model, Cursor cursor) {
		EmModel.EmExpression emoji = model.new EmExpression();

		int code = cursor.getInt(cursor.getColumnIndex("code"));
		int cornerid = cursor.getInt(cursor.getColumnIndex("cornerid"));
		int bundletype = cursor.getInt(cursor.getColumnIndex("bundletype"));

		int price = cursor.getInt(cursor.getColumnIndex("price"));
		int pricingid = cursor.getInt(cursor.getColumnIndex("pricingid"));
		int size = cursor.getInt(cursor.getColumnIndex("size"));

		String deadline = cursor.getString(cursor.getColumnIndex("deadline"));
		String idname = cursor.getString(cursor.getColumnIndex("idname"));
		int install = cursor.getInt(cursor.getColumnIndex("install"));
		String lastmodifytime = cursor.getString(cursor.getColumnIndex("lastmodifytime"));
		int online = cursor.getInt(cursor.getColumnIndex("online"));
		String optime = cursor.getString(cursor.getColumnIndex("optime"));

		String source = cursor.getString(cursor.getColumnIndex("source"));
		String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
		String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
		String thumb1 = cursor.getString(cursor.getColumnIndex("thumb1"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		
		String payed = cursor.getString(cursor.getColumnIndex("payed"));
		if ("1".equals(payed)) {
			emoji.setPayed(true);
		}else{
			emoji.setPayed(false);
		}

		emoji.setCode(code);

		emoji.setCornerid(cornerid);
		emoji.setBundletype(bundletype);

		emoji.setDeadline(deadline);
		emoji.setIdname(idname);
		emoji.setInstall(install);
		emoji.setLastmodifytime(lastmodifytime);
		emoji.setOnline(online == 1);
		emoji.setOptime(optime);

		emoji.setPrice(price);
		emoji.setPricingid(pricingid);
		emoji.setSize(size);

		emoji.setSource(source);
		emoji.setSubtitle(subtitle);
		emoji.setThumb(thumb);
		emoji.setThumb1(thumb1);

		emoji.setTitle(title);

		return emoji;
	}
	
	
	/**
	 * The context is cast to Activity, so callers must pass one; a toast uses the application
	 * context. Error code 0 means success; any other code indexes IFeixinEmShop.InitErrorMessage,
	 * and the extra message is appended only for code 3.
	 */
	public static boolean checkShopInit (Context context) {
		Context applicationContext = App.getInstance().getApplicationContext();
		EmotionStoreDao.initShop(applicationContext, (Activity) context);
		int errorcode = FeixinEmShop.getInstance().getInitErrorCode(); 
		String error = "";
		if (errorcode == 0)
		{
			return true;
		}
		else
		{
			if (errorcode == 3)
			{
				error = FeixinEmShop.getInstance().getInitUnknownErrorMessage();
			}
			DialogToasts.makeToast(applicationContext, IFeixinEmShop.InitErrorMessage[errorcode] + " " + error, Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	
   public static void setListener(EmotionStateListener emotionStateListener){
		listener = emotionStateListener;
   }
   
   
   /**
    * 安装时从未安装列表移到已安装列表头部，卸载时从已安装列表移到未安装列表
    */
   public static void moveToList(EmExpression expression, boolean install) {
	   ArrayList<EmExpression> oldlist = null;
	   ArrayList<EmExpression> newlist = null;
	   String idname = expression.getIdname();
	   switch (expression.getBundletype()) {
	   case 0:
	   case 1:
	   case 3:
		   oldlist = emotionList;
		   newlist = emotionPendingList;
		   break;
	   case 4:
	   case 5:
		   oldlist = shopList;
		   newlist = shopPendingList;
		   break;
	   }
	   if (oldlist == null || newlist == null) {
		   return;
	}
	   if (install) {
		   // Iterating backward keeps the indexes valid while matching entries are removed in the
		   // loop.
		   for (int i=newlist.size()-1;i>=0;i--) {
			   EmExpression emotion = newlist.get(i);
			   if (emotion.getIdname().equals(idname)) {
				   newlist.remove(i);
			   }
		   }
		   
		   if (!containsIdname(oldlist, idname)) {
			   // The old contents are cloned and appended after the new expression, so it ends up
			   // at index 0 while the rest keep their order.
			   ArrayList<EmExpression> addList = (ArrayList<EmExpression>) oldlist.clone();
			   oldlist.clear();
			   oldlist.add(expression);
			   oldlist.addAll(addList);
		}
		   
	   }else{
		   for (int i=oldlist.size()-1;i>=0;i--) {
			   EmExpression emotion = oldlist.get(i);
			   if (emotion.getIdname().equals(idname)) {
				   oldlist.remove(i);
			   }
		   }
		   
		   if (!containsIdname(newlist, idname)) {
			   newlist.add(expression);
		}
		   
	   }
   }
   
   
   /**
    * 本地没有安装列表的修改时间时先获取安装列表，否则直接提交
    */
   public static void requestInstallList() {
	   
	   		String installdates = PrinofenConfig.UserShareStore.getString("expression_install_list_lastmodifytime", null);
			// A null timestamp here means the install list has never been fetched, so the request
			// asks for the whole list: start 0, offset Integer.MAX_VALUE.
			if (installdates == null) {
				Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_expression_install_list");
				intent.putExtra("cn.com.prinofen.logic.emojilogic.start",0);
				intent.putExtra("cn.com.prinofen.expression_install_lastmodifytime",installdates);
				intent.putExtra("cn.com.prinofen.logic.emojilogic.offset", Integer.MAX_VALUE);
				intent.putExtra("forsubmit", true);
				App.getInstance().startPrinofenService(intent);
			}else{
				submitInstallList();
			}
   }
   
   
   /**
    * Only rows whose bundletype is neither 4 nor 5 are read. Each idname goes into the install or
    * uninstall buffer according to its install column, and the trailing comma is then trimmed. For
    * example, rows a(install 1), b(0) and c(1) give installids "a,c" and uninstallids "b".
    */
   public static void submitInstallList() {
		
		StringBuffer uninstall = new StringBuffer();
		StringBuffer install = new StringBuffer();
		final Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_submit_install_list");
		
		Cursor cursor = null;
		String uninstallids = "";
		String installids = "";
			try {
				cursor = App.getInstance().getContentResolver()
						.query(ProviderUris.shopExpressionUri, null, "bundletype <> 4 and bundletype <> 5", null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(cursor.getColumnIndex("idname"));
					PrinofenLog.log("kami", "submitExpressions()   >>>> idname = " + id +",title = "+ cursor.getString(cursor.getColumnIndex("title")));
					int isInstall = cursor.getInt(cursor.getColumnIndex("install"));
					if (isInstall == 1) {
						install.append(id);
						install.append(",");
					}else{
						uninstall.append(id);
						uninstall.append(",");
					}
					cursor.moveToNext();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			if (uninstall.length() > 0) {
				uninstallids = uninstall.substring(0, uninstall.length() - 1);
			}

			if (install.length() > 0) {
				installids = install.substring(0, install.length() - 1);
			}
			
			PrinofenLog.log("kami", "unids = " + uninstallids+",inids"+installids);
			
			intent.putExtra("uninstallids", uninstallids);
			intent.putExtra("installids", installids);
			App.getInstance().startPrinofenService(intent);
   }
	
	/**
	 * 开始下载表情包，地址无效时直接通知失败
	 * @param url 下载地址
	 * @param expression 需要下载的表情包
	 */
   public static void startDownload(String url, String filename, EmExpression expression, int pos, int flag) {
	   
	   final String idname = expression.getIdname();
	   final int bundletype = expression.getBundletype();
	   
		if (url == null || !url.startsWith("http://") || idname == null) {
			// Without an idname no row can be marked failed, and the listeners key their maps by it.
			if (idname != null) {
				statusMap.put(idname, 1);
				if (listener != null) {listener.failed(idname, pos);}
			}
		}else{
			
			final int taskId = pos;
			// pos is the task id, both for HttpUpAndDownloadCenter and for every listener call.
			HttpUpAndDownloadCenter center = new HttpUpAndDownloadCenter(pos, url, filename,  flag, HttpUpAndDownloadCenter.TYPE_DOWNLOAD, new UpDownloader.DownloadCallback() {
				
				@Override
				public void onSucceed(String tag, String filePath) {
					// The install happens before the state update, and the listener is told about
					// success last, so it sees status 0 and the package already in the installed
					// list.
					ExpressionEditActivity.SortChanged = true;
					PrinofenLog.log("kami", idname+"_______onSucceed");
					FeixinEmShop.getInstance().installEmPkg(idname);
					progressMap.remove(idname);
					downloaders.remove(idname);
					statusMap.put(idname, 0);
					moveToList(expression, true);
					requestInstallList();
					if (listener != null) {listener.success(idname, taskId, bundletype);}
				}
				
				@Override
				public void onStart(long fileSize) {
					if (listener != null) {listener.start(idname, taskId);}
				}
				
				@Override
				public void onProgressUpdate(long cur, long total) {
					// The percentage uses long integer division, so it rounds down; for example,
					// cur 512 of total 2048 gives 25.
					int pr = Integer.parseInt(("" + 100 * cur / total).toString());
					// A value is passed to the listener only when it is higher than the cached
					// one, so repeated or lower readings are dropped.
					if (progressMap.get(idname) != null) {
						if (pr > progressMap.get(idname)) {
							progressMap.put(idname, pr);
							if (listener != null) {listener.update(idname, taskId,pr);}
						}
					}else{
						progressMap.put(idname, pr);
						if (listener != null) {listener.update(idname, taskId,pr);}
					}
				}
				
				@Override
				public HttpResponse2 getHttpResult(HttpRequest2 request) {
					return null;
				}
				
				@Override
				public void onFailed() {
					ExpressionEditActivity.SortChanged = true;
					PrinofenLog.log("kami", idname+"________onFailed");
					statusMap.put(idname, 1);
					downloaders.remove(idname);
					if (listener != null) {listener.failed(idname, taskId);}
					
				}

				// An expired task is handled like a failure: status 1, the downloader entry
				// removed, and failed sent to the listener.
				@Override
				public void onExpired() {
					ExpressionEditActivity.SortChanged = true;
					PrinofenLog.log("kami", idname+"________onExpired");
					statusMap.put(idname, 1);
					downloaders.remove(idname);
					if (listener != null) {listener.failed(idname, taskId);}
					
				}
			});
			// The task is registered before the status check, so clearAll can stop it even if it
			// never starts.
			downloaders.put(idname, center);
			PrinofenLog.log("kami", "---idname = " + idname + "-------status =" + statusMap.get(idname));
			// The task starts only from status 2 (not downloaded), and the status is set to 3
			// first, so a second call for a package that is already downloading does not start it
			// again.
			if (statusMap.get(idname) == 2) {
				statusMap.put(idname, 3);
				center.startTask();
			}
		}
	}
}
