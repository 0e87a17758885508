/*
 * Stand-in for ReverseGeoCodeResult of the Baidu map SDK. It is a stand-in written here: result of a reverse geocoding search.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }
}
