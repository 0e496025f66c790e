/*
 * Shows live camera streams in pages of 2, 4 or 9 tiles. A background request fetches the camera
 * list, the adapter slices it into per-page lists, and a ViewPager shows one CameraFragment per
 * page. Each fragment reads its page from the activity's pages list by position and binds each
 * camera to a video tile. When the page changes, the old page's players are paused and the new
 * page's players are started. Fragments read pageSize, pages and currentPage from the activity, so
 * the adapter must be built, filling pages and pageCount, before any fragment creates its view.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJK_IMPORT;
import com.evlalia.smarthighway.bean.SPJK_IMPORT.CameraInfo;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.media.IjkVideoView;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 2、4、9分屏视频预览
 */
public class SPJKImportVideoP5Activity extends LoginActivity2 {

    private int screenWidth;
    private int screenHeight;
    private RadioGroup radioGroup;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;


    /**
     * Set on the background thread when the response has code 1. It is read on the main thread by
     * the CameraPagerAdapter constructor after a successful load.
     */
    private List<CameraInfo> cameraList;

    private int startPage = 1;
    private int delayMs = 500;
    /**
     * Reset to 0 by the adapter constructor and updated in onPageSelected. In onStart, fragments
     * compare their position with it to decide whether to play.
     */
    private int currentPage = 0;//哪一页
    /**
     * Decides both how the camera list is sliced and which tile layout each fragment inflates.
     * Changing it needs a full rebuild, which the radio listener gets by calling loadCameras.
     */
    private int pageSize = 2;//每页放几个 //2 4 9//多余的是空白
    /**
     * Computed in the adapter constructor and reused as the number of indicator dots.
     */
    private int pageCount;//共多少页
    /**
     * Index of the highlighted indicator dot. The dots use their page index as view id, and -1
     * marks that no dot is highlighted yet.
     */
    private int selectedIndex = -1;
    /**
     * One camera list per page, rebuilt by every adapter construction. CameraFragment takes its
     * entry by position.
     */
    ArrayList<ArrayList<CameraInfo>> pages = new ArrayList<>();
    /**
     * The request in flight. It is cancelled when a new load starts and set to null when a load
     * completes.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_import_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        // Screen size is handed to each fragment through its arguments.
        screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        screenHeight = AppUtils.getScreenHeight(getWindowManager().getDefaultDisplay());

        radioGroup = (RadioGroup) findViewById(R.id.rg1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id returns early, so only the three known buttons trigger a
                // reload.
                if (checkedId == R.id.rb1) {//2个
                    pageSize = 2;
                } else if (checkedId == R.id.rb2) {//4个
                    pageSize = 4;
                } else if (checkedId == R.id.rb3) {//9个
                    pageSize = 9;
                } else {
                    return;
                }
                loadCameras();
            }
        });

        indicatorLayout = (LinearLayout) findViewById(R.id.rg_indicator);
        // The first load uses the default pageSize of 2.
        loadCameras();


        // init player
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Native player libraries are loaded before any IjkVideoView is created. The profiling
        // started here is ended in onDestroy.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Finds dots by page id. The new dot's background is set before the old dot's is reset, and
     * only when the selection actually changes; selectedIndex is updated either way.
     */
    private void highlightIndicator(int selected) {
        if (selectedIndex != selected) {
            //highlight
            View view = indicatorLayout.findViewById(selected);
            if (view != null)
                view.setBackgroundResource(R.drawable.spjk_slide_now);
            //unhighlight last one
            view = indicatorLayout.findViewById(selectedIndex);
            if (view != null)
                view.setBackgroundResource(R.drawable.spjk_slide_other);
        }
        selectedIndex = selected;
    }

