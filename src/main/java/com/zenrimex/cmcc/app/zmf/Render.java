/*
 * Stand-in for the render side of the native media framework, which is not available here: a
 * render view that the framework would draw into. Its calls do nothing; a render never holds a
 * source and is never active.
 */
package com.zenrimex.cmcc.app.zmf;

import org.json.JSONObject;

public interface Render {

    int videoRenderStart();

    int videoRenderStop();

    boolean isActive();

    int videoRenderAdd(String arg0, int arg1, int arg2);

    int videoRenderReplace(String arg0, String arg1);

    int videoRenderRemove(String arg0);

    int videoRenderRemoveAll();

    int videoRenderMove(String arg0, float arg1, float arg2, float arg3, float arg4);

    int videoRenderEffect(String arg0, int arg1, JSONObject arg2, Object[] arg3);

    int videoRenderMatch(String arg0, int arg1, JSONObject arg2, Object[] arg3);

    int videoRenderGetLocation(String arg0, float[] arg1);

    int videoRenderMirror(String arg0, int arg1);

    int videoRenderFreeze(String arg0, boolean arg1);

    int videoRenderRotate(int arg0);

    boolean has(String arg0);
}
