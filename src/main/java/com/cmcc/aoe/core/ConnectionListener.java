package com.cmcc.aoe.core;

/**
 * Told about a push connection: it is connected, it failed (onError), or its gateway reported a
 * status (onStatus). The codes: 1 closed here, 2 closed by the peer, 3 connecting failed, 4 read
 * or write failed, 6 heartbeat time-out, 7 malformed data.
 */
public interface ConnectionListener {

    void onConnected();

    void onError(int code);

    void onStatus(int code);
}
