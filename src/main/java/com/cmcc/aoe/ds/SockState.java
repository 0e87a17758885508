package com.cmcc.aoe.ds;

/**
 * The state of the push client's socket, as the last socket event left it.
 */
public enum SockState {
    AOE_SOCK_CONNECTING, AOE_SOCK_CONNECTED, AOE_SOCK_DISCONNECTED
}
