package com.huawei.sci;

/**
 * Holds the one listener that the native side tells about the results of upgrade checks. setCallback replaces it.
 */
public class SciUpgradeCb {
    static Callback mCallback;

    public static interface Callback {
        void sciUpgradeCbUpgradeCheckNotify(int nResult);

        void sciUpgradeCbUpgradeNotify(String szNewVersion, String szUrl, String szMD5, String szUsrName,
                String szPassword, int bForceUpgrade);
    }

    public static void setCallback(Callback callback) {
        SciUpgradeCb.mCallback = callback;
    }
}
