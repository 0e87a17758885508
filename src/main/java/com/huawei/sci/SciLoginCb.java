/*
 * Holds one static login Callback, and the interface declares no methods.
 */
package com.huawei.sci;

public class SciLoginCb {
    static Callback mCallback;

    public static interface Callback {       
    }

    public static void setCallback(Callback callback) {
        SciLoginCb.mCallback = callback;
    }    
}
