/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

import android.content.Context;

public class PushAppRegistry {

    public static PushAppRegistry getInstance(Context arg0) {
        return null;
    }

    public void add(AoeServiceInfo arg0) {
    }

    public static void from(Context arg0) {
    }
}