    /**
     * Cancels any earlier load and shows progress. In the background it posts the username form
     * and parses an SPJK_IMPORT. On the main thread it either rebuilds the pager and indicators or
     * closes the activity.
     */
    private void loadCameras() {
        if (loadTask != null)
            loadTask.cancel(true);
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            String debugInfo = "调试信息：";

            @Override
            protected Boolean doInBackground(String... strings) {
                List<NameValuePair> form = new ArrayList<>();

                // If the username cannot be read, the error is caught and the request is still
                // sent without that field.
                try {
                    form.add(new BasicNameValuePair("username", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses a 30 second timeout. result[1] holds the response body that is parsed
                // below.
                String[] result = HttpUtil.postForm(ApiUrls.videoImpCamListUrl, form,
                        30000);
                boolean ret = false;
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SPJK_IMPORT>() {
                    }.getType();
                    try {
                        SPJK_IMPORT bean = gson.fromJson(result[1], type);
                        // Only a parsed bean with code 1 counts as success. Parse errors and other
                        // codes leave ret false, which finishes the activity.
                        if (bean != null && 1 == bean.getCode()) {
                            cameraList = bean.getData();
                            ret = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        debugInfo += App.getLoginUser().getData().getBaseUserForm().getUsername() + " - 请求失败！";
                    } catch (Exception e) {
                        debugInfo += "用户code获取失败！";
                        e.printStackTrace();
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);


                    // The old listener and adapter are removed first, so a reload after a pageSize
                    // change keeps neither the previous listener nor the previous page fragments.
                    viewPager.clearOnPageChangeListeners();
                    viewPager.setAdapter(null);
                    // ViewPager raises limits below 1 to 1, so neighbouring pages are still
                    // created. The explicit stop and start below, plus the position check in
                    // CameraFragment.onStart, keep only the visible page playing.
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        // instantiateItemSafely returns the fragment already added for an index.
                        // The old page is stopped before currentPage is overwritten, because the
                        // stop call relies on currentPage still naming the old page. A null
                        // fragment or an unattached adapter ends in the catch, and the loop moves
                        // on.
                        @Override
                        public void onPageSelected(int position) {
                            //停掉current视频
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter())
                                        .instantiateItemSafely(viewPager, currentPage)).stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //开启position的视频
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter())
                                        .instantiateItemSafely(viewPager, position)).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            currentPage = position;
                            highlightIndicator(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    // The adapter constructor resets currentPage and fills pages and pageCount, so
                    // the indicator loop below sees the new page count.
                    viewPager.setAdapter(new CameraPagerAdapter(getSupportFragmentManager(), SPJKImportVideoP5Activity.this));

                    // Reset so that highlightIndicator(0) always treats page 0 as a change and
                    // highlights it.
                    selectedIndex = -1;
                    indicatorLayout.removeAllViews();
                    LayoutInflater inflater = getLayoutInflater();
                    for (int i = 0; i < pageCount; i++) {
                        View indViwe = inflater.inflate(R.layout.spjk_slide_ind, indicatorLayout, false);
                        // The view id equals the page index, which is how highlightIndicator finds
                        // a dot. For example, 5 cameras at pageSize 2 give dots with ids 0, 1 and
                        // 2.
                        indViwe.setId(i);
                        indicatorLayout.addView(indViwe);
                    }
                    highlightIndicator(0);
                } else {
                    // On failure the activity closes. The toast shows App.getMessage() if it is
                    // set, and a default text otherwise.
                    finish();
                    Toast.makeText(SPJKImportVideoP5Activity.this,
                            TextUtils.isEmpty(App.getMessage()) ? "未获取到重要视频列表，请联系管理员！" : App.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Cleared after every load, so an old message cannot show on a later failure.
                App.setMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * CameraFragment reads these three getters from its host activity when it creates its view and
     * on onStart.
     */
    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<ArrayList<CameraInfo>> getPages() {
        return pages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        // Ends the native profiling that onCreate began.
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
    }

    /**
     * One page of tiles. Its cameras come from the host activity's pages list by position; the
     * data argument is not read here. Players start either immediately for page 0 or through
     * start() and stop() called from the pager and from the fragment lifecycle.
     */
    public static class CameraFragment extends LoginFragment {

        /**
         * Packs the arguments into a Bundle. Of these, onCreateView reads only position.
         */
        public static CameraFragment newInstance(int position, int width, int height, ArrayList<CameraInfo> data, int rouNum) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            bundle.putSerializable("data", data);
            bundle.putInt("rouNum", rouNum);
            CameraFragment fragment = new CameraFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        private int position;//第几个
        private ArrayList<CameraInfo> cameras;

        private int videoWidth = 1920;
        private int videoHeight = 1080;


        /**
         * Adds the camera code and a fixed query to the head URL. For example, code C1 gives
         * ApiUrls.cameraHost followed by C1?channel=1&subtype=0.
         */
        private String buildStreamUrl(String cameraCode) {
            String ret = ApiUrls.cameraHost + cameraCode + "?channel=1&subtype=0";
            return ret;
        }


        /**
         * Taken from the activity when the view is created, and fixes the inflated layout for this
         * fragment's lifetime.
         */
        private int layoutSize;//布局选了几分屏
        private boolean paused = false;
        private Map<Integer, SurfaceHolder> surfaceHolders = new HashMap<>();//每个surfaceView
        private Map<Integer, Bitmap> bitmaps = new HashMap<>();//每个surfaceView
        private ArrayList<Integer> viewIds = new ArrayList<>();//布局Item的id集
        /**
         * Keyed by camera code string. If two cameras on one page share a code, the later view
         * replaces the earlier one, and only the later one is started, stopped and released.
         */
        private Map<String, IjkVideoView> players = new HashMap<>();//cameraCode

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            //确定把一个分成几个view，加载几个
            layoutSize = ((SPJKImportVideoP5Activity) getActivity()).getPageSize();
            // Any value other than 9 or 4 falls through to the two-tile layout.
            if (layoutSize == 9) {
                content = inflater.inflate(R.layout.activity_spjk_import_video5_item_r9, container, false);
            } else if (layoutSize == 4) {
                content = inflater.inflate(R.layout.activity_spjk_import_video5_item_r4, container, false);
            } else {//==2
                content = inflater.inflate(R.layout.activity_spjk_import_video5_item_r2, container, false);
            }

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // With the default of -1, get(-1) throws. The catch leaves cameras null, so the page
            // plays nothing.
            position = getArguments().getInt("position", -1);//当前页位置
            try {
                cameras = ((SPJKImportVideoP5Activity) getActivity()).getPages().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //开始播放
            if (cameras != null && !cameras.isEmpty()) {

                // The tile ids in order: the i-th camera of the page goes into tile vv(i+1). A
                // page never holds more than pageSize (at most 9) cameras, so the index stays
                // inside this list.
                viewIds.add(R.id.vv1);
                viewIds.add(R.id.vv2);
                viewIds.add(R.id.vv3);
                viewIds.add(R.id.vv4);
                viewIds.add(R.id.vv5);
                viewIds.add(R.id.vv6);
                viewIds.add(R.id.vv7);
                viewIds.add(R.id.vv8);
                viewIds.add(R.id.vv9);

                int validOffset = 0;//</layoutSize
                for (CameraInfo camera : cameras) {
                    IjkVideoView view = playCamera(viewIds.get(validOffset), camera);
                    players.put(camera.getCameraCode() + "", view);
                    validOffset++;
                }

                // Only the active page starts here; other pages wait for onPageSelected or onStart.
                if (((SPJKImportVideoP5Activity) getActivity()).getCurrentPage() == position)
                    start();
            }

            return content;
        }

        /**
         * Shows the tile's overlay frame, points the player at the stream URL, and wires listeners
         * that hide the overlay while video renders and show it during errors or buffering.
         * Returns the view so the fragment can control it.
         */
        public IjkVideoView playCamera(int viewId, final CameraInfo camera) {//视频相关
            View view1 = content.findViewById(viewId);
            final View frame = view1.findViewById(R.id.fl);
            frame.setVisibility(View.VISIBLE);
            final IjkVideoView videoView = (IjkVideoView) view1.findViewById(R.id.vv);
            videoView.setKeepScreenOn(true);
            videoView.setHudView(new TableLayout(getActivity()));
            videoView.initRender();
            final String url = "" + buildStreamUrl("" + camera.getCameraCode());
            videoView.setVideoPath(url);
            // An error shows the overlay again. Returning true reports the error as handled.
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    frame.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Volume is set to zero, so every tile plays without sound.
                    mp.setVolume(0f, 0f);
                    frame.setVisibility(View.GONE);
                }
            });
            videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
                    // The overlay appears when buffering starts and hides when rendering begins or
                    // buffering ends. Returning false leaves further handling to others.
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            frame.setVisibility(View.VISIBLE);
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            frame.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible overlay means loading, buffering or an error, so a tap opens the
                    // full-screen view only while video is showing.
                    if (frame.getVisibility() != View.VISIBLE) {
                        startActivity(new Intent(getActivity(), SPJKImportVideoFullActivity.class)
                                .putExtra("url", url)
                                .putExtra("name", camera.getCameraName()));
                    }

                }
            });
            return videoView;
        }

