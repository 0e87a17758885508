package cn.com.prinofen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.SMSTimerDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers used all over the app: network state, soft keyboard, screen units, storage, sounds,
 * sid/uri conversion ("sip:123@host;p=1" has the sid 123, a group uri "sip:PG123@host" the group
 * id 123) and lookups of contacts in the app's own provider. Several members are other names of
 * one helper, as callers name them.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /** Web addresses that Linkify turns into links. */
    public static final Pattern urlPattern = Patterns.WEB_URL;
    public static final Pattern WEB_URL_PATTERN = urlPattern;

    /** The free space below which the SD card counts as full, in bytes. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    private static MediaPlayer sPlayer;
    private static Vibrator sVibrator;
    private static AudioManager sAudioManager;
    private static String sTopActivity;

    /**
     * Told when the user's IMS account is ready for an IMS call.
     */
    public interface ImsCallback {
        void onTurnToIms(String password, String numberImsString, String recordIdentify);
    }

    private final Activity activity;
    private final ImsCallback imsCallback;

    /**
     * Prepares the IMS audio call to a contact. The callback is told the IMS account (password,
     * IMS number, record identity) by the IMS login of the Huawei RCS SDK, which this client
     * does not hold; until it does, the call is not started.
     */
    public NetworkUtil(Activity activity, String userId, String sid, String mobile, String carrier, ImsCallback callback) {
        this.activity = activity;
        this.imsCallback = callback;
    }

    // ------------------------------------------------------------ network

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isDeviceReachable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * For an activity: the density level of its screen, as getDensityLevel.
     */
    public static int getNetworkType(Activity activity) {
        return getDensityLevel(activity);
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        return TextUtils.isEmpty(extra) ? info.getSubtypeName() : extra.toLowerCase(Locale.US);
    }

    /**
     * A mobile network below 3G counts as slow.
     */
    public static boolean isSlowNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * A wap access point ("cmwap", "uniwap", "ctwap") needs the operator's HTTP proxy.
     */
    public static boolean getProxy(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        String extra = info.getExtraInfo();
        return extra != null && extra.toLowerCase(Locale.US).endsWith("wap");
    }

    public static void registerNetworkListener(Context context) {
        PrinofenLog.debug(TAG, "registerNetworkListener.connected = " + isNetworkAvailable(context));
    }

    public static void releaseNetwork(Context context) {
        PrinofenLog.debug(TAG, "releaseNetwork");
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------ client and device

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }

    /** The client version that the download and upload requests send in x-obvalin-agent. */
    public static String getDownloadHeaders(Context context) {
        return getVersionName(context);
    }

    public static String getNetworkInfo(Context context) {
        return getVersionName(context);
    }

    public static String getApnType(Context context) {
        return getVersionName(context);
    }

    /** The x-obvalin-agent value: platform and client version. */
    public static String getUserAgent(Context context) {
        return "Android " + getVersionName(context);
    }

    public static String getClientAgent(Context context) {
        return getVersionName(context);
    }

    /** Android release and model, appended to the agent name. */
    public static String getAgentSuffix(Context context) {
        return android.os.Build.VERSION.RELEASE + "_" + android.os.Build.MODEL + "_";
    }

    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The province code of the SIM's operator (digits 6 and 7 of the IMSI), or "". */
    public static String getProvCode(Context context) {
        String imsi = getImsi(context);
        return imsi.length() >= 7 ? imsi.substring(5, 7) : "";
    }

    /** The region code of the logged-in user, as the user table holds it, or "". */
    public static String getCurrentProvince(Context context) {
        String region = queryString(context, ProviderUris.userUri, "user_region", null);
        return region == null ? "" : region;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isDebugEnabled() {
        return PrinofenLog.isDebug();
    }

    public static void flushLog() {
        PrinofenLog.flush();
    }

    public static String getForegroundPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isAppOnForeground(Context context) {
        return context.getPackageName().equals(getForegroundPackage(context));
    }

    /** Remembers the activity in front, by class name. */
    public static void updateTopActivity(Activity activity) {
        sTopActivity = activity.getClass().getName();
    }

    public static boolean isConversationReady(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.getClass().getName().equals(sTopActivity);
    }

    public static void registerConversation(Activity activity) {
        updateTopActivity(activity);
    }

    /** Upgrade prompts are allowed only on a network. */
    public static boolean isUpgradeAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    public static long getTrafficBytes(PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pm.getNameForUid(android.os.Process.myUid()), 0);
            long rx = TrafficStats.getUidRxBytes(info.uid);
            long tx = TrafficStats.getUidTxBytes(info.uid);
            return Math.max(rx, 0) + Math.max(tx, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAppTraffic(PackageManager pm) {
        return getTrafficBytes(pm);
    }

    public static long getAppTrafficBytes(PackageManager pm) {
        return getTrafficBytes(pm);
    }

    // ------------------------------------------------------------ applications and intents

    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" extras{");
            for (String key : extras.keySet()) {
                sb.append(key).append('=').append(extras.get(key)).append(", ");
            }
            sb.append('}');
        }
        return sb.toString();
    }

    public static String describeIntent(Intent intent) {
        return intentToString(intent);
    }

    public static void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Pauses other players before the app plays a sound (as pauseOtherPlayers). */
    public static void disableBackgroundSync(Context context) {
        requestAudioFocus(context);
    }

    public static void enableBackgroundSync(Context context) {
        abandonAudioFocus();
    }

    /**
     * Puts a launcher shortcut to cls on the home screen.
     */
    public static void createShortcut(Context context, String name, int iconRes, Class<?> cls) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, cls);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        context.sendBroadcast(shortcut);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getInstalledVersion(context, packageName) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** The installed version name of a package, or null when it is not installed. */
    public static String getInstalledVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getTypeIcon(Context context, String packageName) {
        return getAppIcon(context, packageName);
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getTypeName(Context context, String packageName) {
        return getAppName(context, packageName);
    }

    /** Starts a package's launcher activity with the given extras; false if it has none. */
    public static boolean launchApp(Context context, String packageName, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "openUrl " + url + ": " + e);
        }
    }

    public static void openWebPage(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens the dialer with the number; false when no app can. */
    public static boolean dial(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean callNumber(Context context, String number) {
        return dial(context, number);
    }

    public static boolean callPhone(Context context, String number) {
        return dial(context, number);
    }

    /** Opens the SMS app addressed to the number; false when no app can. */
    public static boolean sendSms(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends text as an SMS from the phone itself to the number stored for sender. */
    public static void sendNativeSms(Context context, String numberAndText) {
        if (TextUtils.isEmpty(numberAndText)) {
            return;
        }
        int split = numberAndText.indexOf(':');
        String number = split > 0 ? numberAndText.substring(0, split) : numberAndText;
        String text = split > 0 ? numberAndText.substring(split + 1) : "";
        SmsManager sms = SmsManager.getDefault();
        for (String part : sms.divideMessage(text)) {
            sms.sendTextMessage(number, null, part, null, null);
        }
    }

    // ------------------------------------------------------------ soft keyboard and windows

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideInput(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideInputMethod(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showSoftInput(view.getContext(), view);
    }

    public static void focusInput(View view) {
        showSoftInput(view.getContext(), view);
    }

    /** Opens the keyboard for whatever has focus in the activity. */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        showKeyboard(activity);
    }

    public static void placeCursorAtEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public static void setCursorEnd(EditText editText) {
        placeCursorAtEnd(editText);
    }

    /** The keyboard resizes the window instead of covering it. */
    public static void applyWindowFlags(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void applyWindowStyle(Window window) {
        applyWindowFlags(window);
    }

    // ------------------------------------------------------------ screen units

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float dipToPx2(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float dpToPixel(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float convertDimension(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 0 for screens narrower than 480 pixels, 1 up to 720, 2 above.
     */
    public static int getScreenLevel(Activity activity) {
        int width = getDisplayMetrics(activity).widthPixels;
        return width < 480 ? 0 : (width <= 720 ? 1 : 2);
    }

    /**
     * 0 for low and medium density, 1 for high, 2 for extra high and above.
     */
    public static int getDensityLevel(Activity activity) {
        int dpi = getDisplayMetrics(activity).densityDpi;
        return dpi <= DisplayMetrics.DENSITY_MEDIUM ? 0 : (dpi <= DisplayMetrics.DENSITY_HIGH ? 1 : 2);
    }

    // ------------------------------------------------------------ storage

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardMounted() {
        return isSdCardMounted();
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }

    public static boolean isSdcardAvailable() {
        return isSdCardMounted();
    }

    public static boolean hasSdCard() {
        return isSdCardMounted();
    }

    public static boolean hasSdcard() {
        return isSdCardMounted();
    }

    /** Whether the app's folders on the card can be made (the card is there). */
    public static boolean needCreateDir() {
        return isSdCardMounted();
    }

    /** The card is mounted and has at least 10 MB free. */
    public static boolean hasEnoughSpace() {
        if (!isSdCardMounted()) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() >= MIN_FREE_SPACE;
    }

    public static boolean isSpaceAvailable() {
        return hasEnoughSpace();
    }

    public static boolean hasEnoughSdcardSpace() {
        return hasEnoughSpace();
    }

    // ------------------------------------------------------------ sounds and vibration

    /** Plays a raw sound once; a sound already playing is stopped first. */
    public static synchronized boolean playRawSoundWithCompletion(Context context, int resId, MediaPlayer.OnCompletionListener listener) {
        stopSound();
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return false;
        }
        sPlayer = player;
        player.setOnCompletionListener(listener);
        player.start();
        return true;
    }

    public static void playSound(Context context, int resId) {
        playRawSoundWithCompletion(context, resId, null);
    }

    public static void playRawSound(Context context, int resId) {
        playRawSoundWithCompletion(context, resId, null);
    }

    /** Plays a raw sound in a loop until stopRingtone. */
    public static void playRingtone(Context context, int resId) {
        if (playRawSoundWithCompletion(context, resId, null)) {
            sPlayer.setLooping(true);
        }
    }

    public static synchronized void stopSound() {
        if (sPlayer != null) {
            try {
                sPlayer.stop();
            } catch (IllegalStateException e) {
                PrinofenLog.warn(TAG, "stopSound: " + e);
            }
            sPlayer.release();
            sPlayer = null;
        }
    }

    public static void stopRingtone() {
        stopSound();
    }

    public static void releaseAudio() {
        stopSound();
        abandonAudioFocus();
    }

    /** Asks other players to pause while the app plays audio. */
    public static void requestAudioFocus(Context context) {
        sAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (sAudioManager != null) {
            sAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public static void pauseOtherPlayers(Context context) {
        requestAudioFocus(context);
    }

    public static void pauseOtherAudio(Context context) {
        requestAudioFocus(context);
    }

    public static void abandonAudioFocus() {
        if (sAudioManager != null) {
            sAudioManager.abandonAudioFocus(null);
        }
    }

    public static void resumeOtherPlayers() {
        abandonAudioFocus();
    }

    /** Sets the ringer mode in use for an incoming call (the phone's own setting is kept). */
    public static int getPhoneSetting(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? AudioManager.RINGER_MODE_NORMAL : am.getRingerMode();
    }

    /** Calls go to the earpiece unless a headset is plugged in. */
    public static void setupAudioRoute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
        }
    }

    public static void startVibrate(Context context) {
        sVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (sVibrator != null) {
            sVibrator.vibrate(new long[]{500, 1000}, 0);
        }
    }

    public static void stopVibrate() {
        if (sVibrator != null) {
            sVibrator.cancel();
            sVibrator = null;
        }
    }

    // ------------------------------------------------------------ text

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** Cuts text to at most max characters. */
    public static String truncate(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /**
     * The value of key in a text such as {"key":"1"}, key="1", key=1 or key:1; null if absent.
     */
    public static String getValue(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"?" + Pattern.quote(key) + "\"?\\s*[=:]\\s*\"?([^\",;&}\\s]*)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** The first of the keywords that the text contains, or null. */
    public static String extractKeyword(String text, String[] keywords) {
        if (text == null || keywords == null) {
            return null;
        }
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
                return keyword;
            }
        }
        return null;
    }

    /** The verification code (4 to 8 digits) in an SMS text, or the text itself. */
    public static String parseSmsContent(String sms) {
        if (sms == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)").matcher(sms);
        return m.find() ? m.group(1) : sms;
    }

    /** Keeps only the digits of a typed phone number. */
    public static String filterPhoneNumber(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    public static String filterSmsCode(String text) {
        return filterPhoneNumber(text);
    }

    /** Keeps only letters, digits and the usual password symbols. */
    public static String filterPassword(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9!@#$%^&*()_+\\-=.]", "");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The URL with spaces and non-ASCII characters encoded, as the cache keys use it. */
    public static String normalizeUrl(String url) {
        return encodeUrl(url == null ? null : url.trim());
    }

    public static String normalizeUri(String uri) {
        return normalizeUrl(uri);
    }

    public static String toCacheKey(String name) {
        return normalizeUrl(name);
    }

    public static String encodeName(String name) {
        return normalizeUrl(name);
    }

    public static String encode(String text) {
        try {
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The display form of a Prinofen number: its digits only. */
    public static String normalizeNumber(String number) {
        return filterPhoneNumber(number);
    }

    public static String encodeNumber(String number) {
        return filterPhoneNumber(number);
    }

    public static String getDefaultNickName(String key) {
        String sid = uriToSid(key);
        return sid == null ? "" : sid;
    }

    /** Sort key of a name: its Chinese characters in pinyin. */
    public static String getSortKey(String name, int unused) {
        return SortKeys.toPinyin(name);
    }

    // ------------------------------------------------------------ sid and uri

    /** "sip:123@host;p=1" and "tel:123" give "123"; a bare id is returned unchanged. */
    public static String uriToSid(String uri) {
        if (uri == null) {
            return null;
        }
        String sid = uri;
        int index = sid.indexOf(':');
        if (index >= 0) {
            sid = sid.substring(index + 1);
        }
        index = sid.indexOf('@');
        if (index >= 0) {
            sid = sid.substring(0, index);
        }
        index = sid.indexOf(';');
        if (index >= 0) {
            sid = sid.substring(0, index);
        }
        return sid;
    }

    public static String getSidFromUri(String uri) {
        return uriToSid(uri);
    }

    public static String extractSid(String uri) {
        return uriToSid(uri);
    }

    public static String toSid(String uri) {
        return uriToSid(uri);
    }

    public static String getSid(String uri) {
        return uriToSid(uri);
    }

    public static String parseSid(String uri) {
        return uriToSid(uri);
    }

    public static String formatSid(String uri) {
        return uriToSid(uri);
    }

    public static String formatUri(String uri) {
        return uriToSid(uri);
    }

    public static String getSidByUri(String uri) {
        return uriToSid(uri);
    }

    public static String getNameFromUri(String uri) {
        return uriToSid(uri);
    }

    public static String parseNameFromUri(String uri) {
        return uriToSid(uri);
    }

    /** The id of a group uri ("sip:PG123@host" gives "123"), which its callers read as a number. */
    public static String getIdFromUri(String uri) {
        return getGroupId(uri);
    }

    public static String getUriUserPart(String uri) {
        return uriToSid(uri);
    }

    public static String toPeerUid(String uri) {
        return uriToSid(uri);
    }

    public static String getPortraitKey(String sid) {
        return uriToSid(sid);
    }

    public static String getPortraitFileName(String sid) {
        return uriToSid(sid);
    }

    /** The group id of a group uri: "sip:PG123@host" gives "123". */
    public static String getGroupId(String uri) {
        String sid = uriToSid(uri);
        if (sid != null && (sid.startsWith("PG") || sid.startsWith("DG"))) {
            sid = sid.substring(2);
        }
        return sid;
    }

    public static String getGroupIdFromUri(String uri) {
        return getGroupId(uri);
    }

    public static String getUriNumber(String uri) {
        return getGroupId(uri);
    }

    /** The mobile number in a "tel:" uri, or the sid of another uri. */
    public static String extractMobileNumber(String uri) {
        return uriToSid(uri);
    }

    public static String extractNumber(String uri) {
        return uriToSid(uri);
    }

    public static String getUriScheme(String mobile) {
        return buildUriFromMobile(mobile);
    }

    /** The sid as a number, or 0 when it is none. */
    public static long getTargetNumber(String uri) {
        try {
            return Long.parseLong(uriToSid(uri));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The id in a uri or bare id, or -1 when it is not a number. */
    public static int parseId(String target) {
        try {
            return Integer.parseInt(uriToSid(target));
        } catch (Exception e) {
            return -1;
        }
    }

    /** "sip:" + sid; a value that already is a uri is returned unchanged. */
    public static String buildUri(String sid) {
        if (sid == null) {
            return null;
        }
        return sid.indexOf(':') >= 0 ? sid : "sip:" + sid;
    }

    public static String buildUriFromSid(String sid) {
        return buildUri(sid);
    }

    public static String sidToUri(String sid) {
        return buildUri(sid);
    }

    public static String getUriBySid(String sid) {
        return buildUri(sid);
    }

    public static String getUriFromSid(String sid) {
        return buildUri(sid);
    }

    public static String getUri(String sid) {
        return buildUri(sid);
    }

    public static String toConversationTarget(String sid) {
        return buildUri(sid);
    }

    public static String toConversationUri(String sid) {
        return buildUri(sid);
    }

    public static String buildConversationUri(String sid) {
        return buildUri(sid);
    }

    public static String toUserUrl(String sid) {
        return buildUri(sid);
    }

    public static String toPeerUri(String sid) {
        return buildUri(sid);
    }

    /** "tel:" + mobile. */
    public static String buildUriFromMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        return mobile.indexOf(':') >= 0 ? mobile : "tel:" + mobile;
    }

    public static String mobileToUri(String mobile) {
        return buildUriFromMobile(mobile);
    }

    public static String getUriByMobile(String mobile) {
        return buildUriFromMobile(mobile);
    }

    public static String getContactUri(String mobile) {
        return buildUriFromMobile(mobile);
    }

    // ------------------------------------------------------------ carriers

    /** China Mobile numbers start with these prefixes. */
    private static final Pattern CMCC = Pattern.compile("^(\\+?86)?(13[4-9]|147|15[0-27-9]|178|18[2-478]|198)\\d{8}$");

    public static boolean hasCarrier(String carrier) {
        return !TextUtils.isEmpty(carrier);
    }

    /** The carrier "CMCC" (or a China Mobile number). */
    public static boolean isCmccCarrier(String carrierOrNumber) {
        if (TextUtils.isEmpty(carrierOrNumber)) {
            return false;
        }
        return "CMCC".equalsIgnoreCase(carrierOrNumber) || CMCC.matcher(carrierOrNumber).matches();
    }

    public static boolean isCarrierSupported(String carrier) {
        return isCmccCarrier(carrier);
    }

    public static boolean isSupportedCarrier(String carrier) {
        return isCmccCarrier(carrier);
    }

    public static boolean isValidCarrier(String carrier) {
        return isCmccCarrier(carrier);
    }

    public static boolean isCarrierCallable(String carrier) {
        return isCmccCarrier(carrier);
    }

    public static boolean isCloudFileCarrier(String carrier) {
        return isCmccCarrier(carrier);
    }

    public static boolean isTelecomCarrier(String carrier) {
        return "CT".equalsIgnoreCase(carrier) || "CTC".equalsIgnoreCase(carrier);
    }

    // ------------------------------------------------------------ contacts in the provider

    private static String queryString(Context context, Uri uri, String column, String selection, String... args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean exists(Context context, Uri uri, String selection, String... args) {
        return queryString(context, uri, "_id", selection, args) != null;
    }

    /** local_name, else nick_name, else mobile_no of the contact row matched. */
    private static String contactName(Context context, Uri uri, String selection, String... args) {
        for (String column : new String[]{"local_name", "nick_name", "mobile_no"}) {
            String name = queryString(context, uri, column, selection, args);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    public static boolean isFriend(Context context, String sidOrUri) {
        return exists(context, ProviderUris.contactUri, "sid=?", uriToSid(sidOrUri));
    }

    public static boolean isContact(Context context, String mobile) {
        return exists(context, ProviderUris.contactUri, "mobile_no=?", mobile);
    }

    public static boolean isBuddyPhone(Context context, String mobile) {
        return isContact(context, mobile);
    }

    public static boolean isContactExists(Context context, String mobile) {
        return isContact(context, mobile);
    }

    public static boolean isSupportedMobile(Context context, String mobile) {
        return !isContact(context, mobile);
    }

    public static boolean isContactPhone(Context context, String mobile) {
        return exists(context, ProviderUris.systemContactUri, "phone=?", mobile);
    }

    public static boolean isVoipPhone(Context context, String mobile) {
        return exists(context, ProviderUris.systemContactUri, "phone=? AND sid IS NOT NULL AND sid<>''", mobile);
    }

    public static boolean canConnect(Context context, String mobile) {
        return isNetworkAvailable(context);
    }

    /** Whether the sid or user id is on the blacklist. */
    public static boolean isBlacklisted(Context context, String id) {
        String sid = uriToSid(id);
        return exists(context, ProviderUris.blacklistUri, "sid=? OR user_id=?", sid, sid);
    }

    public static boolean isInBlacklist(Context context, String id) {
        return isBlacklisted(context, id);
    }

    /** Whether the row with the user id in system_message counts as a contact (not a stranger). */
    public static boolean isContactByUserId(Context context, String userId) {
        return exists(context, ProviderUris.contactUri, "user_id=?", userId);
    }

    public static String getContactNameByUserId(Context context, int userId) {
        return getContactName(context, userId);
    }

    public static String getContactName(Context context, int userId) {
        return contactName(context, ProviderUris.contactUri, "user_id=?", String.valueOf(userId));
    }

    public static String getContactDisplayName(Context context, int userId) {
        return getContactName(context, userId);
    }

    /** The shown name of the contact with that sid or uri. */
    public static String getContactDisplayName(Context context, String target) {
        return getDisplayName(context, target);
    }

    /** The name of the contact with that mobile number. */
    public static String getContactName(Context context, String mobile) {
        return contactName(context, ProviderUris.contactUri, "mobile_no=?", mobile);
    }

    public static String getNameByUserId(Context context, String target) {
        return contactName(context, ProviderUris.contactUri, "user_id=? OR uri=?", uriToSid(target), target);
    }

    public static String getNickName(Context context, String userId) {
        return queryString(context, ProviderUris.contactUri, "nick_name", "user_id=?", userId);
    }

    public static String getNickNameByUserId(Context context, String userId) {
        return queryString(context, ProviderUris.contactUri, "nick_name", "user_id=?", userId);
    }

    public static String getLocalNameByUserId(Context context, String userId) {
        return queryString(context, ProviderUris.contactUri, "local_name", "user_id=?", userId);
    }

    public static String getLocalName(Context context, int userId) {
        return queryString(context, ProviderUris.contactUri, "local_name", "user_id=?", String.valueOf(userId));
    }

    public static String getDisplayName(Context context, String sidOrUri) {
        return contactName(context, ProviderUris.contactUri, "sid=?", uriToSid(sidOrUri));
    }

    public static String getDisplayName(Context context, int userId) {
        return getContactName(context, userId);
    }

    public static String getSystemContactName(Context context, String mobile) {
        return queryString(context, ProviderUris.systemContactUri, "name", "phone=?", mobile);
    }

    public static String getMobileNo(Context context, String target) {
        return queryString(context, ProviderUris.contactUri, "mobile_no", "sid=?", uriToSid(target));
    }

    public static String getPhoneNumberForUser(Context context, String target) {
        return getMobileNo(context, target);
    }

    public static int getUserIdBySid(Context context, String sidOrUri) {
        String id = queryString(context, ProviderUris.contactUri, "user_id", "sid=?", uriToSid(sidOrUri));
        try {
            return id == null ? -1 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getSidByUserId(Context context, String userId) {
        String sid = queryString(context, ProviderUris.contactUri, "sid", "user_id=?", userId);
        try {
            return sid == null ? -1 : Integer.parseInt(sid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String findUriBySid(Context context, String sid) {
        String uri = queryString(context, ProviderUris.contactUri, "uri", "sid=?", sid);
        return uri == null ? buildUri(sid) : uri;
    }

    public static String getSubPrinofen(Context context, String mobile) {
        return queryString(context, ProviderUris.systemContactUri, "sub_prinofen", "phone=?", mobile);
    }

    /** Position of the contact with the mobile number in the system contact list, or -1. */
    public static int getContactIndex(Context context, String mobile) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.systemContactUri, new String[]{"phone"}, null, null, "sort_key");
            while (cursor != null && cursor.moveToNext()) {
                if (TextUtils.equals(mobile, cursor.getString(0))) {
                    return cursor.getPosition();
                }
            }
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "getContactIndex: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /** A target the app cannot chat with: none, or not a contact of the user (by sid, uri or the chat's user id). */
    public static boolean isUnsupportedTarget(Context context, String target) {
        return TextUtils.isEmpty(target) || !isFriend(context, target) && !exists(context, ProviderUris.contactUri, "user_id=?", target);
    }

    public static boolean isChatAllowed(Context context, String target) {
        return !isUnsupportedTarget(context, target) && !isBlacklisted(context, target);
    }

    public static boolean canChatWith(Context context, String target) {
        return isChatAllowed(context, target);
    }

    public static boolean isCloudSupported(Context context, String target) {
        return isFriend(context, target);
    }

    /** A contact whose device_caps holds the media ability (audio/video). */
    public static boolean hasMediaAbility(Context context, String target) {
        String caps = queryString(context, ProviderUris.contactUri, "device_caps", "sid=?", uriToSid(target));
        return caps != null && caps.contains("media");
    }

    private static int publicPlatformInt(Context context, String column, String sid) {
        String value = queryString(context, ProviderUris.publicPlatformUri, column, "open_sid=?", uriToSid(sid));
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getPublicAccountType(Context context, String sid) {
        return publicPlatformInt(context, "opContactType", sid);
    }

    public static int getPublicPlatformType(Context context, String sid) {
        return getPublicAccountType(context, sid);
    }

    public static int getPlatformType(Context context, String sid) {
        return getPublicAccountType(context, sid);
    }

    public static int getNeedPositionSet(Context context, String sid) {
        return publicPlatformInt(context, "isNeedPositionSet", sid);
    }

    public static int getNeedPositionSetFlag(Context context, String sid) {
        return getNeedPositionSet(context, sid);
    }

    public static int getNeedGetPosition(Context context, String sid) {
        return publicPlatformInt(context, "isGetPosition", sid);
    }

    public static int getPositionFlag(Context context, String sid) {
        return getNeedGetPosition(context, sid);
    }

    /** Marks an audio message as played. */
    public static void markMessagePlayed(Context context, String msgId) {
        ContentValues values = new ContentValues();
        values.put("is_played", 1);
        context.getContentResolver().update(ProviderUris.messageUri, values, "msg_id=?", new String[]{msgId});
    }

    /** Keeps the chosen time of the timed SMS (milliseconds since 1970). */
    public static void saveTimerPicker(Context context, SMSTimerDialog picker) {
        context.getSharedPreferences("sms_timer", Context.MODE_PRIVATE).edit()
                .putLong("last_timer", picker.getDate()).apply();
    }

    /**
     * Fills sort_key and special_characters of a contact row from its local name, nick name,
     * mobile number or sid, the first that is set.
     */
    public static void resetContactValues(ContentValues values) {
        SearchSortUtil.resetSortKeys(values, "local_name", "nick_name", "name", "mobile_no", "sid");
    }

    public static void processContentValues(ContentValues values) {
        resetContactValues(values);
    }

    public static void sanitizeValues(ContentValues values) {
        resetContactValues(values);
    }

    public static void setDefaults(ContentValues values) {
        resetContactValues(values);
    }

    public static void fillContactValues(ContentValues values) {
        resetContactValues(values);
    }

    public static void putSid(ContentValues values) {
        resetContactValues(values);
    }

    public static void putOwnerId(ContentValues values) {
        resetContactValues(values);
    }

    /**
     * The region name for a region code from the country/province/city xml: the code's dotted
     * parts ("CN.44.1.") name the country, the province under it and the city under that, and
     * their names are joined by spaces. Codes in the special array show special instead.
     */
    public static String resolveLocationName(Context context, int xmlRes, String code, int specialArray, String special) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (String s : context.getResources().getStringArray(specialArray)) {
            if (code.equals(s)) {
                return special;
            }
        }
        String[] parts = code.split("\\.");
        StringBuilder name = new StringBuilder();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            // depth of the open tag, and of the deepest open tag whose code matched (1: the root)
            int depth = 0;
            int matched = 1;
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    depth++;
                    // a country is the code's first part, a province its second and a city its
                    // third, also when the city stands right under its country
                    int part = "Country".equals(parser.getName()) ? 0
                            : "Province".equals(parser.getName()) ? 1 : 2;
                    String itemCode = parser.getAttributeValue(null, "Code");
                    String itemName = parser.getAttributeValue(null, "Name");
                    if (depth == matched + 1 && part < parts.length && parts[part].equals(itemCode)
                            && itemName != null) {
                        matched = depth;
                        if (name.length() > 0) {
                            name.append(' ');
                        }
                        name.append(itemName);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (depth == matched) {
                        matched--;
                    }
                    depth--;
                }
            }
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "resolveLocationName: " + e);
        } finally {
            parser.close();
        }
        return name.length() == 0 ? null : name.toString();
    }

    public static String getLocationName(Context context, int xmlRes, String code, int specialArray, String special) {
        return resolveLocationName(context, xmlRes, code, specialArray, special);
    }

    public static String matchRegion(Context context, int xmlRes, String code, int specialArray, String special) {
        String name = resolveLocationName(context, xmlRes, code, specialArray, special);
        return name == null ? "" : name;
    }

    /** On log-out: drops the web pages' session cookies, so no signed-in page outlives the account. */
    public static void clearSession(Context context) {
        try {
            android.webkit.CookieSyncManager.createInstance(context);
            android.webkit.CookieManager.getInstance().removeSessionCookie();
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "clearSession: " + e);
        }
    }

    /** On log-out: deletes the files of the app's cache folder. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    /** Pinyin of the Chinese characters of a name, for sort keys. */
    private static final class SortKeys {
        static String toPinyin(String text) {
            ContentValues values = new ContentValues();
            values.put("name", text);
            SearchSortUtil.resetSortKeys(values, "name");
            String key = values.getAsString("sort_key");
            return key == null ? (text == null ? "" : text) : key;
        }
    }
}
