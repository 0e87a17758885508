/*
 * Stand-in for GeoCodeResult of the Baidu map SDK. It is a stand-in written here: result of a geocoding search.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }
}
