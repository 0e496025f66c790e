// Stand-in for the YunOS camera app's CameraPreference (host program, not rebuilt): a camera
// setting kept in the camera's preferences.
package com.yunos.camera;

import android.content.SharedPreferences;

public abstract class CameraPreference {

    public interface OnPreferenceChangedListener {
        void onSharedPreferenceChanged();

        void onRestorePreferencesClicked();

        void onOverriddenPreferencesClicked();

        void onCameraPickerClicked(int cameraId);
    }

    protected final SharedPreferences mPreferences;

    protected CameraPreference(SharedPreferences preferences) {
        mPreferences = preferences;
    }
}
