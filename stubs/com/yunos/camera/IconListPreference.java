// Stand-in for the YunOS camera app's IconListPreference (host program, not rebuilt): a list setting
// shown with icons; the icons are the UI's.
package com.yunos.camera;

import android.content.SharedPreferences;

public class IconListPreference extends ListPreference {

    public IconListPreference(SharedPreferences preferences, String key, String defaultValue, CharSequence[] entryValues) {
        super(preferences, key, defaultValue, entryValues);
    }
}
