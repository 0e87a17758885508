package com.huawei.nd.util;

import com.huawei.nd.util.interruptable.InterruptableObjectRegistry;

/**
 * The network-disk SDK's session: the account and tokens that requests are signed with, the
 * server they go to, and the registry of transfers that can be interrupted.
 */
public class MyApp {

    public static String userName;
    public static String accessName;
    public static String rcsToken;
    public static String fxToken;

    /**
     * The network-disk server, e.g. "http://host:port"; requests fail until it is set (the
     * addresses in the request annotations are not contacted).
     */
    public static String serverUrl;

    public static final InterruptableObjectRegistry registry = new InterruptableObjectRegistry();
}
