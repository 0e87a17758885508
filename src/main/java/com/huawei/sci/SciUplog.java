/*
 * Stand-in for the log-upload part of the RCS SDK's native call engine (libsci_call), which is not
 * available here: there is no upload address and no upload (-1); settings are accepted (0).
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
        return -1;
    }

    public static int upload(String arg0, String arg1) {
        return -1;
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int fixupXLogFile(String arg0, String arg1) {
        return -1;
    }
}
