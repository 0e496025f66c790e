/*
 * Activity that shows a SPJKImportVideoJSLFragment in its container, added with a fade under its
 * own tag, and tells that fragment to stop its video before back navigation.
 */
package com.evlalia.smarthighway.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.LoginActivity2;

public class SPJKImportVideoFragmentTest extends LoginActivity2 {
    SPJKImportVideoJSLFragment jslFragment = null;
    @Override
    public void onBackPressed() {
        // Stops the fragment's playback before the default back handling finishes the activity.
        jslFragment.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_repair);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        try {
            jslFragment = SPJKImportVideoJSLFragment.newInstance();
            transaction.replace(R.id.container, jslFragment, "@#**com.hash.impspjsl");
            transaction.commit();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
