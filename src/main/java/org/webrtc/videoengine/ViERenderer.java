/*
 * Stand-in for the render part of the native video engine behind AVSession (libfxavlib), which is
 * not available here: no local render is ever created, so there is none to clear.
 */
package org.webrtc.videoengine;

public class ViERenderer {

    public static void clearLocalRender() {
    }
}
