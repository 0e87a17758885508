/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.zenrimex.cmcc.app.zmf;

import org.json.JSONObject;

public class Render {

    public int videoRenderStart() {
        return 0;
    }

    public int videoRenderStop() {
        return 0;
    }

    public boolean isActive() {
        return false;
    }

    public int videoRenderAdd(String arg0, int arg1, int arg2) {
        return 0;
    }

    public int videoRenderReplace(String arg0, String arg1) {
        return 0;
    }

    public int videoRenderRemove(String arg0) {
        return 0;
    }

    public int videoRenderRemoveAll() {
        return 0;
    }

    public int videoRenderMove(String arg0, float arg1, float arg2, float arg3, float arg4) {
        return 0;
    }

    public int videoRenderEffect(String arg0, int arg1, JSONObject arg2, Object[] arg3) {
        return 0;
    }

    public int videoRenderMatch(String arg0, int arg1, JSONObject arg2, Object[] arg3) {
        return 0;
    }

    public int videoRenderGetLocation(String arg0, float[] arg1) {
        return 0;
    }

    public int videoRenderMirror(String arg0, int arg1) {
        return 0;
    }

    public int videoRenderFreeze(String arg0, boolean arg1) {
        return 0;
    }

    public int videoRenderRotate(int arg0) {
        return 0;
    }

    public boolean has(String arg0) {
        return false;
    }
}
