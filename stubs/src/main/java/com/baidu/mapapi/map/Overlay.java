/*
 * Stand-in for Overlay of the Baidu map SDK. It is a stand-in written here: something placed on the map; it can be removed again.
 */
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
