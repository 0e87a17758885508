/*
 * Finds and launches plugin apps, meaning activities that answer ACTION_MAIN with the plugin
 * launcher category. Both methods run the same package manager query, walk the result from its end
 * and match on package name; isPluginApp only reports a match, while startPluginApp starts the
 * matched activity. Each returns false for an empty package name and when nothing matches.
 */
package cn.com.prinofen.protocol.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * 类说明：插件应用接口
 */
public class AppPlugin {

	/**
	 * An app's activity must declare this category in its intent filter to be seen by either
	 * query.
	 */
	public static final String CATEGORY_PLUGIN_LAUNCHER = "cn.com.prinofen.category.plugin.LAUNCHER";
	
	/**
	 * 是否是插件应用
	 * @param context 上下文
	 * @param packageName app应用包名
	 * @return 是否是插件应用
	 */
	public static boolean isPluginApp(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) return false;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(CATEGORY_PLUGIN_LAUNCHER);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		boolean isPluginApp = false;
		try {
			if (null != list && list.size() > 0) {
				// The scan runs from the end backward, so when one package has several plugin
				// activities the last one in the list is the match.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (packageName.equals(list.get(i).activityInfo.packageName)) {
						isPluginApp = true;
						break;
					}
				}
			}
		} catch (ActivityNotFoundException e) {
			// Failure to resolve the activity leaves the result false rather than passing the
			// exception to the caller.
			isPluginApp = false;
			e.printStackTrace();
		} finally {
			if (null != list) {
				list.clear();
			}
		}
		return isPluginApp;
	}

	/**
	 * 打开插件app应用
	 * @param packageName pluginapp应用包名
	 * @return 是否已打开
	 */
	public static boolean startPluginApp(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) return false;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(CATEGORY_PLUGIN_LAUNCHER);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		boolean isOpen = false;
		try {
			if (null != list && list.size() > 0) {
				for (int i = list.size() - 1; i >= 0; i--) {
					String appPackageName = list.get(i).activityInfo.packageName;
					String appClassName = list.get(i).activityInfo.name;
					if (packageName.equals(appPackageName)) {
						// Making the same intent explicit keeps ACTION_MAIN and the plugin
						// category, so the started activity receives the intent that found it.
						intent.setClassName(packageName, appClassName);
						// startActivity can throw ActivityNotFoundException or SecurityException;
						// both are caught below and make the method return false.
						context.startActivity(intent);
						isOpen = true;
						break;
					}
				}
			}
		} catch (ActivityNotFoundException e) {
			isOpen = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			isOpen = false;
			e.printStackTrace();
		} finally {
			if (null != list) {
				list.clear();
			}
		}
		return isOpen;
	}
	
}
