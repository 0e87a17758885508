/*
 * Handles incoming SMS broadcasts: the nested receiver passes each SMS_RECEIVED intent to
 * handleIncomingSms, which joins the PDUs into one SmsListBean, may open the quick message dialog,
 * and starts a NotifyThread. That thread counts unread messages into the shared count field, then
 * posts back through its Handler, where showNotification reads count to choose between a
 * single-message notification and a summary notification. onBind throws, so clients cannot bind to
 * this service.
 */
package cn.com.prinofen.smsmanager.transcation;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.smsmanager.contact.ContactCache;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.smsmanager.quickmessage.SmsDialogActivity;
import cn.com.prinofen.smsmanager.ui.SmsConversationActivity;
import cn.com.prinofen.smsmanager.utils.SmsCountUtil;
import cn.com.prinofen.store.PrinofenConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * SMS Receiver
 */
public class SmsReceiverService extends Service {
	private Context context;
	private boolean receiverRegistered = false;
	private boolean serviceStarted = false;
	private KeyguardManager keyguardManager = null;
	/**
	 * Unregistered in onDestroy only when receiverRegistered is true.
	 */
	private SmsReceiverUtil receiver;
	/**
	 * Unread total written by NotifyThread and read by showNotification; a value above 1 switches
	 * the notification to summary form.
	 */
	private int count = 0;

	/**
	 * Orders SmsListBean objects newest first.
	 */
	private static final BeanTimeComparator comparator = new BeanTimeComparator();

