/*
 * Stand-in for the operator's ad-protection start-up, which registers with its server (not
 * reachable here): it always fails with -1.
 */
package com.cmcc.omp.ad.security;

import android.content.Context;

public class CmccOmpSecurityInterface {

    public static int InitOmpEnvBySSO(Context arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
        return -1;
    }
}
