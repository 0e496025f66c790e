/*
 * Shows live camera video for the user's camera list, split into pages. A background request
 * fetches the list for the logged-in user, and a ViewPager then shows it in slices of itemsPerPage
 * cameras per page. Each page is a CameraPageFragment that binds one SurfaceView per camera; once
 * a surface reports a size, a decode loop on its own thread pulls frames from LibAPI and paints
 * them onto that surface. Changing pages stops the previous page's loops through a flag and starts
 * the newly selected page. The adapter is built only after the list has loaded, because it sizes
 * itself from cameraInfos.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.LibAPI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJK_IMPORT;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.SPJKCon;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SPJKImportVideoActivity extends LoginActivity2 {

    private int pageSize = 1;
    private RadioGroup radioGroup;
    private int delayMs = 500;
    private AsyncTask<String, String, Boolean> loadTask;
    /**
     * Index of the page whose decode loops are running. onPageSelected stops this page before
     * starting the new one, and the adapter constructor resets it to 0.
     */
    private int currentPage = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * Number of cameras per page. The adapter constructor reads it once to fix the page count and
     * the slice size used by getItem.
     */
    private int itemsPerPage = 2;
    /**
     * Set by the background load on a worker thread and read on the UI thread only after a
     * successful onPostExecute.
     */
    private List<SPJK_IMPORT.CameraInfo> cameraInfos;
    private ViewPager viewPager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 8 triggers a refresh. Each page is fetched in
        // its own try, so a null or failing lookup only prints a trace and the other pages are
        // still reached. CameraPageFragment.re has an empty body.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            try {
                ((CameraPageFragment) ((CameraPagerAdapter) viewPager.getAdapter()).createPageSafely(viewPager, 0)).re();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                ((CameraPageFragment) ((CameraPagerAdapter) viewPager.getAdapter()).createPageSafely(viewPager, 1)).re();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                ((CameraPageFragment) ((CameraPagerAdapter) viewPager.getAdapter()).createPageSafely(viewPager, 6)).re();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = AppUtils.getScreenWidth(display);
        int screenHeight = AppUtils.getScreenHeight(display);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        radioGroup = (RadioGroup) findViewById(R.id.rg1);
        // Choosing rb1 or rb2 sets 2 or 4 cameras per page, and rb3 leaves the value unchanged.
        // The page count of an adapter that already exists stays as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb1) {
                    itemsPerPage = 2;
                } else if (i == R.id.rb2) {
                    itemsPerPage = 4;
                } else if (i == R.id.rb3) {

                }
            }
        });
        loadCameraList();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Any load still running is cancelled first, so only the newest task's onPostExecute handles a
     * result.
     */
    private void loadCameraList() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    // Listeners are cleared before one is added, so repeated loads do not stack
                    // duplicate page listeners.
                    viewPager.clearOnPageChangeListeners();
                    // ViewPager treats a limit below 1 as 1, so the pages next to the visible one
                    // are still created. Playback is driven by start and stop, not by page
                    // creation.
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter()).createPageSafely(viewPager, currentPage)).stop();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter()).createPageSafely(viewPager, position)).start();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            currentPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // The constructor divides cameraInfos.size() by itemsPerPage, so the adapter
                    // can only be built after a successful load.
                    final CameraPagerAdapter adapter = new CameraPagerAdapter(getSupportFragmentManager(), SPJKImportVideoActivity.this);
                    viewPager.setAdapter(adapter);
                } else {
                    // On failure the screen closes and shows the error text held by App, or a
                    // fixed message when that text is empty.
                    finish();
                    Toast.makeText(SPJKImportVideoActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "未获取到重要视频列表，请联系管理员！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Cleared after both outcomes, so a stale error is not shown after a later load.
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // Any failure here, whether missing login info, a failed request or bad JSON, ends
                // as false rather than an exception.
                boolean loadOk = false;
                List<BasicNameValuePair> pairs = new ArrayList<>();
                try {
                    // If the login info chain throws, the username pair is left out and the
                    // request is still sent.
                    pairs.add(new BasicNameValuePair("username", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String[] resp = HttpUtil.postForm(ApiUrls.videoImpCamListUrl, pairs, 30000);
                if (HttpUtil.isSuccess(resp)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SPJK_IMPORT>() {
                    }.getType();
                    try {
                        SPJK_IMPORT info = gson.fromJson(resp[1], type);
                        // Only code 1 counts as success. Any other code or a null parse leaves
                        // cameraInfos unchanged and returns false.
                        if (info != null && 1 == info.getCode()) {
                            cameraInfos = info.getData();
                            loadOk = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return loadOk;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One page showing a slice of cameras. The UI thread and the decode threads share the
     * stopRequested flag and the surfaceHolders map. start() binds the surfaces, surfaceChanged
     * launches decoding, and stop() ends it.
     */
    public static class CameraPageFragment extends LoginFragment {
        /**
         * Set to true by decodeStream after its loop exits and native playback has stopped. It is
         * reset to false just before a new decode thread runs.
         */
        private boolean finished;
        private int videoWidth = 1920;
        private int videoHeight = 1080;
        /**
         * Every decode loop on this page polls this flag. stop() sets it and start() clears it.
         */
        private volatile boolean stopRequested = false;
        private int position;
        private ArrayList<SPJK_IMPORT.CameraInfo> cameraInfos;
        /**
         * Keyed by the camera's index within this page (sid), which is also its index into
         * surfaceViewIds.
         */
        private Map<Integer, SurfaceHolder> surfaceHolders = new HashMap<>();
        private Map<Integer, Bitmap> frameBitmaps = new HashMap<>();
        private Map<Integer, SurfaceHolder.Callback> surfaceCallbacks = new HashMap<>();
        private ArrayList<Integer> surfaceViewIds = new ArrayList<>();

        /**
         * The camera slice is passed as an ArrayList so it can go into the arguments Bundle as a
         * Serializable.
         */
        public static CameraPageFragment newInstance(int num, int screenWidth, int screenHeight, ArrayList<SPJK_IMPORT.CameraInfo> cis) {
            Bundle args = new Bundle();
            args.putInt("position", num);
            args.putInt("width", screenWidth);
            args.putInt("height", screenHeight);
            args.putSerializable("data", cis);
            CameraPageFragment pageFragment = new CameraPageFragment();
            pageFragment.setArguments(args);
            return pageFragment;
        }

        @Override
        public void re() {
        }

        /**
         * Blocking decode loop for one camera. It opens a stream handle from the shared SPJKCon
         * client, then repeatedly asks for the frame format and a frame. Each frame is copied into
         * a bitmap and drawn, scaled, into rtV on the camera's surface. The loop runs until
         * stopRequested is true, then releases the handle and sets finished.
         */
        private void decodeStream(int sid, String stream) {
            try {
                Log.d("hash", "start decode! " + sid);
                long purlpath = SPJKCon.lClientIns;
                long decode_handle;
                decode_handle = LibAPI.StartPlayRealVideo(purlpath, stream);
                ByteBuffer yuvBuf = null;
                Bitmap bitmap = null;
                SurfaceHolder vv = surfaceHolders.get(sid);
                int width = 0;
                int height = 0;
                int pwWidth = -1;
                int pwHeight = -1;
                int[] poutArray = new int[2];
                int[] poutArray1 = new int[2];
                frameBitmaps.put(sid, null);
                // The draw box uses the size taken from surfaceView1's layout params, so every
                // frame is stretched to it whatever its own resolution.
                Rect rtV = new Rect(0, 0, videoWidth, videoHeight);
                while (!stopRequested) {
                    try {
                        int retVal = LibAPI.GetVideoFormat(decode_handle, poutArray);
                        // A negative result means no format is available yet, so the loop waits 1
                        // ms and polls again.
                        if (retVal < 0) {
                            Thread.sleep(1);
                            continue;
                        }
                        // The buffer is reallocated only when the reported size changes. For
                        // 1920x1080 it is 1920*1080*2+1 = 4147201 bytes, which is two bytes per
                        // pixel to match the RGB_565 bitmap plus one spare byte.
                        if ((pwWidth != poutArray[0]) || (pwHeight != poutArray[1])) {
                            if (yuvBuf != null) {
                                yuvBuf.clear();
                                yuvBuf = null;
                            }
                            pwWidth = poutArray[0];
                            pwHeight = poutArray[1];
                            yuvBuf = ByteBuffer
                                    .allocate(poutArray[0] * poutArray[1] * 2 + 1);
                        }
                        Log.d("hash", sid + " poutArray[0]=" + poutArray[0] + "poutArray[1]=" + poutArray[1]);
                        yuvBuf.rewind();
                        retVal = LibAPI.GetVideoFrame(decode_handle, yuvBuf, poutArray1);
                        Log.d("hash", "after getoneframe function +++++decode!\n");
                        if (retVal < 0) {
                            try {
                                Thread.sleep(1);
                            } catch (Exception ex) {
                            }
                            continue;
                        }
                        Canvas canvas = null;
                        try {
                            canvas = vv.lockCanvas(rtV);
                            // A new bitmap is made whenever the width or the height differs
                            // from the previous frame's. Both start at 0, so the first
                            // non-zero-sized frame always creates one.
                            if ((width != poutArray1[0])
                                    || (height != poutArray1[1])) {
                                width = poutArray1[0];
                                height = poutArray1[1];
                                bitmap = Bitmap.createBitmap(poutArray1[0],
                                        poutArray1[1], Bitmap.Config.RGB_565);
                            }
                            // Rewound again because the bitmap copy reads from the buffer's
                            // current position.
                            yuvBuf.rewind();
                            bitmap.copyPixelsFromBuffer(yuvBuf);
                            try {
                                canvas.drawBitmap(bitmap, null, rtV, null);
                                vv.unlockCanvasAndPost(canvas);
                            } catch (Exception hd) {}
                        } catch (Exception ex) {
                        }
                    } catch (Exception ex) {
                        // A failure inside one iteration skips to the next poll. Only
                        // stopRequested ends the loop.
                        continue;
                    }
                }
                if (yuvBuf != null) {
                    yuvBuf.clear();
                }
                // The native handle is released only after the loop has exited.
                LibAPI.StopPlayRealVideo(decode_handle);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.d("hash", "end decode!");
            finished = true;
        }

        /**
         * Stores the holder for this camera index and waits for the surface to get a size before
         * decoding. Every surfaceChanged call starts its own decode thread for the camera code in
         * info.
         */
        public void bindSurface(final int sid, int surfaceId, final SPJK_IMPORT.CameraInfo info) {
            SurfaceView surfaceView = (SurfaceView) content.findViewById(surfaceId);
            final SurfaceHolder vv = surfaceView.getHolder();
            surfaceHolders.put(sid, vv);
            SurfaceHolder.Callback old = surfaceCallbacks.remove(sid);
            if (old != null) {
                vv.removeCallback(old);
            }
            // 添加回调
            SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                    startDecodeThread(sid, info);
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            };
            vv.addCallback(callback);
            surfaceCallbacks.put(sid, callback);
            if (vv.getSurface() != null && vv.getSurface().isValid()) {
                startDecodeThread(sid, info);
            }
        }

        private void startDecodeThread(final int sid, final SPJK_IMPORT.CameraInfo info) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before decoding starts, so finished tells whether the latest
                    // loop has ended.
                    finished = false;
                    decodeStream(sid, info.getCameraCode() + "");
                }
            }).start();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_spjk_import_video_item_r2, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);
            position = getArguments().getInt("position", -1);
            try {
                cameraInfos = (ArrayList<SPJK_IMPORT.CameraInfo>) getArguments().getSerializable("data");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // With no cameras the page shows the bare layout, and nothing is bound or started.
            if (cameraInfos == null || cameraInfos.isEmpty()) {
                return content;
            }

            SurfaceView surfaceView = (SurfaceView) content.findViewById(R.id.surfaceView1);
            surfaceView.setKeepScreenOn(true);
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // The first surface's layout size becomes the draw rectangle for every decode loop on
            // this page.
            videoHeight = lp.height;
            videoWidth = lp.width;

            // A camera's position in this list is the sid used by bindSurface. The layout provides
            // four surfaces, one for each camera of a page of up to four.
            surfaceViewIds.add(R.id.surfaceView1);
            surfaceViewIds.add(R.id.surfaceView2);
            surfaceViewIds.add(R.id.surfaceView3);
            surfaceViewIds.add(R.id.surfaceView4);

            // Only the active page starts here; other pages are started from onPageSelected.
            if (((SPJKImportVideoActivity) getActivity()).currentPage == position) {
                start();
            }
            return content;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            stopRequested = true;
            for (int key : frameBitmaps.keySet()) {
                Bitmap bm = frameBitmaps.get(key);
                if (bm != null) {
                    bm.recycle();
                }
            }
        }

        /**
         * Restarts playback for this page. It clears the stop flag, drops the old holders and
         * bitmaps, then binds camera i of the slice to surfaceViewIds[i]. Decoding begins from
         * each surface's surfaceChanged callback.
         */
        @Override
        public void start() {
            stopRequested = false;
            surfaceHolders.clear();

            for (int key : frameBitmaps.keySet()) {
                Bitmap bm = frameBitmaps.get(key);
                if (bm != null) {
                    bm.recycle();
                }
            }

            frameBitmaps.clear();
            int idx = 0;
            for (final SPJK_IMPORT.CameraInfo info : cameraInfos) {
                bindSurface(idx, surfaceViewIds.get(idx), info);
                idx++;
            }

            content.findViewById(R.id.ds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                }
            });
        }

        @Override
        public void stop() {
            stopRequested = true;
        }
    }

    /**
     * Declared as an inner class, so it reads the activity's cameraInfos, itemsPerPage and screen
     * size directly.
     */
    public class CameraPagerAdapter extends FragmentPagerAdapter {
        private final int pageCount;
        private final int perPage;
        private Context context;

        public CameraPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            currentPage = 0;
            int ps = itemsPerPage;
            perPage = ps;
            // The camera count divided by itemsPerPage, rounded up: 5 cameras at 2 per page gives
            // ceil(2.5) = 3 pages.
            pageCount = (int) Math.ceil((cameraInfos.size() + 0.0f) / (ps + 0.0f));
        }

        /**
         * Reuses the fragment already registered for the position, or builds one through getItem.
         * Any exception yields null instead.
         */
        public Object createPageSafely(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Example: with 5 cameras at 2 per page, position 2 starts at index 4, and only index
            // 4 is below 5, so the last page gets one camera.
            int start = perPage * position;
            int cis = cameraInfos.size();
            ArrayList<SPJK_IMPORT.CameraInfo> cameraInfo = new ArrayList<>();
            for (int i = start; i < start + perPage; i++) {
                if (i < cis) {
                    cameraInfo.add(cameraInfos.get(i));
                }
            }
            return CameraPageFragment.newInstance(position, screenWidth, screenHeight, cameraInfo);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
