/*
 * Listens for incoming SMS while running, joins each message's parts into one
 * "address\nbody\ntimestamp\n" string, posts a status-bar notification for it and broadcasts a
 * list refresh, then one second later may open a desktop reply dialog. The receiver writes the
 * shared content buffer that the handler-driven dialog reads. Two flags steer the dialog:
 * screenOn, polled every second, and dialogShown, set when a dialog is launched and cleared by the
 * dialog-closed broadcast. The service can be started but not bound.
 */
package cn.com.prinofen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.SmsDesktopDialogActivity;
import cn.com.prinofen.activity.SmsListActivity;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.AppUtils;
import cn.com.prinofen.util.ContactNameResolver;

import java.util.Date;

/**
 * description:短信到达Service
 */
public class SmsReceiverService extends Service
{
	/**
	 * Refreshed once per second by screenChecker; stays false until the first poll, which runs one
	 * second after onCreate.
	 */
	private boolean screenOn = false;
	
	/**
	 * Set by showSmsDialog on launch and reset only when the "desktop_dialog_missing" broadcast
	 * arrives.
	 */
	private boolean dialogShown = false;
	
	private SmsReceiverUtil receiver;
	
	/**
	 * Rebuilt for each incoming SMS by the receiver and read a second later by showSmsDialog, so a
	 * second message arriving within that delay replaces the text the pending dialog will show.
	 */
	private StringBuffer content;
	
	/**
	 * Bound to the thread that creates the service; it runs the screen poll and delivers the
	 * delayed message that opens the dialog, whatever the message's what value.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			showSmsDialog(SmsReceiverService.this);

		}
	};
	
	/**
	 * Reposts itself, so once started in onCreate it polls every second until onDestroy removes
	 * it.
	 */
	Runnable screenChecker = new Runnable() {
		public void run() {
			screenOn = AppUtils.isScreenOn(SmsReceiverService.this);
			handler.postDelayed(this, 1000);
		}
	};
	
	

    @Override
    public void onCreate() {
    	receiver = new SmsReceiverUtil();
    	IntentFilter smsFilter = new IntentFilter();
    	smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
    	// Requiring BROADCAST_SMS means only senders holding that permission reach this receiver.
    	registerReceiver(receiver, smsFilter, "android.permission.BROADCAST_SMS", null);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("desktop_dialog_missing");
    	// The same receiver is registered again, for the app's own dialog-closed broadcast, so the
    	// one unregister call in onDestroy covers both.
    	AppReceivers.register(this, receiver, filter);
    	
    	handler.postDelayed(screenChecker, 1000);
        super.onCreate();
    }
 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so the service can only be started.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
    @Override
    public void onDestroy() {
    	unregisterReceiver(receiver);
    	// Removing the callback stops screenChecker from reposting itself after the service is
    	// gone.
    	handler.removeCallbacks(screenChecker);
        super.onDestroy();
    }
	
	/**
	 * description: 弹出短信等待回复对话框
	 * 
	 * @param context
	 *            用于启动对话框的上下文
	 * @return void
	 */
	private void showSmsDialog(Context context){
		// Launches only when the screen is off or a dialog was already launched and not yet
		// reported closed; with the screen on and no dialog up it does nothing.
		if(!screenOn || dialogShown){
			Intent intent = new Intent();
			intent.setClass(this, SmsDesktopDialogActivity.class);
			// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears
			// anything above an existing dialog instance in that task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("smsDesktopDialogContent", content.toString());
			context.startActivity(intent);
			
			dialogShown = true;
		}
	}
	
	/**
	 * Splits "address\nbody\ntimestamp\n", as built by SmsReceiverUtil, into its parts. The body
	 * may hold line breaks of its own, so the address ends at the first and the timestamp follows
	 * the last.
	 */
	public static String[] splitContent(String content) {
		// Example: "555\nhi\nyo\n42\n" trims to "555\nhi\nyo\n42", with the first break at 3 and
		// the last at 9, giving "555", "hi\nyo" and "42"; a text without breaks comes back as one
		// element.
		String text = content.endsWith("\n") ? content.substring(0, content.length() - 1) : content;
		int first = text.indexOf('\n');
		int last = text.lastIndexOf('\n');
		return first < 0 ? new String[] { text }
				: first == last ? new String[] { text.substring(0, first), text.substring(first + 1) }
				: new String[] { text.substring(0, first), text.substring(first + 1, last), text.substring(last + 1) };
	}

