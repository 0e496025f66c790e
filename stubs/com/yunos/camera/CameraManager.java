// Stand-in for the YunOS camera app's CameraManager (host program, not rebuilt): CameraProxy hands
// each call straight to android.hardware.Camera (the host runs them on a camera thread).
package com.yunos.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

public class CameraManager {

    public static class CameraProxy {

        private final Camera mCamera;

        public CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public Camera getCamera() {
            return mCamera;
        }

        public void release() {
            mCamera.release();
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        public void setErrorCallback(Camera.ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public void setPreviewTextureAsync(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                Log.w("CameraProxy", "setPreviewTexture", e);
            }
        }

        public void startPreviewAsync() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setPreviewCallback(Camera.PreviewCallback cb) {
            mCamera.setPreviewCallback(cb);
        }

        public void setOneshotPreviewCallback(Camera.PreviewCallback cb) {
            mCamera.setOneShotPreviewCallback(cb);
        }

        public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback cb) {
            mCamera.setAutoFocusMoveCallback(cb);
        }

        public void autoFocus(Camera.AutoFocusCallback cb) {
            mCamera.autoFocus(cb);
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }
    }
}
