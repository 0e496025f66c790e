/*
 * Holds the code tables for highway events and the login steps for two video back ends: one
 * reached through LibAPI, the other through a session manager and a login thread. Each getEvn*
 * method and getConstructType turns a stored code string into the Chinese label shown to users,
 * matching the string exactly. Video login runs in a fixed order. login() resets the keep-alive
 * timer and the session, then hands the Handler from initLoginHandler to VideoSessionManager. A
 * SESSION_STARTED_SUCCESSED message on that handler then runs the login thread, starts
 * VideoService and schedules keep-alive pings. Addresses and accounts come from default shared
 * preferences, with the constants here as fallbacks, and state is shared through static fields
 * here and on App.
 */
package com.evlalia.smarthighway.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.LibAPI;
import com.evlalia.smarthighway.activities.SPJKImportVideoP4Activity;
import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.video.LoginCallback;
import com.evlalia.smarthighway.video.LoginThread;
import com.evlalia.smarthighway.video.SessionStateListener;
import com.evlalia.smarthighway.video.VideoService;
import com.evlalia.smarthighway.video.VideoSessionManager;
import com.fenrinor.pvssdk.Result;
import com.fenrinor.pvssdk.User;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so callers use the class without an instance, and its static fields keep
 * state across calls made from any activity.
 */
public class SPJKCon {
    /* 事件类型 */
    public static final String T_JTGZ = "T_JTGZ";
    /**
     * T_JTGZ and T_SLSG hold their own names as values, so they cannot collide with the numeric
     * top-level codes that getEvnType matches as literals.
     */
    public static final String T_SLSG = "T_SLSG";

    /* 交通事故及事件等级 */
    public static final String T_JTSG = "1";
    /**
     * Level codes reuse "1" to "4", the same strings as T_JTSG, T_LMYC and T_LCSH, so a bare "2"
     * reads as a level only when passed to getEvnLevel; getEvnType labels the same string 交通阻塞.
     */
    public static final String T_JTSG_L1 = "1";
    public static final String T_JTSG_L2 = "2";
    public static final String T_JTSG_L3 = "3";
    public static final String T_JTSG_L4 = "4";

    /* 交通事故类型 */
    public static final String T_JTSG_T2_FC = "11";
    /**
     * getEvnType2 matches these values with string literals rather than these constants, so
     * changing a value here leaves the label lookup on the old string.
     */
    public static final String T_JTSG_T2_XZ = "12";
    public static final String T_JTSG_T2_GC = "13";
    public static final String T_JTSG_T2_ZC = "14";
    public static final String T_JTSG_T2_SH = "15";
    public static final String T_JTSG_T2_DF = "16";
    public static final String T_JTSG_T2_ZW = "17";
    public static final String T_JTSG_T2_ZR = "18";
    public static final String T_JTSG_T2_QT = "19";
    public static final String T_JTSG_T2_SD = "23";

    /* 交通阻塞 */
    public static final String T_JTZS = "2";

    /* 事件状态 */
    public static final String T_STATUS_WZD_ING = "1";
    /**
     * getEvnStatus folds these four into two labels: "1" and "3" give 处理中, "2" and "9" give 已结束.
     */
    public static final String T_STATUS_WZD_END = "2";
    public static final String T_STATUS_ING = "3";
    public static final String T_STATUS_END = "9";

    /* 道路施工(构造物维修) */
    public static final String T_CONSTRUCT_LH = "1";        //绿化
    /**
     * Construction codes "1" to "9" overlap the top-level event codes and the level codes; only
     * getConstructType gives them these labels.
     */
    public static final String T_CONSTRUCT_SSFWX = "2";     //伸缩缝维修
    public static final String T_CONSTRUCT_LM = "3";        //路面
    public static final String T_CONSTRUCT_JDSSWX = "4";    //机电设施维修
    public static final String T_CONSTRUCT_AQSSWX = "5";    //安全设施维修
    public static final String T_CONSTRUCT_QMWX = "6";      //桥面维修
    public static final String T_CONSTRUCT_HPWX = "7";      //护坡维修
    public static final String T_CONSTRUCT_FWQWX = "8";     //服务区维修
    public static final String T_CONSTRUCT_QT = "9";        //其他

