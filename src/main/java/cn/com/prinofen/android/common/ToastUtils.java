package cn.com.prinofen.android.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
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
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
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

import cn.com.prinofen.R;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.util.EmotionParser;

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
			return in == null ? null : BitmapFactory.decodeStream(in);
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

	/** The UTF-8 text with its smileys shown as pictures */
	public static Spannable toSpannable(byte[] text) {
		String s;
		try {
			s = text == null ? "" : new String(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = "";
		}
		SpannableString spannable = new SpannableString(s);
		EmotionParser.getInstance(AppContext.getContext()).applyEmotionSpans(spannable, 2);
		return spannable;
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

}
