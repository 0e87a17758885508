/*
 * Drives a single in-app APK download. getInstance keeps one shared instance. startUpgrade either
 * broadcasts an already downloaded APK or starts the AppDownloader under notification 10000. The
 * downloader reports back through onStateChanged, which stores a progress code, manages an
 * optional dialog and messages UpgradeHandler. UpgradeHandler refreshes the notification every
 * second and handles disconnect, failure and success. Success ends in release, which clears the
 * singleton.
 */
package cn.com.prinofen.appupgrade;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;

public class AppUpgrader implements AppDownloader.StateListener {
	
	private final static String tag = "cn.com.prinofen.appupgrade.AppUpgrader";
	
	/**
	 * Null until getInstance receives a non-empty URL, and null again after release.
	 */
	private static AppUpgrader instance = null;
	private final Context context;
	final AppDownloader downloader;
	private final Handler handler;
	/**
	 * Created in startUpgrade; UpgradeHandler null-checks it because release clears it.
	 */
	NotificationCompat.Builder notificationBuilder;
	private final NotificationManager notificationManager;
	private ProgressDialogF progressDialog = null;
	

	private NetworkChangedReceiver networkReceiver;
	private AppUpgrader(Context context, String url) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download uses 5 threads, 200 KiB blocks and resume support, writing to app_upgrade
		// under the public root directory.
		AppDownloader.DownloadConfig cfg = new AppDownloader.DownloadConfig();
		cfg.setName("appUpgrade").setThreadCount(5)
				.setBlockSize(200 * 1024);
				// 200K
		cfg.setResumable(true);

