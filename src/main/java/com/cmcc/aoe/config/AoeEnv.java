package com.cmcc.aoe.config;

/**
 * The push platform environments; current is the one the client registers with.
 */
public enum AoeEnv {
    LEADTONE_ONLINE_ENV, LEADTONE_DEV_ENV, LEADTONE_TEST_ENV, CMCC_ENV, LEADTONE_TEST_NEW_ENV;

    public static AoeEnv current = LEADTONE_ONLINE_ENV;
}
