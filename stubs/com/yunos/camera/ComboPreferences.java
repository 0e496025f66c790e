// Stand-in for the YunOS camera app's ComboPreferences (host program, not rebuilt): the camera's
// settings, each camera's own ones read before the global ones; edits go to the camera's own.
package com.yunos.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ComboPreferences {

    private final SharedPreferences mGlobal;
    private SharedPreferences mLocal;

    public ComboPreferences(Context context) {
        mGlobal = PreferenceManager.getDefaultSharedPreferences(context);
        mLocal = mGlobal;
    }

    /** The settings file of one camera. */
    public static SharedPreferences getLocal(Context context, int cameraId) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences_" + cameraId, Context.MODE_PRIVATE);
    }

    public void setLocalId(Context context, int cameraId) {
        mLocal = getLocal(context, cameraId);
    }

    public SharedPreferences getGlobal() {
        return mGlobal;
    }

    public String getString(String key, String defValue) {
        return (mLocal.contains(key) ? mLocal : mGlobal).getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (mLocal.contains(key) ? mLocal : mGlobal).getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return mLocal.edit();
    }
}
