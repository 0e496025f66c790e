/*
 * Runs the app's home screen: a pull-to-refresh list of messages above a collapsible
 * three-by-three grid of shortcut tiles, plus the services, native client and upgrade handling
 * behind it. Message data reaches the list only through EventBus: getContent posts a query, and
 * the handlers processQueryContentResult, processReceiveMsg and sendContentReadStatus keep
 * lstData, mapMsgIndex and iUnread in step on the main thread. SmsAdapter renders lstData
 * directly. Server, VPN and voice-call events arrive as subscriptions that show or dismiss a
 * reconnect snackbar or open chat and call screens. onCreate must bind views, build the adapter
 * and register on EventBus before query results can be handled, and initButtons must create the
 * unread badge before any count is shown.
 */
package com.dalvonix.expressway.main.view;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.LibAPI;
import com.evlalia.smarthighway.activities.SPJKEventListActivity;
import com.evlalia.smarthighway.activities.SPJKMapActivity;
import com.evlalia.smarthighway.util.LoginTask;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.MessageMainActivity;
import com.dalvonix.expressway.message.OperMessageDialog;
import com.dalvonix.expressway.message.event.IMContentResultEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.expressway.message.event.IMQueryContentEvent;
import com.dalvonix.expressway.message.event.IMUpdateContentStatusEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.message.groupcall.GroupCallListActivity;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.message.voice.VoiceTalkActivity;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.FileVersion;
import com.dalvonix.expressway.model.LogOutEvent;
import com.dalvonix.expressway.model.ShowJKEventList;
import com.dalvonix.expressway.model.UpgradeEvent;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.net.UpgradeUtils;
import com.dalvonix.expressway.search.SearchActivity;
import com.dalvonix.expressway.service.IMDaemonService;
import com.dalvonix.expressway.service.IMService;
import com.dalvonix.expressway.users.CalcUtils;
import com.dalvonix.expressway.users.UsersMainActivity;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.SoundUtils;
import com.dalvonix.expressway.vmsvideo.RtspPlayer;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.tencent.bugly.crashreport.CrashReport;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the navigation-drawer listener; the drawer itself is looked up by id only when an
 * item is chosen, not held in a field.
 */