	/**
	 * description:创建通知信息bar
	 * @param:String : The content
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(String content) {
		String number = null;
		String formattedNumber = null;
		String name = null;
		String smsContent = null;
		long time = 0;
		// Missing parts keep their defaults: a two-part content leaves time at 0, and a third part
		// must parse as a long or parseLong throws.
		String[] info = splitContent(content);
		for (int i = 0; i < info.length; i++) {
			switch (i) {
			case 0:
				number = info[i];
				break;
			case 1:
				smsContent = info[i];
				break;
			case 2:
				if (info[i] != null) {
					time = Long.parseLong(info[i]);
				}
				break;
			}
		}
		// The formatted number is used for the contact lookup; the title is the name followed by
		// the number when a contact is found, else the number alone.
		if (number != null) {
			formattedNumber = new ContactNameResolver(SmsReceiverService.this)
					.formatNumber(number);
			if (formattedNumber != null) {
				name = new ContactNameResolver(SmsReceiverService.this)
						.getContactName(formattedNumber);
			}
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notifacation_bar_image, "一条新短信",
				time);
		// AUTO_CANCEL removes it when tapped, NO_CLEAR keeps it from being cleared in bulk, and
		// SHOW_LIGHTS asks for the notification light.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification
				.setLatestEventInfo(getApplicationContext(),
						name != null ? name + formattedNumber : formattedNumber,
						smsContent, PendingIntent.getActivity(
								SmsReceiverService.this, 0,
								new Intent(SmsReceiverService.this,
										SmsListActivity.class), 0));

		// Gives the expanded view a different image from the status-bar icon.
		notification.contentView.setImageViewResource(
				android.R.id.icon,
				R.drawable.notifacation_bar_expandedview_image);
		// The fixed id 5 means each new SMS replaces the previous notification instead of adding
		// another.
		nm.notify(5, notification);
	}
	
	/**
	 * Handles both the SMS broadcast and the dialog-closed broadcast, since onCreate registers it
	 * for both.
	 */
	class SmsReceiverUtil extends BroadcastReceiver
	{
		@Override
        public void onReceive(Context context, Intent intent)
        {
	        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
	        {
	        	// Started fresh each time so the buffer holds only the current message.
	        	content = new StringBuffer();
				Bundle bundle = intent.getExtras();
				
	        	if(bundle != null){
					Object pdus[] = (Object[]) bundle.get("pdus");
					// Returns early, with no notification or dialog, when the broadcast carries no
					// PDUs.
					if (pdus == null || pdus.length == 0) {
						return;
					}
					SmsMessage sms[] = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
					  sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					
					if(sms.length == 1){//如果短信没有被拆分.
						content.append(sms[0].getDisplayOriginatingAddress()+"\n");
						content.append(sms[0].getMessageBody());
						//将短信发送时间包含到字符串中
						long time = new Date(sms[0].getTimestampMillis()).getTime();
						content.append("\n"+ time +"\n");
					}else{
						// For a message split over several PDUs, the address comes from the first
						// part, the bodies are joined in PDU order with no separator, and the
						// timestamp comes from the last part, keeping the three-field layout
						// splitContent expects.
						for (int i = 0; i < sms.length; i++) {
							if(i == 0){
								// 第一行为发送方地址
								content.append(sms[i].getDisplayOriginatingAddress()+"\n");
							}
							
							content.append(sms[i].getMessageBody());
							
							// 获取短信发送时间
							if(i == sms.length - 1){
								long time = new Date(sms[i].getTimestampMillis()).getTime();
								content.append("\n"+ time +"\n");
							}
							sms[i].getDisplayOriginatingAddress();
							sms[i].getMessageBody();
						}
					}
					
					// The dialog check runs one second later on the handler's thread rather than
					// inside this receive call.
					handler.sendEmptyMessageDelayed(0, 1000);
					
					showNotification(content.toString());
					
					//广播短信列表更新
					context.sendBroadcast(new Intent(SmsListActivity.ACTION));
	        	}
	
	        }else if(intent.getAction().equals("desktop_dialog_missing")){
	        	//桌面对话框已关闭
				dialogShown = false;
			}
        }
	}
}
