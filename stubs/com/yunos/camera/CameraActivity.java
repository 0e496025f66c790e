// Stand-in for the YunOS camera app's CameraActivity (host program, not rebuilt): opens the camera,
// shows its preview view and runs the scan module through the activity's life. Camera states:
// 1 idle (previewing), 2 preview stopped, 4 focusing.
package com.yunos.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.camera.CameraManager.CameraProxy;
import com.yunos.camera.ui.CameraSurfaceView;

public class CameraActivity extends ActivityBase {

    private final CameraModule mModule = new ScanModule();
    private CameraSurfaceView mGLRootView;
    private CameraProxy mCameraDevice;
    private int mCameraState = 2;
    private int mCachedSwipeEvent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mGLRootView = new CameraSurfaceView(this);
        root.addView(mGLRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        openCamera();
        mModule.init(this, root);
    }

    private void openCamera() {
        int cameraId = Util.getCameraFacingIntentExtras(this);
        mCameraDevice = CameraHolder.instance().open(cameraId == -1 ? 0 : cameraId);
    }

    @Override
    protected void onResume() {
        if (mCameraDevice == null) {
            openCamera();
        }
        mModule.onResumeBeforeSuper();
        super.onResume();
        mModule.onResumeAfterSuper();
    }

    @Override
    protected void onPause() {
        mModule.onPauseBeforeSuper();
        super.onPause();
        mModule.onPauseAfterSuper();
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mModule.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    public CameraSurfaceView getGLRootView() {
        return mGLRootView;
    }

    public CameraProxy getCameraDevice() {
        return mCameraDevice;
    }

    public int getCameraState() {
        return mCameraState;
    }

    public void setCameraState(int state) {
        mCameraState = state;
        ((ScanController) mModule).onStateChanged();
    }

    /** The host has the scan mode only: there is no other module to change to. */
    public void doChangeCamera(int moduleIndex) {
    }

    public void setCachedSwipeEvent(int direction) {
        mCachedSwipeEvent = direction;
    }

    public int getAndClearCachedSwipeEvent() {
        int event = mCachedSwipeEvent;
        mCachedSwipeEvent = -1;
        return event;
    }

    public MediaSaveService getMediaSaveService() {
        return null;
    }
}
