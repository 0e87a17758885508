/*
 * Stand-in for the upgrade part of the RCS SDK's native call engine (libsci_call), which is not
 * available here: the upgrade server can't be reached, so a check fails (-1) and none is running.
 */
package com.huawei.sci;

public class SciUpgrade {

    public static int check() {
        return -1;
    }

    public static boolean isChecking() {
        return false;
    }

    public static int result(int arg0) {
        return 0;
    }

    public static int getUpgradePackageInfo(String arg0, String arg1, String[] arg2, String[] arg3, String[] arg4) {
        return -1;
    }
}
