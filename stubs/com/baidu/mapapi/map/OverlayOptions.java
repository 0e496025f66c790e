// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): what an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