		downloader = new AppDownloader(url, new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "app_upgrade"), cfg);
		downloader.setStateListener(this);
		// The no-argument Handler binds to the Looper of the thread running this constructor.
		handler = new UpgradeHandler();
	}

	/**
	 * Once an instance exists, later arguments are ignored; with no instance and an empty url it
	 * returns null, so callers must check.
	 */
	public static synchronized AppUpgrader getInstance(Context context, String url) {

		if (instance == null) {
			synchronized (AppUpgrader.class) {
				PrinofenLog.d(tag, "upgrade() instance == null");
				if (!TextUtils.isEmpty(url)) {
					instance = new AppUpgrader(context, url);
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing when no instance exists; otherwise it tears everything down before clearing the
	 * singleton.
	 */
	public void release() {
		synchronized (AppUpgrader.class) {
			if (instance != null) {
				if (networkReceiver != null) {
					context.unregisterReceiver(networkReceiver);
					networkReceiver = null;
				}
				if (notificationManager != null) {
					notificationManager.cancel(10000);
				}
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
				downloader.cancel();
				handler.removeCallbacksAndMessages(null);
				instance = null;
				notificationBuilder = null;
			}
		}
	}

	public void startUpgrade() {
		
			// An existing APK is handed on at once with code 2, the same code stored on success.
			if (downloader.getApkFile().exists()) {
				Intent intent = new Intent("AppUpgradeReceiver");
				intent.putExtra("apk_path", downloader.getApkFile().getAbsolutePath());
				context.sendBroadcast(intent);
				PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 2);
			} else {
				buildNotification();
				showNotification();
				downloader.start();
				
			}
		
	}
	

	private void buildNotification() {
		// Starts as an indeterminate ongoing bar; onStateChanged case 2 makes it determinate.
		notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notifacation_bar_expandedview_image).setContentTitle(downloader.getUrl()).setAutoCancel(true)
				.setProgress(0, 0, true).setOngoing(true);
	}

	void showNotification() {
		notificationManager.notify(10000, notificationBuilder.build());
	}

	@Override
	public void onStateChanged(AppDownloader downloader, int state, AppDownloader.StateListener.UpgradeState upgradeState) {
		// Downloader states 2, 3, 4 and 5 store UPGRADE_PROGRESS 3, 2, 5 and 4. Other states, such
		// as 1, only reach the log below.
		switch (state) {
		case 2:
			long length = downloader.getTotalLength();
			String lengthText = Formatter.formatFileSize(context, length);
			notificationBuilder.setContentInfo(lengthText).setContentText("0%").setProgress((int) length, 0, false);
			showNotification();
			// Starts UpgradeHandler's once-per-second refresh loop.
			handler.sendEmptyMessage(UpgradeHandler.UPGRADE_START);
			PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 3);
			// Only upgrade type 1 shows a progress dialog, and only when one is not already
			// showing.
			if(Integer.parseInt(PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_UPGRADE_TYPE", ""))==1){
			  
			    if (progressDialog == null || !progressDialog.isShowing()) {
			        progressDialog = new ProgressDialogF(context);
	                progressDialog.setMessage("下载中,请稍候...");
	                progressDialog.setCancelable(true);
	                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// A back key-down is forwarded to the Activity and reported unhandled;
							// every other event is reported consumed. The cast requires context to
							// be an Activity.
							boolean b = true;
							if ( event.getAction() == KeyEvent.ACTION_DOWN) {
			                    if(keyCode == KeyEvent.KEYCODE_BACK){
			                    	((Activity)context).onBackPressed();
			                    	b = false;
			                    }
			                }
							return b;
						}
	                	
	                });
	                progressDialog.show();
			    }	
			}
			break;
		case 3:
			handler.sendEmptyMessage(UpgradeHandler.UPGRADE_SUCCESS);
			PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 2);
			if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
			break;
		case 4:
			handler.sendEmptyMessage(UpgradeHandler.UPGRADE_NETWORK_DISCONNECTED);
			PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 5);
			if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
			break;
		case 5:
			handler.sendEmptyMessage(UpgradeHandler.UPGRADE_FAILED);
			PrinofenConfig.GlobalShareStore.putInt("UPGRADE_PROGRESS", 4);
			if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
			break;
		}
		if (upgradeState != null) {
			PrinofenLog.i("appUpgrade", upgradeState.toString());
		}
		
	}

	/**
	 * Counts as connected only for a connected Wi-Fi NetworkInfo, or when NetworkUtil reports
	 * "WIFI"; otherwise it reports state 4.
	 */
	private class NetworkChangedReceiver extends BroadcastReceiver {

		AppUpgrader upgrader;
		public void onReceive(Context context, Intent intent) {

			NetworkInfo netinfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			boolean connected = false;
			if (netinfo != null) {
				connected = netinfo.isConnected() && netinfo.getType() == ConnectivityManager.TYPE_WIFI;
			}
			
			if (!connected&&!NetworkUtil.getNetworkType(context).equals("WIFI")) {
				upgrader.onStateChanged(upgrader.downloader, 4, null);
			} else {
				upgrader.onStateChanged(upgrader.downloader, 1, null);
			}
		}
	}

	/**
	 * Each terminal message removes all pending messages, which stops the UPGRADE_START loop.
	 */
	private class UpgradeHandler extends Handler {
		public static final int UPGRADE_FAILED = 3;
		public static final int UPGRADE_NETWORK_DISCONNECTED = 4;
		public static final int UPGRADE_START = 1;
		public static final int UPGRADE_SUCCESS = 2;

		@Override
		public void handleMessage(Message msg) {
			long sum = downloader.getTotalLength();
			long count = downloader.getDownloadedLength();
			switch (msg.what) {
			case UPGRADE_START:
				if (notificationBuilder != null) {
					// The percentage is kept in tenths: 512000 of 2048000 bytes gives
					// round(250.0)=250, shown as 25.0%; a zero total shows 0.0%.
					long pe = (sum > 0) ? Math.round(1000.00 * count / sum) : 0;
					notificationBuilder.setContentText(pe / 10.0 + "%").setAutoCancel(true)
							.setProgress((int) sum, (int) count, false);
					showNotification();
					// Repeats every second until another case or release removes all messages.
					sendEmptyMessageDelayed(UPGRADE_START, 1000);
				}
				break;

			case UPGRADE_NETWORK_DISCONNECTED:
				
				// Pauses the download, then points the notification at wireless settings before
				// API 14, or at the main settings screen otherwise.
				downloader.pause();
				Intent networkintent = new Intent();
				if (Build.VERSION.SDK_INT < 14) {
					networkintent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					networkintent.setAction(Settings.ACTION_SETTINGS);
				}
				PendingIntent networkPendingIntent = PendingIntent.getActivity(context, 0, networkintent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (notificationBuilder != null) {
					notificationBuilder.setContentInfo(null).setContentText(context.getString(R.string.hint_network_disconnecteds))
							.setProgress(0, 0, false).setAutoCancel(true).setContentIntent(networkPendingIntent);
					showNotification();
				}
				removeCallbacksAndMessages(null);
				break;
			case UPGRADE_FAILED:
				// Tapping the failure notification broadcasts the download URL.
				Intent failIntent = new Intent("AppUpgradeReceiver");
				failIntent.putExtra("download_url", downloader.getUrl());
				PendingIntent failPendingIntent = PendingIntent.getBroadcast(context, 0, failIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (notificationBuilder != null) {
					notificationBuilder.setContentInfo(null).setContentText("下载失败，点击重新下载").setProgress(0, 0, false)
							.setAutoCancel(true).setContentIntent(failPendingIntent);
					showNotification();
				}
				removeCallbacksAndMessages(null);
				break;
			case UPGRADE_SUCCESS:
				Intent intent = new Intent("AppUpgradeReceiver");
				intent.putExtra("apk_path", downloader.getApkFile().getAbsolutePath());
				context.sendBroadcast(intent);
				notificationManager.cancel(10000);
				removeCallbacksAndMessages(null);
				// After release, a later upgrade needs a new getInstance call.
				release();
				break;
			}

		}
	}

}
