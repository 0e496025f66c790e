package com.yunos.camera;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Helpers of the camera app that the scan card uses.
 */
public class Util {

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
}
