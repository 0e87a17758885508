/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.ds;

public enum ConnectionState {
    AOE_SERVICE_NOT_RUNNED, AOE_SERVICE_RUNNED, NETWORK_AVAILABLE, NETWORK_NOT_AVAILABLE, AOI_PASSKEY_GETTING, AOI_GW_REGING, AOI_DNS_REGING, AOI_PASSKEY_GET_FAILED, AOI_DNS_REG_FAILED, AOI_DNS_REG_TIMEOUT, AOI_PASSKEY_GET_TIMEOUT, AOI_GW_DATA_CONNECTION_OPEN, AOI_GW_REG_TIMEOUT;

}
