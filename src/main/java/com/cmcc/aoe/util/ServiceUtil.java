/*
 * Finds installed apps that declare a service for the com.cmcc.aoe.AOEService.Register action,
 * reads their ids and versions from manifest meta-data, and keeps them in ServiceDatabase. When no
 * process named com.cmcc.aoe.AOEService is running, it starts the first stored service.
 * registerServices rebuilds the stored list, and both start paths call it before reading the list
 * back. Id values in meta-data are wrapped text; every lookup keeps what lies between the first
 * "(" and the final character. Smaller helpers read this app's own meta-data, network state,
 * message ids, timestamps and icons.
 */
package com.cmcc.aoe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cmcc.aoe.store.ServiceDatabase;
import com.cmcc.aoe.store.ServiceRecord;
import com.leadtone.gegw.aoi.protocol.factory.BaseFactory;
import com.cmcc.aoe.ds.AoiPushSetting;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public final class ServiceUtil {

	/**
	 * Starts a service by explicit package and class name, with no check that the component
	 * exists.
	 */
	public static void startService(Context mcontext,String service_pack,String service_class){
		
		Intent intent = new Intent();
		intent.setClassName(service_pack, service_class);
		
		Log.w("Util", "startService packageName="+service_pack +" serviceName="+ service_class);
		mcontext.startService(intent);
	}
	
	public static void startServiceOnBoot(Context mcontext){
		
		// Does nothing when the AOE process is already up, so a repeated boot signal does not
		// register or start anything again.
		if(!isServiceRunning(mcontext)){
			
			// 标记开机完成
			AoiPushSetting.updateBootComplete(1, mcontext);
			
			// The table is rebuilt before it is read, so the record started below comes from the
			// apps installed now. Unlike in tryStartService, an exception here reaches the caller.
			registerServices(mcontext);
			
			ServiceDatabase db = ServiceDatabase.getInstance(mcontext);
			
			List<ServiceRecord> list = db.getServices();
			
			if (list.size() > 0) {
				
				// Only the first record returned by getServices is started.
				startService(mcontext, list.get(0).getPackageName(), list.get(0).getServiceName());
			}

		}
	}

	/**
	 * Returns true only when no AOE process was running and at least one stored service was found
	 * and started. Returns false when the process is already running or the list is empty.
	 */
	public static boolean tryStartService(Context mcontext){
		
		boolean result = false;
		
		if(isServiceRunning(mcontext)){
			
			result = false;
			
		}else{
			try {
				// A failure while rebuilding is logged and ignored, and the list is still read
				// afterwards.
				registerServices(mcontext);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ServiceDatabase db = ServiceDatabase.getInstance(mcontext);

			List<ServiceRecord> list = db.getServices();

			if (list.size() > 0) {
				startService(mcontext, list.get(0).getPackageName(), list.get(0).getServiceName());
				result = true;
			}else{
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the active network's extra info. It falls back to "wifi" when there is no active
	 * network and when that network reports no extra info, so it never returns null.
	 */
	public static String getActiveNetworkExtraInfo(Context context) {
		String result = "wifi";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			result = "wifi";
		} else {
			result = info.getExtraInfo();
			if (result == null) {
				result = "wifi";
			}
		}
		return result;
	}

	/**
	 * Reads this app's appid_with_aoe value and keeps the text between the first "(" and the last
	 * character. For "x(42)" the "(" is at index 1, so substring(2, 4) gives "42". Returns null
	 * when the meta-data or the key is missing, because the resulting exception is caught.
	 */
	public static String getAppId(Context context) {
		String appid = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appid = appinfo.metaData.getString("appid_with_aoe");
			appid = appid.substring(appid.indexOf("(") + 1, appid.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appid;
	}

	/**
	 * Returns this app's aoicallback meta-data string. Returns null when the key or the whole
	 * meta-data bundle is absent.
	 */
	public static String getAoiCallback(Context context) {
		String aoi_callback = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			aoi_callback = appinfo.metaData.getString("aoicallback");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aoi_callback;
	}

	/**
	 * Same lookup as getAoiCallback, for the aoi_second_callback key.
	 */
	public static String getAoiSecondCallback(Context context) {
		String url = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			url = appinfo.metaData.getString("aoi_second_callback");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Same lookup, for the aoe_network_state key.
	 */
	public static String getAoeNetworkState(Context context) {
		String state = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			state = appinfo.metaData.getString("aoe_network_state");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
	
	
	/**
	 * Builds a ServiceRecord for one package from its appid_with_aoe meta-data and the service it
	 * exposes for the Register action. Returns null when the package has no such id or any lookup
	 * fails, because every exception in the body is swallowed.
	 */
	public static ServiceRecord loadServiceRecord(Context mContext, String packageName) {
		
		PackageManager packageManager = mContext.getPackageManager();
		
		ServiceRecord service_rec = null;
		try {
			ApplicationInfo appinfo = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			String appid = appinfo.metaData.getString("appid_with_aoe");
			if (appid != null) {
				Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
				intent.setPackage(packageName);
				ResolveInfo info = packageManager.resolveService(intent,
						PackageManager.GET_META_DATA);

				appid = appid.substring(appid.indexOf("(") + 1, appid.length() - 1);

				// service_version from the service's own meta-data is only a fallback. A missing
				// bundle just leaves it null.
				Object tmp = null;
				try {
					tmp = info.serviceInfo.metaData.get("service_version");
				} catch (Exception e) {
				}

				String version = readServiceVersion(mContext, info.serviceInfo);

				// Version precedence is the Version field loaded from the apk, then
				// service_version meta-data, then "1.0.0". A numeric meta-data value such as 2
				// becomes "2".
				if (version == null) {
					version = (tmp == null) ? "1.0.0" : ""	+ tmp;
				}

				String service_name = info.serviceInfo.name;
				long lastModifyTime = getApkLastModified(appinfo);

				service_rec = new ServiceRecord();
				service_rec.setAppId(appid);
				service_rec.setVersion(version);
				service_rec.setPackageName(packageName);
				service_rec.setServiceName(service_name);
				service_rec.setLastModified(String.valueOf(lastModifyTime));
			}
		} catch (Exception e) {
			service_rec = null;
		}
		return service_rec;
	}

	/**
	 * Scans every Register-action service and returns the package whose stripped appid_with_aoe
	 * equals appid, or null if none matches. Entries without meta-data are skipped. appid must not
	 * be null, since equals is called on it.
	 */
	public static String findPackageByAppId(Context context, String appid) {
		String packageName = null;

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
		List<ResolveInfo> lr = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		for (int i = 0; i < lr.size(); i++) {
			if (lr.get(i) == null || lr.get(i).serviceInfo == null
					|| lr.get(i).serviceInfo.applicationInfo == null
					|| lr.get(i).serviceInfo.applicationInfo.metaData == null) {
				continue;
			}
			Bundle meta = lr.get(i).serviceInfo.applicationInfo.metaData;

			String tmp_appid = "";
			tmp_appid = meta.getString("appid_with_aoe") == null ? "" : meta.getString("appid_with_aoe").substring(
					meta.getString("appid_with_aoe").indexOf("(") + 1,
					meta.getString("appid_with_aoe").length() - 1);

			if (appid.equals(tmp_appid)) {
				packageName = lr.get(i).serviceInfo.applicationInfo.packageName;
				break;
			}
		}

		return packageName;
	}

	/**
	 * Collects the stripped appid_with_aoe_second of each Register-action app whose raw second id
	 * differs from its raw appid_with_aoe. Each is followed by a comma, for example "7,9,".
	 * Returns "" when no app qualifies.
	 */
	public static String getSecondAppIds(Context context) {
		String secondAppId = "";
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
		List<ResolveInfo> lr = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

		for (int i = 0; i < lr.size(); i++) {
			Bundle meta = lr.get(i).serviceInfo.applicationInfo.metaData;
			if (meta == null) {
				continue;
			}

			String sub_appid = meta.getString("appid_with_aoe_second");
			String appid = meta.getString("appid_with_aoe");

			if (sub_appid != null && !sub_appid.equals(appid)) {
				String sub_app_id = sub_appid.substring(sub_appid.indexOf("(") + 1, sub_appid.length() - 1);
				secondAppId += sub_app_id + ",";
			}
		}
		return secondAppId;
	}


	/**
	 * Reverse lookup: returns the stripped primary id of the first app whose stripped second id
	 * equals second_id. Returns null when no app matches or the matching app has no
	 * appid_with_aoe.
	 */
	public static String findAppIdBySecondId(String second_id, Context context) {
		
		String appid = null;
		
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
		List<ResolveInfo> lr = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

		for (int i = 0; i < lr.size(); i++) {
			Bundle meta = lr.get(i).serviceInfo.applicationInfo.metaData;
			if (meta == null) {
				continue;
			}
			String sub_appid = meta.getString("appid_with_aoe_second");

			if (sub_appid == null) {
				continue;
			}

			String tmp = sub_appid.substring(sub_appid.indexOf("(") + 1, sub_appid.length() - 1);

			if (second_id.equals(tmp)) {
				appid = meta.getString("appid_with_aoe");

				if (appid != null) {
					appid = appid.substring(appid.indexOf("(") + 1, appid.length() - 1);
				}
				break;
			}
		}
		return appid;
	}

	/**
	 * Rebuilds the stored service list. It clears the versions table, then adds one ServiceRecord
	 * per Register-action service whose application carries meta-data.
	 */
	public static void registerServices(Context mContext) {
		
		PackageManager packageManager = mContext.getPackageManager();
		
		Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
		List<ResolveInfo> lr = packageManager.queryIntentServices(intent,
				PackageManager.GET_META_DATA);

		// The instance is requested before ServiceDatabase.helper is read; the returned object
		// itself is not kept.
		ServiceDatabase.getInstance(mContext);
		
		try {
			SQLiteDatabase dbTmp = ServiceDatabase.helper.getWritableDatabase();
			// Deleting every row first drops apps that no longer resolve. A failure here is
			// ignored, and the loop still adds records.
			dbTmp.delete("versions", null, null);
			dbTmp.close();
		} catch (Exception e) {

		}

		for (int i = 0; i < lr.size(); i++) {
			
			if (lr.get(i) == null || lr.get(i).serviceInfo == null
					|| lr.get(i).serviceInfo.applicationInfo == null
					|| lr.get(i).serviceInfo.applicationInfo.metaData == null) {
				continue;
			}

			Bundle meta = lr.get(i).serviceInfo.applicationInfo.metaData;

			// A service whose app lacks appid_with_aoe is still stored, with an empty id.
			String appid = meta.getString("appid_with_aoe") == null ? ""
					: meta.getString("appid_with_aoe").substring(	meta.getString("appid_with_aoe").indexOf("(") + 1,	meta.getString("appid_with_aoe").length(	) - 1);

			String packageName = lr.get(i).serviceInfo.applicationInfo.packageName;
			long lastModifyTime = 0;
			try {
				// If the package cannot be found by name, the record keeps a modification time of
				// 0.
				lastModifyTime = getApkLastModified(packageManager
						.getApplicationInfo(packageName,PackageManager.GET_META_DATA));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String service_name = lr.get(i).serviceInfo.name;
			Object tmp = null;
			try {
				tmp = lr.get(i).serviceInfo.metaData.get("service_version");
			} catch (Exception e) {
				
			}

			String version = readServiceVersion(mContext, lr.get(i).serviceInfo);

			if (version == null) {
				version = (tmp == null) ? "1.0.0" : ""	+ tmp;
			}

			ServiceRecord _record = new ServiceRecord(version, packageName, appid,	String.valueOf(lastModifyTime), service_name);
			
			ServiceDatabase db = ServiceDatabase.getInstance(mContext);
			
			db.addService(_record);
			
		}
	}

	/**
	 * Reads the Version field of class com.cmcc.aoe.AoeVer from another app's apk by loading that
	 * apk with a PathClassLoader. Returns null when signatures differ or when loading,
	 * instantiating or reading fails, so callers fall back to meta-data.
	 */
	private static String readServiceVersion(Context context,	ServiceInfo info) {
		
		String version = null;
		Object tmp = null;
		
		try {
			// Only an apk signed as this app is loaded into its process; others give their meta-data version.
			if (context.getPackageManager().checkSignatures(context.getPackageName(),
					info.packageName) != PackageManager.SIGNATURE_MATCH) {
				return null;
			}
			String apkFile = info.applicationInfo.sourceDir;
			String pkgName = "com.cmcc.aoe.AoeVer";
			String path = context.getApplicationInfo().dataDir;
			// The second argument is the native library search path, set to this app's data
			// directory. The parent is the class loader that loaded ServiceInfo.
			PathClassLoader classLoader = new PathClassLoader(apkFile, path,
					info.getClass().getClassLoader());
			
			Class clazz = classLoader.loadClass(pkgName);
			// newInstance needs an accessible no-argument constructor, and setAccessible lets a
			// private Version field be read from that instance.
			Object obj = clazz.newInstance();
			Field field = clazz.getDeclaredField("Version");
			
			field.setAccessible(true);
			
			tmp = field.get(obj);
			
			version = "" + tmp;
			
			Log.showTestInfo("Util","loadClass ok");
			
		} catch (Exception e) {
			e.printStackTrace();
			version = null;
		}

		return version;
	}

	/**
	 * True when a listed running process is named exactly com.cmcc.aoe.AOEService.
	 */
	public static boolean isServiceRunning(Context context){
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList	=	activityManager.getRunningAppProcesses();
		
		boolean isRunning 	= false;
		
		for (ActivityManager.RunningAppProcessInfo process : procList) {
			if (process.processName.equals("com.cmcc.aoe.AOEService")) {
				isRunning = true;
				break;
			}
		}
		
		return isRunning;
	}
	
	/** A new message id: the next AOI sequence number, as text. */
	public static String newMsgId() {
		return String.valueOf(BaseFactory.getM_SEQ());
	}

	/**
	 * Returns the current time plus 10 seconds, in milliseconds, as text. At 1000000 ms it gives
	 * "1010000".
	 */
	public static String getFutureTimestamp(){
		return String.valueOf(System.currentTimeMillis() + 10 * 1000);
	}

	/**
	 * Uses the apk path in sourceDir. File.lastModified returns 0 when the file cannot be read.
	 */
	private static long getApkLastModified(ApplicationInfo appInfo) {
		
		String path = appInfo.sourceDir;
		File file = new File(path);
		return file.lastModified();
	}

	/**
	 * Returns the icon resource id of the package stored for appId. It is 0 when no record exists
	 * and -1 when the package lookup fails; otherwise it is ApplicationInfo.icon, which is itself
	 * 0 for an app without an icon.
	 */
	public static int getAppIcon(Context context, String appId) {
		int iconResourceID = 0;
		
		ServiceDatabase db = ServiceDatabase.getInstance(context);
		
		ServiceRecord record = db.getByAppId(appId);

		if (record != null) {
			String services_package_name = record.getPackageName();
			PackageManager manager = context.getPackageManager();
			try {

				ApplicationInfo info = manager.getApplicationInfo(
						services_package_name, PackageManager.GET_UNINSTALLED_PACKAGES);

				iconResourceID = info.icon;

			} catch (Exception e) {
				e.printStackTrace();
				iconResourceID = -1;
			}
		}
		return iconResourceID;
	}
}
