package com.cmcc.aoe.ds;

/**
 * Why a socket was disconnected.
 */
public enum AoeErrorCode {
    AOE_SOCK_UNKNOWN, AOE_SOCK_IO_EXCEPTION, AOE_SOCK_TIMEOUT, AOE_SOCK_MINUS_ONE_EXCEPTION
}
