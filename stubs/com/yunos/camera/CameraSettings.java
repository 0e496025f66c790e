// Stand-in for the YunOS camera app's CameraSettings (host program, not rebuilt): reads a mode's
// settings from its preferences XML (elements with key, defaultValue and entryValues) for one camera.
package com.yunos.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;

public class CameraSettings {

    public static final String KEY_CAMERA_ID = "pref_camera_id_key";

    private final Activity mContext;
    private final int mCameraId;

    public CameraSettings(Activity activity, Parameters parameters, int cameraId, CameraInfo[] cameraInfo) {
        mContext = activity;
        mCameraId = cameraId;
    }

    public static void writePreferredCameraId(SharedPreferences pref, int cameraId) {
        pref.edit().putString(KEY_CAMERA_ID, Integer.toString(cameraId)).apply();
    }

    public PreferenceGroup getPreferenceGroup(int preferenceRes) {
        PreferenceGroup group = new PreferenceGroup();
        SharedPreferences local = ComboPreferences.getLocal(mContext, mCameraId);
        XmlResourceParser parser = mContext.getResources().getXml(preferenceRes);
        try {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                String key = event == XmlResourceParser.START_TAG ? parser.getAttributeValue(null, "key") : null;
                if (key != null) {
                    String def = mContext.getString(parser.getAttributeResourceValue(null, "defaultValue", 0));
                    CharSequence[] values = mContext.getResources()
                            .getTextArray(parser.getAttributeResourceValue(null, "entryValues", 0));
                    group.add(parser.getName().equals("IconListPreference")
                            ? new IconListPreference(local, key, def, values) : new ListPreference(local, key, def, values));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad preferences XML", e);
        } finally {
            parser.close();
        }
        return group;
    }
}
