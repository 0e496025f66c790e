/*
 * Runs as a sticky foreground service that keeps an instant-messaging connection and a group-talk
 * client alive, and turns incoming message events into sounds, system-alert dialogs and
 * notifications. Network, VPN and server-status events arrive over EventBus and update
 * NetWorkStatus, serverStatus and isConnectingNetwork, and serverStatus decides whether a
 * five-second polling task keeps running. Connecting goes from checkServerStatusAndConnect to
 * initNetwork to connectToServer, which creates or reconnects the client and then calls
 * connectUDPServer. onCreate has to run first because it sets the application context that later
 * methods read. onDestroy unregisters from the bus and then asks the system to start the service
 * again.
 */
package com.dalvonix.expressway.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.message.event.IMBaseEvent;
import com.dalvonix.expressway.message.event.IMEncryEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.expressway.message.event.IMNotificationEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkRequestEvent;
import com.dalvonix.expressway.message.event.NetworkStatusEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.message.event.VpnDoConnectEvent;
import com.dalvonix.expressway.message.groupcall.GroupTalkClient;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.utils.ActivityUtils;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.SoundUtils;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：IM服务 的类
 */

public class IMService extends Service {

    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    public String TAG = getClass().getName();
    /**
     * Guards checkServerStatusAndConnect with tryLock, so a caller that arrives while another
     * check is running returns at once instead of waiting. Callers include the timer thread,
     * onStartCommand, sendIMMessage and the event bus.
     */
    private ReentrantLock lock = new ReentrantLock();
    // 定义网络状态
    public int NetWorkStatus = 0;
    // 是否在连接中
    public boolean isConnectingNetwork = false;
    // 视频对话框实例
    private AlertDialog mVideoDialog = null;

    /**
     * Created only when the screen is off in wakeUpAndUnlock, and acquired with a 10-second
     * timeout so that it releases itself.
     */
    PowerManager.WakeLock wl;

    /**
     * A null pool is the marker that polling is stopped; startCheckServer and stopCheckServer
     * create and clear this field and the handle below together.
     */
    ScheduledExecutorService pool;
    ScheduledFuture<?> checkServerHandle;

    /**
     * Handed to every bound client by onBind.
     */
    private MyBinderB myBinderB = new MyBinderB();

    /**
     * Created lazily in connectToServer, and only when a login name and password are stored; while
     * it is null, sendIMMessage drops outgoing messages.
     */
    private NettyClientBootstrap client = null;

    /**
     * Assigned in connectUDPServer; the group-call handlers call it directly, so they rely on a
     * connection attempt having run.
     */
    private GroupTalkClient groupTalkClient = null;
    /**
     * Non-null only while the hang-up prompt is on screen; both of its buttons set it back to
     * null, so at most one prompt shows at a time.
     */
    ColorDialog groupCallDialog;
    /**
     * Set to the live service in onCreate.
     */
    static IMService instance;
    Context context;
    private boolean hasLinkUpd = false;
    /**
     * Keeps strong references to pending Picasso targets so they are not garbage-collected before
     * the image arrives; each target removes itself on load or on failure.
     */
    private final Set<Target> imageTargets = new HashSet<Target>();

    /**
     * 0 means not connected. It is set from ServerStatusEvent and cleared on a VPN disconnect.
     * While it is 0, the polling timer keeps running and connectToServer reconnects an existing
     * client.
     */
    public int serverStatus = 0;

