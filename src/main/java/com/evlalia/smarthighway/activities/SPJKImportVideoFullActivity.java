/*
 * Plays one camera stream full screen, using the url and name extras sent when a grid cell is
 * tapped. Without a url it shows a message and finishes. Playback is muted, a loading overlay
 * follows the prepared, buffering and error events, and tapping the view toggles between immersive
 * mode and normal mode with the action bar. The player and native profiling are released in
 * onDestroy.
 */
package com.evlalia.smarthighway.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SPJKImportVideoFullActivity extends LoginActivity2 {
    private IjkVideoView videoView;
    /**
     * Flipped at the end of every toggle; false means the bars are currently shown.
     */
    boolean fullscreen = false;

    /**
     * The first call hides the system bars and the action bar, and the next call shows them again.
     * API 12–18 and API 19+ use different hide flags, with immersive sticky mode on 19+; on API 11
     * and below only the action bar changes.
     */
    protected void toggleFullscreen() {
        if(fullscreen) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            getSupportActionBar().show( );
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            getSupportActionBar().hide( );
        }
        fullscreen = !fullscreen;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video_full);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final String name = getIntent( ) .getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            ((TextView)findViewById(R.id.toolbar_title)).setText(name);
        }
        final String url = getIntent( ) .getStringExtra("url");
        // Returns before the native libraries load and before videoView is assigned, so no player
        // exists for onDestroy to release.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "未找到地址！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        IjkMediaPlayer.loadLibrariesOnce(null);//SO文件加载库
        // Paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        final View flView = findViewById(R.id.fl);
        flView.setVisibility(View.VISIBLE);
        videoView = (IjkVideoView) findViewById(R.id.vv);
        videoView.setKeepScreenOn(true);
        videoView.setHudView(new TableLayout(this));
        videoView.initRender();
        videoView.setVideoPath(url+"");
        // Starts in full screen; the first toggle runs while fullscreen is false.
        toggleFullscreen();
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Unlike the grid cells, an error only shows the overlay and does not retry;
                // returning true marks it as handled.
                flView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Muted to match the grid cells; the overlay is hidden once the stream is
                // prepared.
                iMediaPlayer.setVolume(0, 0);
                flView.setVisibility(View.GONE);
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                switch (i) {
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        flView.setVisibility(View.GONE);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        flView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Called after the listeners are attached, so the prepared and info events can hide the
        // overlay.
        videoView.start();
        // Any tap on the main view switches between immersive mode and the normal view.
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { toggleFullscreen(); }
        });
    }

    @Override
    protected void onDestroy() {
        // the player is not created when the activity finishes early without a url
        if (videoView != null) {
            // Stops playback before releasing the player and its background playback.
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
            IjkMediaPlayer.native_profileEnd();
        }
        super.onDestroy();
    }
}
