/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

public class ServiceRecord {

    public ServiceRecord(String arg0, String arg1, String arg2, String arg3, String arg4) {
    }

    public ServiceRecord() {
    }

    public String getPackageName() {
        return "";
    }

    public static void getServiceName() {
    }

    public void setAppId(String arg0) {
    }

    public void setVersion(String arg0) {
    }

    public void setPackageName(String arg0) {
    }

    public void setServiceName(String arg0) {
    }

    public void setLastModified(String arg0) {
    }
}
