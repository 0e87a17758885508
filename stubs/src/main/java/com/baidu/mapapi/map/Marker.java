/*
 * Stand-in for Marker of the Baidu map SDK. It is a stand-in written here: a marker placed on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    private final String title;
    /** The icon's size in pixels, kept when the marker is made, since its bitmap may be recycled later. */
    final int width;
    final int height;

    Marker(LatLng position, String title, android.graphics.Bitmap icon) {
        this.position = position;
        this.title = title;
        width = icon == null ? 0 : icon.getWidth();
        height = icon == null ? 0 : icon.getHeight();
    }

    /** Whether a tap at this screen point, given where the marker's position lies on the screen, falls on its icon, which stands centred above that point. */
    boolean covers(android.graphics.Point at, int x, int y) {
        return Math.abs(x - at.x) <= width / 2 && y <= at.y && y >= at.y - height;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
