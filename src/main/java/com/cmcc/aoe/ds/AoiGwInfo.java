package com.cmcc.aoe.ds;

/**
 * Where the push gateway is, as the DNS registration reported it: its address and host, the ip
 * and port of the long connection, and the port of the secure passkey connection. Unknown values
 * are null.
 */
public class AoiGwInfo {

    public String address;
    public String host;
    public String ip;
    public String port;
    public String sslPort;
}
