// Stand-in for the Baidu location SDK (native/vendor, can't run in the JVM): how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean needAltitude;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Interval between fixes in ms; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }
}
