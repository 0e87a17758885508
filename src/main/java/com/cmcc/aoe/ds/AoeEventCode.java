package com.cmcc.aoe.ds;

/**
 * Socket events of the push client's connections.
 */
public enum AoeEventCode {
    AOE_SOCK_CONNETING, AOE_SOCK_CONNECTED, AOE_SOCK_DISCONNECTED
}
