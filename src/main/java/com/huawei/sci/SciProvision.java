/*
 * Stand-in for the provisioning part of the RCS SDK's native call engine (libsci_call), which is not
 * available here: the provisioning server can't be reached, so every request fails (-1); stopping
 * one succeeds (0).
 */
package com.huawei.sci;

public class SciProvision {

    public static int requestVeriyCodeForRegister(String arg0, String arg1) {
        return -1;
    }

    public static int commitRegister(String arg0, String arg1, String arg2, String arg3) {
        return -1;
    }

    public static int stopRegister() {
        return 0;
    }

    public static int requestVeriyCodeForResetPwd(String arg0, String arg1) {
        return -1;
    }

    public static int commitResetPwd(String arg0, String arg1, String arg2, String arg3) {
        return -1;
    }

    public static int stopResetPwd() {
        return 0;
    }

    public static int changePwd(String arg0, String arg1, String arg2, String arg3) {
        return -1;
    }

    public static int stopChangePwd() {
        return 0;
    }

    public static int requestForRegisterWithImsi(String arg0) {
        return -1;
    }

    public static int getSmResultForRegisterWithImsi(String arg0, int arg1) {
        return -1;
    }

    public static int stopOperation(int arg0) {
        return 0;
    }

    public static int getShortMessageInfo(String[] arg0, int[] arg1, String[] arg2, String[] arg3) {
        return -1;
    }
}
