package com.cmcc.omp.ad.util;

/**
 * Every value here is a fixed constant, so all instances return the same strings; the getters
 * expose them as text rather than numbers.
 */
public class ConfUrlField {
    private static final String TestMode = "0";
    private static final String AppType = "1";
    private static final String WapMode = "0";
    private final String SDK_VERSION = "3";

    public ConfUrlField() {

    }

    public String getAppType() {
        return AppType;
    }

    public String getTestMode() {
        return TestMode;
    }

    public String getWapMode() {
        return WapMode;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * The URL label is always printed with nothing after it, followed by the three constants.
     */
    @Override
    public String toString() {
        String temp = "ConfUrlField [GlobalEnablerCallingUrl="
                + "" + ", AppType=" + AppType + ", TestMode=" + TestMode + ", SdkVersion=" + SDK_VERSION + "]";
        return temp;
    }
}
