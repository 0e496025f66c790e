// Stand-in for the YunOS camera app's CameraHolder (host program, not rebuilt): the device's cameras
// and opening one.
package com.yunos.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

public class CameraHolder {

    private static final CameraHolder sHolder = new CameraHolder();

    public static CameraHolder instance() {
        return sHolder;
    }

    public CameraInfo[] getCameraInfo() {
        CameraInfo[] info = new CameraInfo[Camera.getNumberOfCameras()];
        for (int i = 0; i < info.length; i++) {
            info[i] = new CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        return info;
    }

    /** The opened camera, or null when it can't be had. */
    public CameraManager.CameraProxy open(int cameraId) {
        try {
            return new CameraManager.CameraProxy(Camera.open(cameraId));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
