/*
 * Stand-in for the OpenGL ES 2 render view of the native media framework, which is not available
 * here: a GL surface that nothing draws video into; a render never holds a source.
 */
package com.zenrimex.cmcc.app.zmf;

import android.content.Context;
import android.opengl.GLSurfaceView;

import org.json.JSONObject;

public class GLES2View extends GLSurfaceView implements Render {

    private boolean active;

    public GLES2View(Context context) {
        super(context);
    }

    @Override
    public int videoRenderStart() {
        active = true;
        return 0;
    }

    @Override
    public int videoRenderStop() {
        active = false;
        return 0;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int videoRenderAdd(String name, int layer, int mode) {
        return -1;
    }

    @Override
    public int videoRenderReplace(String oldName, String newName) {
        return -1;
    }

    @Override
    public int videoRenderRemove(String name) {
        return -1;
    }

    @Override
    public int videoRenderRemoveAll() {
        return 0;
    }

    @Override
    public int videoRenderMove(String name, float x, float y, float w, float h) {
        return -1;
    }

    @Override
    public int videoRenderEffect(String name, int type, JSONObject params, Object[] results) {
        return -1;
    }

    @Override
    public int videoRenderMatch(String name, int type, JSONObject params, Object[] results) {
        return -1;
    }

    @Override
    public int videoRenderGetLocation(String name, float[] location) {
        return -1;
    }

    @Override
    public int videoRenderMirror(String name, int mirror) {
        return -1;
    }

    @Override
    public int videoRenderFreeze(String name, boolean freeze) {
        return -1;
    }

    @Override
    public int videoRenderRotate(int angle) {
        return 0;
    }

    @Override
    public boolean has(String name) {
        return false;
    }
}
