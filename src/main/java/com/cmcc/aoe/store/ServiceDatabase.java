/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

import android.content.Context;
import java.util.List;

public class ServiceDatabase {
    public static Object helper;

    public static ServiceDatabase getInstance(Context arg0) {
        return null;
    }

    public List<ServiceRecord> getServices() {
        return null;
    }

    public void addService(ServiceRecord arg0) {
    }

    public ServiceRecord getByAppId(String arg0) {
        return null;
    }
}