public class MainActivityQd extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    @BindView(R.id.pnlMenuTogger)
    LinearLayout  pnlMenuTogger;
    /**
     * Grid of nine shortcut tiles; hidden or shown only when a toggle animation ends, and its
     * cells are resized by initButtons.
     */
    @BindView(R.id.pnlMenus)
    GridLayout    pnlMenus;
    /*
    * message
    * */
    @BindView(R.id.toolbar)
    Toolbar           toolbar;
    @BindView(R.id.layHeader)
    LinearLayout      layHeader;
    @BindView(R.id.lvData)
    ListView          lvData;
    @BindView(R.id.pnlScrollView)
    ScrollView        pnlScrollView;
    @BindView(R.id.imgNoData)
    ImageView         imgNoData;
    /**
     * Assigned in onCreate after the pull-to-refresh handler is installed. The handler
     * dereferences it only when a refresh begins, and the delayed autoRefresh runs after onCreate
     * returns, by which time the adapter exists.
     */
    SmsAdapter        adapter;
    @BindView(R.id.swipe)
    PtrClassicFrameLayout swipe;
    /**
     * Backing list read directly by SmsAdapter. It is only cleared and refilled in place, never
     * replaced, so the adapter always holds the same instance.
     */
    List<SmsContent>      lstData    = new ArrayList<>();
    /**
     * Maps each message id, as a string, to its position in lstData. It is rebuilt from scratch
     * after every reorder, and processReceiveMsg uses it to ignore a message that is already
     * listed.
     */
    Map<String, Integer>  mapMsgIndex= new HashMap<>();
    SmsService            smsService = null;
    /**
     * Created once by initButtons on the message tile icon; showUnreadCountBadge assumes it
     * already exists.
     */
    BadgeView             badgeNewMsgCount;
    @BindView(R.id.edtSearch)
    ImageView edtSearch;
    @BindView(R.id.btnSearch)
    ImageView btnSearch;
    @BindView(R.id.ll_users)
    LinearLayout  llUsers;
    @BindView(R.id.ll_plan)
    LinearLayout  llPlan;
    @BindView(R.id.ll_msg)
    LinearLayout  llMsg;
    @BindView(R.id.ll_zhiban)
    LinearLayout  llZhiban;
    @BindView(R.id.ll_flow)
    LinearLayout  llFlow;
    @BindView(R.id.ll_more)
    LinearLayout  llMore;
    @BindView(R.id.ll_jiqun)
    LinearLayout  llJiqun;
    @BindView(R.id.ll_jiankong)
    LinearLayout  llJiankong;
    @BindView(R.id.ll_meeting)
    LinearLayout  llMeeting;
    @BindView(R.id.tv_more)
    TextView  tvMore;
    @BindView(R.id.tv_zhiban)
    TextView  tvZhiban;
    @BindView(R.id.tv_users)
    TextView  tvUsers;
    @BindView(R.id.tv_jiqun)
    TextView  tvJiqun;
    @BindView(R.id.tv_meeting)
    TextView  tvMeeting;
    @BindView(R.id.tv_flow)
    TextView  tvFlow;
    @BindView(R.id.tv_plan)
    TextView  tvPlan;
    @BindView(R.id.tv_msg)
    TextView  tvMsg;
    @BindView(R.id.tv_jiankong)
    TextView  tvJiankong;
    @BindView(R.id.iv_flow)
    ImageView ivFlow;
    @BindView(R.id.iv_jiankong)
    ImageView ivJiankong;
    @BindView(R.id.iv_jiqun)
    ImageView ivJiqun;
    @BindView(R.id.iv_meeting)
    ImageView ivMeeting;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.iv_plan)
    ImageView ivPlan;
    @BindView(R.id.iv_users)
    ImageView ivUsers;
    @BindView(R.id.iv_zhiban)
    ImageView ivZhiban;
    @BindView(R.id.btnMenuTogger)
    ImageView btnMenuTogger;

    GestureDetector gestureDetector;
    ProgressDialog  pBar;
    IMService imService;

    private boolean isConnected = false;

    /**
     * Casts the binder to IMService.MyBinderB, so this connection may only be used to bind
     * IMService; a binder from any other service would throw ClassCastException.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            imService = ((IMService.MyBinderB) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Mirrors the last ServerStatusEvent: status 1 means connected, any other value means
     * disconnected.
     */
    public boolean       isServerConnected = false;
    boolean              startOpenChating  = false;
    boolean bShowMainMenu = true;
    /**
     * Touch-down and touch-up coordinates recorded by onMenuToggerTouch to detect a downward swipe
     * over the tiles.
     */
    float  x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    PopupMenu popupMenu;
    public TSnackbar snackbar;
    private AlertDialog mVideoDialog = null;
    private int mQuality = 0;
    /**
     * Cleared whenever a VpnConnectEvent arrives, whatever its result.
     */
    boolean isConnectingVpn = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause, including when another screen of this app opens on top.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that are in the stopped state
        // receive it as well.
        Intent intent = new Intent("com.dalvonix.expressway.service.IMService.destroy");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    public void startIMService() {
        Intent intent = new Intent(this, IMService.class);
        // From API 26 a plain startService from the background is refused, so
        // startForegroundService is used; the platform then requires the service to call
        // startForeground within a few seconds or it is stopped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }

    /**
     * Checks whether a service with exactly this fully qualified class name appears among at most
     * 30 running services returned by ActivityManager. The comparison is case-sensitive, a service
     * past the thirtieth entry is not seen, and an empty list returns false straight away.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning      = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnConnected(VpnConnectEvent event) {
        isConnectingVpn = false;
        EmpApplication app = (EmpApplication) getApplication();
        // Code "1" is the only value treated as connected; any other code marks the VPN as down
        // and shows the reconnect snackbar if it has been created.
        if(event.getCode().equalsIgnoreCase("1"))
        {
            app.isVpnConnected = true;
            if(snackbar != null)
                snackbar.dismiss();
            String loginname = ConfigUtils.getLoginname(this);
            String passwd = ConfigUtils.getPasswd(this);
            // The IM connection is started only when both a saved login name and a saved password
            // exist; without them the VPN is still marked as up but no IM connect is attempted
            // here.
            if(!TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(passwd)) {
                NettyClientBootstrap bootstrap = NettyClientBootstrap.getInstance(
                        ConfigUtils.getIMServerUrl(this),
                        ConfigUtils.getIMServerPort(this));
                bootstrap.doConnect();
            }
        }
        else
        {
            app.isVpnConnected = false;
            if(snackbar != null)
                snackbar.show();
        }
    }
    /**
     * Creates the reconnect snackbar once and leaves it hidden; vpnConnected and
     * processServerStatusEvent then show and dismiss this same instance, skipping it while it is
     * still null. LENGTH_INDEFINITE keeps it on screen until dismissed, and the action with empty
     * text lets a tap on it dismiss it.
     */
    public void initSnakebar()
    {
        if(snackbar == null) {
            snackbar = TSnackbar.make(lvData, "服务器已断开,正在尝试重连...", TSnackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(0xFFFFFFFF);
            snackbar.setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        snackbar.dismiss();
                }
            });
            View snackbarView = snackbar.getView();
            // The snackbar view is recoloured in place: a red background and white message text,
            // the text view being found by the library's snackbar_text id.
            snackbarView.setBackgroundColor(getResources().getColor(R.color.red2));
            TextView message = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            message.setTextColor(Color.WHITE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processServerStatusEvent(ServerStatusEvent event) {
        this.isServerConnected = (event.getStatus() == 1);
        if (this.isServerConnected) {
            isConnected = true;
            if(snackbar != null)
                snackbar.dismiss();
            // Every reconnection triggers a fresh query, so messages that arrived while the server
            // was unreachable are loaded into the list.
            getContent();
        } else {
            if(snackbar != null)
                snackbar.show();
            isConnected = false;
        }
    }

    /**
     * Order matters here: views are bound before any field is touched, the adapter exists before
     * the delayed autoRefresh fires, and EventBus registration comes before getContent so the
     * result handler is subscribed. At startup the list can be queried three times, here, through
     * autoRefresh and in onResume; each result replaces the whole list, so the repeats only redraw
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_qd);
        unbinder = ButterKnife.bind(this);
        NetUtils.initNet();
        setSwipeBackEnable(false);
        if (shouldRequestPermissions()) {
            showRequestPermissionsReasonDialog();
        }

        startIMService();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Looked up by simple class name after NetUtils.initNet has run above; keep that order if
        // either call moves.
        smsService = (SmsService) NetUtils.getNetService(SmsService.class.getSimpleName());
        swipe.setLastUpdateTimeRelateObject(this);
        swipe.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A manual refresh empties the list and its index first, so stale rows disappear
                // while the new query is outstanding.
                currPage = 0;
                lstData.clear();
                mapMsgIndex.clear();
                adapter.notifyDataSetChanged();
                getContent();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list has no rows, or when position 0 is the
                // first visible row and its top is not above the list's top padding. Example: with
                // paddingTop 0, a first row whose top is -12 is partly scrolled off, so pulling
                // scrolls the list instead of refreshing.
                return !(lvData.getChildCount() > 0 &&
                        (lvData.getFirstVisiblePosition() > 0 ||
                                lvData.getChildAt(0).getTop() <
                                        lvData.getPaddingTop()));
            }
        });
        // Resistance 1.7 makes the header move slower than the finger; a refresh triggers once
        // pulled to 1.2 times the header height. pullToRefresh true fires it as soon as that
        // distance is reached rather than on release, and keepHeader leaves the header visible
        // until refreshComplete is called.
        swipe.setResistance(1.7f);
        swipe.setRatioOfHeaderHeightToRefresh(1.2f);
        swipe.setDurationToClose(200);
        swipe.setDurationToCloseHeader(1000);
        swipe.setPullToRefresh(true);
        swipe.setKeepHeaderWhenRefresh(true);
        // Posted with a 100 ms delay so autoRefresh runs after onCreate and layout; it goes
        // through onRefreshBegin, which sends another query.
        swipe.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe.autoRefresh();
            }
        }, 100);

        adapter = new SmsAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // When CalcUtils.isFastDoubleClick reports a rapid repeat, the tap is dropped, so
                // a double tap cannot open two screens.
                if (CalcUtils.isFastDoubleClick()) {
                    return;
                }
                try {
                    // The position indexes lstData directly, which holds because the adapter
                    // renders one row per element and no header views are added to lvData here.
                    SmsContent hdm = lstData.get(position);
                    if (hdm == null) {
                        return;
                    }
                    if (!hdm.getSmsType().equalsIgnoreCase(String.valueOf(6)) &&
                            !hdm.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                        // openChattingMessage already marks the message as read
                        openChattingMessage(hdm);
                        return;
                    } else {
                        OperMessageDialog dialog = new OperMessageDialog(MainActivityQd.this, hdm);
                        Window dialogWindow        = dialog.getWindow();
                        Display display            = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = dialogWindow.getAttributes();
                        // The dialog is sized to 90 percent of the display in each direction,
                        // truncated to int: on a 1080 x 1920 display it becomes 972 x 1728.
                        p.height = (int) (display.getHeight() * 0.9);
                        p.width = (int) (display.getWidth() * 0.9);
                        dialogWindow.setAttributes(p);
                        dialog.show();
                    }
                    // Reached only on the dialog path; the chat path returned above after
                    // openChattingMessage had already posted the read status.
                    sendContentReadStatus(hdm);
                } catch (Exception ex) {
                    // Any exception, for example from a null sms type, goes to the crash reporter
                    // instead of ending the activity.
                    CrashReport.postCatchedException(ex);
                }
            }
        });
        EventBus.getDefault().register(this);
        toolbar.setLogo(R.drawable.mainlogo);
        edtSearch.setImageDrawable(getResources().getDrawable(R.drawable.fontlogo_gs));

        initUserInfo();
        getContent();
        initPopupMenu();
        initButtons();
        initSnakebar();
        startDaemonService();
        Log.v("tag", "start initlib");
        // LibAPI must be initialised before a client instance is created. The handle is kept in
        // the static EmpApplication.lClientIns, and openPlaActivity and openMeeting later pass
        // that same handle to LoginTask.
        LibAPI.InitLib();
        Log.v("tag", "end start initlib");
        EmpApplication.getInstance();
        EmpApplication.lClientIns = LibAPI.CreateClientInstance();
        EmpApplication.getInstance();
        // Logs in to the server from ConfigUtils on port 9901; the notification subscription and
        // audio calls that follow reuse the same client handle.
        LibAPI.RequestLogin(EmpApplication.lClientIns, ConfigUtils.getJinsanliServer(this),
                9901, "sjsp", "CLIENT_PASSWORD", 0);
        Log.v("tag", "end RequestLogin");
        EmpApplication.getInstance();
        LibAPI.SubNotifyInfo(EmpApplication.lClientIns, 1);
        EmpApplication.getInstance();
        LibAPI.CloseAudio(EmpApplication.lClientIns);
    }

    /**
     * Opens the chat screen for the message's session, then marks the message read. The users
     * extra is formatted as senderId:sendName; so sender 42 named Tom gives "42:Tom;". The title
     * is the sender's name when transtype is 0 and the group name otherwise. A null session id or
     * transtype throws before startActivity; the exception is reported and no screen opens.
     */
    public void openChattingMessage(SmsContent hdm) {
        if (hdm == null) {
            return;
        }
        try {
            Intent intent = new Intent(MainActivityQd.this,
                    ChatingMessageActivity.class);
            intent.putExtra("users", hdm.getSenderId() + ":" +
                    hdm.getSendName() + ";");
            intent.putExtra("sessionid", hdm.getSmsSessionId().intValue());
            intent.putExtra("transType", hdm.getTranstype());
            if (hdm.getTranstype().intValue() == 0) {
                intent.putExtra("title", hdm.getSendName());
            } else {
                intent.putExtra("title", hdm.getGroupName());
            }
            startActivity(intent);
            // Called after startActivity, so the read status is posted even though the chat screen
            // is now in front; the click paths in this class rely on this call instead of marking
            // the message themselves.
            sendContentReadStatus(hdm);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Routes a message by its numeric sms type: 6, 7, 8 and 26 open the chat screen; 21 opens a
     * one-to-one voice talk unless the phone is already in a call; 29 and 30 open the group call.
     * Any other type does nothing. The type string is parsed with Integer.valueOf, so a
     * non-numeric type throws NumberFormatException to the subscriber that called this.
     */
    public void startVoiceTalk(SmsContent smsContent) {
        if (Integer.valueOf(smsContent.getSmsType()) == 6 ||
                Integer.valueOf(smsContent.getSmsType()) == 7 ||
                Integer.valueOf(smsContent.getSmsType()) == 8 ||
                Integer.valueOf(smsContent.getSmsType()) == 26) {
            openChattingMessage(smsContent);
        } else if (Integer.valueOf(smsContent.getSmsType()) == 21) {
            if (!SoundUtils.isPhoneTalking(MainActivityQd.this)) {
                Intent intent = new Intent(MainActivityQd.this, VoiceTalkActivity.class);
                intent.putExtra("sessionid", smsContent.getSmsSessionId());
                intent.putExtra("transtype", smsContent.getTranstype());
                intent.putExtra("destUUID", smsContent.getGroupId());
                intent.putExtra("opentype", 1);
                intent.putExtra("firstUserName", smsContent.getSendName());
                startActivity(intent);
            }
        } else if (Integer.valueOf(smsContent.getSmsType()) == 29 ||
                Integer.valueOf(smsContent.getSmsType()) == 30) {
            // Group-call messages whose sender id equals this user's UUID from ConfigUtils are
            // ignored, so the user's own call does not open a second call screen.
            if (smsContent.getSenderId().equalsIgnoreCase(ConfigUtils.getUUID(this))) {
                return;
            }
            doOpenGroupTalk(smsContent);
        }
    }

    /**
     * For type 29 the sender is passed as createrid; for type 30 the sender becomes
     * currentTalkingID and createrid is overwritten with the message content. The user degree is
     * parsed as a double and truncated, so "3.0" gives 3 and "2.9" gives 2; a null or non-numeric
     * degree throws. opentype carries the raw type, 29 or 30, on to GroupCallActivity.
     */
    private void doOpenGroupTalk(SmsContent smsContent) {
        Log.d("groupcall","start show active");
        Intent intent = new Intent(MainActivityQd.this, GroupCallActivity.class);
        intent.putExtra("sessionid", smsContent.getSmsSessionId());
        intent.putExtra("transtype", smsContent.getTranstype());
        intent.putExtra("groupid", smsContent.getGroupId());
        intent.putExtra("groupname", smsContent.getGroupName());
        intent.putExtra("createrid", smsContent.getSenderId());
        if (Integer.valueOf(smsContent.getSmsType()) == 30) {
            intent.putExtra("currentTalkingID", smsContent.getSenderId());
            intent.putExtra("createrid", smsContent.getSendContent());
        }
        intent.putExtra("createrdegree", (int) Double.parseDouble(smsContent.getUserdegree()));
        intent.putExtra("opentype", Integer.valueOf(smsContent.getSmsType()));
        intent.putExtra("firstUserName", smsContent.getSendName());
        startActivity(intent);
        Log.d("groupcall","end show active");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGroupVoiceTalkRequest(IMGroupVoiceTalkOpenWinEvent event) {
        SmsContent smsContent = event.getContent();
        // Content equal to this fixed value stops the request here without opening anything; any
        // other content goes on to startVoiceTalk's routing by type.
        if (smsContent.getSendContent().equalsIgnoreCase("b23459ee-dde9-4db6-ac6a-0e229ef51c0d")) {
            return;
        }
        startVoiceTalk(smsContent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processVoiceTalkRequest(IMVoiceTalkRequestEvent event) {
        SmsContent smsContent = event.getContent();
        startVoiceTalk(smsContent);
    }

    /**
     * Schedules IMDaemonService as job id 1 after cancelling every job this app has scheduled, so
     * only this one remains. On API 24 and later it runs once after about 3 s, since minimum
     * latency and deadline are both 3000 ms, with linear 3 s backoff if retried; on API 21 to 23
     * it repeats every 3 s. setPersisted keeps it across reboots, which the platform allows only
     * when the app holds RECEIVE_BOOT_COMPLETED.
     */
    @TargetApi(21)
    public void startDaemonService() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder    = new JobInfo.Builder(1,
                    new ComponentName(MainActivityQd.this,
                            IMDaemonService.class));
            //设置JobService执行前的最小延迟
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(3000);
                builder.setOverrideDeadline(3000);
                builder.setBackoffCriteria(3000, JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                builder.setPeriodic(3000);
            }
            builder.setPersisted(true);
            //不要求设备充电
            builder.setRequiresCharging(false);
            //不要求设备空闲
            builder.setRequiresDeviceIdle(false);
            //需要有网络连接时执行
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            //先取消之前的所有任务
            mJobScheduler.cancelAll();
            int error = mJobScheduler.schedule(builder.build());
            // JobScheduler.schedule returns 1 on success and 0 on failure, which is why any value
            // of 0 or below counts as an error.
            if (error <= 0) {
                Log.d("daemon", "启动监控服务出错");
            } else {
                Log.d("daemon", "正常启动监控服务");
            }
        } else {
            Log.d("daemon", "不能启动监控服务");
        }
    }

    /**
     * Builds an empty-state image, listnodata for customer types 0 and 2 and listnodata_pd for
     * every other type, adds it to the list's parent and registers it with setEmptyView. It starts
     * GONE and ListView then switches its visibility itself as the adapter gains or loses rows.
     * The list's parent must be a ViewGroup.
     */
    public void setEmptyView() {
        ImageView empty = new ImageView(MainActivityQd.this);
        if (EmpApplication.app.iCustomerType == 0 || EmpApplication.app.iCustomerType == 2) {
            empty.setImageDrawable(getResources().getDrawable(R.drawable.listnodata));
        } else {
            empty.setImageDrawable(getResources().getDrawable(R.drawable.listnodata_pd));
        }
        empty.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        empty.setVisibility(View.GONE);
        ((ViewGroup) lvData.getParent()).addView(empty);
        lvData.setEmptyView(empty);
    }

    /**
     * Collapses the expanded grid on a downward swipe over ll_msg, ll_users, ll_jiqun or ll_more:
     * the finger must move more than 50 px down between ACTION_DOWN and ACTION_UP, so y1 100 to y2
     * 180 collapses and 100 to 140 does not. Horizontal movement is ignored, and a swipe never
     * expands the grid. Returning false leaves the event unconsumed, so ordinary taps still reach
     * these tiles' click handlers.
     */
    @OnTouch({R.id.ll_msg, R.id.ll_users, R.id.ll_jiqun, R.id.ll_more})
    public boolean onMenuToggerTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                if (y2 - y1 > 50 && bShowMainMenu) {
                    toggleMainMenu();
                }
                break;
        }
        return false;
    }

    /**
     * Flips bShowMainMenu before animating pnlScrollView; the grid's visibility, the arrow icon
     * and the scroll view's height change only when the animation ends. Expanded, the scroll view
     * is half the screen height; collapsed, it is a 50 px strip, so 960 versus 50 on a 1920 px
     * tall screen.
     */
    @OnClick({R.id.pnlMenuTogger, R.id.btnMenuTogger})
    public void toggleMainMenu() {
        bShowMainMenu = !bShowMainMenu;
        if (bShowMainMenu) {
            // Expanding slides pnlScrollView on the y axis from half the screen height to 50 px
            // above the bottom, for example 960 to 1870 on a 1920 px screen.
            TranslateAnimation ta = new TranslateAnimation(0, 0,
                    screen_height / 2, screen_height - 50);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pnlMenus.setVisibility(View.VISIBLE);
                    btnMenuTogger.setImageDrawable(
                            getResources().getDrawable(R.drawable.down_arrow));
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
                    lp.height = BaseActivity.screen_height / 2;
                    pnlScrollView.setLayoutParams(lp);
                    // Re-running initButtons after expanding restores the tile sizes and refreshes
                    // the unread badge.
                    initButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pnlScrollView.startAnimation(ta);
        } else {
            // Collapsing uses the slide_out_to_bottom animation resource; when it ends the grid is
            // hidden and the scroll view shrinks to 50 px.
            Animation ta = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_to_bottom);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pnlMenus.setVisibility(View.GONE);
                    btnMenuTogger.setImageDrawable(
                            getResources().getDrawable(R.drawable.down_up));
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
                    lp.height = 50;
                    pnlScrollView.setLayoutParams(lp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pnlScrollView.startAnimation(ta);
        }
    }

    /**
     * Anchors the More popup to ivMore and picks its menu by customer type, with separate menus
     * for 0, 3 and every other value. Only the actSettings item is handled, opening
     * SettingActivity; the listener returns false for every item.
     */
    public void initPopupMenu() {
        popupMenu = new PopupMenu(this, ivMore);
        Menu menu          = popupMenu.getMenu();
        MenuInflater inflater = getMenuInflater();
        if (EmpApplication.app.iCustomerType == 0) {
            inflater.inflate(R.menu.menu_mainqd_more, menu);
        } else if (EmpApplication.app.iCustomerType == 3){
            inflater.inflate(R.menu.menu_mainother_more_sn, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_mainother_more, menu);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.actSettings: {
                        Intent intent = new Intent(MainActivityQd.this, SettingActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Logs in to the video service on a background thread, since LoginTask.login returns its
     * result synchronously. On success it posts ShowJKEventList with type 1, which showJkEventList
     * turns into SPJKEventListActivity on the main thread; on failure nothing is shown.
     */
    @OnClick({R.id.ll_plan, R.id.iv_plan, R.id.tv_plan})
    public void openPlaActivity() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                boolean res = LoginTask.login(ConfigUtils.getVideoHost(MainActivityQd.this),ConfigUtils.getVideoCameraHost(MainActivityQd.this),"admin","VIDEO_PASSWORD");
                EmpApplication.getInstance();
                // Hands LoginTask the native client handle created in onCreate; this happens after
                // the login attempt whatever its result.
                LoginTask.setJSLClientIns(EmpApplication.lClientIns );
                if(res) {
                    ShowJKEventList showJKEventList = new ShowJKEventList();
                    showJKEventList.type = 1;
                    EventBus.getDefault().post(showJKEventList);
                }
            }
        }.start();

    }

    @OnClick({R.id.ll_msg, R.id.iv_msg,R.id.tv_msg})
    public void openMessage() {
        Intent intent = new Intent(MainActivityQd.this, MessageMainActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.ll_users, R.id.iv_users, R.id.tv_users})
    public void openUsers() {
        Intent intent = new Intent(MainActivityQd.this, UsersMainActivity.class);
        intent.putExtra("isMutil", "0");
        startActivity(intent);
    }

    /**
     * Same login sequence as openPlaActivity, but the posted type 0 makes showJkMapList open
     * SPJKMapActivity.
     */
    @OnClick({R.id.ll_meeting, R.id.iv_meeting, R.id.tv_meeting})
    public void openMeeting() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean res = LoginTask.login(ConfigUtils.getVideoHost(MainActivityQd.this),ConfigUtils.getVideoCameraHost(MainActivityQd.this),"admin","VIDEO_PASSWORD");
                EmpApplication.getInstance();
                LoginTask.setJSLClientIns(EmpApplication.lClientIns );
                if(res) {
                    ShowJKEventList showJKEventList = new ShowJKEventList();
                    showJKEventList.type = 0;
                    EventBus.getDefault().post(showJKEventList);
                }
            }
        }.start();
    }

    /**
     * Both showJkMapList and showJkEventList receive every ShowJKEventList and each acts only on
     * its own type, so a type other than 0 or 1 opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showJkMapList(ShowJKEventList eventList) {
        if(eventList.type == 0) {
            startActivity(new Intent(MainActivityQd.this, SPJKMapActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showJkEventList(ShowJKEventList eventList) {
        if(eventList.type == 1) {
            startActivity(new Intent(MainActivityQd.this, SPJKEventListActivity.class));
        }
    }

    @OnClick({R.id.ll_jiankong, R.id.iv_jiankong,R.id.tv_jiankong})
    public void openJiankong() {
        Intent intent = new Intent(MainActivityQd.this, RtspPlayer.class);
        startActivity(intent);
    }
    @OnClick({R.id.ll_zhiban, R.id.iv_zhiban,R.id.tv_zhiban})
    public void openZhiban() {
        Intent intent = new Intent(MainActivityQd.this, PlaAllContentActivity.class);
        startActivity(intent);
    }
    @OnClick({R.id.btnSearch})
    public void openSearch() {
        Intent intent = new Intent(MainActivityQd.this, SearchActivity.class);
        startActivity(intent);
    }
    @OnClick({2131296994})
    public void openSetting() {
        Intent intent = new Intent(MainActivityQd.this, SettingActivity.class);
        startActivity(intent);
    }
    @OnClick({R.id.ll_jiqun})
    public void openJiQunClient() {
        try {
            Intent intent = new Intent(MainActivityQd.this, GroupCallListActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }
    /**
     * popupMenu stays null until initPopupMenu runs in onCreate, so an earlier tap would show
     * nothing.
     */
    @OnClick({R.id.iv_more,R.id.ll_more,R.id.tv_more})
    public void showMorePopupMenu() {
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    /**
     * Opens settings for nav_manage and finishes the activity for nav_exit, then closes the drawer
     * from the start edge whatever the item. drawer_layout is looked up on every call, so the
     * layout must contain it or closeDrawer throws. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_update) {
        } else if (id == R.id.nav_version) {
        } else if (id == R.id.nav_manage) {
            Intent intent = new Intent(MainActivityQd.this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_exit) {
            finish();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sizes the nine tiles so three columns fill the width and three rows fill half the screen
     * less 50 px, using integer division: on a 1080 x 1920 screen each tile is 360 wide and (960 -
     * 50) / 3 = 303 tall. It also resets pnlScrollView to half the screen height.
     */
    public void initButtons() {
        int w    = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h    = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layHeader.measure(w, h);
        layHeader.getMeasuredHeight();
        int dw    = screen_width / 3;
        int dh    = (screen_height / 2);
        int lines = 3;
        int vh    = ((dh) - 50) / lines;
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) pnlScrollView.getLayoutParams();
        lp.height = screen_height / 2;
        pnlScrollView.setLayoutParams(lp);
        // Every tile must be a direct child of the GridLayout, because setButtonHeight casts its
        // layout params to GridLayout.LayoutParams.
        setButtonHeight(llMsg, dw, vh);
        setButtonHeight(llPlan, dw, vh);
        setButtonHeight(llUsers, dw, vh);
        setButtonHeight(llJiqun, dw, vh);
        setButtonHeight(llMore, dw, vh);
        setButtonHeight(llFlow, dw, vh);
        setButtonHeight(llJiankong, dw, vh);
        setButtonHeight(llMeeting, dw, vh);
        setButtonHeight(llZhiban, dw, vh);
        // The badge is attached once and reused after each menu expand, showing the current
        // unread count.
        if (badgeNewMsgCount == null) {
            badgeNewMsgCount = new BadgeView(this, ivMsg);
        }
        showUnreadCountBadge();
    }

    /**
     * Back sends the user to the launcher instead of finishing, so this activity and its EventBus
     * subscriptions stay alive in the background; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the width and height into the view's existing params and reassigns them so a new
     * layout pass is requested; a view whose parent is not a GridLayout throws ClassCastException.
     */
    public void setButtonHeight(LinearLayout img, int w, int h) {
        GridLayout.LayoutParams lp =
                (GridLayout.LayoutParams) img.getLayoutParams();
        lp.width = w;
        lp.height = h;
        img.setLayoutParams(lp);
    }

    @Subscribe
    public void processNewSmsMsg(String msgType) {
        if (msgType.equalsIgnoreCase("newmessage")) {
        }
    }
    /**
     * Page index sent with each query. It is reset to 0 on refresh and after every result, so each
     * query asks for the first page of pageCount, 20, messages.
     */
    int currPage = 0;
    int pageCount = 20;

    /**
     * Posts the query from a new thread, so EventBus subscribers that handle it on the posting
     * thread run off the main thread. processQueryContentResult, the IMContentResultEvent handler,
     * is what ends the pull-to-refresh animation. The user id comes from ConfigUtils.getUUID, and
     * an exception while building or posting the event is reported rather than thrown.
     */
    public void getContent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IMQueryContentEvent event = new IMQueryContentEvent();
                    event.setSendUserid(ConfigUtils.getUUID(MainActivityQd.this));
                    event.setStartPage(currPage);
                    event.setPageCount(pageCount);
                    EventBus.getDefault().post(event);
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        }).start();
    }

    /**
     * Each query result replaces the whole list rather than appending, so currPage stays at 0
     * and the next getContent call asks for the first page again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processQueryContentResult(IMContentResultEvent event) {
        try {
            List<SmsContent> lstOuter = event.getContents();
            if (lstOuter != null && lstOuter.size() > 0) {
                List<SmsContent> lstTemp = new ArrayList<SmsContent>();
                List<SmsContent> lstContent = new ArrayList<SmsContent>();
                // Copies the result into a new list, so sorting never reorders the event's own
                // list.
                for (int i = 0; i < lstOuter.size(); i++) {
                    lstContent.add(lstOuter.get(i));
                }
                if (lstContent.size() > 0) {
                    lstTemp.addAll(lstContent);
                    // sortMsgs recounts iUnread from the result and updates the badge, so the
                    // badge follows the new list before the adapter redraws.
                    sortMsgs(lstTemp);
                    lstData.clear();
                    lstData.addAll(lstTemp);
                    mapMsgIndex.clear();
                    // The index is rebuilt after sorting because positions change: ids 7, 3, 9 in
                    // sorted order map to 0, 1, 2.
                    for (int i           = 0; i <= lstData.size() - 1; i++) {
                        SmsContent hdm = lstData.get(i);
                        mapMsgIndex.put(hdm.getId().toString(), i);
                    }
                    currPage = 0;
                    adapter.notifyDataSetChanged();
                    // Sound and vibration accompany every non-empty result, including ordinary
                    // refreshes.
                    playBeepSoundAndVibrate();
                }
            } else {
                // A null or empty result clears the list and its index, resets the unread count to
                // 0 and hides the badge.
                lstData.clear();
                mapMsgIndex.clear();
                iUnread = 0;
                showUnreadCountBadge();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        } finally {
            // Runs even when processing threw, so the refresh header always closes and the
            // progress HUD, if present, is dismissed.
            swipe.refreshComplete();
            if (kProgressHUD != null) {
                this.kProgressHUD.dismiss();
            }
        }
    }

    /**
     * Adds one pushed message to the list. A message whose id is already indexed, or whose content
     * is empty, is ignored. Otherwise the list is rebuilt from the unread messages, state "0",
     * plus the new item, so messages already read drop out of view. Example: a list of A, read,
     * and B, unread, plus new message C becomes B and C in sortMsgs order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processReceiveMsg(SmsContent item) {
        try {
            if ((!this.mapMsgIndex.containsKey(item.getId().toString()))) {
                if (TextUtils.isEmpty(item.getSendContent())) {
                    return;
                }
                List<SmsContent> lstTemp = new ArrayList<SmsContent>();
                for (int i = 0; i < lstData.size(); i++) {
                    SmsContent hdm = lstData.get(i);
                    if (hdm.getSmsState().equalsIgnoreCase("0")) {
                        lstTemp.add(hdm);
                    }
                }
                // The new item is added whatever its own state.
                lstTemp.add(item);
                sortMsgs(lstTemp);
                lstData.clear();
                lstData.addAll(lstTemp);
                mapMsgIndex.clear();
                // Positions change after the rebuild, so the whole index is recomputed before the
                // adapter is notified.
                for (int i           = 0; i <= this.lstData.size() - 1; i++) {
                    SmsContent hdm = lstData.get(i);
                    mapMsgIndex.put(hdm.getId().toString(), i);
                }
                adapter.notifyDataSetChanged();
                playBeepSoundAndVibrate();
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        } finally {
            if (kProgressHUD != null) {
                this.kProgressHUD.dismiss();
            }
        }
    }

    /**
     * Unread count for the badge: recomputed by sortMsgs from the list it sorts, set to 0 for an
     * empty result, and decremented by sendContentReadStatus, never below 0.
     */
    int iUnread = 0;

    /**
     * Sorts the given list in place: messages whose sender is the PC UUID from ConfigUtils come
     * first in ascending dataorder, then all others in descending dataorder. Example: own messages
     * with dataorder 5 and 2 and others with 1 and 9 end as 2, 5, 9, 1. It also recounts iUnread
     * from the "0" states and refreshes the badge, so badgeNewMsgCount must already exist.
     */
    public void sortMsgs(List<SmsContent> lst) {
        iUnread = 0;
        List<SmsContent> lstFrom = new ArrayList<SmsContent>();
        List<SmsContent> lstTo   = new ArrayList<SmsContent>();
        for (SmsContent hdm : lst) {
            if (hdm.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                lstFrom.add(hdm);
            } else {
                lstTo.add(hdm);
            }
            if (hdm.getSmsState().equalsIgnoreCase("0")) {
                iUnread++;
            }
        }
        Collections.sort(lstFrom, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return lhs.getDataorder() - rhs.getDataorder();
            }
        });
        Collections.sort(lstTo, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return rhs.getDataorder() - lhs.getDataorder();
            }
        });
        lst.clear();
        lst.addAll(lstFrom);
        lst.addAll(lstTo);
        showUnreadCountBadge();
    }

    /**
     * Shows the count as text when above 0, so 3 unread shows "3"; at 0 the badge is hidden.
     * badgeNewMsgCount must have been created by initButtons first.
     */
    public void showUnreadCountBadge() {
        if (iUnread > 0) {
            badgeNewMsgCount.setText(String.valueOf(iUnread));
            badgeNewMsgCount.show();
        } else {
            badgeNewMsgCount.hide();
        }
    }

    /**
     * Sorts lstData by id, highest first, using the ids' own compareTo. It neither rebuilds
     * mapMsgIndex nor notifies the adapter, so a caller has to do both afterwards to keep
     * positions and rows in step.
     */
    public void sortMsgs() {
        Collections.sort(lstData, new Comparator<SmsContent>() {
            @Override
            public int compare(SmsContent lhs, SmsContent rhs) {
                return rhs.getId().compareTo(lhs.getId());
            }
        });
    }

    /**
     * Posts the read status for every message. The local state is changed to "1" only when the sms
     * type is not "1" and the message is still unread ("0"). The unread counter is then
     * decremented but floored at 0, so repeated calls on
     * the same message cannot push it negative.
     */
    public void sendContentReadStatus(SmsContent hdm) {
        IMUpdateContentStatusEvent event = new IMUpdateContentStatusEvent();
        event.setSessionId(hdm.getSmsSessionId());
        event.setContentId(hdm.getId());
        event.setSmsid(hdm.getSmsid());
        // The sender id on the event is this user's UUID, not the message's sender.
        event.setSendUserid(ConfigUtils.getUUID(MainActivityQd.this));
        EventBus.getDefault().post(event);
        if (!hdm.getSmsType().equalsIgnoreCase("1") && hdm.getSmsState().equalsIgnoreCase("0")) {
            hdm.setSmsState("1");
            --iUnread;
            if (iUnread <= 0) {
                iUnread = 0;
            }
            showUnreadCountBadge();
            // Notifying the adapter restyles the row from the new-message look to the read look.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the new intent, so later getIntent calls return the latest one instead of the intent
     * that first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Runs on every return to the foreground: reloads the list, reports the installed version name
     * and asks UpgradeUtils to check the version.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("tag","mainqd onresume");
        getContent();
        saveDeviceVersion();
        UpgradeUtils.checkVersion(MainActivityQd.this);
    }

    /**
     * Subscribed without a thread mode, so EventBus calls it on whichever thread posted the
     * LogOutEvent.
     */
    @Subscribe
    public void onLogout(LogOutEvent event) {
        finish();
    }

    /**
     * Set on the first UpgradeEvent and not cleared anywhere in this class, so later upgrade
     * events are ignored for the life of this activity, even when the first download did not
     * install.
     */
    boolean isUpgrading = false;

    /**
     * Downloads the file at the event's URL on a background thread, waits 3 s, and installs it
     * only when hasSameSigner confirms the package name and signatures match this app. A null file
     * or a mismatch means no install; any exception is sent to the crash reporter.
     */
    @Subscribe
    public void onUpgradeEvent(UpgradeEvent event) {
        if (isUpgrading) {
            return;
        }
        isUpgrading = true;
        final FileVersion fileVersion = event.getFileVersion();
        new Thread() {
            public void run() {
                try {
                    File file = UpgradeUtils.getFileFromServer(fileVersion.getUrl());
                    sleep(3000);
                    if (file != null && hasSameSigner(file)) {
                        installApk(file);
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        }.start();
    }

    /**
     * Reads the downloaded archive's package info with its signatures and rejects it when it
     * cannot be read, carries no signatures or names a different package. It then compares with
     * the installed app's signatures using Arrays.equals, which needs the same count in the same
     * order; an empty installed set also returns false. NameNotFoundException propagates to
     * onUpgradeEvent's catch.
     */
    private boolean hasSameSigner(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null ||
                !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        return own.signatures != null && own.signatures.length > 0 &&
                Arrays.equals(own.signatures, archive.signatures);
    }

    /**
     * Hands the APK to the system installer as a new task, with the package-archive MIME type and
     * a file Uri, then finishes this activity.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * Reports the current user's id and installed version name through LoginService. enqueue runs
     * the request asynchronously, so the main thread is not blocked, and neither callback acts on
     * the response. An exception while building the call is sent to the crash reporter.
     */
    public void saveDeviceVersion() {
        try {
            String userId   = getCurrUserId();
            String verName  = UpgradeUtils.getVerName(MainActivityQd.this);
            LoginService svr = (LoginService)
                    NetUtils.getNetService(LoginService.class.getSimpleName());
            svr.saveDeviceVersion(userId, verName).enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                }

                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                }
            });
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    //又创建了一个类： SmsAdapter
    class SmsAdapter extends BaseAdapter {
        /**
         * The adapter reads the activity's lstData directly, so any change to lstData must be
         * followed by notifyDataSetChanged on the main thread before the list shows it.
         */
        LayoutInflater inflater;

        public SmsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holds a row's views, bound once by ButterKnife and stored as the row's tag, so a
         * recycled row skips the view lookups.
         */
        class ViewHolder {
            @BindView(R.id.tvSendername)
            TextView   tvSendername;
            @BindView(R.id.tvStatus)
            TextView   tvStatus;
            @BindView(R.id.tvContent)
            TextView   tvContent;
            @BindView(R.id.imgEventType)
            ImageView  imgEventType;
            @BindView(R.id.tvEventType)
            TextView   tvEventType;
            @BindView(R.id.tvDate)
            TextView   tvDate;
            @BindView(R.id.btnRead)
            Button     btnRead;
            @BindView(R.id.btnOper)
            Button     btnOper;
            @BindView(R.id.pnlSmsContent)
            LinearLayout pnlSmsContent;
            @BindView(R.id.pnlMsgTop)
            RelativeLayout pnlMsgTop;
            @BindView(R.id.llContent)
            LinearLayout llContent;
            @BindView(R.id.llOpers)
            LinearLayout llOpers;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View currView = convertView;
            // A recycled convertView already carries its ViewHolder tag; only a new row is
            // inflated and bound.
            if (currView == null) {
                currView = inflater.inflate(R.layout.item_list_sms, null);
                ViewHolder vhl = new ViewHolder(currView);
                currView.setTag(vhl);
            }
            ViewHolder holder = (ViewHolder) currView.getTag();
            // The position is checked against the current list size; a row past the end keeps
            // whatever it showed before.
            if (lstData != null && lstData.size() > 0) {
                if (position < lstData.size()) {
                    final SmsContent item = lstData.get(position);
                    // State "0" means unread and gets a blue new-message label with filled
                    // buttons; any other state gets a gray read label with outlined buttons.
                    if (item.getSmsState().equalsIgnoreCase("0")) {
                        holder.tvStatus.setText("新消息");
                        holder.tvStatus.setBackgroundColor(getResources().
                                getColor(R.color.blue_france));
                        holder.btnRead.setBackground(getResources().
                                getDrawable(R.drawable.background_yellow));
                        holder.btnOper.setBackground(getResources().
                                getDrawable(R.drawable.background_blue));
                        holder.btnOper.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.tvStatus.setText("已阅读");
                        holder.tvStatus.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.btnRead.setBackground(getResources().
                                getDrawable(R.drawable.border_blue));
                        holder.btnOper.setTextColor(getResources().getColor(R.color.blue_france));
                        holder.btnOper.setBackground(getResources().
                                getDrawable(R.drawable.border_blue));
                    }
                    holder.tvSendername.setText(item.getSendName());
                    // Tags are reset on every bind, so the click handlers below read the item now
                    // shown in this recycled row, not the one it was first created for.
                    holder.btnRead.setTag(item);
                    holder.btnOper.setTag(item);
                    // Both branches hide btnRead and show btnOper with the same label; they differ
                    // only in colours, with messages from the PC UUID given a tinted background.
                    if (item.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                        holder.btnRead.setVisibility(View.GONE);
                        holder.btnOper.setVisibility(View.VISIBLE);
                        holder.btnOper.setText("详情");
                        holder.pnlSmsContent.setBackgroundColor(
                                getResources().getColor(R.color.white_blue2));
                        holder.pnlMsgTop.setBackground(getResources().
                                getDrawable(R.drawable.border_bottom_blue2));
                    } else {
                        holder.btnRead.setVisibility(View.GONE);
                        holder.btnOper.setVisibility(View.VISIBLE);
                        holder.btnOper.setText("详情");
                        holder.pnlSmsContent.setBackgroundColor(
                                getResources().getColor(R.color.white));
                        holder.pnlMsgTop.setBackground(getResources().
                                getDrawable(R.drawable.border_bottom_blue));
                    }
                    // Follows the same rule as the list's item click: types 6 and 7 open the 90
                    // percent dialog and then mark the message read, while other types open the
                    // chat screen.
                    holder.btnOper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmsContent hdm = (SmsContent) v.getTag();
                            if (hdm != null) {
                                if (hdm.getSmsType().equalsIgnoreCase(String.valueOf(6)) ||
                                    hdm.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                                    OperMessageDialog dialog = new OperMessageDialog(
                                            MainActivityQd.this, hdm);
                                    Window dialogWindow        = dialog.getWindow();
                                    Display display            = getWindowManager().getDefaultDisplay();
                                    WindowManager.LayoutParams p =
                                            dialogWindow.getAttributes();
                                    p.height = (int) (display.getHeight() * 0.9);
                                    p.width = (int) (display.getWidth() * 0.9);
                                    dialogWindow.setAttributes(p);
                                    dialog.show();
                                } else {
                                    // openChattingMessage already marks the message as read
                                    openChattingMessage(hdm);
                                    return;
                                }
                                sendContentReadStatus(hdm);
                            }
                        }
                    });
                    holder.btnRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmsContent hdm = (SmsContent) v.getTag();
                            if (hdm != null) {
                                sendContentReadStatus(hdm);
                            }
                        }
                    });
                    // Content text is set only for types 6, 7, 8 and 26. Other types get empty
                    // text.
                    if (item.getSmsType().equalsIgnoreCase(String.valueOf(6))) {
                        holder.tvContent.setText(item.getSendContent().toString());
                    } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(7))) {
                        holder.tvContent.setText("图片消息");
                    } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                        holder.tvContent.setText("声音消息");
                    } else if (item.getSmsType().equalsIgnoreCase(String.valueOf(26))) {
                        holder.tvContent.setText("视频消息");
                    } else {
                        holder.tvContent.setText("");
                    }
                    // Event types 0, 1 and 2 each choose an icon; any other value leaves the image
                    // view as it was.
                    if (item.getEventtype() == 0) {
                        holder.imgEventType.setImageResource(R.drawable.eventtype0);
                    } else if (item.getEventtype() == 1) {
                        holder.imgEventType.setImageResource(R.drawable.eventtype1);
                    } else if (item.getEventtype() == 2) {
                        holder.imgEventType.setImageResource(R.drawable.eventtype2);
                    } else {
                    }

                    holder.tvDate.setText(item.getSendDate());
                }
            }
            return currView;
        }
    }

    /**
     * Sends the user to the launcher, like the back key in onKeyDown, but without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void returnHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
    public void initUserInfo() {
    }

    public void startInnerService(){
    }
}
