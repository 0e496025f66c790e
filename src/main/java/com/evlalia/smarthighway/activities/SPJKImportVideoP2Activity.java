/*
 * Shows live camera streams from a list fetched from the server, one camera at a time on a single
 * PVSPlayer surface, switched by horizontal flings. onCreate builds the dialogs, side panels and
 * player, then loadCameras fetches the list in the background, and onPostExecute adds one
 * indicator dot per camera and starts the first stream. currentIndex is the shared cursor:
 * updateIndicator moves it, and every stream start reads the camera at that index, so the index
 * must be updated before the start. Player result codes go through messageHandler, which opens and
 * closes the connect and buffer dialogs.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJK_IMPORT;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.fenrinor.pvs.common.utils.LibPVS;
import com.fenrinor.pvssdk.PVSPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SPJKImportVideoP2Activity extends LoginActivity2 {

    private static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Filled by the background load task and stays null until a response with code 1 is parsed;
     * the fling handler refuses to switch while it is null or empty.
     */
    private List<SPJK_IMPORT.CameraInfo> cameras;
    /**
     * Receives every touch from dispatchTouchEvent; only its fling callback acts on them.
     */
    private GestureDetector gestureDetector;
    /**
     * Holds one child per camera whose view id equals that camera's list index, which is how
     * updateIndicator finds the dots.
     */
    private LinearLayout indicatorLayout;
    private SurfaceView surfaceView;
    /**
     * Single player shared by the load task, the fling listeners, onStop and CameraFragment, which
     * reaches it through getActivity.
     */
    protected PVSPlayer player;
    /**
     * Panels placed one screen width to the left and right of the main surface; fling animations
     * slide one of them in while the surface slides out.
     */
    private View leftView;
    private View rightView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Shown before each stream start and closed by messageHandler on any player result code.
     */
    private ProgressDialog connectDialog;
    /**
     * Opened and closed only by player result codes 2, 20 and 200 in messageHandler.
     */
    private ProgressDialog bufferDialog;

    private int startIndexOffset = 1;
    private int retryDelay = 500;
    private int initialPage = 0;
    /**
     * Index of the playing camera and id of the highlighted dot; -1 until the first successful
     * load calls updateIndicator(0).
     */
    private int currentIndex = -1;
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video2);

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

        // Inherited fields; they are set before loadCameras, whose first step calls showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // Read once; the width sets how far the side panels are pushed off-screen, and both values
        // are passed to each CameraFragment.
        screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        screenHeight = AppUtils.getScreenHeight(getWindowManager().getDefaultDisplay());
        gestureDetector = new GestureDetector(this, new SlideGestureListener(this));

        leftView = findViewById(R.id.sfv2);
        rightView = findViewById(R.id.sfv3);
        // Pushes the panels off-screen so only the main surface shows until a fling animates one
        // in; on a 1080-pixel-wide screen leftView moves 1080 pixels left and rightView 1080
        // pixels right of their laid-out place.
        leftView.offsetLeftAndRight(-screenWidth);
        rightView.offsetLeftAndRight(screenWidth);

        // Not cancelable, so the user waits until messageHandler dismisses it after the player
        // reports any code.
        connectDialog = new ProgressDialog(this);
        connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectDialog.setIndeterminate(false);
        connectDialog.setCancelable(false);
        connectDialog.setMessage("连接摄像机中…");

        // Cancelable, unlike the connect dialog, so the user can close it while the stream
        // buffers.
        bufferDialog = new ProgressDialog(this);
        bufferDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        bufferDialog.setIndeterminate(true);
        bufferDialog.setCancelable(true);
        bufferDialog.setMessage("缓冲视频流中…");

        radioGroup = (RadioGroup) findViewById(R.id.rg1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1:
                        break;
                    case R.id.rb2:
                        break;
                    case R.id.rb3:
                        break;
                }
            }

        });

        indicatorLayout = (LinearLayout) findViewById(R.id.rg_indicator);
        player = new PVSPlayer();
        // Each result code is sent as a message's what to messageHandler, so dialogs and toasts
        // are handled on the thread that created the handler rather than the one the player calls
        // back on.
        player.setOnResultListener(new LibPVS.OnResultListener() {

            @Override
            public void refreshResultMessage(int code) {
                messageHandler.sendEmptyMessage(code);
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.sfv);
        // The surface is attached before loadCameras, which may start a stream on it.
        player.setSurface(surfaceView);
        loadCameras();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback when the screen is no longer visible; any failure is only logged.
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the stream stopped in onStop once a camera has been selected.
        if (currentIndex >= 0) {
            try {
                player.stop();
                player.start(ApiUrls.cameraHost + cameras.get(currentIndex).getCameraCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The running load, kept so a new call can cancel it; onPostExecute clears it.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    private void loadCameras() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        AsyncTask<String, String, Boolean> cloadTask = new AsyncTask<String, String, Boolean>() {
            // Unused sample of the camera list response
            String sampleResponse = "{\"code\":1,\"data\":[{\"impCamId\":13,\"cameraId\":9081,\"cameraCode\":\"ec5607e4918d47b6b0e44f7eaf6a19e4\",\"cameraName\":\"即墨西出口车道22\",\"cameraSequence\":13},{\"impCamId\":21,\"cameraId\":10096,\"cameraCode\":\"8c37c7e0728f4879b81e4819f72af5e2\",\"cameraName\":\"机场高速K4十300云台\",\"cameraSequence\":14},{\"impCamId\":26,\"cameraId\":9098,\"cameraCode\":\"37161401c52f4d45af156c985315dd6a\",\"cameraName\":\"即墨西出口24亭\",\"cameraSequence\":19},{\"impCamId\":27,\"cameraId\":10062,\"cameraCode\":\"4a3eb81f62c64c78a11cb6e6357f4149\",\"cameraName\":\"青新高速K1十350云台\",\"cameraSequence\":20},{\"impCamId\":29,\"cameraId\":2141,\"cameraCode\":\"5df5a132ed9c41648279bff69b6fed20\",\"cameraName\":\"青新k48+441定焦\",\"cameraSequence\":21},{\"impCamId\":30,\"cameraId\":2149,\"cameraCode\":\"b5a827b366f04751ada87b7f778d60ae\",\"cameraName\":\"青新k55+700定焦\",\"cameraSequence\":22},{\"impCamId\":31,\"cameraId\":3054,\"cameraCode\":\"75552276a1704e9c8092172c86bb7293\",\"cameraName\":\"青新k61+720云台\",\"cameraSequence\":23},{\"impCamId\":32,\"cameraId\":3058,\"cameraCode\":\"fabc122323124ffcb08bb676ba4cfbe3\",\"cameraName\":\"青新k65+750云台\",\"cameraSequence\":24},{\"impCamId\":33,\"cameraId\":2108,\"cameraCode\":\"58129fddff374a2d9ebd6ca13af3093b\",\"cameraName\":\"沈海k550+150云台\",\"cameraSequence\":25},{\"impCamId\":34,\"cameraId\":2109,\"cameraCode\":\"23f7949a4e444aa9bec0c5d0ac1f943e\",\"cameraName\":\"沈海k552+150定焦\",\"cameraSequence\":26},{\"impCamId\":35,\"cameraId\":2111,\"cameraCode\":\"PDDVR101,4,5304f413d9e8a3084311aab9a906ec3e4ced\",\"cameraName\":\"沈海k555+150定焦\",\"cameraSequence\":27},{\"impCamId\":36,\"cameraId\":9083,\"cameraCode\":\"6ec3599585654924ae4e90ef2206c62c\",\"cameraName\":\"即墨西出口23亭\",\"cameraSequence\":28},{\"impCamId\":37,\"cameraId\":10054,\"cameraCode\":\"b346a432da8746ac96207b9d1a471abb\",\"cameraName\":\"即墨西出口22亭\",\"cameraSequence\":29},{\"impCamId\":38,\"cameraId\":2112,\"cameraCode\":\"f722720d964b476b9223c39fb7368ba9\",\"cameraName\":\"沈海k552+150云台\",\"cameraSequence\":30},{\"impCamId\":39,\"cameraId\":10093,\"cameraCode\":\"645158bc80a34a1283c48d3c879a114c\",\"cameraName\":\"机场高速K1十050云台\",\"cameraSequence\":31},{\"impCamId\":40,\"cameraId\":10063,\"cameraCode\":\"d5370b227f9d45028065cf635c5dd4ae\",\"cameraName\":\"青新高速K1十350枪机\",\"cameraSequence\":32},{\"impCamId\":41,\"cameraId\":9074,\"cameraCode\":\"68659b613db947dcbad9dcd61bc16f7e\",\"cameraName\":\"即墨西出口21亭\",\"cameraSequence\":33},{\"impCamId\":42,\"cameraId\":9075,\"cameraCode\":\"290a0be6cd6246d59a9332a16c9c2272\",\"cameraName\":\"即墨西出口25亭\",\"cameraSequence\":34},{\"impCamId\":43,\"cameraId\":9076,\"cameraCode\":\"1d24809ad288450f857da33642bfe6c9\",\"cameraName\":\"即墨西出口26亭\",\"cameraSequence\":35},{\"impCamId\":44,\"cameraId\":9077,\"cameraCode\":\"2c9f6f4f7a394f6a8cef8c9e78ee3a92\",\"cameraName\":\"即墨西出口27亭\",\"cameraSequence\":36},{\"impCamId\":45,\"cameraId\":9078,\"cameraCode\":\"79d02da000044f05be2edf4114031d68\",\"cameraName\":\"即墨西出口ETC车道91\",\"cameraSequence\":37}]}";

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                ArrayList<NameValuePair> basicParams = new ArrayList<>();
                String[] resps = HttpUtil.postForm(ApiUrls.videoImpCamListUrl, basicParams, 30000);
                if (HttpUtil.isSuccess(resps)) {
                    Gson g = new Gson();
                    Type t = new TypeToken<SPJK_IMPORT>() {
                    }.getType();

                    try {
                        Log.d("hash", resps[1]);
                        SPJK_IMPORT _resp = g.fromJson(resps[1], t);
                        if (_resp != null && 1 == _resp.getCode()) {
                            cameras = _resp.getData();
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result && cameras != null && !cameras.isEmpty()) {
                    int widthHeight = (int) AppUtils.dipToPx(SPJKImportVideoP2Activity.this,7);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthHeight,widthHeight);
                    LayoutInflater cinflater = getLayoutInflater();
                    // One dot per camera; setId(i) ties dot i to cameras.get(i) so updateIndicator
                    // can look it up by index, e.g. three cameras give dots with ids 0, 1 and 2.
                    for (int i = 0; i < cameras.size(); i++){
                        View newView = cinflater.inflate(R.layout.spjk_slide_ind, indicatorLayout, false);
                        newView.setId(i);
                        indicatorLayout.addView(newView);
                    }
                    // messageHandler dismisses this on the player's first result code after the
                    // start below.
                    connectDialog.show();
                    // Must come before the start below: it moves currentIndex from -1 to 0, and
                    // get(-1) would throw.
                    updateIndicator(0);
                    try {
                        // stop is called before every start in this class; failures in either call
                        // are only logged.
                        player.stop();
                        player.start(ApiUrls.cameraHost + cameras.get(currentIndex).getCameraCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Prefer the message left in App by the request; the fixed text is used only
                    // when it is empty.
                    String s = App.getLastMessage();
                    if (TextUtils.isEmpty(s)) {
                        s = "未获取到重要视频，请联系管理员！";
                    }
                    Toast.makeText(SPJKImportVideoP2Activity.this, s, Toast.LENGTH_SHORT).show();
                }
                // Cleared after each load so the next failure shows only its own message.
                App.setLastMessage("");
                loadTask = null;
                showProgress2(false);
            }
        };
        // Runs on the thread-pool executor rather than the default serial one, so it does not
        // queue behind other AsyncTasks.
        loadTask = cloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Moves the highlight from dot currentIndex to dot newIndex, then stores newIndex; calling it
     * with the current index changes no backgrounds. On the first call currentIndex is -1, which
     * matches no dot, so only the new dot is painted; moving from 2 to 3 gives dot 3
     * spjk_slide_now and dot 2 spjk_slide_other.
     */
    private void updateIndicator(int newIndex){
        if (currentIndex != newIndex) {
            View newView = indicatorLayout.findViewById(newIndex);
            if (newView !=null){
                newView.setBackgroundResource(R.drawable.spjk_slide_now);
            }
            View oldView = indicatorLayout.findViewById(currentIndex);
            if (oldView != null){
                oldView.setBackgroundResource(R.drawable.spjk_slide_other);
            }
        }

        // Set even when unchanged; stream starts read currentIndex right after this call.
        currentIndex = newIndex;
    }

    /**
     * Pager adapter whose every page is a CameraFragment carrying its position as text and the
     * parent's screen size; page count and titles come from titles.
     */
    public class CameraPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        /**
         * Returns the page object for a position, or null when instantiateItem throws; callers
         * wrap the cast and use in their own try blocks.
         */
        public Object instantiateItemSafely(ViewGroup container, int position){
            Object obj = null;
            try {
                obj = instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        /**
         * Read by getItem for the screen size passed to each page.
         */
        SPJKImportVideoP2Activity parentActivity;

        protected CameraPagerAdapter() {
            super(null);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                default:
                    return CameraFragment.newInstance("" + position, parentActivity.screenWidth, parentActivity.screenHeight);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Page fragment that inflates its own layout and, on start, plays a fixed stream on its own
     * surface after stopping the activity's shared player.
     */
    public static class CameraFragment extends LoginFragment {

        private String position;
        private SurfaceView surfaceView;

        /**
         * Packs the position and screen size into the arguments bundle, which the framework keeps
         * when it recreates the fragment.
         */
        public static CameraFragment newInstance(String position, int screenWidth, int screenHeight) {
            Bundle args = new Bundle();
            args.putString("position", position);
            args.putInt("width", screenWidth);
            args.putInt("height", screenHeight);
            CameraFragment fragment = new CameraFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Calls re() only for RESULT_OK; other results are ignored.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                re();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_spjk_import_video_item2, container, false);

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // Falls back to "7" when the arguments hold no position.
            position = getArguments().getString("position", "7");

            return content;
        }

        @Override
        public void re() {
        }

        /**
         * Stops the activity's shared player, then builds a separate PVSPlayer on this fragment's
         * surfaceView with an empty result listener, so its codes never reach messageHandler or
         * the dialogs. The activity's player field is left unchanged. Any failure, including a
         * cast error when the host is another activity, is logged and ignored.
         */
        @Override
        public void start() {
            try {
                SPJKImportVideoP2Activity activity = (SPJKImportVideoP2Activity) getActivity();
                PVSPlayer player = activity.player;
                try {
                    player.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player = new PVSPlayer();
                player.setOnResultListener(new LibPVS.OnResultListener() {
                    @Override
                    public void refreshResultMessage(int i) {

                    }
                });
                surfaceView = (SurfaceView) content.findViewById(R.id.surfaceView1);
                player.setSurface(surfaceView);
                player.start(ApiUrls.cameraHost + "af2e091615a04a7f97e60edd0c795a56");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops the activity's shared player, logging any failure such as getActivity returning
         * null after detach.
         */
        @Override
        public void stop() {
            try {
                SPJKImportVideoP2Activity activity = (SPJKImportVideoP2Activity) getActivity();
                PVSPlayer player = activity.player;
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }
    }

    /**
     * Turns player result codes into UI: 2 opens the buffer dialog, 20 closes it, 200 closes it
     * and toasts a no-data message, 0 does nothing more, and any other code toasts a connection
     * failure. Every code, 0 included, closes the connect dialog, so the first result after a
     * start ends the connecting state.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A toast is shown only when a case sets this text.
            String mag = "";
            switch (msg.what) {
                case 0:
                    break;
                case 2:
                    bufferDialog.show();
                    break;
                case 20:
                    if (bufferDialog.isShowing()) {
                        bufferDialog.dismiss();
                    }
                    break;
                case 200:
                    mag = "超过10秒未收到数据，停止播放";
                    if (bufferDialog.isShowing()) {
                        bufferDialog.dismiss();
                    }
                    break;
                default:
                    mag = "摄像机连接失败";
                    break;
            }
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            if (!TextUtils.isEmpty(mag)) {
                Toast.makeText(SPJKImportVideoP2Activity.this, mag, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turns horizontal flings into camera switches; the four slide animations are loaded once and
     * reused for every fling.
     */
    private class SlideGestureListener implements GestureDetector.OnGestureListener {

        Animation slideLeftOut;
        Animation slideRightIn;
        private final Animation slideRightOut;
        private final Animation slideLeftIn;

        public SlideGestureListener(Activity p) {
            this.activity = p;
            slideLeftOut = AnimationUtils.loadAnimation(p, R.anim.push_left_out);
            slideRightIn = AnimationUtils.loadAnimation(p, R.anim.push_right_in);
            slideRightOut = AnimationUtils.loadAnimation(p, R.anim.push_right_out);
            slideLeftIn = AnimationUtils.loadAnimation(p, R.anim.push_left_in);
        }

        private Activity activity;

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (cameras == null || cameras.isEmpty()){
                return false;
            }
            float offsetX = e1.getX() - e2.getX();
            float offsetY = e1.getY() - e2.getY();
            // With offsetY 0 the float ratio is infinite and passes the test; with both offsets 0
            // it is NaN and fails both comparisons.
            float m = offsetX / offsetY;

            // Only mostly horizontal flings switch the camera
            if (m > 3 || m < -3) {
                Animation newAnimation;
                Animation.AnimationListener listener;
                // Next-camera swipes need more than 200 pixels; previous-camera swipes need more
                // than 160.
                if (offsetX > 200){
                    // Already on the last camera, so there is nothing to switch to.
                    if (currentIndex >= cameras.size() - 1){
                        return  true;
                    }
                    connectDialog.show();
                    // The main surface slides out to the left while the right panel slides in.
                    surfaceView.startAnimation(slideLeftOut);
                    rightView.startAnimation(slideRightIn);
                    newAnimation = slideLeftOut;
                    listener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The index changes only when the animation ends; the stream then
                            // restarts at the new currentIndex while the connect dialog waits for
                            // the player's first result.
                            updateIndicator(currentIndex + 1);
                            player.stop();
                            player.start(ApiUrls.cameraHost + cameras.get(currentIndex).getCameraCode());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    };
                }else if (offsetX < -160){
                    // Index 0 has no previous camera.
                    if (currentIndex < 1){
                        return  true;
                    }
                    connectDialog.show();
                    // The main surface slides out to the right while the left panel slides in.
                    surfaceView.startAnimation(slideRightOut);
                    leftView.startAnimation(slideLeftIn);
                    newAnimation = slideRightOut;
                    listener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            updateIndicator(currentIndex - 1);
                            player.stop();
                            player.start(ApiUrls.cameraHost + cameras.get(currentIndex).getCameraCode());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    };
                }else{
                    return true;
                }
                // Attached just after startAnimation; the index and stream change only in
                // onAnimationEnd.
                newAnimation.setAnimationListener(listener);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            try {
                CameraFragment fragment = (CameraFragment) ((CameraPagerAdapter) viewPager.getAdapter()).instantiateItemSafely(viewPager, 0);
                fragment.re();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CameraFragment fragment = (CameraFragment) ((CameraPagerAdapter) viewPager.getAdapter()).instantiateItemSafely(viewPager, 1);
                fragment.re();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CameraFragment fragment = (CameraFragment) ((CameraPagerAdapter) viewPager.getAdapter()).instantiateItemSafely(viewPager, 6);
                fragment.re();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
