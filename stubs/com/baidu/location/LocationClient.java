// Stand-in for the Baidu location SDK (native/vendor, can't run in the JVM): positions come from
// Android's LocationManager (the phone's GPS when setOpenGps(true), and the network provider), on
// the main thread, to every registered listener. A scan span below 1000 ms gives one fix and stops.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The coordinates are Android's raw values, with no conversion to the coordinate type
            // the Baidu SDK reports in.
            BDLocation fix = new BDLocation(location);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (option.scanSpan < 1000) {
                stop();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            stop();
            start();
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || manager == null) {
            return;
        }
        started = true;
        long interval = Math.max(option.scanSpan, 1000);
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (option.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
                // A provider that fails here just gives no fixes. The Baidu SDK would instead
                // report the failure to its listeners as a fix with an error location type.
                try {
                    manager.requestLocationUpdates(provider, interval, 0, systemListener, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or provider gone: no fixes from it
                }
            }
        }
    }

    public void stop() {
        if (started && manager != null) {
            manager.removeUpdates(systemListener);
        }
        started = false;
    }
}
