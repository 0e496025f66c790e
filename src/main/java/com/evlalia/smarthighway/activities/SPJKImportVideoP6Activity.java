/*
 * Draws one camera's live frames onto a SurfaceView by pulling decoded frames from the native
 * LibAPI in a loop. onCreate places a SurfaceView in the first container and registers a callback.
 * Once the surface exists, a background thread runs decodeStream, which opens the stream, waits
 * for a format, sizes a buffer, fetches frames, copies each into an RGB_565 bitmap and draws it
 * scaled onto the surface. The loop runs until stopRequested is set. onDestroy schedules
 * StopPlayRealVideo for every handle in streamHandles one second later.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.LibAPI;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJK_IMPORT;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.SPJKCon;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 采用解码方式预览视频
 */
public class SPJKImportVideoP6Activity extends Activity {

    private static final String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private int screenWidth;
    private int screenHeight;

    private SurfaceHolder surfaceHolder;

    private int startIndex = 1;
    private int retryDelayMs = 500;
    private int currentIndex = 0;
    private int lastIndex = -1;

    private boolean paused = false;
    private boolean surfaceReady = false;

    /**
     * The destination rectangle each frame is drawn into, independent of the stream's own size.
     */
    private int frameWidth = 1920;
    private int frameHeight = 1080;
    /**
     * displayWidth sets the SurfaceView width in pixels.
     */
    private int displayWidth = 1920;
    private int displayHeight = 1080;

    /**
     * Checked at the top of each loop pass; the decode loop runs until this becomes true.
     */
    private volatile boolean stopRequested = false;

    private Thread decodeThread;

    /**
     * Set false when the decode thread starts and true after decodeStream returns, including when
     * it ends through an exception.
     */
    private boolean decodeFinished;
    private Map<Integer, Boolean> decodedFlags = new HashMap<>();//解码flag(视频播放状态)
    /**
     * Camera code to native play handle. onDestroy stops each non-zero handle.
     */
    private Map<String, Long> streamHandles = new HashMap<>();//多路摄像头handler
    private ArrayList<Integer> frameLayoutIds = new ArrayList<>();
    private ArrayList<SPJK_IMPORT.CameraInfo> cameraInfos = new ArrayList<>();
    private int gridColumns = 2;//分几个

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video4_r2);

        screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        screenHeight = AppUtils.getScreenHeight(getWindowManager().getDefaultDisplay());


        // Only the first container receives a surface here.
        frameLayoutIds.add(R.id.fl1);
        frameLayoutIds.add(R.id.fl2);

        streamHandles.clear();

        FrameLayout frameLayout = (FrameLayout) findViewById(frameLayoutIds.get(0));
        SurfaceView view = (SurfaceView) getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r2_item, frameLayout, false);
        // Cleared first so the container holds only the surface view.
        frameLayout.removeAllViews();
        frameLayout.addView(view);
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        lps.width = displayWidth;
        view.setLayoutParams(lps);
        view.setKeepScreenOn(true);

        surfaceHolder = view.getHolder();
        // Decoding needs a ready surface to lock, so it starts from the callback and not directly
        // from onCreate.
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The decode loop blocks and sleeps, so it runs on its own thread rather than the main
            // thread that calls surfaceCreated.
            stopRequested = false;
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    decodeFinished = false;
                    decodeStream(0, "1001040100000000000000104015104");
                }
            });
            decodeThread.start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopRequested = true;
            if (decodeThread != null) {
                try {
                    decodeThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                decodeThread = null;
            }
        }
    }

    Bitmap frameBitmap = null;

    /**
     * Opens the stream through SPJKCon.lClientIns and loops over format, buffer, frame and draw.
     * Any exception ends the loop through the catch, and the finally block recycles the bitmap.
     */
    private void decodeStream(int index, String cameraCode) {
        try {
            long m_lPlayManageIns = LibAPI.StartPlayRealVideo(SPJKCon.lClientIns, cameraCode);
            Long previousHandle = streamHandles.put(cameraCode, m_lPlayManageIns);
            if (previousHandle != null && previousHandle != 0 && previousHandle != m_lPlayManageIns) {
                LibAPI.StopPlayRealVideo(previousHandle);
            }
            Log.d("hash", "start decode! " + index + " m_lPlayManageIns " + m_lPlayManageIns);

            int[] curWidth_Height = new int[2];
            int[] bufferLen = new int[2];
            ByteBuffer byteBuffer = null;
            Rect rect = new Rect(0, 0, frameWidth, frameHeight);
            int curWidth_Height0 = -1, curWidth_Height1 = -1, bufferLen0 = 0, bufferLen1 = 0;
            while (!stopRequested) {
                int ret1 = LibAPI.GetVideoFormat(m_lPlayManageIns, curWidth_Height);
                Log.v("hash", index + " ret1=" + ret1);
                // A negative result means no format is known yet, so the loop sleeps 1 ms and
                // retries.
                if (ret1 < 0) {
                    Thread.sleep(1);
                    continue;
                }
                // 分辨率变化时重新分配缓冲区
                if (curWidth_Height0 != curWidth_Height[0] || curWidth_Height1 != curWidth_Height[1]) {
                    if (byteBuffer != null)
                        byteBuffer.clear();
                    byteBuffer = null;
                    curWidth_Height0 = curWidth_Height[0];
                    curWidth_Height1 = curWidth_Height[1];
                    byteBuffer = ByteBuffer.allocate(curWidth_Height0 * curWidth_Height1 * 2 + 1);
                }
                // Rewound so the native call writes from position 0.
                byteBuffer.rewind();
                int ret = LibAPI.GetVideoFrame(m_lPlayManageIns, byteBuffer, bufferLen);
                Log.v("hash", index + " ret=" + ret);
                if (ret >= 0) {
                    Canvas canvas = surfaceHolder.lockCanvas(rect);
                    if (canvas == null) {
                        Thread.sleep(1);
                        continue;
                    }
                    try {
                        int bufferLen0_ = bufferLen[0];
                        int bufferLen1_ = bufferLen[1];
                        // The bitmap is re-created when either the reported width or the reported
                        // height differs from the one last used.
                        boolean reCreate = (bufferLen0 != bufferLen0_ || bufferLen1 != bufferLen1_);
                        if (reCreate) {
                            frameBitmap = Bitmap.createBitmap(bufferLen0_, bufferLen1_, Bitmap.Config.RGB_565);
                            bufferLen1 = bufferLen1_;
                            bufferLen0 = bufferLen0_;
                        }
                        // Rewound again because copyPixelsFromBuffer reads from the buffer's current
                        // position.
                        byteBuffer.rewind();

                        frameBitmap.copyPixelsFromBuffer(byteBuffer);
                        // A null source rectangle draws the whole bitmap scaled into rect.
                        canvas.drawBitmap(frameBitmap, null, rect, null);
                    } finally {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } else {
                    Thread.sleep(1);
                }
                Thread.sleep(0);
            }
            if (byteBuffer != null)
                byteBuffer.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the bitmap's pixel memory is freed even after an exception.
            if (frameBitmap != null) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
        }
        Log.d("hash", "end decode!");
        decodeFinished = true;
    }

    @Override
    protected void onDestroy() {
        stopRequested = true;
        super.onDestroy();
        //释放码流资源
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String cameraCode : streamHandles.keySet()) {
                    long lManage = 0;
                    try {
                        lManage = streamHandles.get(cameraCode);
                    } catch (Exception e) {
                    }
                    if (0 != lManage) {
                        LibAPI.StopPlayRealVideo(lManage);
                    }
                }
            }
        }, 1000l);
    }
}
