/*
 * Process-wide Application that boots shared services once per process and keeps session state
 * that the rest of the app reads through the static app reference. onCreate registers for activity
 * lifecycle callbacks and sets up crash reporting and a default uncaught-exception handler. It
 * then configures the gallery picker, installs the default EventBus with the generated index,
 * initialises the preference and asset helpers, switches the Wi-Fi options off and sets the
 * small-video cache path. The lifecycle callbacks flip isBackend as activities stop and start. A
 * lazily built floating window offers a way back into the active group call by posting an event.
 */
package com.dalvonix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.allenliu.floatview.library.FloatView;
import com.belvafen.camera.BelvaFen;
import com.dalvonix.expressway.EventBusIndex;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkOpenWinEvent;
import com.dalvonix.expressway.message.event.NetworkStatusEvent;
import com.dalvonix.expressway.message.groupcall.GroupTalkClient;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.model.TalkGroup;
import com.dalvonix.expressway.ui.components.PicassoImageLoader;
import com.dalvonix.expressway.ui.components.PicassoPauseOnScrollListener;
import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.CrashHandler;
import com.dalvonix.expressway.utils.MyAssetManager;
import com.dalvonix.expressway.utils.MySharedPreferences;
import com.dalvonix.expressway.vmsvideo.videoDataClass;
import com.tencent.bugly.crashreport.CrashReport;
import com.cyvitor.CameraImp;
import com.zero.smallvideorecord.DeviceUtils;
import com.zero.smallvideorecord.JianXiCamera;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

