/*
 * Shows a server-supplied list of important cameras as pages of 2, 4 or 9 live video tiles, with
 * one indicator dot per page and horizontal flings to move between pages. onCreateView inflates
 * the default two-tile grid, initView finds the panes and the tile size, and getData1 fetches the
 * camera list in the background. When the fetch succeeds, the indicators are rebuilt and start()
 * fills each tile of the current page through createSF. Playback runs in RealPlayHashService,
 * which gets each tile's SurfaceView and holder through its static slot arrays. A page or layout
 * change calls stop() before start(), and the shared cantouch flag blocks new gestures until a
 * handler sets it back 500 ms later.
 */
package com.evlalia.smarthighway.activities;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.jinsanli.RealPlayHashService;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;
import com.fenrinor.pvssdk.PVSPlayer;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;


/**
 * Fragment built on LoginFragment; it overrides start, stop, UpdatePlayRect and showProgress so
 * playback can be torn down and rebuilt for each page.
 */
public class SPJKImportVideoJSLFragment extends LoginFragment {
    public static final String TAG = "@#**com.hash.impspjsl";

    private int pageNo = 1;
    private int pageSize = 500;
    /**
     * Full camera list from the last fetch whose code was 1; start() slices pages from it. It
     * stays null until the first such fetch, is written on the background thread and is read on
     * the UI thread.
     */
    private List<SPJK_IMPORT.CameraInfo> dataInfo;
    private LinearLayout indicatorGroup;
    private RadioGroup layoutRadioGroup;
    private int lastActive = 0;
    /**
     * Index of the current page, which is also the view id of its indicator dot; -1 means no page
     * is selected yet.
     */
    private int lastcheck = -1;
    private GestureDetector mGestureDetector;
    /**
     * The previous and next panes sit one screen width to the left and right of the current pane,
     * so the push animations slide them into view.
     */
    private View nextPane, currentPane, previousPane;
    private int width;
    private int height;
    private boolean isFull = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout videoc;
    private View videocc;
    /**
     * Gate for flings and layout switches. It is cleared when a transition starts and set back by
     * a handler 500 ms later, so gestures during that window are ignored.
     */
    private boolean cantouch = false;
    /**
     * Set while the radio group is being put back with performClick, so the second
     * onCheckedChanged that this causes is swallowed instead of reverting again.
     */
    private boolean lastLock = false;
    private int scaleVideoWidth = 1280;
    private int scaleVideoHeight = 720;
    /**
     * Size of each video tile. initView replaces these defaults with the layout params of fl1.
     */
    private int scaleVideoWidth1 = 1920;
    private int scaleVideoHeight1 = 1080;
    private float rouNum4Sp;
    /**
     * Loop condition for StartDecode: start() clears it and stop() sets it.
     */
    private boolean isExit = false;
    protected PVSPlayer mPVSPlayer;
    private static final int T_JSL_FULL = 6;
    private boolean bExitPlay;
    /**
     * Holder for each tile index, read by StartDecode; start() empties it for each new page.
     */
    private Map<Integer, SurfaceHolder> surfaceHolders = new HashMap<>();
    /**
     * start() recycles every bitmap here before clearing the map.
     */
    private Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private Map<Integer, Boolean> flagMap = new HashMap<>();
    private Map<String,Long> playerins = new HashMap<>(); // 每个画面一个句柄

    /**
     * The one fetch that may be running. It is cancelled before a new one starts and on destroy,
     * and onPostExecute sets it to null.
     */
    private AsyncTask<String, String, Boolean> monthTask;

    private static final String[] authBaseArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Tile container ids fl1 to fl9 in tile order; the tile index in start() picks from this list,
     * so a nine-tile page uses every entry.
     */
    private ArrayList<Integer> surfaceViewIds = new ArrayList<>();
    private ArrayList<Integer> surfaceContainerIds = new ArrayList<>();
    private ArrayList<FrameLayout> frameLayouts = new ArrayList<>();
    private ArrayList<FrameLayout> spareFrameLayouts = new ArrayList<>();
    /**
     * Cameras shown on the current page, rebuilt by start().
     */
    private ArrayList<SPJK_IMPORT.CameraInfo> data = new ArrayList<>();


    protected View mLoginFormView;
    protected View mProgressView;
    /**
     * Tiles per page, 2, 4 or 9, set by the radio group; the default of 2 matches the layout
     * inflated first.
     */
    private int rouNum = 2;

