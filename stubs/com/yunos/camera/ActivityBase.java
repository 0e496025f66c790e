// Stand-in for the YunOS camera app's ActivityBase (host program, not rebuilt): the camera
// activities' base, knowing whether it is paused and whether it runs over the lock screen.
package com.yunos.camera;

import android.app.Activity;

public abstract class ActivityBase extends Activity {

    private static boolean sFirstStartAfterScreenOn = true;

    /** Started over the lock screen: whatever it opens ends the camera. */
    protected boolean mSecureCamera;
    private boolean mPaused = true;

    public static boolean isFirstStartAfterScreenOn() {
        return sFirstStartAfterScreenOn;
    }

    public static void resetFirstStartAfterScreenOn() {
        sFirstStartAfterScreenOn = false;
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
    }
}
