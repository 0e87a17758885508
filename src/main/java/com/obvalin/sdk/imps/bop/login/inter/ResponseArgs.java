package com.obvalin.sdk.imps.bop.login.inter;

/**
 * The plain result of a request: its status code (200 for success).
 */
public class ResponseArgs {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
