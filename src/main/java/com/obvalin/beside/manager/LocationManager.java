/*
 * Finds the device's coordinates with the Baidu LocationClient and, on request, loads markers near
 * that fix from the server, keeping the last fix and marker list as a cache. Public methods either
 * answer from the cache or call requestLocation, which starts a fresh client. That client's
 * BaiduLocationListener takes the first fix, stores it in mLongitude, mLatitude and mLastReqTime,
 * and stops the client. It then either posts a one-marker list to the caller or sends an HTTP
 * request whose handler replaces mLstMarkers and posts the parsed markers through the inherited
 * mHandler.
 */
package com.obvalin.beside.manager;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationManager extends BaseManager {

    private String TAG = LocationManager.class.getSimpleName();

    private LocationClient mClient = null;
    private static LocationManager INSTANCE = null;
    private BaiduLocationListener mLocationListener;
    public double mLongitude;
    public double mLatitude;
    /**
     * Markers from the last successful nearby query; only AsyncGetLocationHttpHandler fills it,
     * and while it is empty both cached getters request a new fix on every call.
     */
    private List<Marker> mLstMarkers = new ArrayList<Marker>();
    private long mLastReqTime;
    /**
     * Cache lifetime in milliseconds: 180 * 1000 = 180000, three minutes.
     */
    private long mPeriod = 180 * 1000;

    private LocationManager() {
    }

    /**
     * Lazily creates the single instance under the class lock; the method is package-private, so
     * only code in this package can obtain it this way.
     */
    final static LocationManager getLocationManager() {
        synchronized (LocationManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new LocationManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Sends the marker's name and coordinates as string parameters; AsyncCreateMarkerHttpHandler
     * parses the reply and hands it to listener.
     */
    public void createMarker(Marker marker, LoadDataListener<Marker> listener) {
        RequestParams params = new RequestParams();
        params.put("name", marker.name);
        params.put("longt", String.valueOf(marker.longt));
        params.put("lat", String.valueOf(marker.lat));
        mHttpClient.executeRequest(HttpUrl.GET_LOCATION_LIST, params, new AsyncCreateMarkerHttpHandler(listener));
    }

    public void getLongLatFromBaidu(LoadDataListener<Marker> listener) {
        // A null listener makes the call a no-op, so no location request starts.
        if (listener == null)
            return;

        // Example: with a fix taken at t = 0 and markers cached, a call at t = 120000 ms gives
        // 120000 > 180000, false, and answers from the cache; at t = 200000 ms a new fix is
        // requested. The cached answer is a new one-marker list built from the stored coordinates.
        if (System.currentTimeMillis() - mLastReqTime > mPeriod || mLstMarkers.size() < 1) {
            requestLocation(listener, false);
        } else {
            List<Marker> lst = new ArrayList<Marker>();
            Marker marker = new Marker();
            marker.longt = mLongitude;
            marker.lat = mLatitude;

            lst.add(marker);
            LogSystem.i(TAG, "--->> getLongLatFromBaidu from cache.");
            listener.onFinish(lst);
        }
    }

    /**
     * Each call builds a new client and overwrites mClient; the listener is created after that
     * assignment because its constructor captures mClient, so it stops the client it belongs to
     * even if a later call replaces the field.
     */
    private void requestLocation(LoadDataListener<Marker> listener, boolean isGetMark) {
        mClient = new LocationClient(mContext.getApplicationContext());
        mLocationListener = new BaiduLocationListener(listener, isGetMark);
        mClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("detail");
        option.setCoorType("bd09ll");
        // The client is set to report every 5000 ms, but the listener unregisters and stops it
        // after the first usable fix.
        option.setScanSpan(5000);
        mClient.setLocOption(option);
        mClient.start();
        mClient.requestLocation();
    }

    public void getMarkLocation(LoadDataListener<Marker> listener) {
        // Same freshness rule as getLongLatFromBaidu, but a cache hit passes the mLstMarkers list
        // itself and calls the listener directly.
        if (System.currentTimeMillis() - mLastReqTime > mPeriod || mLstMarkers.size() < 1) {
            requestLocation(listener, true);
        } else {
            LogSystem.i(TAG, "--->> getMarkLocation from cache.");
            listener.onFinish(mLstMarkers);
        }
    }

    /**
     * Skips the cache: always takes a new fix and reloads nearby markers.
     */
    public void getMyLocation(LoadDataListener<Marker> listener) {
        requestLocation(listener, true);
    }

    @Override
    public void destory() {
    }

    private class BaiduLocationListener implements BDLocationListener {
        LoadDataListener<Marker> dataListener;
        boolean mGetMarkers;
        LocationClient client;

        public BaiduLocationListener(LoadDataListener<Marker> dataListener, boolean isGetMarker) {
            this.dataListener = dataListener;
            mGetMarkers = isGetMarker;
            client = mClient;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and callbacks after the client stopped are ignored; unregistering and
            // stopping first keeps later periodic reports from this client from being processed.
            if (location != null && client.isStarted()) {
                client.unRegisterLocationListener(this);
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
                mLastReqTime = System.currentTimeMillis();
                LogSystem.i(TAG, String.format("--->> onReceiveLocation longtitude=%s, latitude=%s", mLongitude, mLatitude));
                client.stop();

                if (mGetMarkers) {
                    RequestParams params = new RequestParams();
                    params.put("longt", String.valueOf(location.getLongitude()));
                    params.put("lat", String.valueOf(location.getLatitude()));
                    // The nearby-marker query sends the fix with a fixed zoom of 14.
                    params.put("zoom", "14");
                    mHttpClient.executeRequest(HttpUrl.GET_LOCATION_LIST, params, new AsyncGetLocationHttpHandler(dataListener));
                } else {
                    final List<Marker> result = new ArrayList<Marker>();
                    Marker marker = new Marker();
                    marker.longt = mLongitude;
                    marker.lat = mLatitude;
                    result.add(marker);
                    // onFinish is posted to mHandler instead of being called from this callback.
                    mHandler.post(new Runnable() {
                        public void run() {
                            LogSystem.i(TAG, "--->> getLongLatFromBaidu from server.");
                            dataListener.onFinish(result);
                        }
                    });
                }

            }
        }
    }

    private class AsyncGetLocationHttpHandler extends AsyncHttpResponseHandler {

        LoadDataListener<Marker> loadDataListener;

        public AsyncGetLocationHttpHandler(LoadDataListener<Marker> dataListener) {
            loadDataListener = dataListener;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // An empty body is reported through onFailed with the status code.
            if (TextUtils.isEmpty(content)) {
                onFailure(statusCode);
            } else {
                LogSystem.i(TAG, "--->> AsyncGetLocationHttpHandler onSuccess content=" + content);

                BesideCommonJsonHandler<MarkerResponse> handler = new BesideCommonJsonHandler<MarkerResponse>(MarkerResponse.class);
                MarkerResponse response = handler.parseToBean(content);
                // Arrays.asList gives a fixed-size list backed by response.data; the cache copies
                // it into mLstMarkers, which is refreshed only when a listener is present.
                final List<Marker> result = Arrays.asList(response.data);
                if (loadDataListener != null) {
                    mLstMarkers.clear();
                    mLstMarkers.addAll(result);
                    mHandler.post(new Runnable() {
                        public void run() {
                            LogSystem.i(TAG, "--->> AsyncGetLocationHttpHandler from server.");
                            loadDataListener.onFinish(result);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(final int statusCode) {
            // The numeric status is turned into text, e.g. 404 becomes "404", and posted to the
            // listener.
            mHandler.post(new Runnable() {
                public void run() {
                    LogSystem.i(TAG, "--->> AsyncGetLocationHttpHandler onFailure. content=" + statusCode);
                    loadDataListener.onFailed(statusCode + "");
                }
            });
        }

    }

    private class AsyncCreateMarkerHttpHandler extends AsyncHttpResponseHandler {
        private LoadDataListener<Marker> loadDataListener;

        public AsyncCreateMarkerHttpHandler(LoadDataListener<Marker> loadDataListener) {
            this.loadDataListener = loadDataListener;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            LogSystem.i(TAG, "--->> AsyncCreateMarkerHttpHandler onSuccess content=" + content);
            BesideCommonJsonHandler<MarkerResponse> handler = new BesideCommonJsonHandler<MarkerResponse>(MarkerResponse.class);
            MarkerResponse response = handler.parseToBean(content);
            final List<Marker> result = Arrays.asList(response.data);
            // Unlike the nearby handler, this one calls the listener directly instead of posting
            // through mHandler, and reports failure with an empty message.
            loadDataListener.onFinish(result);
        }

        @Override
        public void onFailure(int statusCode) {
            loadDataListener.onFailed("");
        }

    }
}
