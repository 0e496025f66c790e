// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): options a MapView is made with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean compassEnabled;

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }
}
