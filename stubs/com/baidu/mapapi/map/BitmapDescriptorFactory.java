// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): makes icons from resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
