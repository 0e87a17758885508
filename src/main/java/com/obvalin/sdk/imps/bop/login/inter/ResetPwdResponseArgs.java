package com.obvalin.sdk.imps.bop.login.inter;

/**
 * Result of a password reset: the status code and the new password.
 */
public class ResetPwdResponseArgs {
    private int statusCode;
    private String newPwd;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
