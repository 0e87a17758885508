/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.sci;

public class SciUplog {

    public static void setLogFileCount(int arg0) {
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
