package com.cmcc.aoe.ds;

/**
 * The state of the gateway connection as the message checkers see it.
 */
public enum AoiGwState {
    AOI_GW_REGING, AOI_GW_DATA_CONNECTION_OPEN, AOI_GW_REG_TIMEOUT
}
