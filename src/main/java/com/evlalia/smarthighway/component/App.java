/*
 * Keeps process-wide state in static fields: the login user, the active system module, one message
 * string and the video session flags. instance is set when the platform creates the application
 * and calls onCreate. setSystemModule calls init on any non-null module as part of setting it.
 */
package com.evlalia.smarthighway.component;

import android.support.multidex.MultiDexApplication;
import android.content.Intent;

import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.util.SystemModule;
import com.evlalia.smarthighway.video.VideoSessionManager;

import java.util.Timer;

/**
 * 模块的全局状态：登录用户、当前系统模块、最近一条提示信息、视频会话。
 * 同一个值在调用方有多个名字（用户、提示信息），这里只存一份，各名字都读写这一份。
 * 宿主的 Application（com.dalvonix.EmpApplication）继承它，SPJKCon.login 把 getApplication() 当作 App。
 */
public class App extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance falls back to a bare new App if it is read before that.
     */
    public static App instance;

    // 视频会话（SPJKCon / connection）
    public static String cookie = "";
    public static Intent serviceIntent;
    public static boolean serviceStarted;
    /**
     * The default kick-out listener below changes both loginSucceeded and reconnectDisabled.
     */
    public static boolean loginSucceeded;
    public static boolean reconnectDisabled;
    public static boolean kickedOut;
    public static Timer keepAliveTimer;
    public static VideoSessionManager sessionManager;

    /** 被服务器踢下线时的回调 */
    public interface KickOutListener {
        void onKickOut();
    }

    /**
     * The default reaction only updates flags, marking login as failed and disabling reconnect;
     * kickedOut is left unchanged. Assigning another listener replaces this behaviour.
     */
    public static KickOutListener kickOutListener = new KickOutListener() {
        @Override
        public void onKickOut() {
            loginSucceeded = false;
            reconnectDisabled = true;
        }
    };

    private static User user;
    private static SystemModule systemModule;
    /**
     * Starts empty, and the setter turns null into empty, so every message getter returns a
     * non-null string.
     */
    private static String message = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Before onCreate runs, this creates an App with new, which the platform never attached to a
     * context; after onCreate, instance is the running application.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Returns an empty string when no module is set.
     */
    public String getModuleName() {
        return systemModule == null ? "" : systemModule.getName();
    }

    // ---- 当前系统模块 ----

    public static SystemModule getSystemModule() {
        return systemModule;
    }

    /** 设置当前系统模块，并按其系统代码生成接口地址和菜单 */
    public static void setSystemModule(SystemModule module) {
        systemModule = module;
        if (module != null) {
            module.init();
        }
    }

    public static SystemModule getUserConfig() {
        return getSystemModule();
    }

    // ---- 登录用户 ----

    public static User getLoginUser() {
        return user;
    }

    /**
     * Accepts null, which clears the user for every getter alias at once.
     */
    public static void setUser(User u) {
        user = u;
    }

    public static User getLoginInfo() {
        return getLoginUser();
    }

    public static User getUserInfo() {
        return getLoginUser();
    }

    public static User getLoginData() {
        return getLoginUser();
    }

    public static User getLoginResult() {
        return getLoginUser();
    }

    public static User getSession() {
        return getLoginUser();
    }

    // ---- 最近一条提示信息 ----

    public static String getErrorMessage() {
        return message;
    }

    /**
     * Maps null to empty; for example, setMessage(null) followed by getLastError() returns "".
     */
    public static void setErrorMessage(String msg) {
        message = msg == null ? "" : msg;
    }

    public static String getMessage() {
        return getErrorMessage();
    }

    public static void setMessage(String msg) {
        setErrorMessage(msg);
    }

    public static String getLastMessage() {
        return getErrorMessage();
    }

    public static void setLastMessage(String msg) {
        setErrorMessage(msg);
    }

    public static String getLastError() {
        return getErrorMessage();
    }

    public static void setLastError(String msg) {
        setErrorMessage(msg);
    }

    public static String getErrorMsg() {
        return getErrorMessage();
    }

    public static void setErrorMsg(String msg) {
        setErrorMessage(msg);
    }

    /**
     * Only stores the text, as showTips does; nothing is displayed here.
     */
    public static void showMessage(String msg) {
        setErrorMessage(msg);
    }

    public static void showTips(String msg) {
        setErrorMessage(msg);
    }
}
