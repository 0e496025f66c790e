// Stand-in for the YunOS camera app's FocusOverlayManager (host program, not rebuilt): picks the
// focus mode from the defaults the camera supports; no focus areas or focus ring are drawn.
package com.yunos.camera;

import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.os.Looper;

import java.util.List;

public class FocusOverlayManager {

    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        boolean capture();

        void startFaceDetection();

        void stopFaceDetection();

        void setFocusParameters();
    }

    private final String[] mDefaultFocusModes;
    private final Parameters mParameters;
    private String mOverrideFocusMode;
    private boolean mPreviewing;

    public FocusOverlayManager(ComboPreferences preferences, String[] defaultFocusModes, Parameters parameters,
            Listener listener, boolean mirror, Looper looper, ScanUI ui) {
        mDefaultFocusModes = defaultFocusModes;
        mParameters = parameters;
    }

    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    /** The overriding mode, else the first default mode the camera supports, else auto. */
    public String getFocusMode() {
        if (mOverrideFocusMode != null) {
            return mOverrideFocusMode;
        }
        for (String mode : mDefaultFocusModes) {
            if (Util.isSupported(mode, mParameters.getSupportedFocusModes())) {
                return mode;
            }
        }
        return Parameters.FOCUS_MODE_AUTO;
    }

    public boolean getAeAwbLock() {
        return false;
    }

    public List<Area> getFocusAreas() {
        return null;
    }

    public List<Area> getMeteringAreas() {
        return null;
    }

    public boolean isFocusCompleted() {
        return mPreviewing;
    }

    public void onPreviewStarted() {
        mPreviewing = true;
    }

    public void onCameraReleased() {
        mPreviewing = false;
    }

    public void setPreviewSize(int width, int height, int top) {
    }

    public void setDisplayOrientation(int orientation) {
    }

    public void removeMessages() {
    }
}
