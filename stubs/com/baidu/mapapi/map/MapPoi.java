// Stand-in for the Baidu map SDK (native/vendor, can't run in the JVM): a point of interest on the
// map. The stand-in map draws no POIs, so none is ever handed to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}
