/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.omp.ad.security;

import android.content.Context;

public class CmccOmpSecurityInterface {

    public static int InitOmpEnvBySSO(Context arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
        return 0;
    }
}
