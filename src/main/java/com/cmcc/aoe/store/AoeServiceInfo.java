/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

public class AoeServiceInfo {

    public String getPackageName() {
        return "";
    }

    public String getServiceName() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public static int getVersion() {
        return 0;
    }
}