    private ZHXCInspectMission.HrInspectPlanForm inspectPlanForm;
    private String deptName;
    private String insStatus;
    /**
     * Number of pages, ceil(camera count / rouNum), computed after each successful fetch.
     */
    private int pageCount;
    private String pid;

    /**
     * Gesture listener whose only active callback is onFling; the other callbacks return false or
     * do nothing. The four slide animations are loaded once in the constructor.
     */
    private class PageSwipeListener implements GestureDetector.OnGestureListener {
        private Activity activity;

        public PageSwipeListener(Activity activity) {
            super();
            this.activity = activity;
            this.pushLeftOut = AnimationUtils.loadAnimation(activity,
                    R.anim.push_left_out);
            this.pushRightIn = AnimationUtils.loadAnimation(activity,
                    R.anim.push_right_in);
            this.pushRightOut = AnimationUtils.loadAnimation(activity,
                    R.anim.push_right_out);
            this.pushLeftIn = AnimationUtils.loadAnimation(activity,
                    R.anim.push_left_in);
        }

        Animation pushLeftOut;
        Animation pushRightIn;
        private final Animation pushRightOut;
        private final Animation pushLeftIn;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are ignored while a transition is running or before any cameras are loaded;
            // clearing cantouch lets only one fling through per 500 ms window.
            if (!cantouch || dataInfo == null || dataInfo.isEmpty()) {
                return false;
            }
            cantouch = false;
            // x is positive when the finger moved left, and k compares horizontal to vertical
            // travel.
            float x = e1.getX() - e2.getX();
            float y = e1.getY() - e2.getY();
            float k = x / y;
            // Accepts the fling only if horizontal travel is over three times the vertical: x=300,
            // y=50 gives k=6 and passes; x=300, y=150 gives k=2 and fails. With y=0 the float
            // division gives infinity, which counts as horizontal.
            if (k > 3 || k < -3) {
                // A leftward fling of more than 200 px goes to the next page, and a rightward one
                // of more than 160 px goes back. Both stay inside pages 0 to pageCount-1.
                if (x > 200) {
                    if (lastcheck < pageCount - 1) {
                        currentPane.startAnimation(pushLeftOut);
                        nextPane.startAnimation(pushRightIn);
                        // The page switch happens when the outgoing animation ends. check() moves
                        // the indicator, stop() clears the play flags, and start() rebuilds the
                        // tiles 100 ms later. lastcheck is read at that moment, not when the fling
                        // happened.
                        pushLeftOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                SPJKImportVideoJSLFragment.this.check(lastcheck + 1);
                                stop();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                start();
                                            }
                                        },
                                        100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                } else if (x < -160) {
                    if (lastcheck >= 1) {
                        currentPane.startAnimation(pushRightOut);
                        previousPane.startAnimation(pushLeftIn);
                        pushRightOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                SPJKImportVideoJSLFragment.this.check(lastcheck - 1);
                                stop();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                start();
                                            }
                                        },
                                        100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
            // Touch is enabled again after 500 ms whether or not the page changed.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            cantouch = true;
                        }
                    },
                    500);

            // Returns true even when the fling was too short or too steep to change the page.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }
    }

    /**
     * Highlights the indicator whose id is n and resets the one for the old page; the null checks
     * skip ids that match no view.
     */
    private void check(int n) {
        if (lastcheck != n) {
            View nv = indicatorGroup.findViewById(n);
            if (nv != null) {
                nv.setBackgroundResource(R.drawable.spjk_slide_now);
            }
            View ov = indicatorGroup.findViewById(lastcheck);
            if (ov != null) {
                ov.setBackgroundResource(R.drawable.spjk_slide_other);
            }
        }
        // lastcheck is stored even when n equals the current page.
        lastcheck = n;
    }

    @Override
    public void onDestroy() {
        // Cancelling the AsyncTask stops its onPostExecute from running, so views are not touched
        // after the fragment is destroyed.
        if (monthTask != null) {
            monthTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Disables gestures, cancels any running fetch, shows the progress view and starts a new
     * request for the camera list.
     */
    private void getData1() {
        cantouch = false;
        if (monthTask != null) {
            monthTask.cancel(true);
        }
        showProgress(true);
        monthTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean sus = false;
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    // The username comes from the session. If reading it fails, the error is
                    // printed and the request is sent without that parameter.
                    param.add(new BasicNameValuePair("username", "" + App.getSession().getData().getBaseUserForm().getUsername()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Request with a 30 second timeout; re[1] holds the response body that is parsed
                // below.
                String[] re = HttpUtil.request(ApiUrls.videoImpCamListUrl, param,
                        30 * 1000);
                if (HttpUtil.isSuccess(re)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SPJK_IMPORT>() {
                    }.getType();
                    try {
                        Log.d("hash",re[1]);
                        SPJK_IMPORT spjkImport = gson.fromJson(re[1], type);
                        // Only a response with code 1 counts as success and replaces dataInfo;
                        // otherwise the earlier list stays in place.
                        if (spjkImport != null && 1 == spjkImport.getCode()) {
                            dataInfo = spjkImport.getData();
                            sus=true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return sus;
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                super.onPostExecute(result);
                // Rebuilds the indicators. For example, 5 cameras give ceil(2.5)=3 pages at 2
                // tiles, 2 pages at 4 and 1 page at 9.
                if (result && null != dataInfo &&!dataInfo.isEmpty()) {
                    int ivWH = (int) AppUtils.dipToPx(getActivity(), 7);
                    ViewGroup.LayoutParams ivWHLP = new ViewGroup.LayoutParams(
                            ivWH, ivWH);
                    LayoutInflater mInflater = getLayoutInflater();
                    pageCount = (int) Math.ceil((dataInfo.size() + 0f) / (rouNum + 0f));
                    // Reset to -1 so that check(0) sees a change and highlights the first dot.
                    lastcheck = -1;
                    indicatorGroup.removeAllViews();
                    for (int i = 0; i < pageCount; i++) {
                        View indView = mInflater.inflate(
                                R.layout.spjk_slide_ind, indicatorGroup,
                                false);
                        // The indicator id equals its page index, which is how check() finds it.
                        indView.setId(i);
                        indicatorGroup.addView(indView);
                    }
                    check(0);
                    try {
                        cantouch = false;
                        SPJKImportVideoJSLFragment.this.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows the server message if App holds one, otherwise a default text.
                    Toast.makeText(
                            getActivity(),
                            TextUtils.isEmpty(App.getMessage()) ? "未获取到重要视频，请联系管理员！"
                                    : App.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                // The message is cleared, the task reference dropped and the progress view hidden
                // for both outcomes.
                App.setMessage("");
                monthTask = null;
                showProgress(false);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                cantouch = true;
                            }
                        },
                        500);
            }
        };
        // Runs on the thread pool, so this request runs in parallel with other AsyncTasks rather
        // than on the default serial executor.
        monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    /**
     * Must run after videocc has been inflated for the chosen layout: it finds the three panes,
     * moves the side panes off screen and takes the tile size from fl1.
     */
    private void initView() {
        this.currentPane = videocc.findViewById(R.id.sfv);
        this.previousPane = videocc.findViewById(R.id.sfv222);
        this.nextPane = videocc.findViewById(R.id.sfv333);

        previousPane.offsetLeftAndRight(-width);// 把上一页的屏幕设置到当前屏幕左侧不可见的位置
        nextPane.offsetLeftAndRight(width);// 把下一页的屏幕设置到当前屏幕右侧不可见的位置
        currentPane.setKeepScreenOn(true);

        View frameLay = videocc.findViewById(R.id.fl1);
        ViewGroup.LayoutParams frameLayLP = frameLay.getLayoutParams();
        // Layout params can hold negative MATCH_PARENT or WRAP_CONTENT values. For 4 tiles a
        // non-positive width becomes half the screen, for example 1080 gives 540; for 2 and 9
        // tiles it is kept as is.
        scaleVideoHeight1 = frameLayLP.height;
        scaleVideoWidth1 = frameLayLP.width;
        if (scaleVideoWidth1 <= 0) {
            if (rouNum == 4) {
                scaleVideoWidth1 = width / 2;
            }
        }
        Log.d("hash", "scaleVideoHeight1 " + scaleVideoHeight1 + " scaleVideoWidth1 " + scaleVideoWidth1);
        // Decoder handles are dropped whenever the layout is rebuilt.
        playerins.clear();
        // Publishes the full tile rectangle in the service's static field.
        RealPlayHashService.playVideoRectAll = new Rect(0, 0, scaleVideoWidth1, scaleVideoHeight1);
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SPJKImportVideoJSLFragment newInstance() {
        Bundle args = new Bundle();
        SPJKImportVideoJSLFragment fragment = new SPJKImportVideoJSLFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void UpdatePlayRect(SurfaceView sfv, int idx) {
    }

    /**
     * Puts a fresh SurfaceView, sized to the tile, in place of the container's previous content
     * for tile position; playback for camera c starts only once that surface has been created.
     */
    public void createSF(int groudIndex, int surfaceContainId, SPJK_IMPORT.CameraInfo c, int position) {

        final FrameLayout frameLay = (FrameLayout) videocc.findViewById(surfaceContainId);
        final SurfaceView surfaceView = (SurfaceView) getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r2_item, frameLay, false);
        frameLay.removeAllViews();
        frameLay.addView(surfaceView);

        // Each container is appended here on every call.
        frameLayouts.add(frameLay);

        ViewGroup.LayoutParams frameLayLP = surfaceView.getLayoutParams();
        frameLayLP.height = scaleVideoHeight1;
        frameLayLP.width = scaleVideoWidth1;
        surfaceView.setLayoutParams(frameLayLP);

        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        final String cameraCode = "" + c.getCameraCode();
        final String cameraName = "" + c.getCameraName();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // Runs on its own thread because it may wait up to about 300 ms for the service
                // slot.
                new Thread() {
                    @Override
                    public void run() {
                        int x = 0;
                        // wait briefly for the service slot to be released
                        while (!RealPlayHashService.bServiceExit[position] && x < 3) {
                            Log.d("hash", "RealPlayHashService.bServiceExit[position] " + position + "  " + RealPlayHashService.bServiceExit[position] + " try " + x);
                            x++;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                        // The view and holder go into the service's static slot for this position,
                        // and the same position is passed in the intent, so both refer to one
                        // slot.
                        RealPlayHashService.playSfView[position] = surfaceView;
                        RealPlayHashService.playSfHolder[position] = surfaceHolder;
                        RealPlayHashService.bPause = false;
                        final Activity activity = SPJKImportVideoJSLFragment.this.getActivity();
                        // The fragment may already be detached by the time this thread runs.
                        if (activity == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, RealPlayHashService.class);
                        intent.putExtra("surfaceview", position);
                        intent.putExtra("camera", cameraCode);
                        activity.startService(intent);
                    }
                }.start();

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes away, the play flag for its slot is cleared.
                RealPlayHashService.playFlag[position] = false;
            }
        });
    }

    /**
     * Records the screen size, creates the swipe detector, lists the nine tile ids and resets the
     * service state before any tile is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = AppUtils.getScreenWidth(getActivity().getWindowManager()
                .getDefaultDisplay());
        height = AppUtils.getScreenHeight(getActivity().getWindowManager()
                .getDefaultDisplay());
        rouNum4Sp = AppUtils.dipToPx(getActivity(), 10);
        mGestureDetector = new GestureDetector(getActivity(),
                new PageSwipeListener(getActivity()));
        surfaceViewIds.add(R.id.fl1);
        surfaceViewIds.add(R.id.fl2);

        surfaceViewIds.add(R.id.fl3);
        surfaceViewIds.add(R.id.fl4);
        surfaceViewIds.add(R.id.fl5);
        surfaceViewIds.add(R.id.fl6);
        surfaceViewIds.add(R.id.fl7);
        surfaceViewIds.add(R.id.fl8);
        surfaceViewIds.add(R.id.fl9);
        surfaceContainerIds.add(R.id.fl1c);
        RealPlayHashService.initStatus();
    }

    /**
     * Inflates the content, wires the layout radio group and the swipe mask, shows the two-tile
     * grid and starts the first fetch.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.activity_spjk_import_video4_content, container, false);
        mLoginFormView = content
                .findViewById(R.id.login_form);
        mProgressView = content.findViewById(R.id.login_progress);
        videoc = (FrameLayout) content.findViewById(R.id.videoc);
        layoutRadioGroup = (RadioGroup) content.findViewById(R.id.rg1);
        // Preselects the radio button for the current rouNum; only 2 and 4 are matched.
        if (rouNum == 2) {
            ((RadioButton) layoutRadioGroup.getChildAt(0)).setChecked(true);
        } else if (rouNum == 4) {
            ((RadioButton) layoutRadioGroup.getChildAt(1)).setChecked(true);
        }
        layoutRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // Trace when busy: lastLock is false, so it is set true and the old button is
                // clicked again. That fires this listener once more with lastLock true, which
                // resets it and returns.
                if (!cantouch || dataInfo == null || dataInfo.isEmpty() || lastLock) {
                    // switching is not allowed now: restore the previous choice once
                    if (lastLock) {
                        lastLock = false;
                    } else {
                        lastLock = true;
                        if (rouNum == 2) {
                            ((RadioButton) layoutRadioGroup.getChildAt(0)).performClick();
                        } else if (rouNum == 4) {
                            ((RadioButton) layoutRadioGroup.getChildAt(1)).performClick();
                        } else {
                            return;
                        }
                    }
                    return;
                }
                // Playback stops first. After 200 ms the grid for the chosen count is inflated,
                // initView reads it and the list is fetched again. The 500 ms handler sets
                // cantouch back, but getData1 clears it again until its own fetch finishes.
                cantouch = false;
                stop();
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                videoc.removeAllViews();
                                if (checkedId == R.id.rb1) {
                                    rouNum = 2;
                                    videocc = getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r2_lte, videoc, false);
                                    videoc.addView(videocc);
                                } else if (checkedId == R.id.rb2) {
                                    rouNum = 4;
                                    videocc = getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r4_lte, videoc, false);
                                    videoc.addView(videocc);
                                } else if (checkedId == R.id.rb3) {
                                    rouNum = 9;
                                    videocc = getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r9_lte, videoc, false);
                                    videoc.addView(videocc);
                                }
                                initView();
                                getData1();
                            }
                        },
                        200);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                cantouch = true;
                            }
                        },
                        500);
            }
        });
        indicatorGroup = (LinearLayout) content.findViewById(R.id.rg_indicator);
        // The mask view lies over the videos, consumes every touch and passes it to the gesture
        // detector.
        content.findViewById(R.id.maskfl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SPJKImportVideoJSLFragment.this.mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Default grid matching rouNum = 2.
        videocc = getLayoutInflater().inflate(R.layout.activity_spjk_import_video4_r2_lte, videoc, false);
        videoc.addView(videocc);
        initView();
        getData1();
        return content;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void showProgress(final boolean show) {
        try {
            // Looks the views up again if they have not been found yet.
            if (mLoginFormView == null) {
                mLoginFormView = content
                        .findViewById(R.id.login_form);
                mProgressView = content.findViewById(R.id.login_progress);
            }
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which
            // allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(
                        android.R.integer.config_shortAnimTime);

                // The form becomes INVISIBLE rather than GONE, so the layout keeps its space.
                mLoginFormView.setVisibility(show ? View.INVISIBLE
                        : View.VISIBLE);
                mLoginFormView.animate().setDuration(shortAnimTime)
                        .alpha(show ? 0 : 1)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLoginFormView.setVisibility(show ? View.INVISIBLE
                                        : View.VISIBLE);
                            }
                        });

                mProgressView.setVisibility(show ? View.VISIBLE
                        : View.GONE);
                mProgressView.animate().setDuration(shortAnimTime)
                        .alpha(show ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mProgressView.setVisibility(show ? View.VISIBLE
                                        : View.GONE);
                            }
                        });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply
                // show
                // and hide the relevant UI components.
                mProgressView.setVisibility(show ? View.VISIBLE
                        : View.GONE);
                mLoginFormView.setVisibility(show ? View.INVISIBLE
                        : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the current page: it clears the previous holders and bitmaps, takes this page's
     * cameras from dataInfo and creates a tile for each.
     */
    @Override
    public void start() {
        isExit = false;
        surfaceHolders.clear();
        for (Integer k : bitmaps.keySet()) {
            Bitmap bitmap = bitmaps.get(k);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        data.clear();
        // Page slice: lastcheck 2 and rouNum 4 give indices 8 to 11. With 10 cameras only 8 and 9
        // exist, so two tiles are filled.
        int gi = lastcheck * rouNum;
        int last = gi + rouNum;
        int size = dataInfo.size();
        for (int i = gi; i < last && i < size; i++) {
            data.add(dataInfo.get(i));
        }
        int item = 0;
        for (SPJK_IMPORT.CameraInfo c : data) {
            // item is the tile index starting at 0 and picks the container id; gi is the camera's
            // index in the full list.
            createSF(gi++, surfaceViewIds.get(item), c, item++);
        }
        try {
            // Tiles left over on a short last page are emptied. If a container id is not in the
            // layout, the exception is printed and the loop stops.
            for (; item < rouNum; item++) {
                final FrameLayout frameLay = (FrameLayout) videocc.findViewById(surfaceViewIds.get(item));
                frameLay.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends every decode loop through isExit and clears every play flag in the service.
     */
    @Override
    public void stop() {
        isExit = true;
        for (int i = 0; i < RealPlayHashService.playFlag.length; i++) {
            RealPlayHashService.playFlag[i] = false;
        }
    }

    /**
     * Decodes one stream into the tile's holder. It reuses the handle stored under szKey or gets a
     * new one, then keeps pulling frames and drawing them until isExit is set. After that it
     * removes the handle, stops it and sets bExitPlay.
     */
    private void StartDecode(int flagIndex, String szKey) {
        String TAG = "hash";
        long m_lPlayManageIns = 0L;
        Bitmap img = null;
        try {
            Long storedIns = playerins.get(szKey);
            try {
                // Unboxing a missing entry throws, which leaves the handle at 0.
                m_lPlayManageIns = storedIns;
            } catch (Exception e) {
                // no handle stored for this key yet
            }
            // A handle of 0 means none is stored for this key, so a new one is requested and
            // remembered.
            if (m_lPlayManageIns == 0) {
                m_lPlayManageIns = LibAPI.StartPlayRealVideo(SPJKCon.lClientIns, szKey);
                playerins.put(szKey, m_lPlayManageIns);
            }
            Log.d(TAG, "start decode! " + flagIndex + " m_lPlayManageIns " + m_lPlayManageIns);
            Thread.sleep(200);
            final SurfaceHolder surfaceHolder = surfaceHolders.get(flagIndex);
            int[] pPara = new int[2];
            int[] dim = new int[2];
            Rect rect = new Rect(0, 0, scaleVideoWidth1, scaleVideoHeight1);
            int formatHeight = -1;
            ByteBuffer buf = null;
            int formatWidth = -1;
            int imgWidth = 0;
            int imgHeight = 0;
            int dwWidth, dwHeight;
            while (!isExit) {
                try {
                    // A negative return means no frame or format is ready; the loop waits 10 ms
                    // and tries again.
                    if ((LibAPI.GetVideoFormat(m_lPlayManageIns, pPara)) < 0) {
                        Thread.sleep(10);
                        continue;
                    }

                    // The buffer is reallocated only when the format size changes:
                    // width*height*2+1 bytes, so 1280x720 gives 1,843,201 bytes, enough for
                    // RGB_565 at 2 bytes per pixel.
                    if (formatWidth != pPara[0] || formatHeight != pPara[1]) {
                        if (buf != null) {
                            buf.clear();
                            buf = null;
                        }
                        formatWidth = pPara[0];
                        formatHeight = pPara[1];
                        buf = ByteBuffer.allocate(pPara[0] * pPara[1] * 2 + 1);
                    }
                    // The buffer is rewound before it is filled and again before copying, so both
                    // start at position 0.
                    buf.rewind();
                    if ((LibAPI.GetVideoFrame(m_lPlayManageIns, buf, dim)) < 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    // Only the tile rectangle is locked and redrawn.
                    final Canvas canvas = surfaceHolder.lockCanvas(rect);
                    dwWidth = dim[0];
                    dwHeight = dim[1];
                    Log.v(TAG, flagIndex + " width=" + dwWidth + "height=" + dwHeight);
                    if (imgWidth != dwWidth && imgHeight != dwHeight) {
                        try {
                            img = Bitmap.createBitmap(dwWidth, dwHeight, Bitmap.Config.RGB_565);
                        } finally {
                            // the size is remembered even when the bitmap could not be created
                            imgWidth = dwWidth;
                            imgHeight = dwHeight;
                        }
                    }
                    buf.rewind();
                    img.copyPixelsFromBuffer(buf);
                    canvas.drawBitmap(img, null, rect, null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
            if (buf != null) {
                buf.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (img != null) {
                img.recycle();
            }
        }
        // Runs after the loop ends or after an exception, so the key is removed and the handle
        // stopped in either case.
        playerins.remove(szKey);
        LibAPI.StopPlayRealVideo(m_lPlayManageIns);
        Log.d(TAG, "end decode!");
        bExitPlay = true;
    }
}
