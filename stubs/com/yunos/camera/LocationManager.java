// Stand-in for the YunOS camera app's LocationManager (host program, not rebuilt): while recording
// is on, the last location the system knows (GPS, else network).
package com.yunos.camera;

import android.content.Context;
import android.location.Location;

public class LocationManager {

    private final android.location.LocationManager mManager;
    private boolean mRecordLocation;

    public LocationManager(Context context, ScanUI listener) {
        mManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void recordLocation(boolean recordLocation) {
        mRecordLocation = recordLocation;
    }

    public Location getCurrentLocation() {
        if (!mRecordLocation) {
            return null;
        }
        try {
            Location gps = mManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            return gps != null ? gps : mManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;   // no location permission
        }
    }
}
