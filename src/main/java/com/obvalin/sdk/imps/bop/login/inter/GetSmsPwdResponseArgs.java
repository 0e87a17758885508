package com.obvalin.sdk.imps.bop.login.inter;

/**
 * Result of asking for an sms login code: the status code, the server's key B and the sms key that the login then sends back.
 */
public class GetSmsPwdResponseArgs {
    private int statusCode;
    private String keyB;
    private String smsKey;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getKeyB() {
        return keyB;
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }
}
