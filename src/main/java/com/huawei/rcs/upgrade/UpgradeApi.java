/*
 * Public entry points for upgrade checks. init hands the context to _UpgradeApi, which registers
 * the native callback. checkNewVersion and getCheckingStatus pass straight through to SciUpgrade.
 * The string constants name the local broadcast actions and extras that _UpgradeApi sends, and the
 * int constants name the codes those broadcasts carry.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciUpgrade;

public class UpgradeApi {

    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";

    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";

    public static final String PARAM_UPGRADE_INFO = "upgrade_info";

    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";

    public static final int STATUS_FORCED_UPDATE = 1;

    public static final int CHECK_RESULT_UNKNOWN = 255;

    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;

    public static final int CHECK_RESULT_TIMEOUT = 1;

    public static final int RESULT_UNKNOWN = 255;

    public static final int RESULT_OK = 0;

    public static final int RESULT_FAILED = 1;

    public static final int RESULT_SERVER_DISCONNECT = 2;

    public static final int RESULT_CHECKING = 3;

    /**
     * Must run before any upgrade callback arrives, because _UpgradeApi's broadcasts use the
     * context stored by this call.
     */
    public static void init(Context context) {
        _UpgradeApi.initialApi(context);
    }

    public static int checkNewVersion() {
        return SciUpgrade.check();
    }

    public static boolean getCheckingStatus() {
        return SciUpgrade.isChecking();
    }
}
