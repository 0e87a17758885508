/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.zenrimex.cmcc.app.zmf;

import android.content.Context;

public class GLES2View {

    public GLES2View(Context arg0) {
    }

    public GLES2View() {
    }
}
