/*
 * Shows a user's important cameras as live video grids, paged in a ViewPager, with one indicator
 * dot per page. getData posts the logged-in username to the camera list URL on a background thread
 * and keeps the parsed list in dataInfo. On success it builds a new CameraPagerAdapter, whose
 * constructor splits the list into chData pages of rouNum cameras and sets the page count mapa.
 * Each CameraPageFragment finds this fragment through TAG and reads its cameras, grid size and the
 * active page from it. Page changes pause the old page's players and start the new page's players,
 * so only one grid plays at a time.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.media.IjkVideoView;
import com.evlalia.smarthighway.util.ApiUrls;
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

public class SPJKImportVideoFragment extends LoginFragment {
    /**
     * Child pages look up their parent with findFragmentByTag on the activity's support
     * FragmentManager, so this fragment must be added under this exact tag.
     */
    public final static String TAG = "@#**com.hash.impsp";
    /**
     * The list request in progress, if any; getData cancels it before starting another and
     * onPostExecute clears it.
     */
    private AsyncTask<String, String, Boolean> monthTask;

    private ZHXCInspectMission.HrInspectPlanForm planForm;
    private ViewPager viewPager ;
    private CameraPagerAdapter pagerAdapter ;
    private int pageNo = 1; private int pageSize = 500;
    /**
     * mapa is the page count set by the CameraPagerAdapter constructor; it also decides how many
     * indicator dots are inflated.
     */
    private String pid, insStatus; private int mapa; private String deptName;
    /**
     * Written on the background thread after a successful parse and read by the adapter
     * constructor in onPostExecute; a failed request leaves the previous list in place.
     */
    private List<SPJK_IMPORT.CameraInfo> dataInfo;
    /**
     * Index of the page whose players should be running; onStart of a page compares against it.
     */
    private int lastActive = 0;
    private LinearLayout indicatorLayout ;
    private RadioGroup radioGroup;
    private SurfaceView sfv;
    /**
     * Cameras per page, which is also the grid layout size: 2, 4 or 9, taken from the radio group
     * and 2 by default.
     */
    private int rouNum = 2;
    /**
     * Id of the highlighted indicator dot, or -1 when none is highlighted yet.
     */
    private int lastcheck = -1;

    /**
     * The camera list cut into pages; rebuilt by each new adapter and read by CameraPageFragment
     * by its page position.
     */
    ArrayList<ArrayList<SPJK_IMPORT.CameraInfo>> chData = new ArrayList<>();

    public ArrayList<ArrayList<SPJK_IMPORT.CameraInfo>> getChData() {
        return chData;
    }

    public int getLastActive() {
        return lastActive;
    }

    public int getRouNum() {
        return rouNum;
    }

    /**
     * Dot ids equal page indexes, so p finds the new dot and lastcheck finds the old one; for
     * example moving from page 0 to 2 marks dot 2 "now" and dot 0 "other". The null checks cover
     * ids that match no dot, such as the initial -1.
     */
    private void check(int p) {
        if(lastcheck != p) {
            View newView = indicatorLayout.findViewById(p);
            if(newView != null) newView.setBackgroundResource(R.drawable.spjk_slide_now);
            View oldView = indicatorLayout.findViewById(lastcheck);
            if(oldView != null) oldView.setBackgroundResource(R.drawable.spjk_slide_other);
        }
        lastcheck = p;
    }

    /**
     * Cancels any earlier request so that two responses cannot both rebuild the pager, then loads
     * the list and, on success, replaces the adapter and the dots.
     */
    private void getData() {
        if(monthTask != null) monthTask.cancel(true);
        showProgress(true);
        monthTask =  new AsyncTask<String, String, Boolean>() {
            String debugInfo = "调试信息：";
            @Override
            protected Boolean doInBackground(String... params) {
                boolean success = false;
                List< NameValuePair > postParams = new ArrayList<>();
                try {
                    // If the login data cannot be read, the exception is swallowed and the request
                    // is sent without a username parameter; a null username is sent as the text
                    // "null".
                    postParams.add(new BasicNameValuePair("username", ""+App.getLoginResult().getData().getBaseUserForm().getUsername()));
                } catch (Exception ee) { ee.printStackTrace(); }
                // Element 1 of the result is parsed below as the JSON body.
                String[] r = HttpUtil. postForm (ApiUrls.videoImpCamListUrl, postParams, 30000);
                if (!HttpUtil.isSuccess(r)) {
                    try {
                        debugInfo += App.getLoginResult().getData().getBaseUserForm().getUsername() + " - 请求失败！";
                    } catch (Exception e) {
                        e.printStackTrace();
                        debugInfo += "用户code获取失败！";
                    }
                    return false;
                }

                Gson gson = new Gson();
                Type tp=new TypeToken< SPJK_IMPORT >(){}.getType();
                try {
                    SPJK_IMPORT results = gson.fromJson(r[1], tp);
                    // Only a response code of 1 counts as success; any other code or a parse error
                    // returns false and leaves dataInfo unchanged.
                    if (results != null && 1 == results.getCode()) {
                        dataInfo = results.getData();
                        success=true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return success;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    // The old listener and adapter are removed first; otherwise a refresh after a
                    // grid-size change would leave a second listener stopping and starting pages.
                    viewPager = (ViewPager) content.findViewById(R.id.viewpager);
                    viewPager.clearOnPageChangeListeners();
                    viewPager.setAdapter(null);
                    // ViewPager raises any limit below 1 to 1, so neighbouring pages are still
                    // created; that is why pages start playback only when they are the active
                    // page.
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                        @Override
                        public void onPageSelected(int position) {
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter()).instantiateItemSafe(viewPager, lastActive)).stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                ((LoginFragment) ((CameraPagerAdapter) viewPager.getAdapter()).instantiateItemSafe(viewPager, position)).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lastActive = position;
                            check(position);
                        }
                        @Override
                        public void onPageScrollStateChanged(int state) { }
                    });
                    pagerAdapter = null;
                    // Must run after dataInfo is set, because the constructor computes mapa and
                    // chData from it and resets lastActive to 0.
                    pagerAdapter = new CameraPagerAdapter(getActivity().getSupportFragmentManager(), getActivity());
                    viewPager.setAdapter(pagerAdapter);
                    // lastcheck is reset because the old dots are removed below; check(0) then
                    // highlights only the new first dot.
                    lastActive = 0; lastcheck = -1;
                    indicatorLayout.removeAllViews();
                    LayoutInflater inflater = getLayoutInflater();
                    // One dot per page, whose id equals the page index so that check can find it.
                    for(int i = 0; i < mapa; i++) {
                        View indView = inflater.inflate(R.layout.spjk_slide_ind, indicatorLayout, false);
                        indView.setId(i);
                        indicatorLayout.addView(indView);
                    }
                    check(0);
                    showProgress(false);
                } else {
                    // Shows the server message kept in App when there is one, otherwise a fixed
                    // text.
                    Toast.makeText(getActivity(), TextUtils.isEmpty(App.getLastMessage())?"未获取到重要视频列表，请联系管理员！":App.getLastMessage(), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
                // Cleared in both branches so that an old message does not appear on a later
                // failure.
                App.setLastMessage("");
                monthTask = null;
            }
        };
        // Runs on the shared thread pool instead of the default serial executor.
        monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static SPJKImportVideoFragment newInstance() {
        Bundle args = new Bundle();
        SPJKImportVideoFragment fragment = new SPJKImportVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.activity_spjk_import_video_ft, container, false);
        mLoginFormView = content.findViewById(R.id.login_form);
        mProgressView = content.findViewById(R.id.login_progress);
        radioGroup = (RadioGroup) content.findViewById(R.id.rg1);
        // Each valid choice sets the grid size and reloads the list, which rebuilds every page; an
        // unknown id returns without reloading.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb1) rouNum = 2;
                else if(checkedId == R.id.rb2) rouNum = 4;
                else if(checkedId == R.id.rb3) rouNum = 9;
                else return;
                getData();
            }
        });
        indicatorLayout = (LinearLayout) content.findViewById(R.id.rg_indicator);
        // The first load uses the default size of 2 cameras per page.
        getData();
        // The native player libraries are loaded here; the players are created later in the pages,
        // after the request completes. Profiling begun here is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        return content;
    }
    @Override
    public void onDestroy() {
        if(monthTask != null) monthTask.cancel(true);
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
    }

    /**
     * One pager page: a grid of up to rouNum video cells, with each camera playing in its own
     * IjkVideoView.
     */
    public static class CameraPageFragment extends LoginFragment {
        private int position; private int width = 1920; private int height = 1080;
        private SPJKImportVideoFragment parentFragment;
        private int rowColumns;
        private ArrayList<SPJK_IMPORT.CameraInfo> cameras; private boolean ready = false;
        private Map<Integer, SurfaceHolder> holders = new HashMap<>();
        private Map<Integer, Bitmap> bitmaps = new HashMap<>();
        /**
         * Cell container ids in grid order; the i-th camera on a page goes into the i-th id, and a
         * page never has more than rouNum (at most 9) cameras.
         */
        private ArrayList<Integer> viewIds = new ArrayList<>();
        /**
         * Keyed by camera code, so if two cameras on one page share a code only the later one is
         * started, paused and released.
         */
        private Map<String, IjkVideoView> players = new HashMap<>();

        /**
         * onCreateView reads only "position" back from these arguments; the camera list and grid
         * size come from the parent fragment.
         */
        public static CameraPageFragment create(int fragmentPosition, int fragmentWidth, int fragmentHeight, ArrayList<SPJK_IMPORT.CameraInfo> c, int rowColumns) {
            Bundle args = new Bundle();
            args.putInt("position", fragmentPosition);
            args.putInt("width", fragmentWidth);
            args.putInt("height", fragmentHeight);
            args.putSerializable("data", c);
            args.putInt("rouNum" , rowColumns);

            CameraPageFragment fragment = new CameraPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The camera id is appended to the stream base URL, followed by a fixed query string.
         */
        private String buildUrl(String cameraId) {
            return ApiUrls.cameraHost + cameraId + "?channel=1&subtype=0";
        }

        /**
         * Finds the cell by id, shows its loading overlay and points the player at the camera's
         * stream. It does not start playback, which happens in start.
         */
        public IjkVideoView setupPlayer(int cid, final SPJK_IMPORT.CameraInfo camera) {
            View view = content.findViewById(cid);
            // get views:
            final View flView = view.findViewById(R.id.fl);
            flView.setVisibility(View.VISIBLE);
            final IjkVideoView videoView = (IjkVideoView) view.findViewById(R.id.vv);
            videoView.setKeepScreenOn(true);
            videoView.setHudView(new TableLayout(getActivity()));
            videoView.initRender();
            final String url = buildUrl(""+camera.getCameraCode());
            videoView.setVideoPath(url+"");
            // Shows the overlay again and calls start to retry; returning true marks the error as
            // handled.
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    flView.setVisibility(View.VISIBLE);
                    videoView.start();
                    return true;
                }
            });
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Grid cells always play muted; the overlay is hidden once the stream is
                    // prepared.
                    iMediaPlayer.setVolume(0, 0);
                    flView.setVisibility(View.GONE);
                }
            });
            // The overlay follows buffering: it is hidden when rendering starts or buffering ends
            // and shown while buffering. Returning false leaves the info for other handlers.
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
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen player only while the overlay is hidden, that is, once
                    // the stream is showing.
                    if(flView.getVisibility()!=View.VISIBLE) {
                        startActivity(new Intent(getActivity(), SPJKImportVideoFullActivity.class).putExtra("url", url).putExtra("name", camera.getCameraName()));
                    }
                }
            });
            return videoView;
        }

        @Override
        public void start() {
            // Each player has its own try, so one failure does not keep the rest from starting.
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
                    // pause rather than stop, so a later start resumes the same streams.
                    players.get(key).pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = new Bundle();
            // The grid size is read when the view is created, so a page built after the radio
            // choice uses the new layout: 9 or 4 pick those layouts and anything else picks the
            // 2-cell layout.
            parentFragment = (SPJKImportVideoFragment) getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
            rowColumns = parentFragment.getRouNum();
            content = inflater.inflate(rowColumns == 9 ? R.layout.activity_spjk_import_video5_item_r9 : (rowColumns == 4 ? R.layout.activity_spjk_import_video5_item_r4 : R.layout.activity_spjk_import_video5_item_r2), container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);
            // With no position argument this is -1; get(-1) then throws, the exception is caught
            // and cameras stays null.
            position = getArguments().getInt("position", -1);

            try {
                cameras= parentFragment.getChData().get(position);
            } catch (Exception e){
                e.printStackTrace();
            }
            // A page with no cameras shows an empty grid and creates no players.
            if (cameras == null || cameras.isEmpty()) {
                return content;
            }
            viewIds.add(R.id.vv1); viewIds.add(R.id.vv2); viewIds.add(R.id.vv3);
            viewIds.add(R.id.vv4); viewIds.add(R.id.vv5); viewIds.add(R.id.vv6);
            viewIds.add(R.id.vv7); viewIds.add(R.id.vv8); viewIds.add(R.id.vv9);

            // For example, 10 cameras with rouNum 4 give a third page of 2 cameras, which fill vv1
            // and vv2.
            int i = 0;
            for (SPJK_IMPORT.CameraInfo c : cameras) {
                players.put(c.getCameraCode() + "", setupPlayer(viewIds.get(i), c));
                i++;
            }
            // Only the active page starts here; other pages wait for onPageSelected or onStart.
            if (parentFragment.getLastActive() == position) start();
            return content;
        }

        @Override
        public void re() {

        }

        @Override
        public void onDestroyView() {
            // Stops and releases every player when the page view is destroyed, for example when it
            // moves outside the pager's offscreen range; each player has its own try.
            for (String key : players.keySet()) {
                try {
                    IjkVideoView v = players.get(key);
                    v.stopPlayback();
                    v.release(true);
                    v.stopBackgroundPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            players.clear();
            super.onDestroyView();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Resumes playback after the activity returns to the foreground, but only on the page
            // that is currently active.
            if (parentFragment.getLastActive() == position) start();
        }

        @Override
        public void onStop() {
            super.onStop();
            stop();
        }
    }

    /**
     * Inner class that writes the outer fragment's mapa, chData and lastActive while it is being
     * constructed.
     */
    public class CameraPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        public CameraPagerAdapter(FragmentManager fm, Context c) {
            super(fm);
            context = c;
            lastActive = 0;
            // Pages = ceil(cameras / rouNum): 10 cameras with rouNum 4 give ceil(2.5) = 3 pages,
            // holding cameras 0–3, 4–7 and 8–9. An empty list gives 0 pages and no dots.
            mapa = (int) Math.ceil( (dataInfo.size()+0f)/(rouNum+0f) );
            chData.clear();
            int lll = dataInfo.size();
            for(int jj = 0; jj < mapa; jj++) {
                int jjj = jj*rouNum;
                ArrayList<SPJK_IMPORT.CameraInfo> ll = new ArrayList<>();
                for(int j = jjj; j < jjj + rouNum; j++) {
                    // This bound check keeps the last page short instead of reading past the end
                    // of the list.
                    if(j < lll) ll.add(dataInfo.get(j));
                }
                chData.add(ll);
            }
        }


        /**
         * Returns the page fragment at the given position, or null if it cannot be obtained.
         */
        public Object instantiateItemSafe(ViewGroup container, int position) {
            // instantiateItem reuses the fragment already added for this position, so callers get
            // the live page and not a new one.
            try {
                return instantiateItem(container, position);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Stays consistent with chData because both are set in the constructor.
            return mapa;
        }

        @Override
        public Fragment getItem(int position) {
            // The page gets no cameras through its arguments; it reads its slice from chData using
            // its position.
            return CameraPageFragment.create(position,
                    0,
                    0,
                    null, rouNum
            );
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
