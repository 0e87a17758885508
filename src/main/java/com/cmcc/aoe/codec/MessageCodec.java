package com.cmcc.aoe.codec;

import com.cmcc.aoe.core.ConnectionListener;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoeErrorCode;
import com.cmcc.aoe.ds.AoeEventCode;

/**
 * Turns the events of a push connection into socket events of AoeDataHub, which the state machine
 * acts on: connected, or disconnected with the reason the code gives. A close made here (code 1)
 * is no event.
 */
public class MessageCodec implements ConnectionListener {

    @Override
    public void onConnected() {
        AoeDataHub.eventLog.report(AoeEventCode.AOE_SOCK_CONNECTED);
    }

    @Override
    public void onError(int code) {
        if (code != 1) {
            AoeDataHub.eventLog.report(AoeEventCode.AOE_SOCK_DISCONNECTED, reason(code));
        }
    }

    @Override
    public void onStatus(int code) {
        onError(code);
    }

    static AoeErrorCode reason(int code) {
        switch (code) {
            case 2:
                return AoeErrorCode.AOE_SOCK_MINUS_ONE_EXCEPTION;
            case 3:
            case 6:
                return AoeErrorCode.AOE_SOCK_TIMEOUT;
            case 4:
                return AoeErrorCode.AOE_SOCK_IO_EXCEPTION;
            default:
                return AoeErrorCode.AOE_SOCK_UNKNOWN;
        }
    }
}
