/*
 * Decides whether to offer an app update by comparing the running version with the server's
 * highest and lowest compatible versions from Config, and starts the download by handing the URL
 * to a viewer activity. Each of the two entry checks, on login dialog creation and on first
 * navigation, works out an answer only on its first call; a static flag makes later calls return
 * false. needShowUpdateDialog asks for a prompt when the update is forced, when the server's
 * version pair is new to this device, or while the stored show-next-time flag is on, and
 * showUpdataDialog then picks the dialog. The notified versions and that flag are kept in
 * LocalConfig.
 */
package cn.com.prinofen.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.activities.PrinofenActivityManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class Updater {

	// 是否在此次连接中进行第一次登陆
	private static boolean	firstLogin	= true;
	// 是否是第一次导航
	private static boolean	firstNav	= true;

	public static boolean isUpdatableOnLoginDialogCreate() {
		FLog.d("isUpdatableOnLoginDialogCreate");
		boolean needShowUpdateDialog = false;
		// The flag is cleared before the check runs, so even a false answer uses up this one
		// chance.
		if (firstLogin) {
			firstLogin = false;
			// 第一次登录
			needShowUpdateDialog = needShowUpdateDialog();
		}
		return needShowUpdateDialog;
	}

	public static boolean isUpdatableOnNavSuccess() {
		FLog.d("isUpdatableOnNavSuccess");
		boolean needShowUpdateDialog = false;
		if (firstNav) {
			firstNav = false;
			needShowUpdateDialog = needShowUpdateDialog();
		}
		return needShowUpdateDialog;
	}

	public static void updateMe(Activity context, boolean exitOnFailed) {
		FLog.d("update me");
		// If the viewer activity started, the app exits at once; if not, it quits three seconds
		// later only when exitOnFailed is set, and otherwise keeps running.
		boolean isOk = goDownload(context, Config.getNewVersionUrl());
		FLog.d("goDownload: " + isOk);
		if (isOk) {
			Utility.exit(context);
		} else {
			if (exitOnFailed) {
				delayDoQuit();
			}
		}
	}

	/**
	 * 有可以更新的对话框
	 * 
	 * @param activity
	 */
	public static int showUpdataDialog(Activity activity) {
		FLog.d("showUpdataDialog");
		// Returns 2 for the forced dialog, 1 for the advised one and 0 for none. For example, app
		// 1.2.0 with compatible 1.3.0 gives 2, and app 1.4.0 with compatible 1.3.0 and highest
		// 1.5.0 gives 1.
		int result;
		if (isForceUpdate()) {// 强制更新
			FLog.d("show force update dlg");
			activity.showDialog(SysConstants.DIALOG_MUST_UPDATE_VERSION);
			result = 2;
		} else if (isNormalUpdate()) {// 非强制更新
			FLog.d("show normal update dlg");
			activity.showDialog(SysConstants.DIALOG_ADVICE_UPDATE_VERSION);
			result = 1;
		} else {
			FLog.d("show no update dlg");
			activity.showDialog(SysConstants.DIALOG_NOT_UPDATE_VERSION);
			result = 0;
		}

		return result;
	}

	/**
	 * 第一次导航成功的时候需要判断是否有强制升级的情况
	 * 
	 * @return
	 */
	public static boolean needShowUpdateDialog() {
		if (Updater.isUpdatable()) {
			FLog.d("has some update");
			if (Updater.isForceUpdate()) {
				FLog.d("force update");
				return true;
			} else if (!Updater.hasNotifiedUser()) {// 是否已经提示过
				FLog.d("has not notify user ,notify it!");
				return true;
			} else if (Updater.isShowTipNextTime()) {
				// 可更新的状态保持不变的情况下， 是否下次还要显示提示
				FLog.d("show tip next time");
				return true;
			}
		}
		FLog.d("no update");
		return false;
	}

	public static boolean hasNotifiedUser() {
		FLog.d("hasNotifiedUser()");
		String serverHight = Config.getNewVersionHighest();
		String serverCompatiable = Config.getNewVersionCompatible();
		// On a first call the saved values are the -99 defaults, so unless the server sent those
		// exact strings the else branch runs.
		String localHight = LocalConfig.getString("version_update_highest", "-99");
		String localCompatible = LocalConfig.getString("version_update_compatible", "-99");
		boolean result = false;

		if (Util.equal(serverHight, localHight) && Util.equal(serverCompatiable, localCompatible)) {
			// 两个值没变， 用户已经知道这个升级了
			result = true;
		} else {// 如果变了，那么保存一下，并且两个值一样表示用户已经知道了
			// Saving first makes the next call with the same server values return true, so this
			// branch prompts once for each new version pair.
			LocalConfig.putString("version_update_highest", serverHight);
			LocalConfig.putString("version_update_compatible", serverCompatiable);
			if (Util.isEmpty(serverHight)) {
				result = true;
			} else {
				// An empty highest version counts as notified; otherwise it counts only when the
				// app already runs that version, e.g. app 2.0.1 and highest 2.0.1 give true.
				result = Util.equal(AppContext.getVersion(), serverHight);
			}
		}
		return result;
	}

	public static boolean isUpdatable() {
		String appVer = AppContext.getVersion();
		String highestVer = Config.getNewVersionHighest();
		FLog.d("isUpdatable: " + appVer + " VS " + highestVer);
		// True only when the app is strictly below the highest: 1.4.2 against 1.5.0 ties on 1,
		// then 4 < 5 gives -1.
		return compare(appVer, highestVer) < 0;
	}

	public static boolean isNormalUpdate() {
		FLog.d("isNormalUpdate:" + AppContext.getVersion() + " VS " + Config.getNewVersionCompatible());
		// An optional update: below the highest but at or above the compatible version.
		return isUpdatable() && compare(AppContext.getVersion(), Config.getNewVersionCompatible()) >= 0;
	}

	public static boolean isForceUpdate() {
		FLog.d("isForceUpdate" + AppContext.getVersion() + " VS " + Config.getNewVersionCompatible());
		// An empty compatible version makes compare return 1 for any non-empty app version, so no
		// update is forced.
		return compare(AppContext.getVersion(), Config.getNewVersionCompatible()) < 0;
	}

	private static PrinofenApplication getApp() {
		return PrinofenApplication.getInstance();
	}

	// 是否在下次显示对话框
	public static boolean isShowTipNextTime() {
		// Defaults to true when the flag has never been saved.
		return LocalConfig.getBool("version_update_tip_in_next_time", true);
	}

	/**
	 * Compares dotted versions on their first three numeric parts; an empty side counts as lower.
	 * If a part is missing or not a number, the exception is logged and 0 is returned, unless an
	 * earlier part already differed: "1.2" against "1.3.0" returns -1 at the second part, before
	 * index 2 is read.
	 */
	private static int compare(String v1, String v2) {
		if (Util.equal(v1, v2))
			return 0;
		if (Util.isEmpty(v1) && Util.isEmpty(v2))
			return 0;
		if (Util.isEmpty(v1))
			return -1;
		else if (Util.isEmpty(v2))
			return 1;
		try {
			String[] arr1 = v1.split("\\.");
			String[] arr2 = v2.split("\\.");
			for (int i = 0; i < 3; i++) {
				int n1 = Integer.parseInt(arr1[i]);
				int n2 = Integer.parseInt(arr2[i]);
				if (n1 > n2)
					return 1;
				else if (n1 < n2) return -1;
			}
		} catch (Exception e) {
			FLog.d("compare", e);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 是否在下次登陆的时候显示提升框
	 * 
	 * @param isShowTip
	 */
	public static void setShowTipNextTime(boolean isShowTip) {
		LocalConfig.putBool("version_update_tip_in_next_time", isShowTip);
	}

	public static boolean goDownload(Context context, String url) {
		boolean isGoDownload = false;
		try {
			// Only a mounted external storage starts the intent; shared storage or any other state
			// shows a toast and returns false.
			String status = Environment.getExternalStorageState();
			// 判断SD卡正常挂载
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				Uri downloadURL = Uri.parse(url);
				Intent url_intent = new Intent(Intent.ACTION_VIEW, downloadURL);
				context.startActivity(url_intent);
				isGoDownload = true;
			} else if (status.equals(Environment.MEDIA_SHARED)) {
				Toast.makeText(context, context.getString(R.string.download_sdcard_in_use), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.download_need_sdcard), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
		}
		return isGoDownload;
	}

	/**
	 * 延时退出程序
	 */
	public static void delayDoQuit() {
		final int delayTime = 3000;
		Timer timetToDo = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// This runs 3000 ms later on the Timer's own background thread, not the UI thread.
				Reconnect.getInstance().onExit();
				AgentWraper.quit(null);
				Utility.exit(PrinofenActivityManager.getInstance().getCurrentActivity());
			}
		};
		timetToDo.schedule(tt, delayTime);
	}
}
