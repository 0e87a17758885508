package com.cmcc.aoe.config;

/**
 * The platform named in the client's user agent.
 */
public class PlatformInfo {

    public static final String osName = "android";
}
