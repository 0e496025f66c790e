// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): an icon, kept as the
// drawable resource it was made from; the map view resolves it with its own context.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
