/*
 * Stand-in for Projection of the Baidu map SDK. It is a stand-in written here: with no drawn map there is no scale, so every screen point maps to the map's centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.getMapStatus().target;
    }

    /** With no drawn map, every position maps to the screen's origin. */
    public Point toScreenLocation(LatLng latLng) {
        return new Point(0, 0);
    }
}
