package com.huawei.rcs.system;

/**
 * Loads a TLS provider for the native stack; load returns 0 on success.
 */
public interface TlsHelper {

    int load();
}
