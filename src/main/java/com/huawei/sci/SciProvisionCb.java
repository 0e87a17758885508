package com.huawei.sci;

/**
 * Holds the one listener that the native side tells about the result of provisioning. setCallback replaces it.
 */
public class SciProvisionCb {
    static Callback mCallback;

    public static interface Callback {
        void sciProvCbPostProvisionResult(int type, int status, String showMsg);
    }

    public static void setCallback(Callback callback) {
        SciProvisionCb.mCallback = callback;
    }
}
