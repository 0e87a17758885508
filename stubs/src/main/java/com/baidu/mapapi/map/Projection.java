/*
 * Stand-in for Projection of the Baidu map SDK. It is a stand-in written here: the map's centre lies at the
 * centre of its view, and other points around it at the scale of the map's zoom level, on a Mercator world
 * 256 * 2^zoom pixels wide.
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
        double size = size();
        double[] centre = world(map.getMapStatus().target);
        double x = centre[0] + point.x - map.view.getWidth() / 2.0;
        double y = centre[1] + point.y - map.view.getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] centre = world(map.getMapStatus().target);
        double[] at = world(latLng);
        return new Point((int) Math.round(at[0] - centre[0] + map.view.getWidth() / 2.0),
                (int) Math.round(at[1] - centre[1] + map.view.getHeight() / 2.0));
    }

    /** The world's width in pixels at the map's zoom level. */
    private double size() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    /** The world pixel of a position, from the world's top-left corner (180° west, the Mercator north edge). */
    private double[] world(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[] {(latLng.longitude + 180) / 360 * size(),
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size()};
    }
}
