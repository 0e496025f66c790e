// Stand-in for the YunOS camera app's CameraModule (host program, not rebuilt): the base of a camera
// mode that CameraActivity drives through the activity's life; only the members the scan module
// calls or overrides.
package com.yunos.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

public abstract class CameraModule {

    public void init(CameraActivity activity, View parent) {
    }

    public void onPauseBeforeSuper() {
    }

    public abstract void onPauseAfterSuper();

    public abstract void onResumeBeforeSuper();

    public void onResumeAfterSuper() {
    }

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void installIntentFilter();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onBackPressed();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract boolean dispatchTouchEvent(MotionEvent ev);

    public abstract void onUserInteraction();

    public abstract void onPreviewTextureCopied();

    public abstract void onCaptureTextureCopied();

    public abstract boolean updateStorageHintOnResume();

    public abstract void onOrientationChanged(int orientation);

    public abstract void onMediaSaveServiceConnected(MediaSaveService s);

    public abstract void restartPreview();

    public abstract void onFullScreenChanged(boolean full);

    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onSwipe(int direction);

    public abstract void onFlipAnimationEnd();

    public abstract void frameAvailable();
}
