// Stand-in for small-video-record's JianXiCamera (com.zero.smallvideorecord, not served by Maven):
// keeps the recorder's cache folder and creates it on initialisation. The native recorder is not rebuilt.
package com.zero.smallvideorecord;

import android.util.Log;

import java.io.File;

public class JianXiCamera {

    private static String videoCachePath;
    private static boolean debug;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** Creates the cache folder; logPath is where the native recorder would log and is unused here. */
    public static void initialize(boolean isDebug, String logPath) {
        debug = isDebug;
        if (videoCachePath != null) {
            File dir = new File(videoCachePath);
            if (!dir.exists() && !dir.mkdirs() && debug) {
                Log.w("JianXiCamera", "cannot create " + videoCachePath);
            }
        }
    }
}