public class EmpApplication extends com.evlalia.smarthighway.component.App implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate; until then it is null, so getInstance returns null to any caller
     * running earlier.
     */
    public static EmpApplication app;
    public static Retrofit retrofit;
    public static long lClientIns;
    public static OkHttpClient client;


    /**
     * Replaced with an empty OrgManager in onCreate, so getCurrUser is non-null after startup
     * unless a caller sets null.
     */
    public OrgManager currUser;
    public byte[] publicKey;

    /**
     * Reads the key from ConfigUtils on every call; the publicKey field written by the setter is
     * not consulted here.
     */
    public byte[] getPublicKey() {
        return ConfigUtils.getEncryKey(getApplicationContext());
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
        Log.d("application", String.valueOf(publicKey));
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public void setFunctionConfig(FunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    /**
     * Built by initSelectPhoto, and the same instance is handed to GalleryFinal. The getter
     * therefore returns the configuration the picker was initialised with, unless it is replaced
     * through the setter.
     */
    FunctionConfig functionConfig;
    /**
     * True once no activity remains started and false again once one starts; see the lifecycle
     * callbacks below.
     */
    public boolean isBackend = false;
    private int startedActivityCount = 0;

    public int iCustomerType = 0;

    /**
     * 是否已登录
     */
    public boolean isLogined = false;

    public boolean isVpnConnected = true;

    public boolean bHisenseExists = false;
    public String currActivity= "";

    /**
     * 网络状态
     */
    public int NetWorkStatus = 0;

    private CameraImp imp = new CameraImp();
    private videoStateLis lis = new videoStateLis();
    private videoDataClass datalis = new videoDataClass();
    private long lIns = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class outside the main dex is touched, which
        // is why it runs here rather than in onCreate.
        MultiDex.install(this);
    }

    public static EmpApplication getInstance() {
        return app != null ? app : null;
    }

    public OrgManager getCurrUser() {
        return currUser;
    }

    public void setCurrUser(OrgManager currUser) {
        this.currUser = currUser;
    }

    /**
     * 友盟推送，给定的id
     */
    private String umengid ;

    public String getUmengid() {
        return umengid;
    }

    public void setUmengid(String umengid) {
        this.umengid = umengid;
    }


    public int getNetWorkStatus() {
        return NetWorkStatus;
    }

    public void setNetWorkStatus(int networkStatus) {
        this.NetWorkStatus = networkStatus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity exists, so every activity start and stop reaches the
        // callbacks that maintain isBackend.
        EmpApplication.this.registerActivityLifecycleCallbacks(this);
        currUser = new OrgManager();
        // 集成崩溃日志上传服务
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        app = EmpApplication.this;
        //创建自己定义的UncaughtExceptionHandler
        Thread.UncaughtExceptionHandler myUncaughtExceptionHandler = new CrashHandler();
        //设置UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(myUncaughtExceptionHandler);
        initSelectPhoto();
        // The default bus has to be installed before anything calls EventBus.getDefault(); once a
        // default instance exists, installing throws. The generated index lets subscribers be
        // looked up without reflection.
        EventBus.builder()
                .addIndex(new EventBusIndex())
                .installDefaultEventBus();
        EventBus.getDefault().register(this);

        MySharedPreferences.init(this);
        MyAssetManager.init(this);
        //关闭热点，不使用WIFI
        ConfigUtils.setOpenWifiHot(this, false);
        ConfigUtils.setUseWifi(this, false);
        EmpApplication.initSmallVideo();
    }

    /**
     * 网络状态事件处理方法
     */
    @Subscribe
    public void processNetworkStatus(NetworkStatusEvent event) {
        // Overwrites the stored status with the latest event's value; getNetWorkStatus returns
        // whatever arrived last, or 0 before any event.
        NetWorkStatus = event.getNetworkStatus();
    }

    /**
     * 群组通话中
     */
    FloatView floatView;
    ScheduledExecutorService poolfloatView;

    /**
     * 显示悬浮提示窗
     */
    public void showGroupCallingToast() {
        // The window is built once and reused, so the click handler is wired a single time and
        // later calls only add the existing view back.
        if (floatView == null) {
            floatView = new FloatView(EmpApplication.this.getApplicationContext(),
                    100, 100,
                    R.layout.layout_groupcalling_toast);
            // The click does nothing unless a group call is active: with no GroupTalkClient
            // instance or no current talk group it returns without posting.
            floatView.setFloatViewClickListener(()->{
                // 群组通话中
                GroupTalkClient groupTalkClient = GroupTalkClient.getInstance();
                if (groupTalkClient != null) {
                    TalkGroup talkGroup = groupTalkClient.getCurrTalkGroup();
                    if (talkGroup != null) {
                        // 是否群组讲话
                        SmsContent smsContent = new SmsContent();
                        // Packs the current group's id and name into an SmsContent of type 29 with
                        // empty sender and content. It is then posted on the default bus, wrapped
                        // in an IMGroupVoiceTalkOpenWinEvent.
                        smsContent.setSmsType(String.valueOf(29));
                        smsContent.setGroupId(talkGroup.getGroupid());
                        smsContent.setGroupName(talkGroup.getGroupname());
                        smsContent.setSenderId("");
                        smsContent.setSendContent("");
                        smsContent.setTranstype(0);

                        IMGroupVoiceTalkOpenWinEvent controlEvent = new IMGroupVoiceTalkOpenWinEvent();
                        controlEvent.setContent(smsContent);
                        EventBus.getDefault().post(controlEvent);
                    }
                }
            });
        }

        // Runs on every call, including when the view was already created by an earlier show.
        floatView.addToWindow();
    }

    /**
     * 隐藏悬浮框
     */
    public void hideGroupCallingToast() {
        // Any failure while removing the window or stopping the executor is reported to the crash
        // service and swallowed, so callers never see an exception.
        try {
            if (floatView != null) {
                floatView.removeFromWindow();
                if (poolfloatView != null) {
                    poolfloatView.shutdown();
                    try {
                        poolfloatView.shutdownNow();
                    } catch (Exception e) {
                        poolfloatView.shutdownNow();
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    public void initSelectPhoto() {
        // Sets up GalleryFinal with up to 9 photos per selection, editing, camera capture and
        // preview enabled, Picasso for image loading, and the green theme. onCreate calls this so
        // the picker is configured before any activity can open it.
        ThemeConfig themeConfig = ThemeConfig.GREEN;

        FunctionConfig.Builder build = new FunctionConfig.Builder();
        PicassoImageLoader imageLoader = new PicassoImageLoader();
        PicassoPauseOnScrollListener pauseOnScrollListener = new PicassoPauseOnScrollListener(false, true);
        // 配置功能
        build.setMutiSelectMaxSize(9)
             .setEnableEdit(true)
             .setEnableCamera(true)
             .setEnablePreview(true);
        functionConfig = build.build();
        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(), imageLoader,themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();;

        GalleryFinal.init(coreConfig);
    }

    public void initJinVideo(){

        // The returned handle identifies the library instance and is passed to every later call on
        // imp. The listeners, request mode, camera query and animation path all apply to this one
        // instance.
        lIns = imp.InitLibInstance("YOUR_VIDEO_CLIENT_ID", "203.0.113.10"
                ,9901, "203.0.113.10",9910);
        Log.v("tag","lIns=" + lIns);
        imp.registerVideoStateListener(lIns,lis);
        imp.registerVideoDataListener(lIns, datalis);
        imp.setVideoReqMode(lIns,0);
        // Listeners are registered first, so they are already in place when the camera query runs.
        imp.QueryCameraNum(lIns);
        //这是动画， 全路径加上文件名和后缀字符串
        String name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/E-NVS/Koala_out.dat";
        imp.setAnimationPath(lIns,name);
    }

    /**
     * 初始化录视频组件
     */
    public static void initSmallVideo(){
        // 设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices the DCIM folder may not exist. Then the "/sdcard/" segment is swapped for
        // "/sdcard-ext/", e.g. /sdcard/DCIM becomes /sdcard-ext/DCIM/zero/; a path without that
        // segment is left unchanged.
        if (DeviceUtils.isZte()) {
            if(dcim.exists()){
                JianXiCamera.setVideoCachePath(dcim+"/zero/");
            }else{
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/","/sdcard-ext/")+"/zero/");
            }
        }else {
            JianXiCamera.setVideoCachePath(dcim+"/zero/");
        }
        // Runs only after the cache path is set, so the recorder starts with the chosen folder.
        JianXiCamera.initialize(false,null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any activity starting marks the app as being in the foreground.
        startedActivityCount++;
        isBackend = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("app","onActivityResumed" );
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("app","onActivityPaused" );
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("app","onActivityStopped" );
        // Set only when no started activity remains; a later start clears it again.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        isBackend = startedActivityCount == 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    /**
     * State listener registered in initJinVideo; it only logs the three reported values and acts
     * on none of them.
     */
    class videoStateLis implements BelvaFen.OnRecorgnizeVideoStateListener {
        @Override
        public void onRecorgnizeVideoState(long arg0, int arg1, int arg2) {
            Log.v("tag","arg0:" + arg0+"arg1:"+arg1+",arg2:" + arg2);
        }
    }
}
