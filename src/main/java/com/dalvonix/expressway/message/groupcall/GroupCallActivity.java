package com.dalvonix.expressway.message.groupcall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.vmsvideo.RealPlayService;
import com.dalvonix.expressway.vmsvideo.model.CameraOpenEvent;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group voice call (PTT) screen. Entered with the members that its _ViewBinding, EventBusIndex and
 * its callers (CameraService, RealPlayService) name; the talk and video logic comes with its own issue.
 */
public class GroupCallActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgUser)
    ImageView imgUser;
    @BindView(R.id.txtSendUser)
    TextView txtSendUser;
    @BindView(R.id.pnlFirstUserName)
    LinearLayout pnlFirstUserName;
    @BindView(R.id.mic_image)
    ImageView micImage;
    @BindView(R.id.view_talk)
    LinearLayout viewTalk;
    @BindView(R.id.btnCloseTalk)
    ImageButton btnCloseTalk;
    @BindView(R.id.pnlCloseTalk)
    LinearLayout pnlCloseTalk;
    @BindView(R.id.content_group_call)
    LinearLayout contentGroupCall;
    @BindView(R.id.groupMembers)
    GridView groupMembers;
    @BindView(R.id.pnlTalking)
    RippleBackground pnlTalking;
    @BindView(R.id.recording_hint)
    TextView recordingHint;
    @BindView(R.id.txtChangeGroupName)
    TextView txtChangeGroupName;
    @BindView(R.id.mic_image_notalk)
    ImageView micImageNotalk;
    @BindView(R.id.pnlNoTalking)
    LinearLayout pnlNoTalking;
    @BindView(R.id.video1)
    SurfaceView video1;
    @BindView(R.id.tvName1)
    TextView tvName1;
    @BindView(R.id.video2)
    SurfaceView video2;
    @BindView(R.id.tvName2)
    TextView tvName2;
    @BindView(R.id.video3)
    SurfaceView video3;
    @BindView(R.id.tvName3)
    TextView tvName3;
    @BindView(R.id.video4)
    SurfaceView video4;
    @BindView(R.id.tvName4)
    TextView tvName4;
    @BindView(R.id.pnlVideoFrame)
    LinearLayout pnlVideoFrame;
    @BindView(R.id.pnlSubVideo1)
    LinearLayout pnlSubVideo1;
    @BindView(R.id.pnlSubVideo2)
    LinearLayout pnlSubVideo2;
    @BindView(R.id.pnlSubVideo3)
    LinearLayout pnlSubVideo3;
    @BindView(R.id.pnlSubVideo4)
    LinearLayout pnlSubVideo4;
    @BindView(R.id.tvSelfVideoStatus)
    TextView tvSelfVideoStatus;
    @BindView(R.id.tvSelectVideo)
    TextView tvSelectVideo;
    @BindView(R.id.ivSelectVideo)
    ImageView ivSelectVideo;
    @BindView(R.id.pnlSelectVideo)
    LinearLayout pnlSelectVideo;
    @BindView(R.id.pnlVideo1)
    LinearLayout pnlVideo1;
    @BindView(R.id.pnlVideo2)
    LinearLayout pnlVideo2;
    @BindView(R.id.ivOpenSelfVideo)
    ImageView ivOpenSelfVideo;
    @BindView(R.id.pnlOpenVideo)
    LinearLayout pnlOpenVideo;

    GridViewAdapter adapter;
    List<GroupUsers> lstGroupUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_call);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        String groupname = intent.getStringExtra("groupname");
        initToolbar(toolbar, tvTitle, groupname != null ? groupname : "集群通话");
        adapter = new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);
        RealPlayService.context = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (RealPlayService.context == this) {
            RealPlayService.context = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.btnCloseTalk)
    public void closeTalk() {
        finish();
    }

    @OnClick(R.id.txtChangeGroupName)
    public void changeGroupName() {
    }

    @OnClick(R.id.video1)
    public void dovideo1() {
    }

    @OnClick(R.id.video2)
    public void dovideo2() {
    }

    @OnClick(R.id.video3)
    public void dovideo3() {
    }

    @OnClick(R.id.video4)
    public void dovideo4() {
    }

    @OnLongClick(R.id.video1)
    public boolean closevideo1() {
        return false;
    }

    @OnLongClick(R.id.video2)
    public boolean closevideo2() {
        return false;
    }

    @OnLongClick(R.id.video3)
    public boolean closevideo3() {
        return false;
    }

    @OnLongClick(R.id.video4)
    public boolean closevideo4() {
        return false;
    }

    @OnClick(R.id.pnlSelectVideo)
    public void openDeviceList() {
    }

    @OnClick(R.id.ivOpenSelfVideo)
    public void doShowSelfVideo() {
    }

    /** Fits the current video size (RealPlayService.CurVideoWidth x CurVideoHeight) into the view, keeping its ratio. */
    public void UpdatePlayRect(SurfaceView sfv, int index) {
        int w = sfv.getWidth();
        int h = sfv.getHeight();
        int vw = RealPlayService.CurVideoWidth;
        int vh = RealPlayService.CurVideoHeight;
        if (w <= 0 || h <= 0 || vw <= 0 || vh <= 0) {
            RealPlayService.playVideoRect[index] = null;
            return;
        }
        int dw = w;
        int dh = w * vh / vw;
        if (dh > h) {
            dh = h;
            dw = h * vw / vh;
        }
        int left = (w - dw) / 2;
        int top = (h - dh) / 2;
        RealPlayService.playVideoRect[index] = new Rect(left, top, left + dw, top + dh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSelfVideoStatus(CameraOpenEvent event) {
        if (event.isShowflag()) {
            tvSelfVideoStatus.setText("关闭视频");
            ivOpenSelfVideo.setImageResource(R.drawable.closeselfvideo);
        } else {
            tvSelfVideoStatus.setText("打开视频");
            ivOpenSelfVideo.setImageResource(R.drawable.openselfvideo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTalkingGroup(IMGroupCallChangeGroupEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMGroupVoiceTalkStartEvent event) {
    }

    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
    }

    public class ReaPlSfvCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    class GridViewAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public GridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstGroupUsers != null ? lstGroupUsers.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return lstGroupUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_groupuser, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvUsername.setText(lstGroupUsers.get(i).getUsername());
            return convertView;
        }

        class ViewHolder {

            @BindView(R.id.imgUser)
            ImageView imgUser;
            @BindView(R.id.tvUsername)
            TextView tvUsername;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
