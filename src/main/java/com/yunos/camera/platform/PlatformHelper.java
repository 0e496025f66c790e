package com.yunos.camera.platform;

import android.hardware.Camera.Size;

import java.util.List;

/**
 * Per-device choices of the camera app.
 */
public class PlatformHelper {

    /** Scanning needs no more than this many pixels a frame; more only slows the decoder. */
    private static final int MAX_SCAN_PIXELS = 1280 * 720;

    /** The largest preview size up to 1280x720, or the smallest one if all are larger. */
    public static Size getScanResolution(List<Size> sizes) {
        Size best = null;
        Size smallest = null;
        for (Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels <= MAX_SCAN_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || pixels < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }
}
