/*
 * Connect and disconnect callbacks that take NetworkInfo; only onConnected declares Exception.
 */
package com.obvalin.sdk.common;

import android.net.NetworkInfo;

public interface IConnectivityEvent {
    void onConnected(NetworkInfo info) throws Exception;

    void onDisconnected(NetworkInfo info);
}
