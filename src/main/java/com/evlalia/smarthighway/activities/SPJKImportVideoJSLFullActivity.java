/*
 * Plays one camera stream full-screen on a SurfaceView by handing slot 0 of RealPlayHashService's
 * shared static arrays to that service. The url and camera name arrive as Intent extras, and
 * without a url the screen closes at once. When the surface is created, a background thread waits
 * briefly for the previous service run to exit, stores the view and holder in slot 0, then starts
 * the service with the camera url. Stopping clears every shared play flag, and leaving by back or
 * by the toolbar arrow returns the url and name as the result.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.jinsanli.RealPlayHashService;

public class SPJKImportVideoJSLFullActivity extends LoginActivity2 {
    private SurfaceHolder holder;
    private String url;
    boolean paused = false;
    /**
     * These defaults only seed viewWidth and viewHeight; onCreate replaces both with the
     * SurfaceView's layout params.
     */
    private int defaultWidth = 1920;
    private int defaultHeight = 1080;
    private String cameraName;
    private int viewWidth = defaultWidth;
    private int viewHeight = defaultHeight;
    private boolean stopped = false;
    private boolean autoPlay = true;
    private boolean playing = false;

    /**
     * Stops every stream, not just slot 0, by clearing all of the service's shared play flags. It
     * runs from both onBackPressed and onDestroy, so leaving via back calls it twice, which only
     * sets the same flags again.
     */
    public void stopPlayback() {
        stopped = true;
        playing = false;
        for (int i = 0; i < RealPlayHashService.playFlag.length; i++)
            RealPlayHashService.playFlag[i] = false;
    }

    @Override
    public void onBackPressed() {
        stopPlayback();
        // Returns the url and name with RESULT_OK so the caller can tell which camera was shown;
        // the toolbar arrow also routes here.
        setResult(RESULT_OK,
                new Intent().putExtra("data", url).putExtra("name", cameraName));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video_jsl_full);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cameraName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(cameraName))
            ((TextView) findViewById(R.id.toolbar_title)).setText(cameraName);

        url = getIntent().getStringExtra("url");

        // With no url there is nothing to play, so the activity shows a short toast and finishes
        // before any service state is touched.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(SPJKImportVideoJSLFullActivity.this, "未找到地址！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.vv);
        surfaceView.setKeepScreenOn(true);
        android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        viewHeight = lp.height;
        viewWidth = lp.width;

        // Resets the service's shared status before the full-view rectangle and slot 0 are set, so
        // this screen starts from a known state.
        RealPlayHashService.initStatus();
        RealPlayHashService.playVideoRectAll = new Rect(0, 0, viewWidth, viewHeight);

        holder = surfaceView.getHolder();


        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder hd) {
                Log.d("hash","RealPlayHashService.bServiceExit[position] 0  "+RealPlayHashService.bServiceExit[0]);
                // Copies the url into a final local so the thread below can capture it.
                final String string = "" + url;
                new Thread() {
                    public void run() {
                        int i=0;
                        // wait briefly for the previous playback service to exit
                        while(!RealPlayHashService.bServiceExit[0]&&i<3){
                            Log.d("hash","RealPlayHashService.bServiceExit[position] 0  "+RealPlayHashService.bServiceExit[0]+ " try "+i);
                            i++;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }

                        // The view and holder must be in slot 0 before startService, because the
                        // Intent carries only the slot index 0 and the camera url.
                        RealPlayHashService.playSfView[0] = surfaceView;
                        RealPlayHashService.playSfHolder[0] = holder;
                        RealPlayHashService.bPause = false;

                        Intent serviceIntent = new Intent(SPJKImportVideoJSLFullActivity.this, RealPlayHashService.class);
                        serviceIntent.putExtra("surfaceview", 0);
                        serviceIntent.putExtra("camera", string);
                        startService(serviceIntent);
                    }
                }.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            // Ends slot 0's play, so the service stops drawing to the gone surface; a new
            // surface (the screen shown again) starts it again from surfaceCreated.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                RealPlayHashService.playFlag[0] = false;
            }

        });


        // immersive sticky fullscreen with hidden navigation bar
        getWindow().getDecorView().setSystemUiVisibility(4102);
    }


    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }
}
