/*
 * Stand-in for GeoCoder of the Baidu map SDK. It is a stand-in written here: no search service can be reached here, so each search answers at once with a network error.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (listener != null) {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            listener.onGetReverseGeoCodeResult(result);
        }
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
