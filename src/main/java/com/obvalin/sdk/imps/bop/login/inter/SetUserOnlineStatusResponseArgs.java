package com.obvalin.sdk.imps.bop.login.inter;

/**
 * Result of setting the own presence.
 */
public class SetUserOnlineStatusResponseArgs {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
