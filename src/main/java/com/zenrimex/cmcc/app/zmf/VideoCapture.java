/*
 * Stand-in for the camera side of the native media framework, which is not available here:
 * each call does nothing and answers a neutral value (0, empty).
 */
package com.zenrimex.cmcc.app.zmf;

import android.content.Context;
import org.json.JSONObject;

public class VideoCapture {

    public static VideoCapture create(Context arg0) {
        return null;
    }

    public void enableRotation() {
    }

    public void disableRotation(int arg0) {
    }

    public int getCount() {
        return 0;
    }

    public int getName(int arg0, String[] arg1) {
        return 0;
    }

    public int rotate(String arg0, int arg1) {
        return 0;
    }

    public int effect(String arg0, int arg1, JSONObject arg2, Object[] arg3) {
        return 0;
    }

    public int start(String arg0, int arg1, int arg2, int arg3) {
        return 0;
    }

    public void setScreenOrientation(int arg0) {
    }

    public int stop(String arg0) {
        return 0;
    }

    public int stopAll() {
        return 0;
    }

    public int getOrient(String arg0, int[] arg1) {
        return 0;
    }

    public int getIndex(String arg0) {
        return 0;
    }

    public int[] getCamParam(String arg0) {
        return new int[0];
    }
}
