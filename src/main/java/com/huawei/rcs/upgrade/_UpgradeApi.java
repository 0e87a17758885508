/*
 * Bridges the SciUpgrade native layer to the app through local broadcasts. initialApi stores a
 * Context in shared static state and registers one static callback object with SciUpgradeCb. A
 * new-version notice first reads package info for the device locale, then broadcasts
 * EVENT_UPGRADE_NEW_VERSION with an UpgradeInfo extra. A check result is broadcast as
 * EVENT_UPGRADE_CHECK_RESULT with its int code. Both broadcast paths read the stored context, so
 * initialApi has to be called before any callback fires. The remaining static methods forward
 * directly to SciUpgrade.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;

import java.util.Locale;

public class _UpgradeApi {

    public static final String VERSION = "key_version";

    public static final String DONT_REMIND = "key_dont_remind";

    public static final String UPGRADE_NAME = "upgrade_name";

    private static final String TAG = _UpgradeApi.class.getName();

    public static final int REULT_CODE_CHECKING = 3;

    public static final int FORCED_UPDATE_FLAG = 1;

    public static final int RESULT_USERCANCEL = 902;

    public static final int RESULT_NETERROR = 903;

    public static final int RESULT_MD5ERROR = 905;

    public static final int RESULT_FAIL = 952;

    public static final String EXTRA_DM_UPGRADE_INFO = "dmUpgradeInfo";

    public static final String EXTRA_MANUAL_UPGRADE = "manualUpgrade";

    public static final String EXTRA_CHECK_RESULT = "upgradeCheckResult";

    public static final String NEW_VERSION_UPGRADE_NAME = "com.huawei.rcs.upgrade.NEW_VER_NOTIFICATION";

    public static final String UPGRADE_CHECK_RESULT_NAME = "com.huawei.rcs.upgrade.CHECK_RESULT";

    public static final String MANUAL_UPGRADE = "manualUpgrade";

    public static final int RESULT_CODE_OK = 0;

    public static final int NOTIFY_CODE_NO_NEW_VER = 0;

    public static final int NOTIFY_CODE_TIMEOUT = 1;

    public static final int RESULT_CODE_SERVER_DISCONNECT = 2;

    public static final int RESULT_CODE_FAILED = 1;

    public static final int RESULT_CODE_UNKNOWN = 255;

    public static final int NOTIFY_CODE_UNKNOWN = 255;

    /**
     * Set only by initialApi and read by both broadcast methods; a later initialApi call replaces
     * it.
     */
    private static Context mContext;

    /**
     * The single callback instance given to SciUpgradeCb in initialApi; each of its methods ends
     * in a local broadcast.
     */
    private static SciUpgradeCb.Callback sciUpgradeCb = new SciUpgradeCb.Callback() {

        public void sciUpgradeCbUpgradeNotify(String szNewVersion, String szUrl, String szMD5, String szUsrName,
                String szPassword, int bForceUpgrade) {
            SciLog.d(TAG, "access sciUpgradeCbUpgradeNotify");
            // One-element arrays act as out-parameters for getUpgradeMeg. Only szDes1[0] is used
            // afterwards, and it stays null if nothing is written to it, for example when
            // getUpgradeMeg catches an exception.
            String[] chgNote = new String[1];
            String[] szUrl1 = new String[1];
            String[] szDes1 = new String[1];
            getUpgradeMeg(chgNote, szUrl1, szDes1);
            SciLog.d(TAG, "newVersion = " + szNewVersion + ", url = " + szUrl + ", urlMd5 = " + szMD5 + ", url2 = " + szUsrName
                    + ", url2Md5 = " + szPassword + ", bForceUpgrade = " + bForceUpgrade + ",chgDes[0] = " + szDes1[0]);
            // Forwards the callback values in their arrival order, including the raw force flag,
            // plus the locale-specific description.
            startUpgradeBroadcast(szNewVersion, szUrl, szMD5, szUsrName, szPassword, bForceUpgrade, szDes1[0]);
        }

        public void sciUpgradeCbUpgradeCheckNotify(int nResult) {
            SciLog.d(TAG, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + nResult);
            // The code is forwarded unchanged; UpgradeApi names the values 0 (no new version), 1
            // (timeout) and 255 (unknown).
            startUpgradeCheckResultBroadcast(nResult);
        }
    };

    public static void initialApi(Context context) {
        // The context is stored before the callback is registered, so a callback that arrives at
        // once already finds a context to broadcast with.
        mContext = context;
        SciUpgradeCb.setCallback(sciUpgradeCb);
    }

    public static void close() {
    }

    public static int checkUpgrade() {
        return SciUpgrade.check();
    }

    public static boolean isCheckingForUpgradte() {
        return SciUpgrade.isChecking();
    }

    public static int notifyUpgradeResult(int upgradeResult) {
        return SciUpgrade.result(upgradeResult);
    }

    private static void startUpgradeBroadcast(String szNewVersion, String szUrl, String szMD5, String szUsrName,
            String szPassword, int bForceUpgrade, String changeDes) {

        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
        // This flag matters only if a receiver reuses the intent to start an activity;
        // LocalBroadcastManager matches receivers by action, not flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All seven values travel together in one UpgradeInfo extra under PARAM_UPGRADE_INFO.
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_INFO, new UpgradeInfo(szNewVersion, szUrl, szMD5, szUsrName, szPassword,
                bForceUpgrade, changeDes));

        // Delivered only to receivers registered with LocalBroadcastManager in this process, not
        // to manifest or system-wide receivers.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    private static void startUpgradeCheckResultBroadcast(int iResult) {
        SciLog.d(TAG, "access startUpgradeCheckResultBroadcast send the upgrade check result " + "broadcast, iResult is "
                + iResult);
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, iResult);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Fills the caller's one-element arrays through SciUpgrade.getUpgradePackageInfo, using the
     * default locale's language and country codes (for example "en" and "US"). Returns that call's
     * code, or -1 if anything throws, in which case the arrays keep whatever they held before.
     */
    private static int getUpgradeMeg(String[] chgNote, String[] szUrl, String[] szDes) {
        final String API_NAME = "getUpgradeMeg() ";

        try {
            String lang = Locale.getDefault().getLanguage();
            String regionCode = Locale.getDefault().getCountry();
            SciLog.d(TAG, API_NAME + "enter, lang = " + lang + ", regionCode = " + regionCode);

            return SciUpgrade.getUpgradePackageInfo(lang, regionCode, chgNote, szUrl, szDes);
        } catch (Exception e) {
            SciLog.e(TAG, API_NAME + "error: ", e);
            return -1;
        }
    }

}
