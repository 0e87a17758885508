/*
 * Stand-in for OverlayOptions of the Baidu map SDK. It is a stand-in written here: options from which the map makes an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    int color;
    int zIndex;

    abstract Overlay newOverlay();
}
