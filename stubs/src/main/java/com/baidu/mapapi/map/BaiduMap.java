/*
 * Stand-in for BaiduMap of the Baidu map SDK. It is a stand-in written here: a map that keeps its status, overlays and listeners but draws nothing, since there is no map engine. A tap on its view reaches the marker there or the map click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The map's view, whose size is the screen's. */
    final android.view.View view;
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback loadedCallback;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private InfoWindow infoWindow;

    BaiduMap(android.view.View view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus old = mapStatus;
        mapStatus = update.apply(old);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(mapStatus);
            statusListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** The window's view stands on the map view, its bottom centre yOffset pixels below the window's position. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        window.view.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        android.graphics.Point at = getProjection().toScreenLocation(window.position);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = at.x - window.view.getMeasuredWidth() / 2;
        params.topMargin = at.y + window.yOffset - window.view.getMeasuredHeight();
        ((android.view.ViewGroup) view).addView(window.view, params);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            ((android.view.ViewGroup) view).removeView(infoWindow.view);
        }
        infoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** With nothing to draw, the map is loaded once its view first has a size on the screen: the callback runs on the main thread's next turn after that. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            loaded();
        }
    }

    /** The view has a size on the screen: a waiting loaded callback runs once. */
    void loaded() {
        final OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the map view at x, y: the topmost marker whose icon lies there gets it, else the map gets the position under the finger. */
    void tap(int x, int y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker
                    && ((Marker) overlay).covers(projection.toScreenLocation(((Marker) overlay).getPosition()), x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point(x, y)));
        }
    }
}
