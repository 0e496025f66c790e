/*
 * Shows a paged grid of live camera feeds: it fetches the camera list from the server, splits it
 * into pages of pageSize cameras and draws each camera into its own SurfaceView. loadCameras
 * builds page indicators and calls showPage, which binds one slot per camera through bindSlot;
 * each slot's surfaceChanged starts a thread running startDecode, which polls frames and paints
 * them until stopRequested is set. Page swipes and the 2/4/9 radio buttons both call requestStop,
 * wait briefly and then rebuild the slots, and switchReady blocks the next switch for 3 seconds
 * after each one. currentPage, pageSize, cameras, stopRequested and playHandles are shared between
 * the UI thread and the decode threads.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.LibAPI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJK_IMPORT;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.SPJKCon;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.ApiUrls;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SPJKImportVideoP4Activity extends Activity {
    private int defaultColumns = 1;

    protected View loginForm;
    protected View loginProgress;
    private AsyncTask<String, String, Boolean> loadTask;
    private int screenWidth;
    private int screenHeight;

    private int decodeDelayMs = 500;
    private int slotIndex = 0;
    /**
     * -1 means no page is selected yet; loadCameras resets it to -1 so that selectPage(0) treats
     * page 0 as a change.
     */
    private int currentPage = -1;
    private boolean pageLocked = false;
    /**
     * Gate for swipe and layout-switch input: it is cleared when a switch starts and set back to
     * true 3000 ms later by a posted Runnable, so one gesture or radio click leads to at most one
     * rebuild in that window.
     */
    private boolean switchReady = false;
    private View leftPreview;
    private View rightPreview;
    private View centerPreview;
    private RadioGroup radioGroup;
    /**
     * Default video size; each decode thread sizes its draw rectangle from its surface frame. The
     * shown code never changes it.
     */
    private int videoWidth = 1920;
    private int videoHeight = 1080;
    private LinearLayout indicatorLayout;
    private GestureDetector gestureDetector;
    /**
     * One stop flag shared by every decode thread: requestStop sets it for all slots at once, and
     * showPage clears it before the new slots start.
     */
    private volatile boolean stopRequested = false;
    private volatile int decodeGeneration = 0;
    /**
     * Keyed by absolute camera index (page * pageSize + position), the same key startDecode reads
     * back.
     */
    private Map<Integer, SurfaceHolder> slotHolders = new HashMap<>();
    private Map<Integer, Bitmap> frameBitmaps = new HashMap<>();
    private Map<Integer, Boolean> slotEnabled = new HashMap<>();
    /**
     * Maps a camera code to the handle from StartPlayRealVideo, so a second decode for the same
     * code reuses it; a zero or absent value means no handle is open.
     */
    private Map<String, Long> playHandles = Collections.synchronizedMap(new HashMap<String, Long>());
    private int slotWidth = 1920;
    private int slotHeight = 1080;
    /**
     * Frame container ids in slot order: position i on a page draws into frameIds.get(i). onCreate
     * fills nine entries.
     */
    private ArrayList<Integer> frameIds  = new ArrayList<>();
    private ArrayList<FrameLayout> frameLayouts  = new ArrayList<>();
    private ArrayList<FrameLayout> spareLayouts  = new ArrayList<>();
    private List<SPJK_IMPORT.CameraInfo>  cameras;
    private ArrayList<SPJK_IMPORT.CameraInfo>  pageCameras = new ArrayList<>();
    /**
     * Cameras per page; 2, 4 and 9 match the three layouts and the three radio buttons.
     */
    private int pageSize = 2;
    /**
     * Number of pages, rounded up; for example, 5 cameras with pageSize 2 give 3 pages.
     */
    private int pageCount;
    private boolean decodeFinished;

    /**
     * Moves the highlight from the indicator of currentPage to that of page. Indicator views carry
     * their page number as their id (set in loadCameras), and the null checks cover ids with no
     * indicator, such as the starting -1. currentPage is assigned even when the page does not
     * change.
     */
    private void selectPage(int page) {
        if (currentPage != page) {
            View indI = indicatorLayout.findViewById(page);
            if(indI!=null){
                indI.setBackgroundResource(R.drawable.spjk_slide_now);
            }
            indI = indicatorLayout.findViewById(currentPage);
            if(indI!=null){
                indI.setBackgroundResource(R.drawable.spjk_slide_other);
            }
        }
        currentPage = page;
    }

    /**
     * Runs on a background thread for one slot. It gets or opens a play handle for cameraCode,
     * then loops until stopRequested, polling the frame format and data, copying each frame into
     * an RGB_565 bitmap and drawing it scaled into rect on the slot's SurfaceHolder. On exit it
     * removes the handle from playHandles and stops playback, so the next call for that code opens
     * a new handle.
     */
    private void startDecode(int slotIndex, String cameraCode) {
        // 执行decode任务
        long lClientIns = 0L;
        long lPlayManageIns = 0L;

        int[] pFormat = new int[2];                 // 输出数据格式
        int[] pFrameInfo = new int[2];              // 宽,高
        Bitmap bmp = null;
        final int generation = decodeGeneration;

        try {
            lClientIns = SPJKCon.lClientIns;
            // 开始实时直播
            synchronized (playHandles) {
                long playHandle = playHandles.get(cameraCode)==null?0:playHandles.get(cameraCode);
                if(playHandle ==0){
                    playHandle = LibAPI.StartPlayRealVideo(lClientIns, cameraCode);
                    playHandles.put(cameraCode, playHandle);
                }
                lPlayManageIns = playHandle;
            }
            Log.d("hash", "start decode! " + slotIndex + " " + "m_lPlayManageIns " + lPlayManageIns);
            Thread.sleep(200);

            // Looked up by slotIndex, so bindSlot must have stored the holder before this thread
            // starts.
            SurfaceHolder mSurfaceHolder = slotHolders.get(slotIndex);

            // 现存复用，避免反复分配和释放
            ByteBuffer m_byteBuffer = null;
            int m_width = -1;
            int m_height = -1;
            int lastWidth = 0;
            int lastHeight = 0;      // 最后一次的宽高
            // Frames of any size are scaled into this rectangle, which follows the surface's
            // frame.
            Rect rect = new Rect(mSurfaceHolder.getSurfaceFrame());

            while (!stopRequested && generation == decodeGeneration) {
                Canvas canvas;
                int frameWidth;
                int frameHeight;
                try {
                    int ret = -1;
                    // pFormat receives the stream's width and height; a negative return means
                    // nothing is ready yet, and the loop polls again every 10 ms.
                    ret = LibAPI.GetVideoFormat(lPlayManageIns, pFormat);

                    if (ret < 0)            // 暂时没有数据读取
                    {
                        // 延迟10毫秒
                        Thread.sleep(10);
                        continue;
                    }

                    // 发现视频格式变化,重分配内存
                    if (m_width != pFormat[0] || m_height != pFormat[1]) {
                        if(m_byteBuffer!=null){
                            m_byteBuffer.clear();
                            m_byteBuffer = null;
                        }
                        m_width = pFormat[0];
                        m_height = pFormat[1];

                        m_byteBuffer = ByteBuffer.allocate(m_width * m_height * 2 + 1);
                    }

                    // 重置postion标志,避免内存空洞
                    m_byteBuffer.rewind();
                    // 读取视频数据
                    ret = LibAPI.GetVideoFrame(lPlayManageIns, m_byteBuffer, pFrameInfo);

                    if (ret < 0) {
                        // 延迟10毫秒
                        Thread.sleep(10);
                        continue;
                    }

                    // Locks the whole draw rectangle; the draw block below posts it back.
                    rect.set(mSurfaceHolder.getSurfaceFrame());
                    canvas = mSurfaceHolder.lockCanvas(rect);
                    // 每一个回调,逐帧处理
                    frameWidth = pFrameInfo[0];
                    frameHeight = pFrameInfo[1];

                    Log.v("hash", slotIndex + " width=" + frameWidth + "height=" + frameHeight);
                } catch (Exception e) {
                    // 读取失败时进入下一轮
                    Thread.sleep(10);
                    continue;
                }

                // A new bitmap is made when the width or the height differs from the last ones;
                // for example, 0x0 to 1280x720 on the first frame.
                if (lastWidth != frameWidth || lastHeight != frameHeight) {
                    try {
                        bmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
                        lastWidth = frameWidth;
                        lastHeight = frameHeight;
                    } catch (Exception e) {
                        // The size is recorded even when creation fails, so that size is not tried
                        // again, and this frame is skipped.
                        lastWidth = frameWidth;
                        lastHeight = frameHeight;
                        postCanvas(mSurfaceHolder, canvas);
                        continue;
                    }
                }
                try {
                    // copyPixelsFromBuffer reads from the buffer's current position, so the rewind
                    // makes the copy start at the first pixel.
                    m_byteBuffer.rewind();
                    bmp.copyPixelsFromBuffer(m_byteBuffer);
                    // A null source rect draws the whole bitmap, scaled to fill rect.
                    canvas.drawBitmap(bmp, null, rect, null);
                } catch (Exception rse) {
                    // 忽略单帧绘制失败
                }
                postCanvas(mSurfaceHolder, canvas);
            }
            if(m_byteBuffer!=null){
                m_byteBuffer.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the last bitmap created is held here; it is recycled whether the loop ended
            // normally or through an exception.
            if(bmp!=null){
                bmp.recycle();
            }
        }
        // Runs after both normal and exceptional exit; removing the entry makes the next
        // startDecode for this camera open a new handle.
        playHandles.remove(cameraCode);
        LibAPI.StopPlayRealVideo(lPlayManageIns);
        Log.d("hash", "end decode!");
        decodeFinished = true;
    }

    private void postCanvas(SurfaceHolder holder, Canvas canvas) {
        try {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            // 忽略单帧绘制失败
        }
    }

    /**
     * Looks up the views of the current content view. It runs again after each setContentView on a
     * layout switch, so afterwards every field here points into the new layout.
     */
    private void initViews() {
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        radioGroup = (RadioGroup) findViewById(R.id.rg1);

        // Checks the radio button that matches pageSize: button 0 for two cameras, button 1 for
        // four.
        if(this.pageSize == 2){
            RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
            rb.setChecked(true);
        } else if(this.pageSize ==4){
            RadioButton rb = (RadioButton) radioGroup.getChildAt(1);
            rb.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // Switching is refused while a rebuild is in progress or no cameras are loaded;
                // clicking the button for the current pageSize restores the previous checked
                // state.
                if(!switchReady || cameras==null || cameras.isEmpty()){
                    // 切换未就绪时恢复原来的选项
                    if(pageSize == 2){
                        RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
                        rb.performClick();
                    } else if(pageSize ==4){
                        RadioButton rb = (RadioButton) radioGroup.getChildAt(1);
                        rb.performClick();
                    }
                    return;
                }
                switchReady = false;
                // 按键切换布局
                requestStop();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if (checkedId == R.id.rb1) {
                            pageSize = 2;
                            setContentView(R.layout.activity_spjk_import_video4_r2);
                        } else if (checkedId == R.id.rb2) {
                            pageSize = 4;
                            setContentView(R.layout.activity_spjk_import_video4_r4);
                        } else if (checkedId == R.id.rb3) {
                            pageSize = 9;
                            setContentView(R.layout.activity_spjk_import_video4_r9);
                        }

                        // A new layout means new views, so the views are looked up again and the
                        // camera list is fetched again.
                        initViews();
                        loadCameras();
                    }
                }, 200);

                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        switchReady = true;
                    }
                }, 3000);
            }
        });

        indicatorLayout = (LinearLayout) findViewById(R.id.rg_indicator);

        centerPreview = findViewById(R.id.sfv);
        leftPreview = findViewById(R.id.sfv222);
        rightPreview = findViewById(R.id.sfv333);

        // The side previews start one screen width off each edge and slide in during the swipe
        // animations.
        leftPreview.offsetLeftAndRight(-screenWidth);
        rightPreview.offsetLeftAndRight(screenWidth);

        centerPreview.setKeepScreenOn(true);

        View fl1 = findViewById(R.id.fl1);
        ViewGroup.LayoutParams llp = fl1.getLayoutParams();
        // The slot size comes from the first frame's layout params; bindSlot applies slotWidth to
        // every SurfaceView.
        slotHeight = llp.height;
        slotWidth = llp.width;

        findViewById(R.id.maskfl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true keeps the mask receiving the rest of the gesture, which the
                // GestureDetector needs in order to see a fling.
                return true;
            }
        });

        playHandles.clear();
    }

    /**
     * Fetches the camera list on a pool thread by posting the username form. It cancels any
     * earlier fetch and shows the spinner; on success it builds the page indicators and shows page
     * 0.
     */
    private void loadCameras() {
        switchReady = false;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress(true);
        // 获取摄像头列表
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean r = false;

                ArrayList<BasicNameValuePair> parameterList = new ArrayList<BasicNameValuePair>();
                try {
                    // If the user data is missing, the exception is logged and the request is sent
                    // without a username.
                    parameterList.add(new BasicNameValuePair("username", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                }catch (Exception e){
                    e.printStackTrace();
                }

                String jsonStr = "";
                String[] result = HttpUtil.postForm(ApiUrls.videoImpCamListUrl, parameterList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    jsonStr = result[1];
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<SPJK_IMPORT>() {
                    }.getType();
                    try {
                        SPJK_IMPORT note = gson.fromJson(jsonStr, jsonType);
                        // Only a response code of 1 counts as success, and only then is cameras
                        // replaced; it is read later on the UI thread.
                        if (note != null && 1 == note.getCode()) {
                            r = true;
                            cameras = note.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return r;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success && cameras!=null && !cameras.isEmpty()) {
                    int px = (int) AppUtils.dipToPx(SPJKImportVideoP4Activity.this, 7);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(px, px);
                    LayoutInflater inflater = getLayoutInflater();

                    // Float division followed by ceil rounds up: 5 cameras with pageSize 4 give
                    // ceil(1.25) = 2 pages.
                    pageCount = (int) Math.ceil((cameras.size()+0f) / (pageSize+0f));
                    currentPage = -1;
                    indicatorLayout.removeAllViews();
                    for (int i = 0; i < pageCount; i++) {
                        View view = inflater.inflate(R.layout.spjk_slide_ind, indicatorLayout, false);
                        // Each indicator's id is its page number, which selectPage looks up.
                        view.setId(i);
                        indicatorLayout.addView(view);
                    }

                    selectPage(0);
                    try{
                        switchReady = false;
                        showPage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Shows the string from App.getErrorMessage() when it is not empty, otherwise a fixed
                    // message.
                    Toast.makeText(SPJKImportVideoP4Activity.this, TextUtils.isEmpty(App.getErrorMessage())?"未获取到重要视频，请联系管理员！":App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }

                App.setErrorMessage("");

                loadTask = null;
                showProgress(false);
                // Switching is allowed again 3000 ms after the result, whether or not the fetch
                // succeeded.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        switchReady = true;
                    }
                }, 3000);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds the slots for currentPage. It clears holders and bitmaps, takes up to pageSize
     * cameras starting at currentPage * pageSize, binds each one to the next frame and empties the
     * frames left over. For example, with 7 cameras, pageSize 4 and page 1, cameras 4 to 6 go to
     * frames 0 to 2 and frame 3 is cleared.
     */
    public void showPage() {
        // Cleared before binding so the threads started by the new surfaces keep running; callers
        // set it first through requestStop.
        stopRequested = false;
        slotHolders.clear();
        for (int slotIndex : frameBitmaps.keySet()) {
            Bitmap bmp = frameBitmaps.get(slotIndex);
            if (bmp != null) {
                bmp.recycle();
            }
        }
        frameBitmaps.clear();

        pageCameras.clear();
        int index = 0;
        // slotIndex is the absolute camera index and also the key into slotHolders.
        int slotIndex = currentPage * pageSize;
        int listSize = cameras.size();
        for (int i = slotIndex; i < slotIndex + pageSize; i++) {
            if(i < listSize){
                pageCameras.add(cameras.get(i));
            }
        }
        for (SPJK_IMPORT.CameraInfo camera : pageCameras) {
            bindSlot(slotIndex, frameIds.get(index), camera);
            index ++;
            slotIndex++;
        }

        try{
            // On a short last page, the frames after the last camera are emptied; index counts the
            // frames already used.
            for(int i = index; i<pageSize; i++){
                FrameLayout tempFrameLayout = (FrameLayout) findViewById(frameIds.get(i));
                tempFrameLayout.removeAllViews();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the frame's content with a new SurfaceView and registers its holder under
     * slotIndex. Decoding starts from surfaceChanged, once the surface has a size, and each such
     * call starts a thread running startDecode for this camera unless the slot's thread still runs.
     */
    public void bindSlot(final int slotIndex, int frameId, final SPJK_IMPORT.CameraInfo camera) {
        FrameLayout fl = (FrameLayout) findViewById(frameId);
        SurfaceView sfv = (SurfaceView) getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r2_item, fl, false);
        fl.removeAllViews();
        fl.addView(sfv);
        frameLayouts.add(fl);

        ViewGroup.LayoutParams llp = sfv.getLayoutParams();
        llp.width = slotWidth;
        sfv.setLayoutParams(llp);
        SurfaceHolder mSurfaceHolder = sfv.getHolder();
        slotHolders.put(slotIndex, mSurfaceHolder); // 画面顺序对应

        // add callback to get surface changed
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            private Thread decodeThread;

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(final SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (decodeThread != null && decodeThread.isAlive()) {
                    return;
                }
                decodeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        decodeFinished = false;
                        startDecode(slotIndex, camera.getCameraCode()+"");
                    }
                });
                decodeThread.start();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show) {
        try {
            // Looks the views up if initViews has not run yet.
            if(loginForm==null){
                loginForm = findViewById(R.id.login_form);
                loginProgress = findViewById(R.id.login_progress);
            }
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                loginForm.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                loginForm.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginForm.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    }
                });

                loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                loginProgress.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                loginForm.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Tells every decode thread to leave its loop after the current iteration; it does not wait
     * for them.
     */
    public void requestStop() {
        stopRequested = true;
        decodeGeneration++;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the decode threads after the default back handling has run.
        requestStop();
    }

    /**
     * Starts with the two-camera layout, which matches the default pageSize of 2. frameIds must be
     * filled before initViews and loadCameras, because showPage indexes into it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video4_r2);

        screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        screenHeight = AppUtils.getScreenHeight(getWindowManager().getDefaultDisplay());

        SPJKImportVideoP4Activity.SwipeListener swipeListener = new SPJKImportVideoP4Activity.SwipeListener(this);
        gestureDetector = new GestureDetector(this, swipeListener);

        frameIds.add(R.id.fl1);
        frameIds.add(R.id.fl2);
        frameIds.add(R.id.fl3);
        frameIds.add(R.id.fl4);
        frameIds.add(R.id.fl5);
        frameIds.add(R.id.fl6);
        frameIds.add(R.id.fl7);
        frameIds.add(R.id.fl8);
        frameIds.add(R.id.fl9);
        initViews();

        loadCameras();
    }

    @Override
    protected void onDestroy() {
        requestStop();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Class SwipeListener 滑动监听
     */
    private class SwipeListener implements GestureDetector.OnGestureListener {
        /**
         * Slide animations for the center and side previews, loaded once and reused for every
         * swipe.
         */
        private final Animation leftInAnim;
        Animation leftOutAnim;
        Animation rightInAnim;
        private final Animation rightOutAnim;
        private Activity activity;

        public SwipeListener(Activity activity) {
            this.activity = activity;
            leftOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.push_left_out);
            rightInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.push_right_in);

            rightOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.push_right_out);
            leftInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.push_left_in);
        }


        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * Turns a mostly horizontal fling into a page change: a right-to-left fling moves forward
         * and a left-to-right fling moves back. When the slide-out animation ends, it selects the
         * new page, stops the decode threads and rebuilds the slots 100 ms later. It returns false
         * only when switching is gated.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(!switchReady || cameras==null || cameras.isEmpty()){
                return false;
            }
            switchReady = false;
            float diffX = e1.getX() - e2.getX();
            float diffY = e1.getY() - e2.getY();
            // 仅在以水平方向为主的滑动时切换页面
            if ((diffX / diffY > 3.0f || diffX / diffY < -3.0f)) {
                // diffX is start minus end, so a positive value is a leftward fling; it must
                // exceed 200 pixels, while the backward direction needs only 160.
                if (diffX > 200) {
                    // Already on the last page: switching is allowed again at once and the fling
                    // is consumed.
                    if (currentPage >= pageCount - 1) {
                        switchReady = true;
                        return true;
                    }

                    centerPreview.startAnimation(leftOutAnim);
                    rightPreview.startAnimation(rightInAnim);
                    leftOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            selectPage(currentPage+1);
                            requestStop();
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    showPage();
                                }
                            }, 100);
                        }
                    });
                } else if (diffX < -160) {
                    // Page 0 has no previous page, so switching is allowed again and the fling is
                    // consumed.
                    if (currentPage < 1) {
                        switchReady = true;
                        return true;
                    }

                    centerPreview.startAnimation(rightOutAnim);
                    leftPreview.startAnimation(leftInAnim);
                    rightOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            selectPage(currentPage - 1);
                            requestStop();
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    showPage();
                                }
                            }, 100);
                        }
                    });
                }
            }

            // Every other path, including a fling that was not horizontal enough, waits 3000 ms
            // before the next switch is allowed.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    switchReady = true;
                }
            }, 3000);

            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
