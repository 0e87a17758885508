package com.leadtone.gegw.aoi.protocol;

/**
 * The answer to a message: its status, the method it answers, and what a registration answer
 * carries (the apps' tokens, the heartbeat interval in seconds, the configuration JSON, the
 * gateway a DNS registration names, the passkey).
 */
public class RSP extends AbstractAoiMessage {

    public StatusCode getStatusCode() {
        return StatusCode.fromCode(intHeader("Status"));
    }

    public void setStatusCode(StatusCode code) {
        header("Status", code);
    }

    public AoiMethod getFromMethod() {
        String method = header("Method");
        try {
            return method == null ? AoiMethod.RSP : AoiMethod.valueOf(method);
        } catch (IllegalArgumentException e) {
            return AoiMethod.RSP;
        }
    }

    public void setFromMethod(AoiMethod method) {
        header("Method", method.name());
    }

    /** "appId=token" pairs joined by ';', or null. */
    public String getToken() {
        return header("Token");
    }

    public int getHb() {
        return intHeader("Hb");
    }

    public String getCnf() {
        return header("Cnf");
    }

    /** The passkey that an answer to PASS carries (hex). */
    public String getPasskey() {
        return header("Passkey");
    }

    /** The gateway that an answer to a DNS registration names. */
    public String getGwAddress() {
        return header("GwAddress");
    }

    public String getGwHost() {
        return header("GwHost");
    }

    public String getGwIp() {
        return header("GwIp");
    }

    public String getGwPort() {
        return header("GwPort");
    }

    public String getGwSslPort() {
        return header("GwSslPort");
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.RSP;
    }
}
