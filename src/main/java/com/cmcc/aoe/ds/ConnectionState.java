package com.cmcc.aoe.ds;

/**
 * The business states of the push client: whether the service runs, whether the network is up,
 * and the three registration phases (DNS, passkey, gateway) with their outcomes.
 */
public enum ConnectionState {
    AOE_SERVICE_RUNNED, AOE_SERVICE_NOT_RUNNED,
    NETWORK_AVAILABLE, NETWORK_NOT_AVAILABLE,
    AOI_DNS_REGING, AOI_DNS_REG_SUCC, AOI_DNS_REG_FAILED, AOI_DNS_REG_TIMEOUT,
    AOI_PASSKEY_GETTING, AOI_PASSKEY_GET_SUCC, AOI_PASSKEY_GET_FAILED, AOI_PASSKEY_GET_TIMEOUT,
    AOI_GW_REGING, AOI_GW_REG_TIMEOUT, AOI_GW_DATA_CONNECTION_OPEN,
    AOI_SMS_WAKEUP
}
