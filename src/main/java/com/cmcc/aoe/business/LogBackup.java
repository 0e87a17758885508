/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.business;

import android.content.Context;

public class LogBackup {

    public static void save(Context arg0, String arg1) {
    }
}
