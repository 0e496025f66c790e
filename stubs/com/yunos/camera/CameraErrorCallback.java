// Stand-in for the YunOS camera app's CameraErrorCallback (host program, not rebuilt): logs the
// camera's errors.
package com.yunos.camera;

import android.hardware.Camera;
import android.util.Log;

public class CameraErrorCallback implements Camera.ErrorCallback {

    @Override
    public void onError(int error, Camera camera) {
        Log.e("CameraErrorCallback", "camera error " + error);
    }
}