    /**
     * Binding returns the same binder object every time, and that binder exposes this service
     * instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return myBinderB;
    }


    /**
     * Order matters here: instance and context are set before startNotify, because startNotify
     * builds its PendingIntent from context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = IMService.this;
        context = getApplicationContext();
        // Calls startForeground, which a service started with startForegroundService must do soon
        // after starting.
        startNotify();


        // Registers for the bus events handled by the @Subscribe methods below.
        EventBus.getDefault().register(this);

        // Builds a message that carries only this fixed string and hands it to openMainActivity.
        // That opens the login or main screen and posts the message as an
        // IMGroupVoiceTalkOpenWinEvent.
        SmsContent smsContent = new SmsContent();
        smsContent.setSendContent("b23459ee-dde9-4db6-ac6a-0e229ef51c0d");
        openMainActivity(smsContent);

        // The first poll runs five seconds after creation.
        startCheckServer();

        // 注册解锁模式
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // Highest priority for the user-present broadcast, which fires when the device is
        // unlocked; IMReceiver handles it.
        filter.setPriority(Integer.MAX_VALUE);
        // 注册广播接收者
        registerReceiver(new IMReceiver(), filter);
    }

    /**
     * Each start request triggers an immediate connection check, in addition to the timer.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("service", "onStartCommand");


        // 网络连接
        checkServerStatusAndConnect(null);

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent; this method does not read the intent.
        return START_STICKY;
    }

    /**
     * Does nothing while a pool already exists, so repeated calls never stack timers. Otherwise it
     * runs checkServerStatusAndConnect every 5 seconds after an initial 5-second delay. With a
     * fixed-rate schedule, a run that throws would stop later runs, and the check catches
     * Exceptions itself.
     */
    public void startCheckServer() {

        if (pool == null) {
            pool = Executors.newScheduledThreadPool(1);

            if (checkServerHandle == null) {
                // A run that overlaps a slow previous one cannot start checking twice, because the
                // check uses tryLock.
                checkServerHandle = pool.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("startCheckServer", "startCheckServer");
                        checkServerStatusAndConnect(null);
                    }
                }, 5, 5, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * cancel(true) interrupts a run in progress and shutdown refuses new tasks. Clearing both
     * fields lets the next startCheckServer build a fresh pool. This can be reached from the timer
     * thread itself via initNetwork.
     */
    public void stopCheckServer() {

        Log.d("stopCheckServer", "stopCheckServer");
        if (checkServerHandle != null) {
            checkServerHandle.cancel(true);
            checkServerHandle = null;
        }

        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    /**
     * Code "0" marks the VPN as down, zeroes serverStatus, shows a toast and restarts polling. Any
     * other code marks the VPN as up and connects right away without waiting for the timer.
     */
    @Subscribe
    public void processVpnStatusEvent(VpnConnectEvent event) {

        isConnectingNetwork = false;
        EmpApplication app = (EmpApplication) getApplication();

        if (event.getCode().equalsIgnoreCase("0")) {

            app.isVpnConnected = false;
            serverStatus = 0;

            Log.d(TAG, "VPN已经断开,请检查网络");
            Toast.makeText(this, "VPN已经断开,请检查网络", Toast.LENGTH_SHORT).show();

            startCheckServer();

        } else {

            app.isVpnConnected = true;
            connectToServer();
        }
    }

    /**
     * Status 0 restarts polling and any other value stops it. For example, status 1 calls
     * stopCheckServer, and no 5-second checks run until a later event carries 0.
     * checkServerStatusAndConnect posts 0 itself when neither network is connected.
     */
    @Subscribe
    public void processServerStatusEvent(ServerStatusEvent event) {

        serverStatus = event.getStatus();
        if (serverStatus == 0) {
            Log.d("serverstatus", "startCheckServer");
            startCheckServer();
        } else {
            Log.d("serverstatus", "stopCheckServer");
            stopCheckServer();
        }

        isConnectingNetwork = false;
    }

    /**
     * Stores the value as sent; only connectToServer reads it, comparing it with 1.
     */
    @Subscribe
    public void processNetworkStatusEvent(NetworkStatusEvent event) {
        NetWorkStatus = event.getNetworkStatus();

        isConnectingNetwork = false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Runs on the main thread and is ignored during a phone call. Type "29" starts a talk request,
     * "30" joins a talk, and both wake the screen; other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processGroupVoiceTalkRequest(final IMGroupVoiceTalkStartEvent event) {

        if (!SoundUtils.isPhoneTalking(this)) {

            SmsContent content = event.getContent();

            /*
             * 29 -- 发起组呼请求
             */
            if (content.getSmsType().equalsIgnoreCase(String.valueOf(29))) {

                groupTalkClient.doTalkRequest(content);
                // 唤醒屏幕
                wakeUpAndUnlock();
            }
            /*
             * 30 -- 响应组呼请求
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(30))) {

                groupTalkClient.doStartTalk(content);
                // 唤醒屏幕
                wakeUpAndUnlock();
            }
        }
    }


    /**
     * Runs on the main thread and matches the message type as a decimal string. Type 6 is text, 7
     * is an image URL, 8 is voice, 26 is video, 21 is a voice call, and 29 and 30 are group calls.
     * If the app's own activity is on top of an unlocked screen, it reacts in-app and returns;
     * otherwise it posts a system notification and then a type-specific dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotification(IMNotificationEvent event) {

        // Any Exception from the whole handler is reported to the crash reporter and swallowed, so
        // it does not reach the main thread's bus delivery.
        try {
            Log.d("showNotification", "enter showNotification");
            final SmsContent content = event.getContent();
            // Text and image messages with empty content stop here, before any sound or
            // notification.
            if ((content.getSmsType().equalsIgnoreCase(String.valueOf(6)) || content.getSmsType().equalsIgnoreCase(String.valueOf(7)))
                    && TextUtils.isEmpty(content.getSendContent())) {

                Log.d("showNotification", "no smscontent");
                return;
            }


            /*
             * 背景音放音 -- 不是PTT
             */
            if (!content.getSmsType().equalsIgnoreCase(String.valueOf(29))
                    && !content.getSmsType().equalsIgnoreCase(String.valueOf(21))
                    && !content.getSmsType().equalsIgnoreCase(String.valueOf(30))) {

                // Beeps and vibrates for every type except 21, 29 and 30. For example, type 70
                // still beeps even though it returns a few steps later.
                SoundUtils tool = SoundUtils.getInstance(getApplicationContext());
                tool.playBeepSoundAndVibrate();
            }

            /*
             * 	组呼放音 -- 29 -- 发起组呼请求   30 -- 响应组呼请求
             */
            if (!SoundUtils.isPhoneTalking(this) && content.getSmsType().equalsIgnoreCase(String.valueOf(29))) {

                // Group-call audio for type 29 starts here whenever no phone call is active,
                // independently of the dialogs below.
                groupTalkClient.startTalking(content);
            }

            // 用来管理锁屏解屏
            KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            /*
             * 70、71 -- 不做提示
             */
            if (content.getSmsType().equalsIgnoreCase(String.valueOf(70))) {

                // Types 70 and 71 get the beep but no notification or dialog.
                return;

            } else if (content.getSmsType().equalsIgnoreCase(String.valueOf(71))) {
                return;
            }

            // 未锁屏时
            if (!manager.inKeyguardRestrictedInputMode()) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Looks at the single top task only; an empty list leaves cn null and falls
                // through to the notification.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
                // 应用界面在前台时直接在界面内处理，不发通知
                if (cn != null && cn.getClassName().indexOf("com.dalvonix.expressway") >= 0) {

                    /*
                     * 	在语音呼叫界面不做提示 -- 21 -- 语音呼叫请求 
                     */
                    if (!cn.getClassName().equalsIgnoreCase("com.dalvonix.expressway.message.voice.VoiceTalkActivity") && content.getSmsType().equalsIgnoreCase(String.valueOf(21))) {
                        // 打开单呼PTT会话界面

                        if (!SoundUtils.isPhoneTalking(this)) {

                            // Reached for type 21 when the top activity is not the voice-talk
                            // screen. It hands off to subscribers of IMVoiceTalkRequestEvent, but
                            // not during a phone call.
                            IMVoiceTalkRequestEvent event1 = new IMVoiceTalkRequestEvent();
                            event1.setContent(content);
                            EventBus.getDefault().post(event1);
                        }
                    } else {
                        /*
                         * 	在组呼界面不做提示 -- 29 -- 发起组呼请求   30 -- 响应组呼请求
                         */
                        if ((!cn.getClassName().equalsIgnoreCase("com.dalvonix.expressway.message.groupcall.GroupCallActivity") || !cn.getClassName().equalsIgnoreCase("com.dalvonix.expressway.message.groupcall.GroupCallActivity"))
                                && (content.getSmsType().equalsIgnoreCase(String.valueOf(29)) || content.getSmsType().equalsIgnoreCase(String.valueOf(30)))) {


                            // The class-name test passes whenever the top activity is not
                            // GroupCallActivity. During a phone call the user is asked whether to
                            // hang up instead of being switched at once.
                            if (!SoundUtils.isPhoneTalking(this)) {

                                IMGroupVoiceTalkOpenWinEvent event1 = new IMGroupVoiceTalkOpenWinEvent();
                                event1.setContent(content);
                                EventBus.getDefault().post(event1);

                            } else {
                                // Vibrates even when a prompt is already showing, but a second
                                // prompt is not created.
                                SoundUtils tool = SoundUtils.getInstance(context);
                                tool.playVibrate();

                                if (groupCallDialog == null) {
                                    groupCallDialog = new ColorDialog(this);
                                    groupCallDialog.setAnimationEnable(true);
                                    groupCallDialog.setTitle(content.getSendName());
                                    // "确定" ends the phone call through ActivityUtils.endcall and
                                    // then opens the group-call window; "关闭" only dismisses. The
                                    // TYPE_SYSTEM_ALERT window type lets a dialog created from a
                                    // service context appear over other apps.
                                    groupCallDialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(ColorDialog dialog) {
                                            ActivityUtils.endcall(context);
                                            dialog.dismiss();
                                            groupCallDialog = null;
                                            IMGroupVoiceTalkOpenWinEvent event1 = new IMGroupVoiceTalkOpenWinEvent();
                                            event1.setContent(content);
                                            EventBus.getDefault().post(event1);
                                        }
                                    }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                                        @Override
                                        public void onClick(ColorDialog dialog) {
                                            dialog.dismiss();
                                            groupCallDialog = null;
                                        }
                                    }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    groupCallDialog.setContentText("您有一个对讲呼叫，是否挂断电话，进入对讲？");
                                    groupCallDialog.show();
                                }
                            }
                        }
                    }
                    // Covers every type that reaches the foreground branch, including those that
                    // matched neither inner case.
                    return;
                }
            }


            // 设置跳转到哪个页面
            Intent intent = new Intent(context, NotificationReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent to NotificationReceiver.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The notification text is fixed and does not include the message body.
            android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_lanucher_gs) // set icon
                    .setTicker("有新短消息了！")
                    .setContentTitle("新消息").setContentText("请进入应急管控平台查看新消息")
                    .setContentIntent(pi).setNumber(1);
            // 让点击窗口自动关闭
            Notification notification = builder.getNotification();
            // Removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 取得系统级服务
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The event's content id is the notification id, so a later message with the same id
            // replaces the earlier notification while different ids stack up.
            nm.notify(event.getContentId(), notification);


            /*
             * 6 -- 文本消息
             */
            if (content.getSmsType().equalsIgnoreCase(String.valueOf(6))) {

                // The text dialog shows the message body; "打开" hands the message to
                // openMainActivity.
                final ColorDialog dialog = new ColorDialog(this);
                dialog.setAnimationEnable(true);
                dialog.setTitle(content.getSendName());
                dialog.setPositiveListener("打开", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();

                        openMainActivity(content);
                    }
                }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setContentText(content.getSendContent());
                dialog.show();
            }
            /*
             * 7 -- 图片消息
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(7))) {

                // Nothing is shown until the bitmap arrives. On failure only the notification
                // remains, because onBitmapFailed just drops the target.
                Target imageTarget = new Target() {

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Released first so the set does not grow even if building the dialog
                        // throws.
                        imageTargets.remove(this);

                        final ColorDialog dialog = new ColorDialog(IMService.this);
                        dialog.setAnimationEnable(true);
                        dialog.setTitle(content.getSendName());
                        dialog.setPositiveListener("打开", new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();

                                openMainActivity(content);
                            }
                        }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.setContentImage(bitmap);
                        dialog.show();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        imageTargets.remove(this);
                    }
                };
                // Added before into() so that the target is already referenced when Picasso starts
                // the load.
                imageTargets.add(imageTarget);
                // sendContent is treated as the image location; the picture is scaled and
                // center-cropped to 400 by 400 pixels for the dialog.
                Picasso.with(this).load(content.getSendContent()).resize(400, 400).centerCrop().into(imageTarget);

            }

            /*
             * 8 -- 语音消息
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(8))) {
                // Voice messages get a fixed prompt rather than their content.
                final ColorDialog dialog = new ColorDialog(this);
                dialog.setAnimationEnable(true);
                dialog.setTitle(content.getSendName());
                dialog.setPositiveListener("打开", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();

                        openMainActivity(content);
                    }
                }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setContentText("您有一个声音文件");
                dialog.show();
            }

            /*
             * 26 -- 视频消息
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(26))) {

                // Video messages likewise get a fixed prompt.
                final ColorDialog dialog = new ColorDialog(this);
                dialog.setAnimationEnable(true);
                dialog.setTitle(content.getSendName());
                dialog.setPositiveListener("打开", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();

                        openMainActivity(content);
                    }
                }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setContentText("您有一个视频文件");
                dialog.show();
            }

            /*
             * 21 -- 语音呼叫请求
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(21))) {
                // During a phone call a voice-call request gets only the notification, with no
                // dialog.
                if (!SoundUtils.isPhoneTalking(this)) {
                    final ColorDialog dialog = new ColorDialog(this);
                    dialog.setAnimationEnable(true);
                    dialog.setTitle(content.getSendName());
                    dialog.setPositiveListener("打开", new ColorDialog.OnPositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();

                            openMainActivity(content);
                        }
                    }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                        @Override
                        public void onClick(ColorDialog dialog) {
                            dialog.dismiss();
                        }
                    }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.setContentText("您有一个语音呼叫请求，请点击打开后接听");
                    dialog.show();
                }
            }
            /*
             * 29 -- 发起组呼请求   30 -- 响应组呼请求
             */
            else if (content.getSmsType().equalsIgnoreCase(String.valueOf(29)) || content.getSmsType().equalsIgnoreCase(String.valueOf(30))) {
                // With no phone call the main screen opens directly. Otherwise this is the same
                // single hang-up prompt as in the foreground path.
                if (!SoundUtils.isPhoneTalking(this)) {
                    // 打开主界面
                    openMainActivity(content);
                } else {
                    SoundUtils tool = SoundUtils.getInstance(context);
                    tool.playVibrate();

                    if (groupCallDialog == null) {
                        groupCallDialog = new ColorDialog(this);
                        groupCallDialog.setAnimationEnable(true);
                        groupCallDialog.setTitle(content.getSendName());
                        groupCallDialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                ActivityUtils.endcall(context);
                                dialog.dismiss();
                                groupCallDialog = null;
                                IMGroupVoiceTalkOpenWinEvent event = new IMGroupVoiceTalkOpenWinEvent();
                                event.setContent(content);
                                EventBus.getDefault().post(event);
                            }
                        }).setNegativeListener("关闭", new ColorDialog.OnNegativeListener() {

                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                groupCallDialog = null;
                            }
                        }).getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        groupCallDialog.setContentText("您有一个对讲呼叫，是否挂断电话，进入对讲？");
                        groupCallDialog.show();
                    }
                }
            }

        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }


    /**
     * Opens LoginActivity when the stored username or password is empty, and MainActivityQd
     * otherwise. If the app's process is not alive, it uses the package launch intent instead.
     * Each path then posts the given message as an IMGroupVoiceTalkOpenWinEvent, unless content is
     * null. FLAG_ACTIVITY_NEW_TASK is needed because a service context has no task of its own.
     */
    public void openMainActivity(SmsContent content) {
        try {
            if (ActivityUtils.isAppAlive(context, "com.dalvonix.expressway")) {
                Log.i("NotificationReceiver", "the app process is alive");
                // Reads getUsername here, whereas connectToServer and initNetwork read
                // getLoginname.
                String username = ConfigUtils.getUsername(context);
                String passwd = ConfigUtils.getPasswd(context);
                // 没有登录过 ,打开登录界面
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    if (content != null) {
                        IMGroupVoiceTalkOpenWinEvent event = new IMGroupVoiceTalkOpenWinEvent();
                        event.setContent(content);
                        EventBus.getDefault().post(event);
                    }
                    // 打开主界面
                } else {
                    Intent intent = new Intent(context, MainActivityQd.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    if (content != null) {
                        IMGroupVoiceTalkOpenWinEvent event = new IMGroupVoiceTalkOpenWinEvent();
                        event.setContent(content);
                        EventBus.getDefault().post(event);
                    }
                }
            } else {
                Log.i("NotificationReceiver", "the app process is dead");
                // If no launch intent is found, the resulting exception is caught and reported
                // below, and no event is posted.
                Intent LaunchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.dalvonix.expressway");
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(LaunchIntent);

                if (content != null) {
                    IMGroupVoiceTalkOpenWinEvent event = new IMGroupVoiceTalkOpenWinEvent();
                    event.setContent(content);
                    EventBus.getDefault().post(event);
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Triggers a connection check first; it returns at once if another check holds the lock. The
     * message is built and sent on a new thread per message so network I/O stays off the posting
     * thread. With no client, the message is discarded without notice.
     */
    @Subscribe
    public void sendIMMessage(final IMBaseEvent event) {

        checkServerStatusAndConnect(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        MessageProto.Message message = event.buildMessage();
                        client.sendMessage(message);
                    }

                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                }
            }
        }).start();
    }

    /*
     * 接收公钥
     */
    @Subscribe
    public void recvPublicKey(IMEncryEvent event) {
        // Stores the received key on the application object; a failing cast or setter is reported
        // and ignored.
        try {
            EmpApplication app = (EmpApplication) getApplicationContext();
            app.setPublicKey(event.getPublicKey());
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Called with null by the timer, onStartCommand and sendIMMessage, and on the main thread for
     * a VpnDoConnectEvent. A connected mobile network, or a connected Wi-Fi with mobile down,
     * leads to initNetwork. When neither is connected, it marks the VPN as down and posts status
     * 0, which restarts polling. Other states do nothing: for example, Wi-Fi DISCONNECTED with
     * mobile CONNECTING matches no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkServerStatusAndConnect(VpnDoConnectEvent event) {
        boolean gotLock = lock.tryLock();
        if (!gotLock) return;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without mobile networking reports no mobile info, which is treated as
            // DISCONNECTED.
            NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : NetworkInfo.State.DISCONNECTED;
            if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED == gprs) {
                initNetwork();
            } else if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED == wifi && NetworkInfo.State.CONNECTED != gprs) {
                initNetwork();
            } else if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != gprs) {
                isConnectingNetwork = false;
                EmpApplication app = (EmpApplication) getApplication();
                app.isVpnConnected = false;

                // Posted synchronously, so processServerStatusEvent runs on this thread while the
                // lock is still held.
                ServerStatusEvent event1 = new ServerStatusEvent();
                event1.setStatus(0);
                EventBus.getDefault().post(event1);
            }
        } catch (Exception ex) {
            isConnectingNetwork = false;
            CrashReport.postCatchedException(ex);
        } finally {
            if (gotLock)
                lock.unlock();
        }
    }

    /**
     * The reconnected flag keeps doConnect to at most one call per run. With serverStatus 0 and an
     * existing client, it reconnects at once and skips the final call. With serverStatus 0 and no
     * client, it creates one, and it connects at the end unless NetWorkStatus is 1. With a
     * non-zero serverStatus, it skips straight to creating a missing client and connecting at the
     * end. It calls connectUDPServer in every case.
     */
    public void connectToServer() {

        try {

            // 重连IM和更新UDP
            EmpApplication app = (EmpApplication) getApplicationContext();
            boolean reconnected = false;

            if (serverStatus == 0) {

                isConnectingNetwork = true;

                Log.d(TAG, "定时检查网络");

                if (client == null) {
                    String username = ConfigUtils.getLoginname(context);
                    String passwd = ConfigUtils.getPasswd(context);

                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
                        // 启动网络长连接
                        client = NettyClientBootstrap.getInstance(ConfigUtils.getIMServerUrl(this), ConfigUtils.getIMServerPort(this));
                    }
                } else {
                    Log.d(TAG, "执行重连");

                    client.doConnect();
                    reconnected = true;
                }
            }

            // Covers a non-zero serverStatus, where the block above was skipped but no client
            // exists yet.
            if (client == null) {
                String username = ConfigUtils.getLoginname(context);
                String passwd = ConfigUtils.getPasswd(context);

                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
                    // 启动网络长连接
                    client = NettyClientBootstrap.getInstance(ConfigUtils.getIMServerUrl(this), ConfigUtils.getIMServerPort(this));
                }
            }

            // Runs on every attempt, even when no IM client could be created.
            connectUDPServer();

            if (!reconnected && NetWorkStatus != 1 && client != null) {

                // 有网络
                client.doConnect();

            }

        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }


    /**
     * First takes up any existing group-talk instance. Full set-up runs only when no phone call is
     * active and the client reports it is not initialised. Set-up clears the talk state fields,
     * marks the client online, logs in, starts audio playback and enables quiet mode.
     */
    public void connectUDPServer() {

        try {
            // a restarted service takes up the client that is already logged in
            if (groupTalkClient == null) groupTalkClient = GroupTalkClient.getInstance();

            if (!SoundUtils.isPhoneTalking(this)
                    && !GroupTalkClient.isInited()) {
                // Uses an empty string and null for the creation arguments, and the fields cleared
                // next start from empty values.
                groupTalkClient = GroupTalkClient.getInstance(this, "", null);

                groupTalkClient.setCreaterDegree(0);
                groupTalkClient.setCreaterUUID("");
                groupTalkClient.setCurrTalkingUUID("");
                groupTalkClient.setHighDegreeUUID("");
                groupTalkClient.setDestUUID("");
                groupTalkClient.setGroupUsers(null);

                groupTalkClient.setOnline(true);
                groupTalkClient.loginServer();

                // 启动所有声音监听
                groupTalkClient.startAllTrackPlay();

                Log.d("setquite", "connectUDPServer");
                groupTalkClient.setQuiteTalking(true);
            }

        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Missing login name or password stops polling, and nothing retries until something calls
     * startCheckServer again, such as a VPN-down event or status 0. Otherwise it connects.
     */
    public void initNetwork() {

        Log.d("service", "initNetwork");
        try {
            String username = ConfigUtils.getLoginname(context);
            String passwd = ConfigUtils.getPasswd(context);
            Log.d("service", "开始连接vpn" + username);

            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
                stopCheckServer();
            } else {
                EmpApplication app = (EmpApplication) getApplication();
                Log.d("service", "connectToServer");
                connectToServer();
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }


    /**
     * On Android 8.0 and later it first creates a high-importance channel, and the builder uses
     * the same channel id. Android 7.1 and earlier build without a channel. The two branches cover
     * every SDK level, and both post foreground notification 250.
     */
    public void startNotify() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.lanralix.expressway", "Channel One",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

        }

        // 设置跳转到哪个页面
        Intent intent = new Intent(context, NotificationReceiver.class);
        // Tapping the ongoing notification sends a broadcast to NotificationReceiver, the same
        // target as the message notifications.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_lanucher_gs) // set icon
                    .setTicker("高管处移动平台系统正在运行！")
                    .setContentTitle("应急系统").setContentText("高管处移动平台系统正在运行")
                    .setContentIntent(pi);

            startForeground(250, builder.getNotification());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                    .setChannelId("com.lanralix.expressway")
                    .setSmallIcon(R.drawable.ic_lanucher_gs) // set icon
                    .setTicker("高管处移动平台系统正在运行！")
                    .setContentTitle("应急系统").setContentText("高管处移动平台系统正在运行")
                    .setContentIntent(pi);

            startForeground(250, builder.getNotification());
        }
    }

    /**
     * Unregisters from the bus, stops polling and drops the foreground notification, then asks for
     * a new start of this service. On Android 8.0 and later it uses startForegroundService, which
     * the new instance satisfies through startNotify in onCreate.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            EventBus.getDefault().unregister(this);
            stopCheckServer();
            stopForeground(true);

            Log.d("daemon", "imservice destroy");

            Intent intent = new Intent(getApplicationContext(), IMService.class);
            // 重新启动服务
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }


    /**
     * Lets bound clients call the service's public methods directly on the running instance.
     */
    public class MyBinderB extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    /**
     * If the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and releases itself
     * after 10000 ms. It then disables the keyguard through a new KeyguardLock on every call.
     * Failures are reported and ignored.
     */
    public void wakeUpAndUnlock() {

        try {

            // 获取电源管理器对象
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                //点亮屏幕
                wl.acquire(10000);
            }
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            //禁用锁屏
            kl.disableKeyguard();
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }


}
