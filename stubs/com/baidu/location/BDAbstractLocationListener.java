// Stand-in for the Baidu location SDK (native/vendor, can't run in the JVM): receives fixes from LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
