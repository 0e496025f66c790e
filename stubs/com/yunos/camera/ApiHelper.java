// Stand-in for the YunOS camera app's ApiHelper (host program, not rebuilt): which platform APIs
// the device has.
package com.yunos.camera;

public class ApiHelper {

    public static final boolean HAS_SURFACE_TEXTURE = true;
}
