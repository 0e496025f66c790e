/*
 * Screen for a voice call, either one-to-one or with a group, started as the caller or as the
 * receiver according to intent extras. Setup runs in onCreate for a one-to-one call, or in the
 * member-list network callback for a group; both create the Saudioclient and then choose the
 * calling or incoming panel. Button handlers and EventBus subscribers move the screen between the
 * calling, incoming and talking panels. They also update each member's online flag in
 * lstGroupUsers, which the grid adapter renders. Call-control messages go out as
 * IMMessageVoickTalkRequestEvent posts, mostly from short-lived threads, carrying the session id,
 * group id and transfer type read from the intent.
 */
package com.dalvonix.expressway.message.voice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.IMMessageVoickTalkRequestEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoiceTalkActivity extends BaseActivity {


    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnStart)
    ImageButton btnStart;

    @BindView(R.id.btnShutdown)
    ImageButton btnShutdown;

    @BindView(R.id.content_voice_talk)
    LinearLayout contentVoiceTalk;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Uri sysSoundUri;
    MediaPlayer mMediaPlayer;

    String[] users;
    String destUUID;
    String recvUUID;
    /**
     * Stays -1 when the intent has no "sessionid" extra; it is copied into every outgoing event.
     */
    int sessionid = -1;
    String groupname = "";
    /**
     * 0 selects the one-to-one path in onCreate; any other value loads group members.
     */
    int transType = 0;
    String firstUserName = "";

    /**
     * Set true only in startTalk and back to false on hang-up; checkOnlineCount uses it to decide
     * whether a single remaining participant ends the call.
     */
    boolean online = false;

    @BindView(R.id.groupMembers)
    GridView groupMembers;

    List<GroupUsers> lstGroupUsers = new ArrayList<>();
    GridViewAdapter adapter;

    /**
     * Null until setup finishes: it is created in onCreate for one-to-one calls, but only after
     * the member list arrives for group calls. onDestroy frees it and resets it to null.
     */
    Saudioclient client;

    SmsService smsService = (SmsService) NetUtils.getNetService("SmsService");

    /**
     * 0 means this side placed the call and 1 means it received it; initView reads it to pick a
     * panel.
     */
    int openType = 0;

    @BindView(R.id.txtSendUser)
    TextView txtSendUser;

    @BindView(R.id.pnlFirstUserName)
    LinearLayout pnlFirstUserName;

    @BindView(R.id.pnlCalling)
    RelativeLayout pnlCalling;

    @BindView(R.id.btnCancelCalling)
    ImageButton btnCancelCalling;

    @BindView(R.id.pnlCloseTalking)
    RelativeLayout pnlCloseTalking;

    @BindView(R.id.btnCloseTalk)
    ImageButton btnCloseTalk;

    @BindView(R.id.btnQuiteTalk)
    ImageButton btnQuiteTalk;

    @BindView(R.id.pnlIncoming)
    RelativeLayout pnlIncoming;

    @BindView(R.id.imgUser)
    ImageView imgUser;

    /**
     * Mute state toggled by btnQuiteTalk and copied into the client each time talking starts.
     */
    boolean quiteTalking = false;

    /**
     * Set in onDestroy so that a member-list response arriving later is ignored.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_talk);

        unbinder = ButterKnife.bind(this);
        //注册eventbus
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar(toolbar, tvTitle, "语音通话");

        // MediaPlayer.create returns null if the ringtone cannot be opened, so every later use of
        // mMediaPlayer checks for null first.
        sysSoundUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        mMediaPlayer = MediaPlayer.create(this, sysSoundUri);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            try {
                // Failures from prepare are only logged, and the player is kept.
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        adapter = new GridViewAdapter(this);
        groupMembers.setAdapter(adapter);

        Intent intent = getIntent();
        // Missing extras fall back to -1 for the session, 0 (one-to-one) for the transfer type and
        // 0 (caller) for the open type.
        sessionid = intent.getIntExtra("sessionid", -1);
        transType = intent.getIntExtra("transtype", 0);
        destUUID = intent.getStringExtra("destUUID");
        openType = intent.getIntExtra("opentype", 0);
        firstUserName = intent.getStringExtra("firstUserName");

        // 0: one-to-one call, otherwise a group call
        if (transType == 0) {

            // The recipient list for a one-to-one call holds only the other party's UUID.
            List<String> users = new ArrayList<String>();
            users.add(destUUID);
            client = Saudioclient.getInstance(this, destUUID, transType, users);
            boolean initOk = client.init();

            // A failed init only shows a toast; the screen still goes on to initView.
            if (!initOk)
                showToast("初始化录音设备失败，可能有其他通话正在进行中");

            txtSendUser.setText(firstUserName);

            initView();

            pnlFirstUserName.setVisibility(View.VISIBLE);
            txtSendUser.setText(firstUserName);
        } else {
            // Panel selection and client creation wait until getGroupMembers succeeds.
            pnlFirstUserName.setVisibility(View.GONE);
            getGroupMembers();
        }
    }

    public void playSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }


    /**
     * Flips the mute flag, swaps the button icon to match, and passes the new state to the client.
     */
    @OnClick(R.id.btnQuiteTalk)
    public void quiteTalk() {
        if (quiteTalking) {
            quiteTalking = false;
            Picasso.with(this).load(R.mipmap.icon_voice_quite_on).into(btnQuiteTalk);
        } else {
            quiteTalking = true;
            Picasso.with(this).load(R.mipmap.icon_voice_quite_off).into(btnQuiteTalk);
        }
        client.setQuiteTalking(quiteTalking);
    }

    @OnClick(R.id.btnCancelCalling)
    public void cancelCalling() {

        // Posts a type 24 request with an empty recipient list on the UI thread, then stops the
        // client and closes. An exception is reported through CrashReport, and in that case finish
        // is skipped.
        try {

            IMMessageVoickTalkRequestEvent event = new IMMessageVoickTalkRequestEvent();
            event.setMsgType(24);
            event.setMessage("");
            event.setSendUserName(ConfigUtils.getUsername(this));
            event.setSendUserid(ConfigUtils.getUUID(this));
            event.setSessionId(sessionid);
            event.setGroupId(destUUID);
            event.setTransType(transType);

            List<String> lstUserids = new ArrayList<>();
            event.setRecvUserid(lstUserids);

            EventBus.getDefault().post(event);
            client.stopPlay();
            finish();

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Any open type other than 0 or 1 leaves every panel in its layout state.
     */
    public void initView() {
        //如果是主动发起者
        if (openType == 0) {
            showCalling();
        }
        //如果是接收者
        else if (openType == 1) {
            showIncoming();
        }
    }

    /**
     * The calling, incoming and talking panels are shown one at a time. The caller's request is
     * posted from a new thread through SendMsgWorker.
     */
    public void showCalling() {
        pnlCalling.setVisibility(View.VISIBLE);
        pnlIncoming.setVisibility(View.GONE);
        pnlCloseTalking.setVisibility(View.GONE);

        SendMsgWorker sendMsgWorker = new SendMsgWorker();
        Thread voiceSendTask = new Thread(sendMsgWorker);
        voiceSendTask.start();

    }

    public void showIncoming() {
        pnlCalling.setVisibility(View.GONE);
        pnlIncoming.setVisibility(View.VISIBLE);
        pnlCloseTalking.setVisibility(View.GONE);

        // The ringtone loops until startTalk, shutdown, checkOnlineCount or onDestroy stops it.
        playSound();

    }

    public void showTalking() {
        pnlCalling.setVisibility(View.GONE);
        pnlIncoming.setVisibility(View.GONE);
        pnlCloseTalking.setVisibility(View.VISIBLE);
        showToast("通话已经接通");
    }


    /**
     * Order matters here: the ringtone stops and the talking panel shows first, then a type 23
     * reply is posted, and the client gets its online and mute state before start. Finally this
     * user's own grid entry is marked online.
     */
    @OnClick(R.id.btnStart)
    public void startTalk() {

        online = true;

        // 停下来铃声
        if (mMediaPlayer != null)
            mMediaPlayer.stop();

        showTalking();

        //发送接受反馈消息
        VoiceResponseMsgWorker msgWorker = new VoiceResponseMsgWorker(23);
        Thread voiceResponseTask = new Thread(msgWorker);
        voiceResponseTask.start();

        client.setOnline(true);
        client.setQuiteTalking(quiteTalking);
        client.start();

        setCurrentUserOnline(true);
    }

    /**
     * Bound to both the hang-up and the close-talk buttons. The finally block closes the screen
     * even if stopping the audio or starting the reply thread throws.
     */
    @OnClick({R.id.btnShutdown, R.id.btnCloseTalk})
    public void shutdown() {

        try {
            online = false;

            // The client can still be null here, for example if a group call is hung up before its
            // member list arrives.
            if (client != null)
                client.stopPlay();

            if (mMediaPlayer != null)
                mMediaPlayer.stop();

            //发送反馈消息
            VoiceResponseMsgWorker msgWorker = new VoiceResponseMsgWorker(24);
            Thread voiceResponseTask = new Thread(msgWorker);
            voiceResponseTask.start();

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            finish();
        }
    }

    /**
     * Renders the outer lstGroupUsers directly, so callers must call notifyDataSetChanged after
     * changing that list or the online flags in it.
     */
    class GridViewAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstGroupUsers != null ? lstGroupUsers.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            if (lstGroupUsers == null || lstGroupUsers.size() <= 0)
                return null;
            return lstGroupUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when no view is recycled. The ViewHolder kept in the view's tag
            // lets recycled rows skip the id lookups.
            GroupUsers node = lstGroupUsers.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_groupuser, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvUsername.setText(node.getUsername());

            // The icon reflects each member's online flag, which the event handlers change.
            if (node.isOnline()) {
                Picasso.with(VoiceTalkActivity.this).load(R.drawable.icon_chat_online).into(holder.imgUser);
            } else {
                Picasso.with(VoiceTalkActivity.this).load(R.drawable.icon_chat_offline).into(holder.imgUser);
            }

            return convertView;
        }


        class ViewHolder {

            @BindView(R.id.imgUser)
            ImageView imgUser;

            @BindView(R.id.tvUsername)
            TextView tvUsername;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Matches this device's UUID case-insensitively and updates only the first match. Nothing
     * changes if the list is still empty.
     */
    public void setCurrentUserOnline(boolean online) {

        String currentUUID = ConfigUtils.getUUID(this);
        for (GroupUsers groupUsers : lstGroupUsers) {

            if (groupUsers.getUserid().equalsIgnoreCase(currentUUID)) {
                groupUsers.setOnline(online);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkOnline(final IMVoiceTalkOnlineEvent event) {

        // Only content whose sms type is "28" is handled. Its sender is marked online, and other
        // members are left unchanged.
        if (!event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(28)))
            return;

        SmsContent rsp = event.getContent();

        for (GroupUsers groupUsers : lstGroupUsers) {

            if (groupUsers.getUserid().equalsIgnoreCase(rsp.getSenderId())) {
                groupUsers.setOnline(true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkResponseAccept(final IMVoiceTalkResponseAcceptEvent event) {

        // Only sms type "23" is handled.
        if (!event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(23)))
            return;

        SmsContent rsp = event.getContent();

        for (GroupUsers groupUsers : lstGroupUsers) {

            if (groupUsers.getUserid().equalsIgnoreCase(rsp.getSenderId())) {
                groupUsers.setOnline(true);
                adapter.notifyDataSetChanged();

                // Answers the accepting member with a type 28 post from a new thread; that is the
                // type voiceTalkOnline listens for.
                VoiceResponseMsgWorker worker = new VoiceResponseMsgWorker(28);
                Thread task = new Thread(worker);
                task.start();
                break;
            }
        }

        // Only the caller starts audio here. The isM_keep_running check keeps a later acceptance
        // from starting a client that reports it is already running.
        if(openType == 0 && client != null && !client.isM_keep_running())
        {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
            showTalking();
            client.setOnline(true);
            client.setQuiteTalking(quiteTalking);
            client.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void voiceTalkResponseRefuse(final IMVoiceTalkResponseRefuseEvent event) {

        if (!event.getContent().getSmsType().equalsIgnoreCase(String.valueOf(24)))
            return;

        SmsContent rsp = event.getContent();
        for (GroupUsers groupUsers : lstGroupUsers) {

            // The refusing member is marked offline before counting, so the count below already
            // leaves them out.
            if (groupUsers.getUserid().equalsIgnoreCase(rsp.getSenderId())) {
                groupUsers.setOnline(false);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        checkOnlineCount();
    }

    public void getGroupMembers() {

        // Replaces the member list only when the body has at least one user. A null or empty body
        // leaves the screen with no client and no panel chosen.
        smsService.getGroupMembersByGroupId(destUUID).enqueue(new Callback<List<GroupUsers>>() {
            @Override
            public void onResponse(Call<List<GroupUsers>> call, Response<List<GroupUsers>> response) {
                if (destroyed)
                    return;
                List<GroupUsers> users = response.body();

                if (users != null && users.size() > 0) {
                    lstGroupUsers.clear();
                    lstGroupUsers.addAll(users);
                    adapter.notifyDataSetChanged();

                    // The client gets every member's UUID, this user's own included.
                    List<String> userUUIDs = new ArrayList<>();

                    for (GroupUsers groupUsers : users) {
                        userUUIDs.add(groupUsers.getUserid());
                    }

                    client = Saudioclient.getInstance(VoiceTalkActivity.this, destUUID, transType, userUUIDs);
                    boolean initOk = client.init();

                    if (!initOk)
                        showToast("初始化录音设备失败，可能有其他通话正在进行中");

                    // Runs after the client exists, because showCalling and startTalk both rely on
                    // it.
                    initView();

                    setCurrentUserOnline(true);

                }

            }

            @Override
            public void onFailure(Call<List<GroupUsers>> call, Throwable t) {
                // A network failure closes the screen after the toast.
                showToast("获取群组用户失败，请重新拨号呼叫");
                finish();
            }
        });
    }


    /**
     * Every way out of the screen reaches this point, so a type 24 post goes out even when the
     * user leaves without pressing hang-up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        //发送反馈消息
        VoiceResponseMsgWorker msgWorker = new VoiceResponseMsgWorker(24);
        Thread voiceResponseTask = new Thread(msgWorker);
        voiceResponseTask.start();

        // Stopping before release, then nulling the field, means the null checks elsewhere skip
        // the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (client != null) {
            client.free();
            client = null;
        }
    }


    /**
     * Counts members flagged online, this user included. For example, flags of [self true, B
     * false, C false] give 1. That count ends the call only if this side is talking (online true),
     * while a count of 0 ends it in any state.
     */
    protected void checkOnlineCount() {

        ConfigUtils.getUUID(this);
        int online = 0;
        for (GroupUsers user : lstGroupUsers) {
            if (user.isOnline())
                online++;
        }

        //如果只有1个人或没人自动终止掉
        if (online < 1) {
            // Both branches do the same teardown: mark offline, stop the audio and ringtone, post
            // type 24 from a new thread, and close.
            this.online = false;

            // Assumes the client exists, which holds once setup has run, since refusals are
            // counted only against loaded members.
            client.stopPlay();

            if (mMediaPlayer != null)
                mMediaPlayer.stop();

            //发送反馈消息
            VoiceResponseMsgWorker msgWorker = new VoiceResponseMsgWorker(24);
            Thread voiceResponseTask = new Thread(msgWorker);
            voiceResponseTask.start();

            finish();
        } else if (online == 1 && this.online) {

            this.online = false;

            client.stopPlay();

            if (mMediaPlayer != null)
                mMediaPlayer.stop();

            //发送反馈消息
            VoiceResponseMsgWorker msgWorker = new VoiceResponseMsgWorker(24);
            Thread voiceResponseTask = new Thread(msgWorker);
            voiceResponseTask.start();

            finish();
        }
    }


    /**
     * Builds and posts one control event with the given message type on the thread it runs on.
     * Callers start it on a new thread so the post does not block the UI handler.
     */
    class VoiceResponseMsgWorker implements Runnable {
        public int msgtype;

        public VoiceResponseMsgWorker(int msgtype) {
            this.msgtype = msgtype;
        }

        @Override
        public void run() {
            try {
                IMMessageVoickTalkRequestEvent event = new IMMessageVoickTalkRequestEvent();
                event.setMsgType(msgtype);
                event.setMessage("");
                event.setSendUserName(ConfigUtils.getUsername(VoiceTalkActivity.this));
                event.setSendUserid(ConfigUtils.getUUID(VoiceTalkActivity.this));
                event.setSessionId(sessionid);
                event.setGroupId(destUUID);
                event.setTransType(transType);

                // The recipient list is always left empty; only the session id, group id and
                // transfer type identify the call.
                List<String> lstUserids = new ArrayList<>();
                event.setRecvUserid(lstUserids);

                EventBus.getDefault().post(event);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Posts the caller's initial request with the same fields as VoiceResponseMsgWorker but
     * without calling setMsgType, so the type is whatever IMMessageVoickTalkRequestEvent holds by
     * default.
     */
    class SendMsgWorker implements Runnable {

        @Override
        public void run() {
            try {
                IMMessageVoickTalkRequestEvent event = new IMMessageVoickTalkRequestEvent();
                event.setMessage("");
                event.setSendUserName(ConfigUtils.getUsername(VoiceTalkActivity.this));
                event.setSendUserid(ConfigUtils.getUUID(VoiceTalkActivity.this));
                event.setSessionId(sessionid);
                event.setGroupId(destUUID);
                event.setTransType(transType);

                List<String> lstUserids = new ArrayList<>();
                event.setRecvUserid(lstUserids);

                EventBus.getDefault().post(event);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

}
