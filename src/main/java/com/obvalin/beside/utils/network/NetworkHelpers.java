/*
 * Static helpers that check device connectivity through ConnectivityManager and read the preferred
 * APN row from the telephony carriers provider. isNetworkAvailable and queryPreferedNetworkType
 * each scan the connectivity service's network list for a CONNECTED entry. convert2ApnUrl builds
 * on queryPreferedApn to put the APN proxy in place of a URL's host. A static flag written by
 * setUseMobile is the only mutable state, and only useMobile reads it.
 */
package com.obvalin.beside.utils.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obvalin.beside.utils.log.LogSystem;

/**
 * some helper methods about Network.
 */
public class NetworkHelpers {

    private static final String TAG = "NetworkHelpers";
    /**
     * Preferred-APN row of the telephony provider; queryPreferedApn reads its proxy, port and apn
     * columns.
     */
    private static Uri uri = Uri.parse("content://telephony/carriers/preferapn");
    private static boolean sUseMobile = false;

    private NetworkHelpers() {
    }

    /**
     * Test if network is active
     * 
     * @param context the application context
     * @return if network is active
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network and returns before any logging.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            LogSystem.w(TAG, "Couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first CONNECTED entry ends the scan; null entries and networks in any
                    // other state are skipped.
                    if (info[i] != null && info[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogSystem.d(TAG, "Network is available");
                        return true;
                    }
                }
            }
        }
        LogSystem.d(TAG, "Network is not available");
        return false;
    }

    /**
     * get the prefered APN info.
     * 
     * @param context
     * @return ApnInfo
     */
    public static APN queryPreferedApn(Context context) {
        Cursor cursor;
        // The context must be non-null; a null cursor is handled below and yields an APN with
        // nothing set.
        cursor = context.getContentResolver().query(uri, null, null, null, null);

        APN apn = new APN();

        // Each row overwrites the APN fields, so with several rows the last one wins.
        while (null != cursor && cursor.moveToNext()) {
            String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
            String port = cursor.getString(cursor.getColumnIndex("port"));
            String apnStr = cursor.getString(cursor.getColumnIndex("apn"));
            apn.setProxy(proxy);
            apn.setPort(port);
            apn.setApn(apnStr);
        }
        if (cursor != null) {
            cursor.close();
        }

        return apn;
    }

    /**
     * query the type of the preferred connected network, wifi first.
     * 
     * @param context
     * @return the network type, or -1 if none is connected
     */
    public static int queryPreferedNetworkType(Context context) {
        int type = -1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return type;
        }

        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked first, so it is returned even when another network is also connected.
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            return ConnectivityManager.TYPE_WIFI;
        }

        NetworkInfo[] mInfo = manager.getAllNetworkInfo();

        // Otherwise the first connected entry in array order decides the type, and -1 is kept when
        // none is connected.
        for (int i = 0; i < mInfo.length; i++) {
            if (mInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return mInfo[i].getType();
            }
        }

        return type;
    }

    /**
     * handle the http url.
     * 
     * @param context
     * @param url
     * @return String
     */
    public static String convert2ApnUrl(Context context, String url) {
        Uri urlUri = Uri.parse(url);

        String host = urlUri.getHost();
        String portStr = queryPreferedApn(context).getProxy();

        return url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(portStr));
    }

    public static void setUseMobile(boolean useMobile) {
        sUseMobile = useMobile;
    }

    public static boolean useMobile() {
        return sUseMobile;
    }

}
