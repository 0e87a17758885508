package com.leadtone.gegw.aoi.protocol;

import com.leadtone.gegw.aoi.protocol.factory.UserAgent;

/**
 * Registration of the client, at the DNS server (to learn its gateway) or at the gateway (for its
 * apps): ID ("LID=..."), IMSI ("IMSI=..."), user type, user agent, access point, the gateway host,
 * and the apps accepted (+appId) or dropped (-appId).
 */
public class REG extends AbstractAoiMessage {

    public void setID(String id) {
        header("ID", id);
    }

    public void setIMSI(String imsi) {
        header("IMSI", imsi);
    }

    public void setUserType(UserType type) {
        header("UserType", type);
    }

    public void setUA(UserAgent ua) {
        header("UA", ua);
    }

    public void setAPN(String apn) {
        header("APN", apn);
    }

    public void setHost(String host) {
        header("Host", host);
    }

    public void setACCEPTED(String accepted) {
        header("ACCEPTED", accepted);
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.REG;
    }
}
