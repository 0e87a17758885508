/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.config;

public class AoeAddress {
    public static final int ADDR_PORT_ONLINE = 823;
    public static final int ADDR_PORT_DEV = 996;
    public static final int ADDR_PORT_TEST = 217;
    public static final int ADDR_PORT_CARRIER_TEST = 140;
    public static final int ADDR_PORT_TEST_NEW = 692;
}
