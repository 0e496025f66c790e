// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): a marker kept by BaiduMap
// and shown by MapView as a tappable child view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    final LatLng position;
    final BitmapDescriptor icon;
    private final String title;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
