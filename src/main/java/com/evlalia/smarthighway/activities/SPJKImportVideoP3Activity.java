/*
 * Opens a screen with a back-enabled toolbar and plays one fixed RTSP camera stream in a
 * VideoView, started straight from onCreate with no player callbacks or error handling of its own.
 */
package com.evlalia.smarthighway.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.VideoView;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.LoginActivity2;

public class SPJKImportVideoP3Activity extends LoginActivity2 {

    private static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private int currentPage = 1;

    private int retryDelay = 500;
    private int initialPage = 0;
    private int currentIndex = -1;
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Inherited fields from LoginActivity2, bound to this layout's login views.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // The stream address is fixed in code, so this screen always shows the same camera and
        // channel.
        Uri uri = Uri.parse("rtsp://203.0.113.20:554/camera/1005000100000000000000105016104?channel=1&subtype=0");
        VideoView videoView =  (VideoView)this.findViewById(R.id.videoView);
        videoView.setVideoURI(uri);
        // Calling start before the stream is prepared is allowed; VideoView begins playback once
        // preparation completes.
        videoView.start();
    }
}
