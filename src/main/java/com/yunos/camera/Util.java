package com.yunos.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.List;
import java.util.UUID;

/**
 * Helpers of the camera app that the scan card and the scan module use.
 */
public class Util {

    /** The intent action of an app that asks for a scan and takes the text back. */
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /** Extra naming the camera facing (CameraInfo.CAMERA_FACING_*) that an intent asks for. */
    public static final String EXTRAS_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";
    private static final int ORIENTATION_HYSTERESIS = 5;

    private static final int FADE_IN_MS = 300;

    /** Shows the view, fading it in if it was hidden. */
    public static void fadeIn(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_IN_MS);
        view.startAnimation(animation);
    }

    /** Tells the user the camera can't be used; OK closes the activity. */
    public static void showErrorAndFinish(final Activity activity, int msgId) {
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(msgId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /** The display's rotation in degrees (0, 90, 180, 270). */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** The clockwise turn the camera's preview needs to show upright at the display rotation. */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;   // the front preview is mirrored
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Rounds the sensor's orientation to 0/90/180/270, keeping the last one near the boundaries. */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN;
        if (!changeOrientation) {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        return changeOrientation ? ((orientation + 45) / 90 * 90) % 360 : orientationHistory;
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Parameters params) {
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isMeteringAreaSupported(Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isAutoExposureLockSupported(Parameters params) {
        return params.isAutoExposureLockSupported();
    }

    public static boolean isAutoWhiteBalanceLockSupported(Parameters params) {
        return params.isAutoWhiteBalanceLockSupported();
    }

    /** The id of the camera whose facing the intent asks for, or -1. */
    public static int getCameraFacingIntentExtras(Activity activity) {
        int facing = activity.getIntent().getIntExtra(EXTRAS_CAMERA_FACING, -1);
        CameraInfo info = new CameraInfo();
        for (int id = 0; facing != -1 && id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /** True when another app started the camera to get a scan back. */
    public static boolean isScanIntent(Intent intent) {
        return intent != null && ACTION_SCAN.equals(intent.getAction());
    }

    /** A new id for this device's look-ups. */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
