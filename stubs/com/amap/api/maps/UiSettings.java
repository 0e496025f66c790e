// Stand-in for the AMap SDK (native renderer, can't run in the JVM): switches for the map's controls.
// The stand-in map draws no controls; the switches are kept so they can be read back.
package com.amap.api.maps;

public class UiSettings {
    boolean compassEnabled;
    boolean zoomControlsEnabled = true;
    boolean scaleControlsEnabled;
    int logoPosition;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
