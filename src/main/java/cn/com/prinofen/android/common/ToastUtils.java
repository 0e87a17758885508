package cn.com.prinofen.android.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import cn.com.prinofen.R;
import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.ui.view.gif.EmotionParser;
import cn.com.prinofen.android.util.FLog;

/**
 * Helpers of the screens: toasts shown from any thread, the soft keyboard, calls, messages and
 * mails handed to the phone's own apps, the network state and the screen that is in front.
 */
public class ToastUtils {

	private static final String TAG = "ToastUtils";

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/** The screen in front, as the screens report it in onStart */
	private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

	private static Toast sToast;

	private static WifiManager.WifiLock sWifiLock;

	/** Keeps the application context; called once when the application starts. */
	public static void init(Context app) {
		AppContext.setContext(app);
	}

	public static void setContext(Context context) {
		AppContext.setContext(context);
	}

	public static void setActivity(Activity activity) {
		sActivity = new WeakReference<Activity>(activity);
	}

	public static void registerActivity(Activity activity) {
		setActivity(activity);
	}

	// ----- toasts: the boolean asks for the long duration -----

	public static void showToast(final CharSequence text, final boolean isLong) {
		if (text == null || text.length() == 0) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// One toast at a time: a new text replaces the one showing.
				if (sToast != null) {
					sToast.cancel();
				}
				sToast = Toast.makeText(AppContext.getContext(), text,
						isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				sToast.show();
			}
		});
	}

	public static void showToast(int resId, boolean isLong) {
		showToast(AppContext.getString(resId), isLong);
	}

	public static void show(String text, boolean isLong) {
		showToast(text, isLong);
	}

	public static void show(int resId, boolean isLong) {
		showToast(resId, isLong);
	}

	public static void showShortToast(String text) {
		showToast(text, false);
	}

	public static void showShortToast(int resId) {
		showToast(resId, false);
	}

	public static void showLongToast(String text) {
		showToast(text, true);
	}

	public static void showLongToast(int resId) {
		showToast(resId, true);
	}

	public static void showTextToast(String text, boolean isLong) {
		showToast(text, isLong);
	}

	public static void showToastText(String text, boolean isLong) {
		showToast(text, isLong);
	}

	public static void showToastById(int resId, boolean isLong) {
		showToast(resId, isLong);
	}

	public static void showResToast(int resId, boolean isLong) {
		showToast(resId, isLong);
	}

	// ----- views and the keyboard -----

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(AppContext.getContext());
	}

	public static LayoutInflater getInflater() {
		return getLayoutInflater();
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static float getDensity(Activity activity) {
		return getDisplayMetrics(activity).density;
	}

	public static void hideSoftKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		hideSoftKeyboard(context, view);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftKeyboard(activity, activity.getCurrentFocus());
	}

	public static void hideKeyboard(Context context, View view) {
		hideSoftKeyboard(context, view);
	}

	public static void hideInputMethod(Context context, View view) {
		hideSoftKeyboard(context, view);
	}

	public static void setSoftInputMode(int mode, Activity activity) {
		activity.getWindow().setSoftInputMode(mode);
	}

	/** Shows the field's text as wrong: the text is selected, so typing replaces it. */
	public static void markInvalid(EditText editText) {
		editText.selectAll();
	}

	// ----- the phone's own apps -----

	public static void dialPhone(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void callPhone(Context context, String number) {
		start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void makeCall(Context context, String number) {
		callPhone(context, number);
	}

	public static void sendSms(Context context, String number) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
	}

	public static void sendEmail(Context context, String address) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void openNetworkSettings(Context context) {
		start(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			FLog.e(TAG, e);
		}
	}

	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setText(text);
		}
	}

	/** The name of the number in the phone's address book, or null */
	public static String getContactName(Context context, String number) {
		Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The photo of the number in the phone's address book, or null */
	public static Bitmap getContactPhoto(Context context, String number) {
		Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup._ID);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cursor.getString(0));
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// the photo is already read
				}
			}
		} finally {
			cursor.close();
		}
	}

	private static Cursor lookup(Context context, String number, String column) {
		if (number == null || number.length() == 0) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		try {
			return context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		} catch (RuntimeException e) {
			FLog.e(TAG, e);
			return null;
		}
	}

	// ----- resources by name -----

	/** The id of the drawable of that name, 0 when there is none */
	public static int getDrawableId(String name) {
		Context c = AppContext.getContext();
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}

	/** The id of the string of that name, 0 when there is none */
	public static int getStringId(String name) {
		Context c = AppContext.getContext();
		return c.getResources().getIdentifier(name, "string", c.getPackageName());
	}

	/** The rotation in degrees that the picture file's EXIF data asks for */
	public static int getOrientation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** The UTF-8 text as a Spannable, for the smiley parser to put its pictures in */
	public static Spannable toSpannable(byte[] text) {
		String s;
		try {
			s = text == null ? "" : new String(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = "";
		}
		return new SpannableString(s);
	}

	// ----- the network -----

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiEnabled() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the mobile connection goes through the operator's WAP gateway (APN cmwap) */
	public static boolean isCmwap() {
		NetworkInfo info = activeNetwork();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("cmwap");
	}

	public static boolean isCmwapConnected() {
		return isNetworkAvailable() && isCmwap();
	}

	public static boolean isCmnetConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE && !isCmwap();
	}

	/**
	 * The kind of connection: 0 none, 1 wifi, 2 cmwap, 3 any other mobile network. With
	 * toastWhenNone, a missing connection is also told to the user.
	 */
	public static int getNetworkType(boolean toastWhenNone) {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			if (toastWhenNone) {
				showToast(R.string.no_net, false);
			}
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return isCmwap() ? 2 : 3;
	}

	/** Whether the SIM is of China Mobile (operator codes 46000, 46002, 46007) */
	public static boolean isChinaMobileSim() {
		TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return "46000".equals(op) || "46002".equals(op) || "46007".equals(op);
	}

	/** Keeps wifi on while the client is connected through it. */
	public static synchronized void acquireWifiLock() {
		if (sWifiLock == null) {
			WifiManager wm = (WifiManager) AppContext.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wm == null) {
				return;
			}
			sWifiLock = wm.createWifiLock(TAG);
			sWifiLock.setReferenceCounted(false);
		}
		sWifiLock.acquire();
	}

	public static synchronized void releaseWifiLock(String tag) {
		if (sWifiLock != null && sWifiLock.isHeld()) {
			sWifiLock.release();
		}
	}

	public static boolean isServiceRunning(Context context, Class<?> service) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (service.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Removes the client's notification of the given id, or all of them for -1. */
	public static void cancelNotification(int id, Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (id == -1) {
			nm.cancelAll();
		} else {
			nm.cancel(id);
		}
	}

	// ----- the screens of the client of the ui version -----

	/** The main screen and the start screen of this version, started by name from the service */
	static final String MAIN_SCREEN = "cn.com.prinofen.android.ui.activities.MainActivityGroup";
	static final String START_SCREEN = "cn.com.prinofen.android.ui.activities.StartActivity";

	/** The notification of the client's state, and the setting that says whether it shows */
	static final int NOTIFICATION_STATE = 1;
	static final String KEY_OFFLINE_ALERTED = "offline_alerted";
	static final String KEY_CLOUD_THUMBNAIL_CONFIRMED = "cloud_thumbnail_confirmed";

	private static ProgressDialog sProgress;

	/** Brings the main screen up from the context (a screen or the service). */
	public static void openMainScreen(Context context) {
		startScreen(context, MAIN_SCREEN);
	}

	public static void openStartScreen(Context context) {
		startScreen(context, START_SCREEN);
	}

	private static void startScreen(Context context, String name) {
		Context from = context != null ? context : AppContext.getContext();
		Intent intent = new Intent().setClassName(from, name);
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	/** Offers the user to log in again, when the screen came back after the client had ended. */
	public static void showRestoreDialog(Activity activity) {
		showToast(R.string.dialog_kicked_out_retry, false);
		openStartScreen(activity);
	}

	/** Logs in with the saved account, as the last login went. */
	public static void autoLogin(Context context) {
		LoginState.relogin();
	}

	/** Shows the client's state (online or not) in the state notification. */
	public static void refreshState() {
		refreshNotification();
	}

	/** Shows the client's state in its notification, or removes it when the user logged out. */
	public static void refreshNotification() {
		Context context = AppContext.getContext();
		boolean online = LoginState.isOnline();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(online ? R.drawable.icon_state_online : R.drawable.icon_state_offline)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentIntent(screenIntent(context, MAIN_SCREEN, 0)).setOngoing(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_STATE,
				notification);
	}

	private static PendingIntent screenIntent(Context context, String screen, int request) {
		Intent intent = new Intent().setClassName(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, request, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Posts the notification of a new message (its id is the type, so a newer one replaces it), with
	 * the sound and vibration that the settings ask for; a tap opens the session's chat (which goes
	 * back to the main screen when it closes), or the main screen when it names none.
	 */
	public static void showNotification(int id, Context context, String title, String text, String ticker,
			int type, Object session) {
		String sessionId = session == null ? null
				: cn.com.prinofen.android.model.ModelReader.readString(session, "getKey", "getId");
		Intent intent;
		if (sessionId != null) {
			intent = new Intent().setClassName(context, "cn.com.prinofen.android.ui.activities.ConversationActivity")
					.putExtra("CONTACT_KEY_IMSESSION", sessionId).putExtra("KEY_IS_FROM_NOTIFICATION", true);
		} else {
			intent = new Intent().setClassName(context, MAIN_SCREEN);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int defaults = (AppSettings.getBoolean(AppSettings.KEY_SOUND, true) ? Notification.DEFAULT_SOUND : 0)
				| (AppSettings.getBoolean(AppSettings.KEY_SHOCK, true) ? Notification.DEFAULT_VIBRATE : 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_statebar_newmsg)
				.setContentTitle(title).setContentText(text).setTicker(ticker).setAutoCancel(true).setDefaults(defaults)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	/** A contact known only by its uri (and the info that came with it), for a session with a stranger */
	public static cn.com.prinofen.core.data.model.Contact buildContact(String uri, String info) {
		return new cn.com.prinofen.core.data.model.Contact(uri, info);
	}

	/** The SMS of a received-SMS broadcast */
	public static SmsMessage[] extractSmsMessages(Intent intent) {
		return Telephony.Sms.Intents.getMessagesFromIntent(intent);
	}

	/**
	 * The text with its smileys shown as pictures and its web addresses, numbers and mail addresses
	 * as links that the listener hears.
	 */
	public static Spanned parseRichText(View layout, RichTextListener listener, byte[] text, Map<?, ?> caches) {
		Spannable spannable = parseEmotions(layout, null, text, caches);
		if (listener != null) {
			Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
			for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
				int start = spannable.getSpanStart(span);
				int end = spannable.getSpanEnd(span);
				spannable.removeSpan(span);
				spannable.setSpan(new PrinofenSpan(listener, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * The text with its smileys shown as pictures, by the parser that the chat's messages and
	 * smiley panel use; the pictures are kept in the caches, for the layout the text is shown in.
	 */
	public static Spannable parseEmotions(View layout, Context context, byte[] text, Map<?, ?> caches) {
		return EmotionParser.getInstance().forView(layout).parse(toSpannable(text), caches);
	}

	/**
	 * Whether the user was told that a chat can't be had offline; told now (once) when the
	 * client is offline.
	 */
	public static boolean isOfflineAlerted(Context context) {
		if (LoginState.isOnline()) {
			return false;
		}
		if (!PreferenceHelper.getBoolean(KEY_OFFLINE_ALERTED, false)) {
			PreferenceHelper.putBoolean(KEY_OFFLINE_ALERTED, true);
			showToast(R.string.toast_offline_error, false);
		}
		return true;
	}

	/** Whether the user agreed that cloud thumbnails are fetched */
	public static boolean isCloudThumbnailConfirmed() {
		return PreferenceHelper.getBoolean(KEY_CLOUD_THUMBNAIL_CONFIRMED, false);
	}

	/** Tells the user that a chat can't be had now: offline, or while logging in. */
	public static void showPrompt(Context context) {
		showToast(LoginState.isOnline() ? R.string.sorry_current_net_erro
				: R.string.toast_offline_error, false);
	}

	/** Tells the user that the saved account and password were cleared. */
	public static void showClearTip(Context context) {
		showToast(R.string.lo_clear_user, false);
	}

	/** Shows a progress dialog on the screen until dismissProgress. */
	public static void showProgress(Activity activity, int resId) {
		dismissProgress(activity);
		sProgress = ProgressDialog.show(activity, null, activity.getString(resId), true);
	}

	public static void dismissProgress(Activity activity) {
		if (sProgress != null) {
			if (sProgress.isShowing()) {
				sProgress.dismiss();
			}
			sProgress = null;
		}
	}

	/** Dims the screen in night mode, and brings it back to its brightness otherwise. */
	public static void applyNightMode(Activity activity) {
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = AppSettings.getBoolean(AppSettings.KEY_NIGHT_MODE, false) ? 0.2f
				: android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(params);
	}

	/** Shows the soft keyboard's mode (1: hidden until asked for) for the screen. */
	public static void setState(int state, Activity activity) {
		setSoftInputMode(state == 1 ? android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				: android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED, activity);
	}
}
