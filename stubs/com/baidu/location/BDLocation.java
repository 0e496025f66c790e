// Stand-in for the Baidu location SDK (native/vendor, can't run in the JVM): one position fix. A fix
// made by LocationClient from Android's GPS provider is reported as the SDK's satellite location
// (TypeGpsLocation), one from any other provider as its network location (TypeNetWorkLocation); a
// new BDLocation() is an empty fix (type 0, all values 0).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private float direction;
    private float speed;

    public BDLocation() {
    }

    BDLocation(Location l) {
        locType = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        altitude = l.getAltitude();
        radius = l.getAccuracy();
        direction = l.getBearing();
        speed = l.getSpeed() * 3.6f;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }
}