    /* 特殊天气 */
    public static final String T_TSTQ = "5";
    /**
     * getEvnType2 matches "51" to "58" as literals; "57" shares the 其他 label with other groups'
     * codes through stacked cases.
     */
    public static final String T_TSTQ_T2_JY = "51";
    public static final String T_TSTQ_T2_JX = "52";
    public static final String T_TSTQ_T2_JW = "53";
    public static final String T_TSTQ_T2_SC = "54";
    public static final String T_TSTQ_T2_BB = "55";
    public static final String T_TSTQ_T2_HF = "56";
    public static final String T_TSTQ_T2_QT = "57";
    public static final String T_TSTQ_T2_YJX = "58";
    /**
     * Only getEvnType3 labels these longer codes; passed to getEvnType2 they hit its default and
     * come back unchanged, e.g. "521" returns "521". Codes "521" to "526" all begin with "52",
     * which getEvnType2 labels 降雪, and getEvnType3 gives them snow grades.
     */
    public static final String T_TSTQ_T3_ZHONGY = "512";
    public static final String T_TSTQ_T3_ZY = "5111";
    public static final String T_TSTQ_T3_LZY = "5112";
    public static final String T_TSTQ_T3_XY = "511";
    public static final String T_TSTQ_T3_DY = "513";
    public static final String T_TSTQ_T3_BY = "514";
    public static final String T_TSTQ_T3_DBY = "515";
    public static final String T_TSTQ_T3_TDBY = "516";
    public static final String T_TSTQ_T3_YJX = "557";
    public static final String T_TSTQ_T3_XX = "521";
    public static final String T_TSTQ_T3_ZX = "522";
    public static final String T_TSTQ_T3_DX = "523";
    public static final String T_TSTQ_T3_BX = "524";
    public static final String T_TSTQ_T3_DBX = "525";
    public static final String T_TSTQ_T3_TDBX = "526";
    public static final String T_TSTQ_T3_QW = "531";
    public static final String T_TSTQ_T3_DW = "532";
    public static final String T_TSTQ_T3_NW = "533";
    public static final String T_TSTQ_T3_QNW = "534";
    public static final String T_TSTQ_T3_TQNW = "535";
    public static final String T_TSTQ_T3_FC = "541";
    public static final String T_TSTQ_T3_YS = "542";
    public static final String T_TSTQ_T3_SCB = "543";
    public static final String T_TSTQ_T3_QSCB = "544";
    public static final String T_TSTQ_T3_XBB = "551";
    public static final String T_TSTQ_T3_ZBB = "552";
    public static final String T_TSTQ_T3_DBB = "553";
    public static final String T_TSTQ_T3_TDBB = "554";

    /* 路面异常 */
    public static final String T_LMYC = "3";
    /**
     * Road-surface codes "31" to "39" and "332" are matched through these constants in
     * getEvnType2, while "331" is matched there as a literal next to the other 其他 codes.
     */
    public static final String T_LMYC_T2_PSW = "31";
    public static final String T_LMYC_T2_SH = "32";
    public static final String T_LMYC_T2_JS = "33";
    public static final String T_LMYC_T2_MS = "34";
    public static final String T_LMYC_T2_JB = "35";
    public static final String T_LMYC_T2_JX = "36";
    public static final String T_LMYC_T2_CS = "37";
    public static final String T_LMYC_T2_BS = "38";
    public static final String T_LMYC_T2_BX = "39";
    public static final String T_LMYC_T2_JIES = "332";
    public static final String T_LMYC_T2_QT = "331";

    /* 路产损毁 */
    public static final String T_LCSH = "4";

