/*
 * Locates activities that answer the OpenAPI get-content action and reads the app id that each
 * owning application declares in its manifest meta-data. getOpenApiAppComponentName returns the
 * activity of one named package only when its declared id equals the given appId; getOpenApiApps
 * maps each declared id to an activity. Both walk the query result from its end, and both lose any
 * remaining matches if a package lookup throws NameNotFoundException.
 */
package cn.com.prinofen.protocol.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：OpenAPI相关操作
 */
public class OpenApi {

	/**
	 * 是否存在OpenAPI应用，并返回其包名和类名
	 * @param context 上下文
	 * @param excludePkg 要查找的应用包名
	 * @param appId 飞信开放平台AppID
	 * @return 返回找到的组件,未找到则返回null
	 */
	public static ComponentName getOpenApiAppComponentName(Context context, String excludePkg, 
			String appId) {
		ComponentName componentName = null;
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
		PackageManager pm = context.getApplicationContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		List<String> classNames = null;
		try {
			if (null != list && list.size() > 0) {
				classNames = new ArrayList<String>();
				for (int i = list.size() - 1; i >= 0; i--) {
					String pkg = list.get(i).activityInfo.packageName;
					// excludePkg is the package being matched and must be non-null whenever the
					// query finds any activity.
					if (excludePkg.equals(pkg)) {
						ApplicationInfo info = pm.getApplicationInfo(excludePkg, PackageManager.GET_META_DATA);
						// A match needs meta-data on the application, a non-empty appId and an
						// exact string match with the declared id; a missing or different id skips
						// the activity and the scan goes on.
						if (null != info && null != info.metaData 
								&& !TextUtils.isEmpty(appId) 
								&& appId.equals(info.metaData.getString("cn.com.prinofen.openapi.APP_ID"))) {
							componentName = new ComponentName(excludePkg, list.get(i).activityInfo.name);
							break;
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The exception can only come from getApplicationInfo, which runs before componentName
			// is set, so the method returns null in this case.
			e.printStackTrace();
		} finally {
			if (null != list) {
				list.clear();
			}
			if (null != classNames) {
				classNames.clear();
			}
		}
		return componentName;
	}
	
	/**
	 * 获取OpenAPI应用的组件
	 * @param context 上下文
	 * @return OpenAPI应用的组件列表,并以appId:componentName对返回,找不到返回null
	 */
	public static Map<String, ComponentName> getOpenApiApps(Context context) {
		Map<String, ComponentName> map = null;
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
		PackageManager pm = context.getApplicationContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		List<String> classNames = null;
		try {
			if (null != list && list.size() > 0) {
				map = new HashMap<String, ComponentName>();
				classNames = new ArrayList<String>();
				for (int i = list.size() - 1; i >= 0; i--) {
					String pkg = list.get(i).activityInfo.packageName;
					String className = list.get(i).activityInfo.name;
					ComponentName componentName = new ComponentName(pkg, className);
					// If this lookup throws NameNotFoundException the loop stops, and the map
					// keeps only the ids gathered from entries later in the list.
					ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
					if (null != info && null != info.metaData) {
						String appId = info.metaData.getString("cn.com.prinofen.openapi.APP_ID");
						if (!TextUtils.isEmpty(appId)) {
							// Because the scan runs backward, an id declared for several
							// activities, such as two in one package, ends up mapped to the one
							// earliest in the list.
							map.put(appId, componentName);
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != list) {
				list.clear();
			}
			if (null != classNames) {
				classNames.clear();
			}
		}
		// Null when the query finds no activity; an empty map when activities exist but none
		// declares a non-empty id.
		return map;
	}
}
