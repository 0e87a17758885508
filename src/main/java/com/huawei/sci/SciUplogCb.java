package com.huawei.sci;

/**
 * Holds the one listener that the native side tells about log uploads. setCallback replaces it.
 */
public class SciUplogCb {
    static Callback mCallback;

    public static interface Callback {
        void sciUplogCbUplogFileClosed(String filename);

        void sciUplogCbUplogNotify(String url);

        void sciUplogCbUplogResult(int rst);
    }

    public static void setCallback(Callback callback) {
        SciUplogCb.mCallback = callback;
    }
}
