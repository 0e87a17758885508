package cn.com.prinofen.android.ui.activities;

import java.lang.reflect.Method;
import java.util.List;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.PrinofenJavascriptInterface;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.client.core.model.UserProperties;

/**
 * What the pages of the browser screen may ask the client through the script object
 * "PrinofenJavascriptInterface": the user's credential and the client's platform and version,
 * whether it is online, which applications are there, and to open pages, applications and downloads.
 */
class AmsJsInterface implements PrinofenJavascriptInterface {

	final AmsBrowserActivity activity;

	AmsJsInterface(AmsBrowserActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	@Override
	public String getPrinofenSSIC() {
		// No credential before the user has signed in
		UserProperties connection = PrinofenApplication.getInstance().getConnection();
		return connection == null ? null : connection.getCredential();
	}

	@JavascriptInterface
	@Override
	public String getPrinofenPlatfrom() {
		return "Android";
	}

	@JavascriptInterface
	@Override
	public String getPrinofenDomain() {
		return AppContext.getDomain();
	}

	@JavascriptInterface
	@Override
	public String getPrinofenVersionName() {
		return AppContext.getVersion();
	}

	@JavascriptInterface
	@Override
	public boolean isPrinofenOnline() {
		return PortraitManager.getConnectionManager().isConnected();
	}

	@JavascriptInterface
	@Override
	public boolean isLaunchedPackage(String packageName) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	@JavascriptInterface
	@Override
	public boolean isInstalledPackage(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@JavascriptInterface
	@Override
	public boolean isSupportPrinofenSSIC(String ssic) {
		return ssic != null && ssic.equals(getPrinofenSSIC());
	}

	@JavascriptInterface
	@Override
	public boolean isSupportMethod(String methodName) {
		for (Method method : PrinofenJavascriptInterface.class.getMethods()) {
			if (method.getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	@JavascriptInterface
	@Override
	public void openUrlBySystemBrowser(String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(R.string.not_find_browser, false);
		}
	}

	@JavascriptInterface
	@Override
	public void startActivity(String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	@JavascriptInterface
	@Override
	public void startActivity(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(packageName, className);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(packageName);
		}
	}

	@JavascriptInterface
	@Override
	public void download(String downloadInfo) {
		activity.downloadBySystemBrowser(downloadInfo);
	}
}
