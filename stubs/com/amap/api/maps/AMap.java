// Stand-in for the AMap SDK (native renderer, can't run in the JVM): the map state behind a
// TextureMapView. It keeps the markers it is given and the camera, lets the view forward taps to the
// registered listeners, and when the own position is enabled takes fixes from Android's
// LocationManager (GPS and network providers, at the style's interval), shifts them to GCJ-02 and
// hands them to OnMyLocationChangeListener, moving the camera as the style's type says.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(39.909, 116.397);
    float zoom = 10f;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle style = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean located;
    private boolean listening;
    Location myLocation;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Traffic display is only stored here: no code reads this flag and nothing is drawn, whereas
     * the real SDK overlays a live traffic layer on the map.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
        located = false;
        if (listening) {
            stopLocation();
            startLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
            myLocation = null;
            view.postInvalidate();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.addMarkerView(marker);
        return marker;
    }

    /** Removes every marker from the map. */
    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        float z = Float.isNaN(update.zoom) ? zoom : update.zoom;
        zoom = Math.max(3f, Math.min(20f, z + update.zoomBy));
        view.requestLayout();
        view.postInvalidate();
    }

    /** The stand-in does not animate: the camera moves at once and the callback finishes. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    void startLocation() {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!myLocationEnabled || listening || manager == null) {
            return;
        }
        listening = true;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                try {
                    manager.requestLocationUpdates(provider, style.getInterval(), 0, systemListener, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or provider gone: no fixes from it
                }
            }
        }
    }

    void stopLocation() {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (listening && manager != null) {
            manager.removeUpdates(systemListener);
        }
        listening = false;
    }

    private void onFix(Location fix) {
        LatLng p = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        Location l = new Location(fix);
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        myLocation = l;
        switch (style.getMyLocationType()) {
            case MyLocationStyle.LOCATION_TYPE_LOCATE:
                if (located) {
                    break;
                }
                located = true;
                // fall through: the first fix centres the map
            case MyLocationStyle.LOCATION_TYPE_FOLLOW:
            case MyLocationStyle.LOCATION_TYPE_MAP_ROTATE:
            case MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE:
                target = p;
                view.requestLayout();
                break;
            default:
                break;
        }
        view.postInvalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(l);
        }
    }
}
