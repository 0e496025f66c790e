// Stand-in for the YunOS camera app's ListPreference (host program, not rebuilt): a setting with a
// key, a default and its allowed values, stored in the camera's preferences.
package com.yunos.camera;

import android.content.SharedPreferences;

public class ListPreference extends CameraPreference {

    private final String mKey;
    private final String mDefaultValue;
    private final CharSequence[] mEntryValues;

    public ListPreference(SharedPreferences preferences, String key, String defaultValue, CharSequence[] entryValues) {
        super(preferences);
        mKey = key;
        mDefaultValue = defaultValue;
        mEntryValues = entryValues;
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public String getValue() {
        return mPreferences.getString(mKey, mDefaultValue);
    }

    public void setValue(String value) {
        mPreferences.edit().putString(mKey, value).apply();
    }
}
