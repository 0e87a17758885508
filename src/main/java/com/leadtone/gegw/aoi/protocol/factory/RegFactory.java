package com.leadtone.gegw.aoi.protocol.factory;

import com.leadtone.gegw.aoi.protocol.REG;

/**
 * Builds the two registrations: at the DNS server and at the gateway.
 */
public class RegFactory extends BaseFactory {

    /** A registration at the DNS server for the client id, with the SIM's IMSI when there is one. */
    public static REG getClientToAoiDNS(String lid, String imsi) {
        REG reg = new REG();
        reg.setMSEQ(getM_SEQ());
        reg.setID("LID=" + lid);
        if (imsi != null) {
            reg.setIMSI("IMSI=" + imsi);
        }
        return reg;
    }

    /** A registration at the gateway at the given address. */
    public static REG getClientToAoiGateway(String lid, String host, UserAgent ua) {
        REG reg = new REG();
        reg.setMSEQ(getM_SEQ());
        reg.setID("LID=" + lid);
        reg.setHost(host);
        reg.setUA(ua);
        return reg;
    }
}
