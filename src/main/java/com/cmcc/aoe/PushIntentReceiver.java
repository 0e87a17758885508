/*
 * Handles the ACTION broadcast that carries a push's extras. It records a BehaviorTally trace for
 * the notify id, then opens the screen chosen by pushType. A notifyType of "internet_notify" takes
 * the internet path, which handles pushType 2, 3 and 4. Any other notifyType takes the SMS path,
 * which handles only 3. The download dialog uses the static context from setPushIntentContext, so
 * that must be called before a pushType 4 broadcast arrives.
 */
package com.cmcc.aoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.DGroupListActivity;
import cn.com.prinofen.activity.DressIndexActivity;
import cn.com.prinofen.activity.MoreAmsNewActivity;
import cn.com.prinofen.activity.PGroupListActivity;
import cn.com.prinofen.activity.PublicPlatformShowNewActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.activity.SmsCenterActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;

/**
 * 自定义广播接收类，该类作用是注册广播去处理特殊情况
 */
public class PushIntentReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.cmcc.aoe.PushIntentReceiver";
	/**
	 * Static context set through setPushIntentContext. It is used only to build the download
	 * dialog and DownloadPushFile.
	 */
	private static Context mContext;
	public static final String PUSH_INTERNET_NOTIFY = "internet_notify";
	public static final String PUSH_SMS_NOTIFY = "sms_notify";

	public static void setPushIntentContext(Context c) {
		mContext = c;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the ACTION broadcast is handled, and the intent's action must be non-null.
		if (intent.getAction().equals(ACTION)) {

			String notifyType = intent.getStringExtra("notifyType");
			String notifyId = intent.getStringExtra("notifyId");
			int pushType = intent.getIntExtra("pushType", 0);
			String url = intent.getStringExtra("url");

			// notifyType must be present. Any value other than PUSH_INTERNET_NOTIFY, including
			// PUSH_SMS_NOTIFY, goes to the SMS path.
			if (notifyType.equals(PUSH_INTERNET_NOTIFY)) {
				pushInternetNotify(context, notifyId, pushType, url);
			} else {
				pushSmsNotify(context, notifyId, pushType, url);
			}
		}

	}

	private void pushSmsNotify(Context mContext, String notifyId,
			int pushType, String url) {

		if (notifyId != null) {
			// Both paths record the same "005"/"001" trace with 16 as the last argument, and only
			// when a notifyId was sent.
			BehaviorTally.recordPageTracePadded("005", notifyId, "001", 16);
			PrinofenLog.log("PushIntentReceiver","BuriedpointSMSNotifyID: msgid=" + notifyId);
		}
	
		switch (pushType) {
		case 3:// 直接进入AMS
			Intent amsIntent = new Intent(mContext, AmsBrowserActivity.class);
			amsIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			amsIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from the receiver's context, which is
			// not an activity.
			amsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(amsIntent);
			break;
		}
	}
	
	private void pushInternetNotify(Context mContext, String notifyId, int pushType, String url){
		
		if (notifyId != null) {
			BehaviorTally.recordPageTracePadded("005", notifyId, "001", 16);
			PrinofenLog.log("PushIntentReceiver","BuriedpointInternetNotifyID: notifyId=" + notifyId);
		}
		
		switch (pushType) {
		case 2:// 显示指定栏目
			openIntoView(mContext, url);
			break;

		case 3:// 直接进入AMS
			Intent amsIntent = new Intent(mContext, AmsBrowserActivity.class);
			amsIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			amsIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			amsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(amsIntent);
			break;

		case 4:// 显示下载框
			// The dialog is built on the static mContext, not on the context parameter. The
			// positive button passes the captured url to DownloadPushFile, and the negative button
			// only dismisses.
			AlertDialogF.AlertDialogBuilder dialogBuilder = new AlertDialogF.AlertDialogBuilder(PushIntentReceiver.mContext);
			dialogBuilder.setTitle("提示").setMessage("确定要下载此文件吗？");
			dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new DownloadPushFile(PushIntentReceiver.mContext, url);
				}
			});
			dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.create().show();
			break;

		}
	}
	
	/**
	 * 按 url 中的编号打开特定View
	 */
	private void openIntoView(Context mContext, String url){
		Intent intent = null;
		// url must parse as a decimal integer, or a NumberFormatException is thrown. Only 200 to
		// 207 map to screens.
		switch (Integer.parseInt(url)) {
		case 200:
			intent = new Intent(mContext, SelectContactsExpandActivity.class);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 15);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 6);
			break;
		case 201:
			intent = new Intent(mContext, SmsCenterActivity.class);
			intent.setFlags(0x00020000);
			break;
		case 202:
			intent = new Intent(mContext, PGroupListActivity.class);
			break;
		case 203:
			intent = new Intent(mContext, DGroupListActivity.class);
			break;
		case 204:
			intent = new Intent(mContext, PublicPlatformShowNewActivity.class);
			break;
		case 205:
			intent = new Intent(mContext, SmsCenterActivity.class);
			intent.setFlags(0x00020000);
			break;
		case 206:
			intent = new Intent(mContext, DressIndexActivity.class);
			break;
		case 207:
			intent = new Intent(mContext, MoreAmsNewActivity.class);
			break;
		}
		// 未知的编号不打开任何界面
		if (intent == null) {
			return;
		}
		// NEW_TASK is added rather than set, so the flags already set for 201 and 205 are kept.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}


}
