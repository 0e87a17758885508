/*
 * Stand-in for the camera side of the native media framework, which is not available here:
 * each call does nothing and answers a neutral value (0, empty).
 */
package com.zenrimex.cmcc.app.zmf;

public class CamDrv {

    public static void camdrvTerm() {
    }
}
