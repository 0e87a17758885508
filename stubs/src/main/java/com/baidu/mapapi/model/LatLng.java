/*
 * Stand-in for LatLng of the Baidu map SDK. It is a stand-in written here: a latitude/longitude pair.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
