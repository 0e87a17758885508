/*
 * Stand-in for OnGetGeoCoderResultListener of the Baidu map SDK. It is a stand-in written here: the callback of geocoding searches.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
