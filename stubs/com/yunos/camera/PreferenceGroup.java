// Stand-in for the YunOS camera app's PreferenceGroup (host program, not rebuilt): the settings of
// a camera mode.
package com.yunos.camera;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroup {

    private final List<ListPreference> mList = new ArrayList<ListPreference>();

    public void add(ListPreference preference) {
        mList.add(preference);
    }

    public ListPreference findPreference(String key) {
        for (ListPreference preference : mList) {
            if (preference.getKey().equals(key)) {
                return preference;
            }
        }
        return null;
    }
}