    /* 其他事件 */
    public static final String T_QTSJ = "9";
    /**
     * These codes mix digits and lower-case letters, and a String switch compares with equals, so
     * case and spacing must match exactly; "9A" falls to the default and is shown as "9A".
     */
    public static final String T_QTSJ_T2_LMTFYC = "9a";
    public static final String T_QTSJ_T2_JTSG = "99c";
    public static final String T_QTSJ_T2_PDCC = "99";
    public static final String T_QTSJ_T2_WZDT = "9b";
    public static final String T_QTSJ_T2_CSC = "9c";
    public static final String T_QTSJ_T2_JJRZBQK = "90d";
    public static final String T_QTSJ_T2_LZJC = "90c";
    public static final String T_QTSJ_T2_SFCZ = "90b";
    public static final String T_QTSJ_T2_FBXX = "91c";
    public static final String T_QTSJ_T2_ZYRW = "91b";
    public static final String T_QTSJ_T2_YDZXZJ = "91a";
    public static final String T_QTSJ_T2_ZDSJ = "92c";
    public static final String T_QTSJ_T2_GCYH = "92b";
    public static final String T_QTSJ_T2_DQYXZK = "92a";
    public static final String T_QTSJ_T2_WGZZ = "93a";

    /**
     * getEvnType2 uses these as case labels, and Java rejects duplicate String labels at compile
     * time, so a new code must differ from every value already matched there, literals included.
     */
    public static final String T_QTSJ_T2_XZLJCL = "96a";
    public static final String T_QTSJ_T2_LDZS = "99a";
    public static final String T_QTSJ_T2_CLCS = "98";
    public static final String T_QTSJ_T2_LKXQ = "98a";
    public static final String T_QTSJ_T2_LDJL = "95b";
    public static final String T_QTSJ_T2_AQSC = "93c";
    public static final String T_QTSJ_T2_LJCL = "95a";
    public static final String T_QTSJ_T2_ZHXCYRZBQK = "94a";
    public static final String T_QTSJ_T2_GBZBQK = "94c";
    public static final String T_QTSJ_T2_JYFW = "94b";
    public static final String T_QTSJ_T2_SLCD = "96";
    public static final String T_QTSJ_T2_TXXC = "98b";
    public static final String T_QTSJ_T2_SH = "95c";
    public static final String T_QTSJ_T2_DLSG = "98c";
    public static final String T_QTSJ_T2_QT = "96c";



    /**
     * T_QTSJ_T2_PSW and T_LMYC_T2_PSW carry different values but share the 抛洒物 label through
     * stacked cases in getEvnType2.
     */
    public static final String T_QTSJ_T2_CTJLGX = "97";
    public static final String T_QTSJ_T2_TSCL = "97b";
    public static final String T_QTSJ_T2_PSW = "97c";
    public static final String T_QTSJ_T2_ZAAJ = "97a";
    public static final String T_QTSJ_T2_SBGL = "96b";
    public static final String T_QTSJ_T2_JZCL = "99b";
    public static final String T_QTSJ_T2_SFJC = "93b";

    /* 登录相关 */
    private static int ret;
    /**
     * Fallbacks for the video platform: setting() returns these only when the matching preference
     * key is absent.
     */
    public static final String IPDRESS = "203.0.113.1";
    public static final String USER_NAME = "<USER_NAME>";
    public static final String PASSWORD = "<PASSWORD>";
    public static final String PORT = "5000";
    /**
     * Used as msg.what values for the handler from initLoginHandler. LOGIN_SUCCESS and
     * LOGIN_FAILED are posted by the login callback itself after a SESSION_STARTED_SUCCESSED
     * message has started the chain.
     */
    public static final int SESSION_STARTED_SUCCESSED = 0;
    public static final int SESSION_STARTED__FAILED = 1;
    public static final int LOGIN_SUCCESS = 2;
    public static final int LOGIN_FAILED = 3;
    /**
     * Milliseconds, as Timer.schedule expects: the first keep-alive ping runs 1000 ms after
     * LOGIN_SUCCESS, then one runs every 5000 ms.
     */
    public static final int KEEP_ALIVE_PERIOD = 5000;

    /**
     * Handle from LibAPI.CreateClientInstance. jslLogin treats 0 as a failed creation and
     * overwrites this field on every call.
     */
    public static long lClientIns = 0;

