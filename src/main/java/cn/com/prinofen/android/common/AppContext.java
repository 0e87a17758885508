package cn.com.prinofen.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.util.UUID;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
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
}
