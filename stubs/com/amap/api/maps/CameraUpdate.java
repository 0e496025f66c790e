// Stand-in for the AMap SDK (native renderer, can't run in the JVM): a camera move: a new centre
// (or null to keep it), a new zoom (NaN to keep it) and a zoom step.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
