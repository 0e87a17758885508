/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.protocol;

public class POST {

    public void setTransMod(int arg0) {
    }

    public void setContent(byte[] arg0) {
    }

    public void setContentLength(int arg0) {
    }
}
