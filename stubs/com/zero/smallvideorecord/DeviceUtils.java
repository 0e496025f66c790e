// Stand-in for small-video-record's DeviceUtils (com.zero.smallvideorecord, not served by Maven).
package com.zero.smallvideorecord;

import android.os.Build;

public class DeviceUtils {

    /** True on ZTE phones, judged by the build's manufacturer and model. */
    public static boolean isZte() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return maker.toLowerCase().contains("zte") || model.toLowerCase().contains("zte");
    }
}
