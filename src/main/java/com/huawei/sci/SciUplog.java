/*
 * Stand-in for this part of the RCS SDK's native call engine (libsci_call), which is not available
 * here: each call does nothing and answers a neutral value (0, false, empty).
 */
package com.huawei.sci;

public class SciUplog {

    public static int setLogFileCount(int arg0) {
        return 0;
    }

    public static int result(int arg0) {
        return 0;
    }

    public static int getUrl(String[] arg0) {
        return 0;
    }

    public static int upload(String arg0, String arg1) {
        return 0;
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int fixupXLogFile(String arg0, String arg1) {
        return 0;
    }
}
