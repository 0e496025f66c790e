/*
 * Runs the important-video screen. onCreate binds the views, registers with EventBus and starts a
 * worker thread that logs in to the video service. A successful login posts an RtspShowEvent, and
 * showRtspVideo then adds the player fragment on the main thread. Leaving through the toolbar or
 * the back button stops the fragment first. onDestroy unregisters from EventBus and releases the
 * view bindings.
 */
package com.dalvonix.expressway.vmsvideo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlalia.smarthighway.activities.SPJKImportVideoJSLFragment;
import com.evlalia.smarthighway.util.LoginTask;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.RtspShowEvent;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//后台登录视频服务成功后，显示视频播放片段
public class RtspPlayer extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fragSubFrame)
    FrameLayout fragSubFrame;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Stays null until the first RtspShowEvent arrives, so the exit paths check it before calling
     * stop().
     */
    SPJKImportVideoJSLFragment rtspPlayerFragment = null;

    boolean showRtspVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtsp_player);
        unbinder = ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "重要视频");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rtspPlayerFragment != null) {
                    rtspPlayerFragment.stop();
                }
                finish();
            }
        });

        // Registration comes before the login thread starts. If it came later, a fast login could
        // post the event with no subscriber, the event would be dropped and the fragment would
        // never appear.
        EventBus.getDefault().register(this);
        new Thread() {

            @Override
            public void run() {
                super.run();
                boolean value = LoginTask.login(ConfigUtils.getVideoHost(RtspPlayer.this), ConfigUtils.getVideoCameraHost(RtspPlayer.this), "admin", "VIDEO_PASSWORD");
                EmpApplication.getInstance();
                // The application's client instance is handed to LoginTask whether or not the
                // login succeeded; only a true result posts the event.
                LoginTask.setJSLClientIns(EmpApplication.lClientIns);
                if (value) {
                    RtspShowEvent showEvent = new RtspShowEvent();
                    EventBus.getDefault().post(showEvent);
                }
            }
        }.start();


    }

    /**
     * MAIN delivery moves the fragment transaction onto the UI thread although the event is posted
     * from the worker thread. The null check stops a repeated event from adding a second fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRtspVideo(RtspShowEvent event) {
        if (rtspPlayerFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            rtspPlayerFragment = new SPJKImportVideoJSLFragment();
            transaction.replace(R.id.fragSubFrame, rtspPlayerFragment, "@#**com.hash.impsp");
            // commitAllowingStateLoss lets the commit proceed even if the activity's state was
            // already saved when the event lands, though that change may then not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (rtspPlayerFragment != null) {
            rtspPlayerFragment.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unbinder.unbind();
    }
}
