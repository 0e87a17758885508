package com.huawei.rcs.system;

/**
 * Loads a secure tunnel gateway for the native stack; load returns 0 on success.
 */
public interface StgHelper {

    int load();
}
