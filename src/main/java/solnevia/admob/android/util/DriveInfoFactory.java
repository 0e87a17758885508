package solnevia.admob.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the facts about the device that an ad request carries. A value that can't be read is an
 * empty string.
 */
public class DriveInfoFactory {

	/** Connection types as the ad protocol numbers them. */
	public static final int CONNECTION_UNKNOWN = 0;
	public static final int CONNECTION_WIFI = 2;
	public static final int CONNECTION_CELLULAR = 3;

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The package names of the apps the user installed (system apps left out). */
	public static ArrayList<String> getUserApps(Context context) {
		ArrayList<String> apps = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(info.packageName);
			}
		}
		return apps;
	}

	/** The first non-loopback IPv4 address of the device. */
	public static String getDriveIP(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface can be read
		}
		return "";
	}

	/** The MAC address of the first interface that has one, as "aa:bb:cc:dd:ee:ff". */
	public static String getMAC(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = nif.getHardwareAddress();
				if (mac != null && mac.length == 6) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						sb.append(String.format("%02x", b & 0xff));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			// no interface can be read
		}
		return "";
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return CONNECTION_UNKNOWN;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? CONNECTION_WIFI : CONNECTION_CELLULAR;
	}

	@SuppressWarnings("MissingPermission")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
