/*
 * Runs one group voice-call screen. onCreate reads the group from the Intent, places a
 * VideoFragment for the video area and, unless the screen is read-only, sets up the shared
 * GroupTalkClient and wires press and release on the mic image. Outgoing signalling goes through
 * send, which posts one request event addressed to all loaded members. Incoming signalling arrives
 * in voiceTalkOnline, which updates the speaker line, the talking state and the members' online
 * flags. The pressing and talking flags together settle a release that comes before the server's
 * grant, and the closed flag decides in onStop whether the floating call indicator appears.
 */
package com.dalvonix.expressway.message.groupcall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMGroupCallChangeGroupEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.expressway.message.event.IMMessageGroupVoickTalkRequestEvent;
import com.dalvonix.expressway.message.event.IMSelectRecvUsers;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.model.TalkGroup;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.vmsvideo.CameraService;
import com.dalvonix.expressway.vmsvideo.RealPlayService;
import com.dalvonix.expressway.vmsvideo.VideoFragment;
import com.google.jDeviceInfo;
import com.dalvonix.expressway.vmsvideo.model.CameraOpenEvent;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 集群通话（对讲）界面。按住话筒申请发言（41），服务器回复当前发言人（33）：是本人则开始录音发送，
 * 松开释放（32）；其他成员收到有人讲话（30）与释放（32）；进入、离开（31、37）更新成员在线状态。
 * 创建者进入时向成员发起组呼（29）。通话未结束而离开界面时显示悬浮窗，点击回到本界面。
 * 视频部分由 VideoFragment 承载。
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
    /**
     * Members from the last successful load. The grid draws from this list and send takes its
     * recipients from it, so until the load returns the list is empty and signalling events carry
     * no recipients.
     */
    List<GroupUsers> lstGroupUsers = new ArrayList<>();

    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");
    /**
     * Obtained in onCreate. The current talk group it holds is what lets a reopened screen recover
     * the creator of an ongoing call.
     */
    GroupTalkClient client;
    String groupid = "";
    String groupname = "";
    String createrid = "";
    /**
     * Sent as the code of every signalling event; it stays 0 when neither the Intent nor the
     * client supplies a degree.
     */
    int createrdegree = 0;
    /**
     * When true, the client is not set up, the talk panel is hidden and voiceTalkOnline ignores
     * all signalling.
     */
    boolean readonly = false;
    /** 按住话筒中 */
    boolean pressing = false;
    /** 服务器已允许本机发言 */
    boolean talking = false;
    /** 已结束通话（关闭按钮） */
    boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("nodeid") != null) {
            // RealVideoSelectActivity's pick (RoadVideoFragment.doSelectNode): hand it to the open call's VideoFragment
            jDeviceInfo device = new jDeviceInfo();
            device.NodeID = getIntent().getStringExtra("nodeid");
            EventBus.getDefault().post(device);
            // Setting closed before finish keeps this short-lived instance's onStop from showing
            // the floating call indicator.
            closed = true;
            finish();
            return;
        }
        setContentView(R.layout.activity_group_call);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Missing string extras become empty strings, so the later equals and isEmpty checks never
        // see null.
        groupid = intent.getStringExtra("groupid") == null ? "" : intent.getStringExtra("groupid");
        groupname = intent.getStringExtra("groupname") == null ? "" : intent.getStringExtra("groupname");
        createrid = intent.getStringExtra("createrid") == null ? "" : intent.getStringExtra("createrid");
        createrdegree = intent.getIntExtra("createrdegree", 0);
        readonly = intent.getBooleanExtra("readonly", false);
        initToolbar(toolbar, tvTitle, !TextUtils.isEmpty(groupname) ? groupname : "集群通话");
        // firstUserName is shown only when currentTalkingID is present; the ID itself is not used
        // beyond this check.
        txtSendUser.setText(intent.getStringExtra("currentTalkingID") != null ? intent.getStringExtra("firstUserName") + " 正在讲话" : "");
        adapter = new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);
        // Static reference for RealPlayService; onDestroy clears it only if it still points to
        // this instance.
        RealPlayService.context = this;
        EventBus.getDefault().register(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pnlVideoFragment, VideoFragment.newInstance(CameraService.lwsxIns, groupid)).commit();

        client = GroupTalkClient.getInstance(this, groupid, null);
        TalkGroup current = client.getCurrTalkGroup();
        // 从悬浮窗或列表回到正在进行的组呼：沿用其创建者
        if (TextUtils.isEmpty(createrid) && current != null && groupid.equals(current.getGroupid())) {
            createrid = current.getCreaterid();
            createrdegree = parseInt(current.getDegree());
        }
        if (!readonly) {
            // Replaces whatever group the client held with this one, so a later reopen through the
            // recovery branch above finds this group's creator.
            TalkGroup group = new TalkGroup();
            group.setGroupid(groupid);
            group.setGroupname(groupname);
            group.setCreaterid(createrid);
            group.setDegree(String.valueOf(createrdegree));
            client.setCurrTalkGroup(group);
            client.setCreaterUUID(createrid);
            client.setCreaterDegree(createrdegree);
            client.setQuiteTalking(true);
            client.setOnline(true);
            client.loginServer();
            client.startAllTrackPlay();
            // Returning true consumes the whole gesture, so this view keeps receiving UP and
            // CANCEL. CANCEL counts as a release so that a gesture taken over by a parent does not
            // leave the mic held.
            micImageNotalk.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        requestTalk();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        releaseTalk();
                    }
                    return true;
                }
            });
        } else {
            viewTalk.setVisibility(View.GONE);
        }
        // opentype defaults to 0, which loadMembers treats as a fresh open when deciding whether
        // the creator sends the group call.
        loadMembers(intent.getIntExtra("opentype", 0));
    }

    /**
     * Truncates through a double, so "33.0" gives 33 and "2.9" gives 2. Null, empty or non-numeric
     * text gives 0, which no case in voiceTalkOnline matches.
     */
    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** 取组成员；进入通话时告知成员（31），创建者新开的通话向成员发起组呼（29） */
    void loadMembers(final int opentype) {
        smsService.getGroupMembersByGroupId(groupid).enqueue(new Callback<List<GroupUsers>>() {
            @Override
            public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                // A null body, or a screen that is already finishing, ends the callback without
                // touching the list or the views.
                if (response.body() == null || isFinishing()) {
                    return;
                }
                lstGroupUsers.clear();
                lstGroupUsers.addAll(response.body());
                if (!readonly) {
                    // Runs after addAll because setOnline only changes entries already in the
                    // list; the entry announcement (31) then goes to the loaded members.
                    setOnline(ConfigUtils.getUUID(GroupCallActivity.this), true);
                    send(31, "");
                    // Only a fresh open by the group's creator sends 29, so reopening an ongoing
                    // call does not ring the members again.
                    if (opentype == 0 && ConfigUtils.getUUID(GroupCallActivity.this).equals(createrid)) {
                        send(29, "集群呼叫");
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
                showToast("获取群组成员失败");
            }
        });
    }

    /** 向本组成员发送组呼信令 */
    void send(int msgType, String content) {
        // Every signalling event carries transType 1, the group id, the creator's degree as code
        // and this user as sender. The recipients are all members in lstGroupUsers at that moment,
        // which includes this user if the server listed them.
        IMMessageGroupVoickTalkRequestEvent event = new IMMessageGroupVoickTalkRequestEvent();
        event.setMsgType(msgType);
        event.setTransType(1);
        event.setGroupId(groupid);
        event.setCode(String.valueOf(createrdegree));
        event.setMessage(content);
        event.setSendUserid(ConfigUtils.getUUID(this));
        List<String> users = new ArrayList<>();
        for (GroupUsers u : lstGroupUsers) {
            users.add(u.getUserid());
        }
        event.setRecvUserid(users);
        EventBus.getDefault().post(event);
    }

    /** 按下话筒：申请发言 */
    void requestTalk() {
        // pressing is set before the request goes out, so a grant (33) that arrives while the
        // finger is still down starts talking. The request carries the creator id as its content.
        pressing = true;
        recordingHint.setText("正在申请发言…");
        send(41, createrid);
    }

    /** 松开话筒：停止发言并释放 */
    void releaseTalk() {
        pressing = false;
        // 32 is sent only if the server had already granted the floor. A release that comes before
        // the grant is handled when that late 33 arrives in voiceTalkOnline.
        if (talking) {
            talking = false;
            client.setQuiteTalking(true);
            send(32, "");
        }
        // The panels and the hint are reset on every call, whether or not the floor was granted.
        pnlTalking.stopRippleAnimation();
        pnlTalking.setVisibility(View.GONE);
        pnlNoTalking.setVisibility(View.VISIBLE);
        recordingHint.setText("按住讲话");
    }

    /**
     * Matches ids ignoring case and sets the flag on every matching entry, then redraws the grid.
     * An id that is not in the list changes nothing, but the grid still refreshes.
     */
    void setOnline(String userid, boolean online) {
        for (GroupUsers u : lstGroupUsers) {
            if (u.getUserid().equalsIgnoreCase(userid)) {
                u.setOnline(online);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((EmpApplication) getApplication()).hideGroupCallingToast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 通话仍在进行：显示悬浮窗以便回到通话
        if (!closed && !readonly) {
            ((EmpApplication) getApplication()).showGroupCallingToast();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the static context only if it still refers to this instance, so a newer
        // GroupCallActivity started by changeTalkingGroup keeps its own reference.
        if (RealPlayService.context == this) {
            RealPlayService.context = null;
        }
        super.onDestroy();
    }

    /** 结束通话：释放发言，告知成员离开（37），不再收听本组 */
    @OnClick(R.id.btnCloseTalk)
    public void closeTalk() {
        // closed is set first so that the onStop following finish does not show the floating
        // indicator.
        closed = true;
        if (!readonly) {
            // releaseTalk runs first, so 32 is posted before 37 when the floor was held. The
            // client is then taken offline and its current group cleared, which also means the
            // recovery branch in onCreate finds nothing for this group afterwards.
            releaseTalk();
            send(37, "");
            client.setOnline(false);
            client.setCurrTalkGroup(null);
        }
        ((EmpApplication) getApplication()).hideGroupCallingToast();
        finish();
    }

    @OnClick(R.id.txtChangeGroupName)
    public void changeGroupName() {
        final EditText editText = new EditText(this);
        editText.setText(groupname);
        new AlertDialog.Builder(this).setTitle("输入新组名").setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty names are rejected locally. A reply code of "0" counts as success,
                        // and only then are the field, the title and the client's group name
                        // updated.
                        final String name = editText.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            showToast("请录入群组名称");
                            return;
                        }
                        smsService.saveGroupTalkName(ConfigUtils.getUUID(GroupCallActivity.this), groupid, name).enqueue(new Callback<ComResult>() {
                            @Override
                            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                                if (response.body() != null && "0".equals(response.body().getCode())) {
                                    groupname = name;
                                    tvTitle.setText(name);
                                    if (client.getCurrTalkGroup() != null) {
                                        client.getCurrTalkGroup().setGroupname(name);
                                    }
                                } else {
                                    showToast("修改组名失败");
                                }
                            }

                            @Override
                            public void onFailure(Call<ComResult> call, Throwable t) {
                                showToast("修改组名失败");
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * A tap on any of the four windows stops playback in the matching VideoFragment window, and a
     * long press closes it. The long-press handlers return the fragment's result as the consumed
     * flag.
     */
    @OnClick(R.id.video1)
    public void dovideo1() {
        videoPanel().stopPlay(panelSlot(0));
    }

    @OnClick(R.id.video2)
    public void dovideo2() {
        videoPanel().stopPlay(panelSlot(1));
    }

    @OnClick(R.id.video3)
    public void dovideo3() {
        videoPanel().stopPlay(panelSlot(2));
    }

    @OnClick(R.id.video4)
    public void dovideo4() {
        videoPanel().stopPlay(panelSlot(3));
    }

    @OnLongClick(R.id.video1)
    public boolean closevideo1() {
        return videoPanel().closeVideo(panelSlot(0));
    }

    @OnLongClick(R.id.video2)
    public boolean closevideo2() {
        return videoPanel().closeVideo(panelSlot(1));
    }

    @OnLongClick(R.id.video3)
    public boolean closevideo3() {
        return videoPanel().closeVideo(panelSlot(2));
    }

    @OnLongClick(R.id.video4)
    public boolean closevideo4() {
        return videoPanel().closeVideo(panelSlot(3));
    }

    @OnClick(R.id.pnlSelectVideo)
    public void openDeviceList() {
        videoPanel().openDeviceList();
    }

    @OnClick(R.id.ivOpenSelfVideo)
    public void doShowSelfVideo() {
        videoPanel().doShowSelfVideo();
    }

    /** 视频由本界面的 VideoFragment 播放：本界面的视频按钮与四个窗口交给它 */
    VideoFragment videoPanel() {
        // Finds the fragment that onCreate placed into pnlVideoFragment.
        return (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.pnlVideoFragment);
    }

    /** VideoFragment 中与本界面第 index+1 个窗口对应的窗口（按其填充顺序，本机摄像头位在前） */
    SurfaceView panelSlot(int index) {
        // Index 0 maps to the fragment's own-camera window videoself, so this screen's video1
        // drives videoself and video4 drives the fragment's video3. Valid indexes are 0 to 3.
        int[] slots = {R.id.videoself, R.id.video1, R.id.video2, R.id.video3};
        return videoPanel().getView().findViewById(slots[index]);
    }

    /** Fits the current video size (RealPlayService.CurVideoWidth x CurVideoHeight) into the view, keeping its ratio. */
    public void UpdatePlayRect(SurfaceView sfv, int index) {
        int w = sfv.getWidth();
        int h = sfv.getHeight();
        int vw = RealPlayService.CurVideoWidth;
        int vh = RealPlayService.CurVideoHeight;
        // Any zero size, such as a view not yet laid out or no video size known yet, clears this
        // slot's rect instead of dividing by zero.
        if (w <= 0 || h <= 0 || vw <= 0 || vh <= 0) {
            RealPlayService.playVideoRect[index] = null;
            return;
        }
        int dw = w;
        // Fits by width first and falls back to height when the scaled height would not fit. For
        // 1920x1080 video, an 800x600 view gives dh 450 and the rect (0, 75, 800, 525). An 800x300
        // view gives dh 450 > 300, so dh becomes 300 and dw 533, which yields the rect (133, 0,
        // 666, 300).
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
        // The label and icon offer the opposite of the camera's current state: close when it is
        // showing, open when it is not.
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
        SmsContent content = event.getSmsContent();
        // Ignores events with no content or for this same group; only a different group reopens
        // the screen.
        if (content == null || groupid.equals(content.getGroupId())) {
            return;
        }
        // 转到另一组的通话
        Intent intent = new Intent(this, GroupCallActivity.class);
        intent.putExtra("groupid", content.getGroupId());
        intent.putExtra("groupname", content.getGroupName());
        intent.putExtra("createrid", content.getSenderId());
        intent.putExtra("createrdegree", parseInt(content.getUserdegree()));
        // closeTalk runs before the new screen starts, so 32 and 37 are posted for this group and
        // the client's current group is cleared first. The new screen's creator is the event's
        // sender.
        closeTalk();
        startActivity(intent);
    }

    /** 本组的组呼信令：33 发言许可，30 有人讲话，32 释放，31 进入，37 离开 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(IMGroupVoiceTalkStartEvent event) {
        SmsContent content = event.getContent();
        if (content == null || !groupid.equals(content.getGroupId()) || readonly) {
            return;
        }
        String me = ConfigUtils.getUUID(this);
        // A type that cannot be parsed becomes 0 and falls through to default.
        switch (parseInt(content.getSmsType())) {
            case 33:
                // For 33 the content holds the id of the user the server granted the floor to; the
                // ids are compared ignoring case.
                if (!me.equalsIgnoreCase(content.getSendContent())) {
                    showToast("其他成员正在讲话，请稍后");
                } else if (!pressing) {
                    send(32, "");
                } else {
                    // talking is set before recording starts, so any release from now on posts 32.
                    talking = true;
                    pnlNoTalking.setVisibility(View.GONE);
                    pnlTalking.setVisibility(View.VISIBLE);
                    pnlTalking.startRippleAnimation();
                    recordingHint.setText("正在讲话，松开结束");
                    txtSendUser.setText(ConfigUtils.getUsername(this) + " 正在讲话");
                    client.setCurrTalkingUUID(me);
                    client.startRecord();
                }
                break;
            case 30:
                // Another member has the floor; seeing them speak also marks them online.
                client.setCurrTalkingUUID(content.getSenderId());
                txtSendUser.setText(content.getSendName() + " 正在讲话");
                setOnline(content.getSenderId(), true);
                break;
            case 32:
                // Clears the current speaker on any release, whoever sent it.
                client.setCurrTalkingUUID("");
                txtSendUser.setText("");
                break;
            case 31:
                setOnline(content.getSenderId(), true);
                break;
            case 37:
                setOnline(content.getSenderId(), false);
                break;
            default:
                break;
        }
    }

    /** 本界面不打开选人（加人在群组列表中进行） */
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsers event) {
    }

    /**
     * All three surface callbacks have empty bodies, so a holder given this callback does nothing
     * when its surface is created, changed or destroyed.
     */
    public static class ReaPlSfvCallBack implements SurfaceHolder.Callback {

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

    /**
     * Draws lstGroupUsers directly, one cell per member with a name and an online icon. Whoever
     * changes the list must call notifyDataSetChanged afterward, as loadMembers and setOnline do.
     */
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
            // Cells are recycled: a new view is inflated, with its ViewHolder stored in the tag,
            // only when convertView is null. Both the name and the icon are reset every time, so a
            // reused cell never shows a stale member.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_groupuser, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvUsername.setText(lstGroupUsers.get(i).getUsername());
            viewHolder.imgUser.setImageResource(lstGroupUsers.get(i).isOnline() ? R.drawable.icon_chat_online : R.drawable.icon_chat_offline);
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
