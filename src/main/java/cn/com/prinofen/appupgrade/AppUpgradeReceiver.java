package cn.com.prinofen.appupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Hears AppUpgrader's "AppUpgradeReceiver" broadcast: with "apk_path" (the package is downloaded)
 * it opens the installer for that file; with "download_url" (the failed download's notification
 * was tapped) it starts the download again.
 */
public class AppUpgradeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String apkPath = intent.getStringExtra("apk_path");
		String downloadUrl = intent.getStringExtra("download_url");
		if (!TextUtils.isEmpty(apkPath)) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		} else if (!TextUtils.isEmpty(downloadUrl)) {
			AppUpgrader upgrader = AppUpgrader.getInstance(context, downloadUrl);
			if (upgrader != null) {
				upgrader.startUpgrade();
			}
		}
	}
}