	private static final String[] SMS_COLUMNS = { "thread_id", "date", "address", "body" };

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept for starting the dialog activity and for the unread counter in NotifyThread.
		context = this;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; any bind request reaching here throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the flag check.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Builds a bean from the received PDUs, shows the quick dialog if
	 * appropriate and updates the notification.
	 * 
	 * @param intent
	 */
	private void handleIncomingSms(Intent intent) {
		// A long SMS arrives as several PDUs, one per part.
		Object[] object = (Object[]) intent.getExtras().get("pdus");
		// With no PDUs, nothing is shown or notified.
		if (object != null && object.length > 0) {
			SmsMessage[] smsMessages = new SmsMessage[object.length];
			for (int index = 0; index < smsMessages.length; index++) {
				smsMessages[index] = SmsMessage.createFromPdu((byte[]) object[index]);
			}
			StringBuilder bodyBuilder = new StringBuilder();
			String address = "";
			String body = "";// SMS body.
			long timestamp = 0L;
			// Parts are joined in array order, and address and timestamp end up taken from the
			// last part; e.g. parts "Hel" and "lo" give body "Hello".
			for (SmsMessage message : smsMessages) {
				bodyBuilder.append(message.getMessageBody());
				address = message.getOriginatingAddress();
				timestamp = message.getTimestampMillis();
			}
			body = bodyBuilder.toString();

			SmsListBean smsBean = SmsListBean.create(address, timestamp, body,new SmsCountUtil(this).getUnreadCount(address), 0);

			PrinofenLog.log("SmsReceiverService", " isHome = " + isLauncherOnTop() + "   isDialogShowing = " + SmsDialogActivity.isDialogShowing);
			boolean isRuning = PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false);
			// The dialog opens only when a home screen is in front or the dialog is already
			// showing, and only while the smsmanger_close setting is false.
			if ((isLauncherOnTop() || SmsDialogActivity.isDialogShowing)&&!isRuning) {
				showSmsDialog(smsBean);
			}
			// The notification is posted in every case, after the dialog decision.
			new NotifyThread(smsBean).start();
		}
	}

	/**
	 * Opens the quick message dialog for the received SMS.
	 * 
	 * @param smsBean
	 */
	private void showSmsDialog(SmsListBean smsBean) {
		Intent intent = new Intent();
		intent.setClass(this, SmsDialogActivity.class);
		// NEW_TASK is required to start an activity from a Service context; SINGLE_TOP with
		// CLEAR_TOP reuses a dialog already on top instead of stacking another, and NO_HISTORY
		// with EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("com.android.mms.SMS_FROM_NUMBER_EXTRA", smsBean.getAddress());
		intent.putExtra("com.android.mms.NOTIFICATION_OBJECT", smsBean);
		PrinofenLog.log("SmsReceiverService", "handlerSmsReceived  smsBean.getName() = " + smsBean.getAddress());
		context.startActivity(intent);
	}
	
	private boolean isLauncherOnTop() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the front task; its top activity's package is checked
		// against every installed launcher.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		List<String> homelist = getHomePackages();
		// Assumes at least one running task is returned.
		return homelist.contains(rti.get(0).topActivity.getPackageName());
	}

	// Package names of all installed home screen (launcher) apps.
	private List<String> getHomePackages() {
		List<String> names = new ArrayList<String>();
		PackageManager pm = getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as a real
		// home launch would.
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo info : resolveInfo) {
			names.add(info.activityInfo.packageName);
		}
		return names;
	}
	
	
	/**
	 * Shows the new SMS notification in the status bar.
	 * 
	 * @param smsBean
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(SmsListBean smsBean) {
		String address = smsBean.getAddress();
		String sendMessage = smsBean.getBody();
		long date = smsBean.getDate();
		// The contact lookup is skipped for an empty address; the title then falls back to the
		// address below.
		String displayName = TextUtils.isEmpty(address) ? "" : ContactCache.getContact(address).getName();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = new Notification(
				R.drawable.notifacation_bar_image, // icon
				"\u4e00\u6761\u65b0\u77ed\u4fe1", date);
		// Auto-cancel removes the notification once it is tapped.
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		note.flags |= Notification.FLAG_SHOW_LIGHTS;
		Context contextApp = getApplicationContext();
		// Title
		boolean isMoreThanOne = count > 1;
		// Example: count 3 replaces the title with a text containing 3 and the body with a fixed
		// prompt; count 1 shows the sender and the message text.
		if (isMoreThanOne) {
			displayName = "\u60a8\u6709" + count + "\u6761\u672a\u8bfb\u77ed\u4fe1;";
			sendMessage = "\u8bf7\u70b9\u51fb\u67e5\u770b";
		} else {
			displayName = TextUtils.isEmpty(displayName) ? address : displayName;
		}
		CharSequence contentTitle = displayName;
		CharSequence contentText = sendMessage;
		// Intent opened from the notification
		Intent notificationIntent = null;
		// A summary opens MainActivity; a single message opens its conversation with the bean
		// attached.
		if (isMoreThanOne) {
			notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.putExtra("extra_from_dialog_content", true);
		} else {
			notificationIntent = new Intent(this, SmsConversationActivity.class);
			notificationIntent.putExtra("from_conversationdata_extra", smsBean);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the tap target matches the latest notification.
		PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		note.setLatestEventInfo(contextApp, contentTitle, contentText, pi);
		note.contentView.setImageViewResource(android.R.id.icon, R.drawable.notifacation_bar_expandedview_image);
		// The fixed id 5 makes each new SMS replace the previous notification rather than add
		// another.
		nm.notify(5, note);

	}

	/**
	 * Counts unread messages off the calling thread, then shows the notification through its
	 * Handler.
	 */
	private class NotifyThread extends Thread {
		SmsListBean bean;

		NotifyThread(SmsListBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			SmsCountUtil util = new SmsCountUtil(context);
			// Example: 2 unread messages in the store give count 3, so the summary notification is
			// used.
			count = util.getUnreadCount() + 1;
			handler.sendEmptyMessage(0);
			super.run();
		}

		/**
		 * Created together with the NotifyThread object, so this Handler binds to the Looper of
		 * the thread that constructed it, and handleMessage runs there rather than on the worker
		 * thread.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showNotification(bean);
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * SMS bean comparator.
	 */
	private static final class BeanTimeComparator implements Comparator {
		// Compare by timestamp, newer beans come first.
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareBeans((SmsListBean) lhs, (SmsListBean) rhs);
		}

		/**
		 * Compare smsbean.
		 * 
		 * @param bean1
		 *            SMSBean 1.
		 * @param bean2
		 *            SMSBean 2.
		 * @return The priority result.
		 */
		public int compareBeans(SmsListBean bean1, SmsListBean bean2) {
			// Long.signum keeps the result in -1..1 instead of casting a long difference to int;
			// e.g. dates 1000 and 2000 give 1, which puts bean2 first.
			return Long.signum(bean2.getDate() - bean1.getDate());
		}

	}

	class SmsReceiverUtil extends BroadcastReceiver {

		/**
		 * Service whose handleIncomingSms receives each SMS intent.
		 */
		SmsReceiverService service;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only SMS_RECEIVED is handled, and its intent is passed unchanged to the service.
			if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				default:
					break;
				}
				PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false);
				service.handleIncomingSms(intent);
			}
		}
	}

}
