package com.cmcc.aoe.config;

/**
 * The DNS registration port of each environment, used until the DNS server gives another one. The
 * platform can't be reached here, so these are placeholders of this client.
 */
public class AoeAddress {

    public static final int ADDR_PORT_ONLINE = 8800;
    public static final int ADDR_PORT_DEV = 8801;
    public static final int ADDR_PORT_TEST = 8802;
    public static final int ADDR_PORT_CARRIER_TEST = 8803;
    public static final int ADDR_PORT_TEST_NEW = 8804;
}
