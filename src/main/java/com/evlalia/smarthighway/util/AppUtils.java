/*
 * Gathers static helpers for the app: dp and screen-size conversions, login against the server
 * with local storage of credentials, version info, starting and stopping the two background
 * services, mapping server code strings to display labels, and a multipart image upload. Login
 * posts the credentials and parses the reply as a User with Gson. It then checks the device clock
 * against the server time, and only after that hands the user to App and writes the name and
 * password to default shared preferences. Logout stops the services, blanks the stored password
 * and clears App's user. Each service helper fills a caller-supplied Intent with a target class,
 * package, action and an integer "stype" extra before starting or stopping it.
 */
package com.evlalia.smarthighway.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.TMP;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.PatrolService;
import com.evlalia.smarthighway.component.RoadService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Has no fields of its own; every method works from its arguments plus statics of App, HttpUtil,
 * ApiUrls, PatrolService and RoadService.
 */
public class AppUtils {

    /**
     * Converts dp to pixels using the density of the context's resources; for example 80 dp at
     * density 2.0 yields 160.0, and callers cast the float to int, which truncates.
     */
    public final static float dipToPx(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills a fresh DisplayMetrics from the given Display and returns its width in pixels;
     * getScreenHeight below does the same for the height, and the service starters use the width
     * to compute their "wid" extra.
     */
    public final static int getScreenWidth(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public final static int getScreenHeight(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Returns true only when the HTTP call succeeds, the JSON parses to a non-null User with code
     * 1000, the server time is positive and the device clock is within the allowed skew; only that
     * path stores the user and credentials. Every other path returns false, and those that parsed
     * a User first pass a message to App.showMessage.
     */
    public static boolean loginAndValidate(Context context, String name, String password) {

        Gson gson = new Gson();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginUsername", name));
        params.add(new BasicNameValuePair("password", password));

        // HttpUtil.isOk decides whether the call succeeded, and result[1] holds the response body
        // parsed below.
        String[] result = HttpUtil.post(ApiUrls.loginUrl, params, 30000);

        if(HttpUtil.isOk(result)){
            // The anonymous TypeToken subclass captures User as a reflective Type for
            // Gson.fromJson.
            Type type = new TypeToken<User>() {
            }.getType();

            try {
                User ret = gson.fromJson(result[1], type);

                if(ret != null){

                    String msg = null;

                    if(1000 == ret.getCode()) {

                        long local = new Date().getTime();
                        // A null anywhere along getData().getBaseUserForm() throws, and the catch
                        // below turns that into a plain false with no message shown.
                        long server = ret.getData().getBaseUserForm().getSysTime();

                        // A server time of zero or below is treated as missing, so login is
                        // refused even though the code was 1000.
                        if(server < 1) {
                            msg = "严重：服务器同步时间获取失败！";
                        } else {
                            // device clock may differ from the server by at most two hours
                            if(Math.abs(local - server) > 7200000L) {
                                // Reached when the skew exceeds 7,200,000 ms; for example a device
                                // at 10:00 and a server at 12:30 differ by 9,000,000 ms and are
                                // refused, while 11:30 against 12:30 differs by 3,600,000 ms and
                                // goes to the else branch.
                                msg = "严重：本设备时间异常，请更正后再使用！";
                            } else {
                                // Only this branch stores anything: saveLogin makes the user
                                // current in App and persists the name and password.
                                saveLogin(context, ret, name, password);
                                return true;
                            }
                        }

                    } else {
                        // For any code other than 1000 the server's own message text is shown.
                        msg = ret.getMessage();
                    }

                    // Shown for every parsed reply that did not succeed, just before falling
                    // through to return false.
                    App.showMessage(msg);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Reached after a shown message or after a caught exception such as malformed JSON.
            return false;
        }

        // HTTP-level failure: nothing is parsed and no message is shown.
        return false;
    }

    /**
     * Posts the same login request as loginAndValidate but skips the time check and stores
     * nothing; it returns the parsed User whatever its code, so callers must check getCode()
     * themselves. It returns null on HTTP failure, on a null parse result or on a parse exception.
     */
    public static User login(String name, String password) {

        Gson gson = new Gson();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginUsername", name));
        params.add(new BasicNameValuePair("password", password));

        String[] result = HttpUtil.post(ApiUrls.loginUrl, params, 30000);

        if(HttpUtil.isOk(result)){
            Type type = new TypeToken<User>() {
            }.getType();

            try {
                User ret = gson.fromJson(result[1], type);

                if(ret != null){

                    if(1000 == ret.getCode()) {

                    }

                    return ret;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Makes u the current App user and then persists the name and password through
     * saveCredentials.
     */
    public static void saveLogin(Context c, User u, String name, String password) {
        App.setUser(u);
        saveCredentials(c, name, password);
    }

    /**
     * Writes both keys in one editor transaction; apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public static void saveCredentials(Context c, String name, String password) {
        PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext()).edit().
                putString("name", name).putString("password", password).apply();
    }

    /**
     * Returns a three-slot array: when either stored value is missing or empty, slot 0 is "-1" and
     * slots 1 and 2 stay null; otherwise slot 0 stays null and slots 1 and 2 hold the name and
     * password. If reading preferences throws, all three slots are null. After logout, which keeps
     * the name but blanks the password, this yields "-1".
     */
    public static String[] loadCredentials(Context c) {
        String[] result = new String[3];

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
            String name = sp.getString("name", "");
            String password = sp.getString("password", "");

            if(TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                result[0] = "-1";
            } else {
                result[1] = name;
                result[2] = password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the manifest versionName, or "" when it is null, empty, or the package lookup
     * throws.
     */
    public static String getVersionName(Context c) {
        String result = "";

        try{
            PackageManager pm = c.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
            result = pi.versionName;

            if(TextUtils.isEmpty(result)) {
                result = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the manifest versionCode, or -1 if the package lookup throws.
     */
    public static int getVersionCode(Context c) {
        int result = -1;

        try{
            PackageManager pm = c.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
            result = pi.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces only the first dot with '+' and ensures a leading 'K': "1.2.3" becomes "1+2.3" and
     * then "K1+2.3"; "5" has no dot so becomes "5+0" and then "K5+0"; "K1.0" already starts with K
     * and becomes "K1+0". v must be non-null, since indexOf on null throws.
     */
    public static String formatVersion(@NonNull String v) {
        String result;

        int per = v.indexOf(".");

        if(per != -1) {
            result = v.substring(0, per) + "+" + v.substring( per + 1, v.length());
        } else {
            result = v + "+0";
        }

        if(!result.startsWith("K")) {
            result = "K" + result;
        }

        return result;
    }

    /**
     * Stops both services first, then keeps the stored user name, writes an empty password and
     * clears App's user.
     */
    public static void logout(Context c) {
        try{
            // Each stop helper sends a request only when its service's static state check is true;
            // fresh Intents are passed because the helpers overwrite class, action and extras.
            // Both calls share one try, so a throw from the first skips the second.
            stopPatrolService(c, new Intent());
            stopRoadService(c, new Intent());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try{
            // Reading the name and clearing App's user share one try, so if any object on this
            // chain is null the exception skips setUser(null) and the stored credentials stay as
            // they were.
            String name = App.getUserInfo().getData().getBaseUserForm().getUsername();
            // Keeping the name while writing an empty password means loadCredentials will
            // afterwards report "-1".
            AppUtils.saveCredentials(c, TextUtils.isEmpty(name) ? "" : name, "");

            App.setUser(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the caller's Intent in place, so the caller's object is changed too, and returns what
     * startService returns: the ComponentName of the started service, or null if no such service
     * exists.
     */
    public static ComponentName startPatrolService(@NonNull Activity c, @NonNull Intent service, boolean showMessage) {
        service.setClass(c.getApplicationContext(), PatrolService.class);
        service.setPackage(c.getPackageName());
        service.setAction("com.android.service");
        service.putExtra("stype", 13);
        service.putExtra("holdMsg", showMessage);

        return c.getApplicationContext().startService(service);
    }

    /**
     * Sends the stop request only when PatrolService.isSpecialActive() is true and then returns
     * stopService's result; otherwise it returns true without touching the Intent, so true covers
     * both a stopped service and one that needed no stop.
     */
    public static boolean stopPatrolService(@NonNull Context c, @NonNull Intent service) {
        if(PatrolService.isSpecialActive()) {
            service.setClass(c.getApplicationContext(), PatrolService.class);
            service.setPackage(c.getPackageName());
            service.setAction("com.android.service");
            service.putExtra("stype", 7);

            return c.getApplicationContext().stopService(service);
        }
        return true;
    }

    /**
     * Same setup as startPatrolService but with "stype" 10 and a "wid" extra in place of
     * "holdMsg".
     */
    public static ComponentName startPatrolWidgetService(@NonNull Activity c, @NonNull Intent service) {
        service.setClass(c.getApplicationContext(), PatrolService.class);
        service.setPackage(c.getPackageName());
        service.setAction("com.android.service");
        service.putExtra("stype", 10);

        // wid is the screen width minus 80 dp in pixels; for example a 1080-pixel-wide screen at
        // density 3.0 gives 1080 - 240 = 840. The dp value is truncated to int before the
        // subtraction.
        int width = getScreenWidth(c.getWindowManager().getDefaultDisplay());
        int offset = (int) dipToPx(c, 80);
        service.putExtra("wid", width - offset);

        return c.getApplicationContext().startService(service);
    }

    /**
     * Identical to startPatrolWidgetService except that "stype" is 9.
     */
    public static ComponentName startPatrolWidgetMode(@NonNull Activity c, @NonNull Intent service) {
        service.setClass(c.getApplicationContext(), PatrolService.class);
        service.setPackage(c.getPackageName());
        service.setAction("com.android.service");
        service.putExtra("stype", 9);

        int width = getScreenWidth(c.getWindowManager().getDefaultDisplay());
        int offset = (int) dipToPx(c, 80);
        service.putExtra("wid", width - offset);

        return c.getApplicationContext().startService(service);
    }

    /**
     * Builds the same "stype" 9 plus "wid" Intent as startPatrolWidgetMode but aimed at
     * RoadService, with the package given as a literal string rather than taken from the context.
     */
    public static ComponentName startRoadService(@NonNull Activity c, @NonNull Intent service) {
        service.setClass(c.getApplicationContext(), RoadService.class);
        service.setPackage("com.evlalia.smarthighway");
        service.setAction("com.android.service");
        service.putExtra("stype", 9);

        int width = getScreenWidth(c.getWindowManager().getDefaultDisplay());
        int offset = (int) dipToPx(c, 80);
        service.putExtra("wid", width - offset);

        return c.getApplicationContext().startService(service);
    }

    /**
     * Mirrors stopPatrolService but is gated on RoadService.isBusy(); true is returned when no
     * stop is sent.
     */
    public static boolean stopRoadService(@NonNull Context c, @NonNull Intent service) {
        if(RoadService.isBusy()) {
            service.setClass(c.getApplicationContext(), RoadService.class);
            service.setPackage("com.evlalia.smarthighway");
            service.setAction("com.android.service");
            service.putExtra("stype", 7);
            return c.getApplicationContext().stopService(service);
        }
        return true;
    }

    /**
     * Maps a patrol type code to its label; "1", "2" and "3" have their own labels and any other
     * code falls back to the label of "1". A null type throws NullPointerException, as does every
     * string switch in the lookups below.
     */
    public static String getPatrolTypeName(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "路线巡查";
                break;
            case "2":
                result = "设点执勤";
                break;
            case "3":
                result = "特情任务";
                break;
            default:
                result = "路线巡查";
                break;
        }
        return result;
    }

    /**
     * Returns an HTML font element whose color and text depend on the code: "0" green, "1" orange,
     * "2" and "3" gray with different labels, and anything else the same output as "0".
     */
    public static String getTaskStatusHtml(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "<font color='#64b34d'>未执行</font>";
                break;
            case "1":
                result = "<font color='#f99921'>执行中</font>";
                break;
            case "2":
                result = "<font color='#7f7f7f'>已执行</font>";
                break;
            case "3":
                result = "<font color='#7f7f7f'>任务调整</font>";
                break;
            default:
                result = "<font color='#64b34d'>未执行</font>";
                break;
        }
        return result;
    }

    /**
     * Same HTML shape as getTaskStatusHtml, but codes start at "1": "1" green, "2" orange, "3" and
     * "4" gray, and others as "1".
     */
    public static String getPlanStatusHtml(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "<font color='#64b34d'>待执行</font>";
                break;
            case "2":
                result = "<font color='#f99921'>执行中</font>";
                break;
            case "3":
                result = "<font color='#7f7f7f'>已执行</font>";
                break;
            case "4":
                result = "<font color='#7f7f7f'>未执行</font>";
                break;
            default:
                result = "<font color='#64b34d'>待执行</font>";
                break;
        }
        return result;
    }

    /**
     * Six codes: "0" and "4" green, "1" orange, "2", "3" and "5" gray; unknown codes give the "0"
     * output.
     */
    public static String getExecStatusHtml(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "<font color='#64b34d'>计划中</font>";
                break;
            case "1":
                result = "<font color='#f99921'>执行中</font>";
                break;
            case "2":
                result = "<font color='#7f7f7f'>已执行</font>";
                break;
            case "3":
                result = "<font color='#7f7f7f'>未执行</font>";
                break;
            case "4":
                result = "<font color='#64b34d'>已接收</font>";
                break;
            case "5":
                result = "<font color='#7f7f7f'>已拒绝</font>";
                break;
            default:
                result = "<font color='#64b34d'>计划中</font>";
                break;
        }
        return result;
    }

    /**
     * Translates the string to an int first and then the int to a label; a code other than "1" or
     * "2" leaves ret at -1 and takes the default, which equals the "1" label.
     */
    public static String getInspectionType(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "1":
                ret = 1;
                break;
            case "2":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "日常巡查";
                break;
            case 2:
                result = "特殊巡查";
                break;
            default:
                result = "日常巡查";
                break;
        }
        return result;
    }

    /**
     * Four weather codes, "1" to "4"; unknown codes get the "1" label.
     */
    public static String getWeatherName(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "晴朗";
                break;
            case "2":
                result = "阴天";
                break;
            case "3":
                result = "多云";
                break;
            case "4":
                result = "雨雪";
                break;
            default:
                result = "晴朗";
                break;
        }
        return result;
    }

    /**
     * Two-step mapping as in getInspectionType: "1" and "2" map to the two document labels, and
     * everything else to the first.
     */
    public static String getDocumentType(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "1":
                ret = 1;
                break;
            case "2":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "通知单";
                break;
            case 2:
                result = "申请单";
                break;
            default:
                result = "通知单";
                break;
        }
        return result;
    }

    /**
     * Codes "0" to "3"; unknown codes get the "0" label.
     */
    public static String getProcessStatus(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "草稿";
                break;
            case "1":
                result = "待接收";
                break;
            case "2":
                result = "处理中";
                break;
            case "3":
                result = "处理完毕";
                break;
            default:
                result = "草稿";
                break;
        }
        return result;
    }

    /**
     * Two-step mapping keyed on "0" and "1" rather than "1" and "2": "0" becomes 1 and "1" becomes
     * 2 before labelling, and anything else gets the "0" label.
     */
    public static String getMaintenanceType(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "0":
                ret = 1;
                break;
            case "1":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "道路养护";
                break;
            case 2:
                result = "隧道养护";
                break;
            default:
                result = "道路养护";
                break;
        }
        return result;
    }

    /**
     * Same "0"/"1" two-step mapping as getMaintenanceType, with unknown codes treated like "0".
     */
    public static String getDraftSubmitStatus(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "0":
                ret = 1;
                break;
            case "1":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "草稿";
                break;
            case 2:
                result = "已提交";
                break;
            default:
                result = "草稿";
                break;
        }
        return result;
    }

    /**
     * Same "1"/"2" two-step mapping as getInspectionType; unknown codes get the "1" label.
     */
    public static String getInspectionName(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "1":
                ret = 1;
                break;
            case "2":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "道路常规巡查";
                break;
            case 2:
                result = "隧道常规巡查";
                break;
            default:
                result = "道路常规巡查";
                break;
        }
        return result;
    }

    /**
     * Same "0"/"1" two-step mapping; unknown codes get the "0" label.
     */
    public static String getConstructionType(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "0":
                ret = 1;
                break;
            case "1":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "计划施工";
                break;
            case 2:
                result = "临时施工";
                break;
            default:
                result = "计划施工";
                break;
        }
        return result;
    }

    /**
     * Seven codes, "0" to "6"; unknown codes get the "0" label.
     */
    public static String getTrafficControlType(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "双向封闭";
                break;
            case "1":
                result = "单向封闭";
                break;
            case "2":
                result = "并道行驶";
                break;
            case "3":
                result = "间断放行";
                break;
            case "4":
                result = "车道封闭";
                break;
            case "5":
                result = "限制车速";
                break;
            case "6":
                result = "限制车型";
                break;
            default:
                result = "双向封闭";
                break;
        }
        return result;
    }

    /**
     * Seven unit codes, "0" to "6"; unknown codes get the "0" unit.
     */
    public static String getMeasureUnit(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "公斤";
                break;
            case "1":
                result = "米";
                break;
            case "2":
                result = "平方米";
                break;
            case "3":
                result = "吨";
                break;
            case "4":
                result = "瓶";
                break;
            case "5":
                result = "人";
                break;
            case "6":
                result = "台";
                break;
            default:
                result = "公斤";
                break;
        }
        return result;
    }

    /**
     * Returns a new TMP given a label through setS1 and a drawable resource id through setI1;
     * codes "0" to "4" each have their own pair, and any other code gets a separate sixth pair
     * rather than reusing the "0" one.
     */
    public static TMP getIncidentType(String type) {
        TMP tmp = new TMP();
        int ret = -1;

        switch (type) {
            case "0":
                ret = R.drawable.patrol_ing_jtsg;
                tmp.setS1("交通事故");
                tmp.setI1(ret);
                break;
            case "1":
                ret = R.drawable.patrol_ing_jtzs;
                tmp.setS1("交通阻塞");
                tmp.setI1(ret);
                break;
            case "2":
                ret = R.drawable.patrol_ing_lmyc;
                tmp.setS1("路面异常");
                tmp.setI1(ret);
                break;
            case "3":
                ret = R.drawable.patrol_ing_lmsh;
                tmp.setS1("路产损毁");
                tmp.setI1(ret);
                break;
            case "4":
                ret = R.drawable.patrol_ing_tstq;
                tmp.setS1("特殊天气");
                tmp.setI1(ret);
                break;
            default:
                ret = R.drawable.patrol_ing_qksb;
                tmp.setS1("其他");
                tmp.setI1(ret);
                break;
        }
        return tmp;
    }

    /**
     * Codes "1" to "6"; unknown codes get the "1" label.
     */
    public static String getManagerUnitType(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "养护单位";
                break;
            case "2":
                result = "管养单位";
                break;
            case "3":
                result = "综合巡查";
                break;
            case "4":
                result = "路政部门";
                break;
            case "5":
                result = "交警部门";
                break;
            case "6":
                result = "其它来源";
                break;
            default:
                result = "养护单位";
                break;
        }
        return result;
    }

    /**
     * Codes "1" to "7"; unlike most lookups here, unknown codes get the label of the last code,
     * "7", not the first.
     */
    public static String getIssueStatus(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "草稿";
                break;
            case "2":
                result = "新病害";
                break;
            case "3":
                result = "非病害";
                break;
            case "4":
                result = "确认病害";
                break;
            case "5":
                result = "待维修";
                break;
            case "6":
                result = "维修中";
                break;
            case "7":
                result = "已解决";
                break;
            default:
                result = "已解决";
                break;
        }
        return result;
    }

    /**
     * Codes "0" to "3"; unknown codes get the "0" label.
     */
    public static String getRepairStatus(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "维修中";
                break;
            case "1":
                result = "待验收";
                break;
            case "2":
                result = "申请中";
                break;
            case "3":
                result = "已解决";
                break;
            default:
                result = "维修中";
                break;
        }
        return result;
    }

    /**
     * Same "1"/"2" two-step mapping; unknown codes get the "1" label.
     */
    public static String getDamageCause(String type) {
        String result = "";
        int ret = -1;

        switch (type) {
            case "1":
                ret = 1;
                break;
            case "2":
                ret = 2;
                break;
        }

        switch (ret) {
            case 1:
                result = "自然损坏";
                break;
            case 2:
                result = "人为事故";
                break;
            default:
                result = "自然损坏";
                break;
        }
        return result;
    }

    /**
     * Codes "1" to "7", parallel to getIssueStatus but with different labels for "2" and "4", and
     * unknown codes fall back to "1".
     */
    public static String getDiseaseStatus(String type) {
        String result = "";

        switch (type) {
            case "1":
                result = "草稿";
                break;
            case "2":
                result = "审核中";
                break;
            case "3":
                result = "非病害";
                break;
            case "4":
                result = "病害";
                break;
            case "5":
                result = "待维修";
                break;
            case "6":
                result = "维修中";
                break;
            case "7":
                result = "已解决";
                break;
            default:
                result = "草稿";
                break;
        }
        return result;
    }

    /**
     * Codes "0" to "5"; unknown codes get the "0" label.
     */
    public static String getRoadFacilityType(String type) {
        String result = "";

        switch (type) {
            case "0":
                result = "路面";
                break;
            case "1":
                result = "路基";
                break;
            case "2":
                result = "桥梁";
                break;
            case "3":
                result = "隧道";
                break;
            case "4":
                result = "绿植";
                break;
            case "5":
                result = "交安设施";
                break;
            default:
                result = "路面";
                break;
        }
        return result;
    }

    /**
     * Compresses the whole bitmap to JPEG at quality 100 in memory and returns a stream over a
     * copy of those bytes, so memory use grows with the encoded size; a null bitmap throws.
     */
    public static InputStream bitmapToStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    // multipart POST of text fields and JPEG images; returns the response body or "" on failure
    public static String uploadForm(String actionUrl, Map<String, String> params, Map<String, Bitmap> files) {

        // ret is reused as the current response line; res stays "" unless the whole exchange,
        // including reading the reply, completes.
        HttpURLConnection conn = null;
        String ret = "";
        String res = "";

        try {

            // Parts are separated by CRLF, "--" and the boundary, and the closing delimiter adds a
            // trailing "--".
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "---------------------------123821742118716";

            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 930000 ms, that is 15.5 minutes, one for connecting and one for
            // each read.
            conn.setConnectTimeout(930000);
            conn.setReadTimeout(930000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // The boundary declared here must match the one written between the parts below, or
            // the body cannot be split into parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream os = new DataOutputStream(conn.getOutputStream());

            if (params != null) {
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Null values are dropped entirely, so no empty part is sent for that key.
                    if (null == value) {
                        continue;
                    }

                    // Every part, the first included, starts with CRLF before its delimiter; for
                    // the first part this leaves an empty line before the first boundary, which
                    // the multipart format treats as preamble.
                    stringBuffer.append(end);
                    stringBuffer.append(twoHyphens);
                    stringBuffer.append(boundary);
                    stringBuffer.append(end);
                    // Header line, then a blank line, then the raw value; keys and values are
                    // written as they are, without escaping.
                    stringBuffer.append("Content-Disposition: form-data; name=\"" + key + "\"" + end + end);
                    stringBuffer.append(value);
                }
                // All text parts are buffered and written in one go, encoded with the platform
                // default charset by getBytes().
                os.write(stringBuffer.toString().getBytes());
            }

            if (files != null) {
                Iterator<Map.Entry<String, Bitmap>> iterator = files.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iterator.next();
                    String key = entry.getKey();
                    Bitmap bitmap = entry.getValue();

                    if (null == bitmap) {
                        continue;
                    }

                    // The map key serves as both the field name and the file name; for example key
                    // "photo" is sent as photo.jpg.
                    String filename = key+".jpg";

                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(end);
                    stringBuffer.append(twoHyphens);
                    stringBuffer.append(boundary);
                    stringBuffer.append(end);
                    stringBuffer.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + filename + "\"" + end);
                    // Each file part declares application/octet-stream, followed by the blank line
                    // that ends the part headers.
                    stringBuffer.append("Content-Type:" + "application/octet-stream" + end + end);
                    os.write(stringBuffer.toString().getBytes());

                    // The bitmap is first encoded to JPEG in memory, then copied to the connection
                    // 1024 bytes at a time.
                    DataInputStream inputStream = new DataInputStream(bitmapToStream(bitmap));
                    byte[] buf = new byte[1024];
                    int length = -1;
                    while ((length = inputStream.read(buf)) != -1) {
                        os.write(buf, 0, length);
                    }
                    inputStream.close();
                }
            }

            // The closing delimiter, CRLF--boundary--CRLF, is written after the last part even
            // when both maps are null or empty.
            StringBuffer tail = new StringBuffer();
            tail.append(end);
            tail.append(twoHyphens);
            tail.append(boundary);
            tail.append(twoHyphens);
            tail.append(end);

            os.write(tail.toString().getBytes());

            // Closing the output stream finishes the request body before the response is read;
            // getInputStream then waits for the server's reply.
            os.flush();
            os.close();

            StringBuffer sb1 = new StringBuffer();
            // Reads with the platform default charset; readLine strips line endings and each line
            // gets "\n" appended, so the result ends in "\n" whenever at least one line was read.
            BufferedReader bd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((ret = bd.readLine()) != null) {
                sb1.append(ret);
                sb1.append("\n");
            }
            res = sb1.toString();
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, leaves
            // res as "".
            e.printStackTrace();

        } finally {
            if (conn != null) {
                // Disconnect runs on every path, releasing the connection whether or not the
                // upload succeeded.
                conn.disconnect();
                conn = null;
            }
        }
        return res;
    }
}
