package cn.com.prinofen.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.model.ModelReader;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.UserProperties;
import cn.com.prinofen.android.ui.ActivityTracker;

/**
 * The application context as the screens reach it, and the rules on numbers, regions and storage
 * that they share.
 */
public class AppContext {

	/** Free space under which the card counts as full: 1 MB */
	static final long MIN_FREE_BYTES = 1024L * 1024L;

	private static Context sContext;

	static void setContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** The application context: the one set at the start, else the running program's application */
	public static Context getContext() {
		return sContext != null ? sContext : App.getInstance();
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static String getResString(int resId) {
		return getString(resId);
	}

	public static String getStringResource(int resId) {
		return getString(resId);
	}

	/** The version name of the installed package, "" when it can't be read */
	public static String getVersion() {
		Context c = getContext();
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Leaves the client: every screen that is open closes. */
	public static void exitApplication() {
		ActivityTracker.getInstance().finishAll();
	}

	/** A new globally unique id, as for the name of a picture file */
	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	public static String createGuid() {
		return newGuid();
	}

	public static boolean contains(int value, int[] values) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInState(int state, int... states) {
		return contains(state, states);
	}

	/** The index of the text in the array, -1 when it isn't there */
	public static int indexOf(String[] array, String text) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null && array[i].equals(text)) {
					return i;
				}
			}
		}
		return -1;
	}

	// ----- numbers -----

	/**
	 * The number as it is dialled in China: separators dropped, then one leading "+86", "0086" or
	 * "86" (before an 11 digit mobile number), or an IP call prefix (12520, 12593, 17951) removed.
	 */
	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replaceAll("[\\s\\-()]", "");
		if (n.startsWith("0086")) {
			n = n.substring(4);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		} else if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("12520") || n.startsWith("12593") || n.startsWith("17951")) {
			n = n.substring(5);
		}
		return n;
	}

	public static String formatMobileNumber(String number) {
		return normalizeNumber(number);
	}

	public static String formatPhoneNumber(String number) {
		return normalizeNumber(number);
	}

	/** Whether the number is a mobile number of China Mobile, by its first digits */
	public static boolean isChinaMobileNumber(String number) {
		String n = normalizeNumber(number);
		return n != null && n.matches("^1(3[4-9]|4[78]|5[0-27-9]|78|8[2-478]|98)\\d{8}$");
	}

	public static boolean isCmccNumber(String number) {
		return isChinaMobileNumber(number);
	}

	// ----- files -----

	/** The extension of the file name without the dot, "" when it has none */
	public static String getFileExtension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		return (dot > slash && dot < path.length() - 1) ? path.substring(dot + 1) : "";
	}

	/** The memory card: 0 not mounted, 1 writable, 2 full */
	public static int getStorageState() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long free = (long) fs.getAvailableBlocks() * fs.getBlockSize();
			return free < MIN_FREE_BYTES ? 2 : 1;
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public static byte getSdCardState() {
		return (byte) getStorageState();
	}

	/** A copy of the picture scaled to fit in 100 x 100, its proportions kept */
	public static Bitmap createThumbnail(Bitmap bitmap) {
		int max = 100;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= max && h <= max) {
			return bitmap;
		}
		float scale = Math.min((float) max / w, (float) max / h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	// ----- regions: the province and city tables of the resources -----
	// Index 0 of the province list is the prompt ("select"); the city tables of a province are
	// found through the arrays of array ids, by the province's index.

	/** The code of the province at the index of the province list, "" for the prompt or past the end */
	public static String getProvinceName(Context context, int provinceIndex) {
		String[] codes = context.getResources().getStringArray(R.array.province_code_array);
		return (provinceIndex > 0 && provinceIndex < codes.length) ? codes[provinceIndex] : "";
	}

	/** The name of the province with the code, "" when unknown */
	public static String getProvinceName(Context context, String provinceCode) {
		int index = provinceIndex(context, provinceCode);
		return index < 0 ? "" : context.getResources().getStringArray(R.array.province_name_array)[index];
	}

	/** The code of the city at the indexes of the province and city lists, "" when there is none */
	public static String getCityName(Context context, int provinceIndex, int cityIndex) {
		String[] codes = getCityCodes(context, provinceIndex);
		return (provinceIndex > 0 && cityIndex >= 0 && cityIndex < codes.length) ? codes[cityIndex] : "";
	}

	/** The name of the city with the code in the province with the code, "" when unknown */
	public static String getCityName(Context context, String provinceCode, String cityCode) {
		int province = provinceIndex(context, provinceCode);
		if (province < 0 || cityCode == null) {
			return "";
		}
		int city = indexOf(getCityCodes(context, province), cityCode);
		String[] names = getCityArray(context, province);
		return (city >= 0 && city < names.length) ? names[city] : "";
	}

	/** The city names of the province at the index */
	public static String[] getCityArray(Context context, int provinceIndex) {
		return cityTable(context, R.array.province_city_name_array_ids, provinceIndex);
	}

	public static String[] getCities(Context context, int provinceIndex) {
		return getCityArray(context, provinceIndex);
	}

	/** The city codes of the province at the index, parallel to getCityArray */
	public static String[] getCityCodes(Context context, int provinceIndex) {
		return cityTable(context, R.array.province_city_telcode_array_ids, provinceIndex);
	}

	private static int provinceIndex(Context context, String provinceCode) {
		if (context == null || provinceCode == null) {
			return -1;
		}
		return indexOf(context.getResources().getStringArray(R.array.province_code_array), provinceCode);
	}

	private static String[] cityTable(Context context, int tablesId, int provinceIndex) {
		TypedArray ids = context.getResources().obtainTypedArray(tablesId);
		try {
			int resId = (provinceIndex >= 0 && provinceIndex < ids.length()) ? ids.getResourceId(provinceIndex, 0) : 0;
			return resId == 0 ? new String[0] : context.getResources().getStringArray(resId);
		} finally {
			ids.recycle();
		}
	}

	// ----- what the screens and the receivers of the ui version ask of the client -----

	/** The SMS gateway whose messages the client takes over, and the service numbers it sends to itself */
	static final String INTERCEPT_PREFIX = "12520";
	static final String[] EXCLUDED_NUMBERS = { "12520050", "10086" };
	/** The type of a session that shows the stored records of a chat */
	static final int SESSION_CHAT_RECORD = 17;

	/** The domain of the user's server, "" until the user has logged in */
	public static String getDomain() {
		BaseDataElement[] stored = PrinofenLib.getPrinofenAgent().getData(9);
		UserProperties properties = stored == null || stored.length == 0 ? null : (UserProperties) stored[0];
		String domain = properties == null ? null : properties.getUserDomain();
		return domain == null ? "" : domain;
	}

	/** The memory of the running client, for the log */
	public static String getRuntimeInfo() {
		Runtime runtime = Runtime.getRuntime();
		return "memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "K used of "
				+ runtime.maxMemory() / 1024 + "K";
	}

	/** The state of the memory card: 1 when pictures can be kept on it */
	public static int getState() {
		return getSdCardState();
	}

	/** Where the group name goes in the sorted list of names, -1 when it is there already */
	public static int indexOf(List<String> list, String text) {
		return Utility.getGroupIndex(list, text);
	}

	public static int getSortedIndex(List<String> names, String name) {
		return indexForGroup(names, name);
	}

	/** Where the name goes in the list of group names sorted as Chinese is */
	public static int indexForGroup(List<String> names, String name) {
		java.text.Collator collator = java.text.Collator.getInstance(java.util.Locale.CHINA);
		int index = 0;
		for (String other : names) {
			if (collator.compare(name, other) > 0) {
				index++;
			}
		}
		return index;
	}

	/** Friends can be added only while the user is logged in. */
	public static boolean isAddFriendEnabled() {
		return LoginState.isOnline();
	}

	/** Whether the session shows the stored records of a chat rather than a live one */
	public static boolean isChatRecordSession(Object session) {
		return session != null && ModelReader.readInt(session, 0, "getType") == SESSION_CHAT_RECORD;
	}

	/** Whether the session is one (it has a key) */
	public static boolean isValid(Object session) {
		return session != null && ModelReader.read(session, "getKey", "getId") != null;
	}

	/** Whether the client was built to be debugged */
	public static boolean isDebugMode() {
		return (getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** The number without separators and country code, its gateway prefix kept */
	private static String dialledNumber(String number) {
		return number == null ? "" : number.replaceAll("[\\s\\-()]", "").replaceFirst("^(\\+86|0086)", "");
	}

	/** Whether an SMS from the number is taken over by the client (it comes through its gateway) */
	public static boolean isInterceptNumber(String number) {
		return dialledNumber(number).startsWith(INTERCEPT_PREFIX);
	}

	/** Whether the number is one of the service numbers, whose SMS stay the phone's */
	public static boolean isExcludedNumber(String number) {
		String dialled = dialledNumber(number);
		for (String excluded : EXCLUDED_NUMBERS) {
			if (excluded.equals(dialled)) {
				return true;
			}
		}
		return false;
	}

	/** SMS can't be answered while the user is not logged in. */
	public static boolean isSmsRestricted() {
		return !LoginState.isOnline();
	}

	/** The SMS go to the phone's own app again: the client's notification of new SMS is removed. */
	public static void restoreDefaultSms() {
		ToastUtils.cancelNotification(10, getContext());
	}

	private static String groupId(Object group) {
		return ModelReader.readString(group, "getId", "getGroupId");
	}

	/** The groups of the client itself: blacklist, phone contacts, recent contacts, and the one without id */
	public static boolean isSystemGroup(Object group) {
		String id = groupId(group);
		return id == null || id.length() == 0 || Constants.GROUP_BLACKLIST.equals(id)
				|| Constants.GROUP_CHAT_ID.equals(id) || Constants.GROUP_RECENTLY.equals(id);
	}

	public static boolean isSpecialGroup(Object group) {
		return isSystemGroup(group);
	}

	/** A group that a contact can't be put into */
	public static boolean isHiddenGroup(Object group) {
		return isSystemGroup(group);
	}

	/** A group without a name */
	public static boolean isInvalid(Object group) {
		String name = ModelReader.readString(group, "getGroupName", "getName");
		return group == null || name == null || name.trim().length() == 0;
	}

	/** Old systems cut the last character of a text that ends with a link. */
	public static boolean needsTrailingSpace() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/** The picture of the uri scaled down to the width, as JPEG; null when it can't be read */
	public static byte[] loadImageBytes(Context context, Uri uri, int width) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			return null;
		}
	}
}
