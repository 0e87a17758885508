/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

public class AoeBinding {

    public String getToken() {
        return "";
    }

    public void getAppId() {
    }

    public void getExtraInfo() {
    }

    public Object getSecondId() {
        return null;
    }

    public Object getValue() {
        return null;
    }

    public void setToken(String arg0) {
    }

    public void setFusionId(String arg0) {
    }
}
