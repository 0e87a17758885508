/*
 * Stand-in for LocationClient of the Baidu location SDK. It is a stand-in written here: the Baidu
 * location service can't be reached, so a fix is the device's own last known position that
 * Android's LocationManager holds (network provider, else GPS), handed to the listeners on the
 * main thread after start or requestLocation. While the device knows no position, no fix comes.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix; returns the SDK's "not started" code when stopped. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    /** Posts one delivery of the last known position; one already waiting serves this ask too. */
    private void deliver() {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                Location last = started ? lastKnown() : null;
                if (last == null) {
                    return;
                }
                BDLocation location = new BDLocation();
                location.setLatitude(last.getLatitude());
                location.setLongitude(last.getLongitude());
                location.setRadius(last.getAccuracy());
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private Location lastKnown() {
        LocationManager manager = context != null
                ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
        if (manager == null) {
            return null;
        }
        try {
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return network != null ? network : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // the user gave the app no location permission: the device's position can't be read
            return null;
        }
    }
}