    /* 监视账号 */
    public static final String JSL_IP = "203.0.113.2";
    /**
     * The port default is an int, so jslLogin turns it into a String for getString and parses the
     * result back with Integer.parseInt.
     */
    public static final int JSL_PORT = 9901;
    public static final String JSL_USER_NAME = "<JSL_USER_NAME>";
    public static final String JSL_PW = "<JSL_PASSWORD>";
    /**
     * Returns true only when RequestLogin returns 0. It initialises the library, creates a client
     * instance and sends address, port, user and password from preferences, storing the result
     * code in the class-wide static ret. A zero instance returns false with no message. A non-zero
     * code shows a short toast, and any exception is printed, with false returned.
     */
    public static boolean jslLogin(Activity activity) {
        boolean success = false;
        String returnMsg = "监控系统登陆成功！";
        try {
            /* 1.初始化并创建客户端实例 */
            LibAPI.InitLib();
            lClientIns = LibAPI.CreateClientInstance();
            if (lClientIns == 0) {
                return success;
            }
            /* 2.发送监控登录请求， */
            ret = LibAPI.RequestLogin(lClientIns, setting(activity, SettingsActivity.JSL_IP, JSL_IP),
                    Integer.parseInt(setting(activity, SettingsActivity.JSL_PORT, String.valueOf(JSL_PORT))),
                    setting(activity, SettingsActivity.JSL_USER, JSL_USER_NAME), setting(activity, SettingsActivity.JSL_PASSWORD, JSL_PW), 0);
            // success is set only after RequestLogin returns, so an exception from it or from
            // parseInt on a non-numeric stored port leaves false as the result.
            success = true;
            /* 3.判断是否登录成功 */
            if (ret == 0) {
            } else {
                success = false;
            }
            /* 3.1 根据返回码选择提示信息 */
            switch (ret) {
                // -11 gets the same text as the default, with the code appended. Codes 1, 5, 6 and
                // 7 get fixed texts without it; for example, ret 1 gives the wrong user name or
                // password message.
                case -11:
                    returnMsg = "监控系统验证失败，请联系管理员。错误码 " + ret;
                    break;
                case 5:
                    returnMsg = "监控系统验证码错误，请联系管理员。";
                    break;
                case 6:
                    returnMsg = "监控系统用户没有激活，请联系管理员。";
                    break;
                case 1:
                    returnMsg = "监控系统用户名或者密码错误，请联系管理员。";
                    break;
                case 7:
                    returnMsg = "监控系统用户过期，请联系管理员。";
                    break;
                default:
                    returnMsg = "监控系统验证失败，请联系管理员。错误码 " + ret;
                    break;
            }
            /* 4.登录未成功时提示 */
            if (ret != 0) {
                // The toast shows only for a failing code, so a successful login shows nothing
                // even though returnMsg still holds the success text.
                Toast.makeText(activity, returnMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static Class getVIdeoC() {
        return SPJKImportVideoP4Activity.class;
    }


    /**
     * 初始化Handler
     */
    public static Handler initLoginHandler(final Activity activity) {
        // new Handler() with no Looper binds to the calling thread's Looper, so initLoginHandler
        // must run on a thread that has one, such as the main thread, and every case below runs on
        // that thread.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SESSION_STARTED_SUCCESSED:
                        // session started, next step login server.
                        new LoginThread(setting(activity, SettingsActivity.VIDEO_USER, USER_NAME), setting(activity, SettingsActivity.VIDEO_PASSWORD, PASSWORD), new LoginCallback() {
                            @Override
                            public void onResult(Result ret) {
                                // A return code of 0 is the only success path; any other value
                                // takes the failure branch and is carried to LOGIN_FAILED.
                                int returnCode = ret.getReutrnCode();
                                if (returnCode == 0) {
                                    // The cookie is read from the result's data map under the key
                                    // "cookie" and kept in App.cookie as well as in the message
                                    // object.
                                    String cookie = (String) ret.getReturnData().get("cookie");
                                    App.cookie = cookie;
                                    Message loginMsg = new Message();
                                    loginMsg.what = LOGIN_SUCCESS;
                                    loginMsg.obj = cookie;

                                    // The intent names the class, package and action explicitly
                                    // and is kept in App.serviceIntent after VideoService is
                                    // started with it.
                                    App.serviceIntent = new Intent();
                                    App.serviceIntent.setClass(activity, VideoService.class);
                                    App.serviceIntent.setPackage("com.evlalia.smarthighway");
                                    App.serviceIntent.setAction("com.android.service");
                                    activity.startService(App.serviceIntent);
                                    // Both flags are set before LOGIN_SUCCESS is posted; the
                                    // SessionStateListener built in login() reads them, so
                                    // VideoService is notified of started streams only after this
                                    // branch has run.
                                    App.serviceStarted = true;

                                    App.loginSucceeded = true;
                                    sendMessage(loginMsg);
                                } else {
                                    // Failure clears both flags so the session listener stops
                                    // notifying VideoService. The return code is autoboxed to
                                    // Integer in obj and cast back in the LOGIN_FAILED case.
                                    App.serviceStarted = false;
                                    App.loginSucceeded = false;
                                    Message loginMsg = new Message();
                                    loginMsg.what = LOGIN_FAILED;
                                    loginMsg.obj = returnCode;
                                    sendMessage(loginMsg);
                                }
                            }
                        }).start();
                        break;
                    case LOGIN_SUCCESS:
                        final String cookie = (String) msg.obj;
                        // 保持链接
                        App.keepAliveTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // App.sessionManager is read on every tick because login() may
                                // clear or replace it; the null and isStarted checks skip the ping
                                // while no started session exists.
                                if (App.sessionManager == null) return;
                                if (App.sessionManager.session != null && App.sessionManager.session.isStarted()) {
                                    // A new User wraps the current session on each tick, so a
                                    // replaced session is picked up without rescheduling.
                                    User user = new User(App.sessionManager.session);
                                    user.keepAliveMAS();
                                }
                            }
                        }, 1000, KEEP_ALIVE_PERIOD);
                        break;
                    case LOGIN_FAILED:
                        // The cast matches the Integer that the failure branch put into obj; any
                        // other object type here would throw ClassCastException.
                        int returnCode = (Integer) msg.obj;
                        Toast.makeText(activity, "视频系统登陆失败！请尝试重启APP，如果问题持续，请联系管理员！ErrorCode=" + returnCode, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 准备登录，建立视频会话
     */
    public static boolean login(Activity activity, Handler handler) {
        // App.instance is set from the activity's Application before the old timer and session are
        // torn down and a new VideoSessionManager is built around the given handler.
        App.instance = (App) activity.getApplication();
        // A cancelled Timer throws IllegalStateException on schedule, so a fresh Timer is created;
        // cancelling drops every keep-alive task scheduled by earlier logins.
        if (App.keepAliveTimer != null) App.keepAliveTimer.cancel();
        App.keepAliveTimer = new Timer();
        if (App.sessionManager != null) {
            // The old session is stopped before the reference is cleared; the keep-alive task's
            // null check covers the moment when App.sessionManager is null.
            App.sessionManager.session.stop();
            App.sessionManager = null;
        }
        if (App.sessionManager == null || (App.sessionManager != null && !App.sessionManager.session.isStarted())) {
            App.sessionManager = null;
            // Address and port are read from preferences as Strings, with IPDRESS and PORT as
            // fallbacks.
            App.sessionManager = new VideoSessionManager(setting(activity, SettingsActivity.VIDEO_IP, IPDRESS), setting(activity, SettingsActivity.VIDEO_PORT, PORT), handler, new SessionStateListener() {
                @Override
                public void onStateChanged(boolean isStreamStarted) {
                    // On a started stream it sends empty message 0 to VideoService.handler only
                    // when login succeeded, the service was started and App.reconnectDisabled is
                    // false; with any flag off, or no handler, nothing is sent.
                    if (isStreamStarted) {
                        // 会话建立后通知视频服务
                        if (App.loginSucceeded && App.serviceStarted && !App.reconnectDisabled) {
                            if (VideoService.handler != null) {
                                VideoService.handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            });
        }
        return false;
    }

    /** 模块设置中的视频平台地址或账号，未设置时用上面的默认值 */
    private static String setting(Activity activity, String key, String defaultValue) {
        // getString returns a stored value even when it is an empty string, so the default applies
        // only to a missing key. Android throws ClassCastException if the key holds a non-String
        // value.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, defaultValue);
    }

    /**
     * Null gives "". T_SLSG, T_JTGZ, "2", "3", "4", "5" and "9" get their own labels. "1" and
     * every other non-null code, for example "7", fall through to 交通事故.
     */
    public static String getEvnType(String typeCode){
        String typeName = "";
        if(typeCode!=null){
            switch (typeCode) {
                case T_SLSG:
                    typeName = "涉路施工";
                    break;
                case T_JTGZ:
                    typeName = "交通管制";
                    break;
                case "2":
                    typeName = "交通阻塞";
                    break;
                case "5":
                    typeName = "特殊天气";
                    break;
                case "3":
                    typeName = "路面异常";
                    break;
                case "4":
                    typeName = "路产损毁";
                    break;
                case "9":
                    typeName = "其他事件";
                    break;
                case "1":
                default:
                    typeName = "交通事故";
                    break;
            }
        }
        return typeName;
    }

    //事件子类型
    public static String getEvnType2(String typeCode){
        // One switch covers second-level codes of all event groups. Null gives "", and an unlisted
        // code is returned as it came in, so callers always get a non-null String for non-null
        // input.
        String typeName = "";
        if(typeCode!=null){
            switch (typeCode) {
                case T_LMYC_T2_JS:
                    typeName = "积水";
                    break;
                case T_QTSJ_T2_JJRZBQK:
                    typeName = "节假日值班情况";
                    break;
                case T_QTSJ_T2_LJCL:
                    typeName = "拦截车辆";
                    break;
                case T_LMYC_T2_CS:
                    typeName = "潮湿";
                    break;
                case T_LMYC_T2_MS:
                    typeName = "漫水";
                    break;
                case T_LMYC_T2_BS:
                    typeName = "冰水";
                    break;
                case T_LMYC_T2_SH:
                    typeName = "湿滑";
                    break;
                case T_QTSJ_T2_SH:
                    typeName = "烧荒";
                    break;
                case T_LMYC_T2_BX:
                    typeName = "冰雪";
                    break;
                case T_LMYC_T2_JX:
                    typeName = "积雪";
                    break;
                case T_LMYC_T2_JIES:
                    typeName = "结霜";
                    break;
                case T_LMYC_T2_PSW:
                case T_QTSJ_T2_PSW:
                    typeName = "抛洒物";
                    break;
                case T_LMYC_T2_JB:
                    typeName = "结冰";
                    break;
                // These literals equal the T_JTSG_T2_* values; if a constant changes, the literal
                // must change with it, or that code drops to the default and is shown raw.
                case "16":
                    typeName = "单方";
                    break;
                case "11":
                    typeName = "翻车";
                    break;
                case "18":
                    typeName = "自燃";
                    break;
                case "12":
                    typeName = "相撞";
                    break;
                case "13":
                    typeName = "刮擦";
                    break;
                case "14":
                    typeName = "坠车";
                    break;
                case "17":
                    typeName = "追尾";
                    break;
                case "15":
                    typeName = "失火";
                    break;
                case "23":
                    typeName = "隧道";
                    break;
                case T_QTSJ_T2_DLSG:
                    typeName = "道路施工";
                    break;
                case T_QTSJ_T2_AQSC:
                    typeName = "安全生产";
                    break;

                case T_QTSJ_T2_LMTFYC:
                    typeName = "路面突发异常";
                    break;
                case T_QTSJ_T2_CSC:
                    typeName = "超速车";
                    break;
                case T_QTSJ_T2_CTJLGX:
                    typeName = "车头距离过小";
                    break;
                case T_QTSJ_T2_CLCS:
                    typeName = "车辆超速";
                    break;
                case T_QTSJ_T2_PDCC:
                    typeName = "排队超长";
                    break;
                case "96":
                    typeName = "驶离车道";
                    break;
                case T_QTSJ_T2_JTSG:
                    typeName = "交通事故";
                    break;


                case T_QTSJ_T2_WZDT:
                    typeName = "违章掉头";
                    break;

                // Weather literals "51" to "58" mirror the T_TSTQ_T2_* values and need the same
                // care when a value changes.
                case "51":
                    typeName = "降雨";
                    break;
                case "52":
                    typeName = "降雪";
                    break;
                case "53":
                    typeName = "降雾/雾霾";
                    break;
                case "54":
                    typeName = "沙尘";
                    break;
                case "55":
                    typeName = "冰雹";
                    break;
                case "56":
                    typeName = "横风";
                    break;
                // "19", "57", "331" and "96c" are stacked so that four codes from different groups
                // all give 其他.
                case "19":
                case "57":
                case "331":
                case T_QTSJ_T2_QT:
                    typeName = "其他";
                    break;
                case "58":
                    typeName = "雨夹雪";
                    break;

                case T_QTSJ_T2_SFCZ:
                    typeName = "收发传真";
                    break;
                case T_QTSJ_T2_ZYRW:
                    typeName = "重要任务";
                    break;
                case T_QTSJ_T2_GCYH:
                    typeName = "工程养护";
                    break;
                case T_QTSJ_T2_SFJC:
                    typeName = "收费稽查";
                    break;
                case T_QTSJ_T2_JYFW:
                    typeName = "救援服务";
                    break;
                case T_QTSJ_T2_LDJL:
                    typeName = "来电记录";
                    break;
                case T_QTSJ_T2_SBGL:
                    typeName = "设备管理";
                    break;
                case T_QTSJ_T2_TSCL:
                    typeName = "投诉处理";
                    break;
                case T_QTSJ_T2_TXXC:
                    typeName = "图像巡查";
                    break;
                case T_QTSJ_T2_JZCL:
                    typeName = "救灾车辆";
                    break;
                case T_QTSJ_T2_LZJC:
                    typeName = "路政稽查";
                    break;
                case T_QTSJ_T2_WGZZ:
                    typeName = "违规装载";
                    break;
                case T_QTSJ_T2_ZHXCYRZBQK:
                    typeName = "综合巡查人员值班情况";
                    break;
                case T_QTSJ_T2_GBZBQK:
                    typeName = "干部值班情况";
                    break;
                case T_QTSJ_T2_YDZXZJ:
                    typeName = "远端坐席值机";
                    break;
                case T_QTSJ_T2_ZDSJ:
                    typeName = "重大事件";
                    break;
                case T_QTSJ_T2_DQYXZK:
                    typeName = "当前运行状况";
                    break;
                case T_QTSJ_T2_FBXX:
                    typeName = "发布信息";
                    break;
                case T_QTSJ_T2_LDZS:
                    typeName = "领导指示";
                    break;
                case T_QTSJ_T2_ZAAJ:
                    typeName = "治安案件";
                    break;
                case T_QTSJ_T2_LKXQ:
                    typeName = "路况险情";
                    break;
                case T_QTSJ_T2_XZLJCL:
                    typeName = "协助拦截车辆";
                    break;
                default:
                    // 未知编码原样返回
                    typeName = typeCode;
                    break;

            }
        }

        return typeName;
    }


    //特殊天气细分
    public static String getEvnType3(String typeCode){
        // Labels third-level weather codes only. Null gives "", and an unlisted code, including
        // any second-level code such as "51", is returned unchanged.
        String typeName = "";
        if(typeCode!=null){
            switch (typeCode) {
                case T_TSTQ_T3_ZHONGY:
                    typeName = "中雨";
                    break;
                case T_TSTQ_T3_XY:
                    typeName = "小雨";
                    break;
                case T_TSTQ_T3_ZY:
                    typeName = "阵雨";
                    break;
                case T_TSTQ_T3_DY:
                    typeName = "大雨";
                    break;
                case T_TSTQ_T3_BY:
                    typeName = "暴雨";
                    break;
                case T_TSTQ_T3_DBY:
                    typeName = "大暴雨";
                    break;
                case T_TSTQ_T3_TDBY:
                    typeName = "特大暴雨";
                    break;
                case T_TSTQ_T3_YJX:
                    typeName = "雨夹雪";
                    break;
                case T_TSTQ_T3_XX:
                    typeName = "小雪";
                    break;
                case T_TSTQ_T3_ZX:
                    typeName = "中雪";
                    break;
                case T_TSTQ_T3_DX:
                    typeName = "大雪";
                    break;
                case T_TSTQ_T3_BX:
                    typeName = "暴雪";
                    break;
                case T_TSTQ_T3_DBX:
                    typeName = "大暴雪";
                    break;
                case T_TSTQ_T3_TDBX:
                    typeName = "特大暴雪";
                    break;
                case T_TSTQ_T3_QW:
                    typeName = "轻雾";
                    break;
                case T_TSTQ_T3_DW:
                    typeName = "大雾";
                    break;
                case T_TSTQ_T3_NW:
                    typeName = "浓雾";
                    break;
                case T_TSTQ_T3_QNW:
                    typeName = "强浓雾";
                    break;
                case T_TSTQ_T3_TQNW:
                    typeName = "特强浓雾";
                    break;
                case T_TSTQ_T3_FC:
                    typeName = "浮尘";
                    break;
                case T_TSTQ_T3_YS:
                    typeName = "扬沙";
                    break;
                case T_TSTQ_T3_SCB:
                    typeName = "沙尘暴";
                    break;
                case T_TSTQ_T3_QSCB:
                    typeName = "强沙尘暴";
                    break;
                case T_TSTQ_T3_XBB:
                    typeName = "小冰雹";
                    break;
                case T_TSTQ_T3_ZBB:
                    typeName = "中冰雹";
                    break;
                case T_TSTQ_T3_DBB:
                    typeName = "大冰雹";
                    break;
                case T_TSTQ_T3_TDBB:
                    typeName = "特大冰雹";
                    break;
                case T_TSTQ_T3_LZY:
                    typeName = "雷阵雨";
                    break;

                default:
                    // 未知编码原样返回
                    typeName = typeCode;
                    break;

            }
        }

        return typeName;
    }


    /**
     * Null gives "". Every non-null code not listed as ended counts as in progress: "5" or "abc"
     * gives 处理中, so only "2" and "9" give 已结束.
     */
    public static String getEvnStatus(String statusCode){
        String statusName = "";
        if(statusCode!=null){
            switch (statusCode) {
                case T_STATUS_ING:
                    statusName = "处理中";
                    break;
                case T_STATUS_END:
                    statusName = "已结束";
                    break;
                case T_STATUS_WZD_ING:
                    statusName = "处理中";
                    break;
                case T_STATUS_WZD_END:
                    statusName = "已结束";
                    break;
                default:
                    statusName = "处理中";
                    break;
            }
        }
        return statusName;
    }

    /**
     * Maps "1" to "4" to the four grade labels. Null gives "", and any other value, e.g. "5", is
     * returned as the label unchanged.
     */
    public static String getEvnLevel(String levelCode){
        String levelName = "";
        if(levelCode!=null){
            switch (levelCode) {
                case T_JTSG_L1:
                    levelName = "I级(特大)";
                    break;
                case T_JTSG_L2:
                    levelName = "II级(重大)";
                    break;
                case T_JTSG_L3:
                    levelName = "III级(一般)";
                    break;
                case T_JTSG_L4:
                    levelName = "IV级(轻微)";
                    break;
                default:
                    // 未知编码原样返回
                    levelName = levelCode;
                    break;
            }
        }
        return levelName;
    }

    /**
     * Null gives "" through the else branch, and an unlisted code is returned unchanged, e.g. "10"
     * returns "10".
     */
    public static String getConstructType(String typeCode){
        String typeName = "";
        if(typeCode!=null){
            switch (typeCode) {
                case T_CONSTRUCT_LH:
                    typeName = "绿化";
                    break;
                case T_CONSTRUCT_SSFWX:
                    typeName = "伸缩缝维修";
                    break;
                case T_CONSTRUCT_LM:
                    typeName = "路面";
                    break;
                case T_CONSTRUCT_JDSSWX:
                    typeName = "机电设施维修";
                    break;
                case T_CONSTRUCT_AQSSWX:
                    typeName = "安全设施维修";
                    break;
                case T_CONSTRUCT_QMWX:
                    typeName = "桥面维修";
                    break;
                case T_CONSTRUCT_HPWX:
                    typeName = "护坡维修";
                    break;
                case T_CONSTRUCT_FWQWX:
                    typeName = "服务区维修";
                    break;
                case T_CONSTRUCT_QT:
                    typeName = "其他";
                    break;
                default:
                    // 未知编码原样返回
                    typeName = typeCode;
                    break;
            }
        }else{
            typeName ="";
        }

        return typeName;
    }

}