        @Override
        public void re() {

        }

        @Override
        public void onStart() {
            super.onStart();
            if (((SPJKImportVideoP5Activity) getActivity()).getCurrentPage() == position) {
                start();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            stop();
        }

        @Override
        public void start() {
            // Each player is wrapped in its own try, so one failing player does not stop the
            // others from starting.
            for (String key : players.keySet()) {
                try {
                    players.get(key).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void stop() {
            for (String key : players.keySet()) {
                try {
                    players.get(key).pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroyView() {
            for (String key : players.keySet()) {
                try {
                    IjkVideoView player = players.get(key);
                    player.stopPlayback();
                    player.release(true);
                    player.stopBackgroundPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            players.clear();
            super.onDestroyView();

        }
    }

    /**
     * An inner class: its constructor writes the activity's currentPage, pageCount and pages from
     * cameraList and pageSize, so cameraList must be non-null when it is built.
     */
    public class CameraPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public CameraPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            currentPage = 0;
            // Pages are rounded up. For example, 5 cameras at pageSize 4 give ceil(1.25) = 2
            // pages, holding cameras 0 to 3 and camera 4. An empty list gives 0 pages, no
            // fragments and no dots.
            pageCount = (int) Math.ceil((cameraList.size() + 0f) / (pageSize + 0f));
            pages.clear();
            int sizeAll = cameraList.size();
            for (int i = 0; i < pageCount; i++) {
                int offset = i * pageSize;
                ArrayList<CameraInfo> sizeList = new ArrayList<>();
                // Indices past the end are skipped, so the last page may hold fewer cameras than
                // tiles, and its extra tiles keep their layout defaults.
                for (int j = offset; j < pageSize + offset; j++) {
                    if (j < sizeAll)
                        sizeList.add(cameraList.get(j));
                }
                pages.add(sizeList);
            }
        }

        /**
         * instantiateItem returns the fragment already added for that position, or creates one
         * through getItem. Any exception becomes null, which the caller's cast then sends into its
         * own catch.
         */
        public Object instantiateItemSafely(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Passes null for data, since the fragment reads its cameras from getPages() instead.
            return CameraFragment.newInstance(position, screenWidth, screenHeight, null, pageSize);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
