package com.huawei.sci;

/**
 * Holds the one listener that the native side tells about connection to the server, notify messages and name lookups. setCallback replaces it.
 */
public class SciSysCb {
    static Callback mCallback;

    public static interface Callback {
        int sciSysCbServerConnected();

        int sciSysCbServerDisconnected(long dwStatCode);

        int SciSysCbServerTempUnavailable(long dwStatCode);

        int sciSysCbRecvNotifyMsg(String notifyEvent);

        int sciSysCbQueryIpByName(String hostName, String[] ips);

        boolean sysCbChkIfAppOnForeGround();
    }

    public static void setCallback(Callback callback) {
        SciSysCb.mCallback = callback;
    }
}
