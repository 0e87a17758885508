/*
 * Posts a status-bar notification whose tap opens LaunchActivity with the push details as extras.
 * It uses notifyType, pushType, notifyId and url, the same keys PushIntentReceiver reads. The
 * notification id and the PendingIntent request code both come from the message id, so a second
 * message with the same id replaces the first. The private helpers build the same kind of
 * LaunchActivity PendingIntent for a Notification they are handed, but do not post it.
 */
package com.cmcc.aoe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.LaunchActivity;

public class PopupNotifyHellp{	
	private Context mContext;
	public static String DOWNLOADDIALOG = null;
	public static String AMSBROWSERBACK = null;
	
	public PopupNotifyHellp(Context context) {
		this.mContext = context;
	}

	public void popupNotificationbar(String notifyType, long NotifyId, String title, String BottomText, int type, String url) {
		NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the Notification constructor with icon, ticker title and current time.
		// setLatestEventInfo below fills in the expanded view whose icon is then overridden.
		Notification appNotify = new Notification(R.drawable.notifacation_bar_expandedview_image,
				title, System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when tapped. FLAG_SHOW_LIGHTS requests the
		// notification light.
		appNotify.flags |= Notification.FLAG_AUTO_CANCEL;
		appNotify.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		Intent nIntent = new Intent(mContext, LaunchActivity.class);
		nIntent.putExtra("notifyType", notifyType);
		nIntent.putExtra("pushType", type);
		// The id is put as a string, so readers must use getStringExtra.
		nIntent.putExtra("notifyId", Long.toString(NotifyId));
		nIntent.putExtra("url", url);
		
		nIntent.setAction(Intent.ACTION_MAIN);
		// Casting the long id to int keeps its low 32 bits, so 4294967297L becomes 1, and ids that
		// differ only above bit 31 share a request code and a notification slot.
		// FLAG_UPDATE_CURRENT makes a matching PendingIntent take the newest extras.
		PendingIntent nPendingIntent = PendingIntent.getActivity(mContext, (int)NotifyId, nIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		appNotify.setLatestEventInfo(mContext, title, BottomText, nPendingIntent);
		appNotify.contentView.setImageViewResource(android.R.id.icon, R.drawable.notifacation_bar_expandedview_image);
		nMgr.notify((int)NotifyId, appNotify);
	}
	
	private void startClient(int type, long msgId, String title, String BottomText, Notification appNotify, String url){
		
		Intent clientIntent = new Intent(mContext, LaunchActivity.class);
		clientIntent.putExtra("pushType", type);
		clientIntent.putExtra("notifyId", Long.toString(msgId));
		clientIntent.putExtra("url", url);
		
		clientIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent clientPendingIntent = PendingIntent.getActivity(mContext, (int)msgId, clientIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		appNotify.setLatestEventInfo(mContext, title, BottomText, clientPendingIntent);
		
	}
	
	private void openDownloadDialog(int type, long msgId, String title, String BottomText, Notification appNotify, String url){
		Intent clientIntent = new Intent(mContext, LaunchActivity.class);
		clientIntent.putExtra("pushType", type);
		clientIntent.putExtra("notifyId", Long.toString(msgId));
		clientIntent.putExtra("url", url);
		
		clientIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent clientPendingIntent = PendingIntent.getActivity(mContext, (int)msgId, clientIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		appNotify.setLatestEventInfo(mContext, title, BottomText, clientPendingIntent);
	}
	private void openAmsBrowser(int type, long msgId, String title, String BottomText, Notification appNotify, String url){
		Intent clientIntent = new Intent(mContext, LaunchActivity.class);
		clientIntent.putExtra("pushType", type);
		clientIntent.putExtra("notifyId", Long.toString(msgId));
		clientIntent.putExtra("url", url);
		
		clientIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent clientPendingIntent = PendingIntent.getActivity(mContext, (int)msgId, clientIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		appNotify.setLatestEventInfo(mContext, title, BottomText, clientPendingIntent);
	}
	
	private void IndexPageNotificationHellp(int type, long msgId, String title, String BottomText, Notification appNotify, String url){
		// url must hold a decimal integer here, or a NumberFormatException is thrown. The parsed
		// number, not msgId, is the request code, so notifications with the same number share one
		// PendingIntent.
		int FuncId = Integer.parseInt(url);
		
		Intent clientIntent = new Intent(mContext, LaunchActivity.class);
		clientIntent.putExtra("pushType", type);
		clientIntent.putExtra("notifyId", Long.toString(msgId));
		clientIntent.putExtra("url", url);
		
		clientIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent clientPendingIntent = PendingIntent.getActivity(mContext, FuncId, clientIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		appNotify.setLatestEventInfo(mContext, title, BottomText, clientPendingIntent);
		
		
	}
	

}
