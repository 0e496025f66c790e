/*
 * Builds and caches the shared HTTP stack: one OkHttpClient with body-level logging, a Retrofit
 * pointed at the configured data server, and a map of service proxies keyed by interface name.
 * initNet() creates the client once, rebuilds Retrofit and clears the map when the configured URL
 * no longer matches Retrofit's base URL, then fills in missing entries. getNetService() runs
 * initNet() before each lookup, so a URL change takes effect on the next request. checkNetStatus()
 * stands apart and reports whether Wi-Fi or mobile is connected.
 */
package com.dalvonix.expressway.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;
import android.widget.Toast;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetUtils {

    /**
     * initNet creates this only while it is null and hands the same reference to EmpApplication.
     */
    public static OkHttpClient client;
    /**
     * Replaced when the configured server URL changes; proxies built from the old instance are
     * discarded at the same time.
     */
    public static Retrofit retrofit;
    /**
     * Keys are exact interface names such as "LoginService"; callers cast each value to its
     * interface.
     */
    public static HashMap<String, Object> NetServices = new HashMap<>();


    /**
     * Returns true when Wi-Fi or mobile reports CONNECTED, with Wi-Fi checked first. Any other
     * state, including missing network info, gives false plus a toast. An exception while querying
     * is reported to Bugly and returns false without a toast.
     */
    public static boolean checkNetStatus(Context act) {
        boolean netState = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null for a network type the device lacks, so a null state
            // is kept rather than dereferenced.
            State wifi = wifiInfo == null ? null : wifiInfo.getState();
            State mobile = mobileInfo == null ? null : mobileInfo.getState();
            // 任一网络处于连接状态即视为可用
            if (State.CONNECTED == wifi) {
                netState = true;
            } else if (State.CONNECTED == mobile) {
                netState = true;
            } else if (null != mobile && null != wifi
                    && (State.CONNECTED != mobile)
                    && (State.CONNECTED != wifi)) {
                netState = false;
            } else {
                netState = false;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return false;
        }
        try {
            if (netState == true)
                return true;
            else {
                // Reached only when nothing is connected; if showing the toast throws, the error
                // is reported and the method still returns false.
                Toast.makeText(act, "手机没有任何网络...",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    /**
     * Repeated calls do little work: the client is built only while null, Retrofit only when
     * absent or pointing at another URL, and initService() adds only missing proxies. Any
     * exception is reported to Bugly and swallowed, leaving the earlier state in place.
     */
    public static void initNet() {
        try {
            // A new interceptor is made on every call, but only the one made while the client is
            // still null gets attached to it.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("OkHttp", maskPasswords(message));
                }
            });
            // BODY level logs full request and response bodies, which is why every message passes
            // through maskPasswords first.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            if (client == null) {
                // Connection failures are retried by OkHttp, connects time out after 15 seconds,
                // and other timeouts keep OkHttp's defaults.
                client = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .retryOnConnectionFailure(true)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .build();
                EmpApplication.getInstance().client = NetUtils.client;
            }
            String url = ConfigUtils.getDataServerUrl(EmpApplication.getInstance().getApplicationContext());
            // Example: the configured URL changes from A to B while baseUrl() still reports A, so
            // the map is cleared and a Retrofit for B is built; initService() then recreates every
            // proxy against B.
            if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
                // Cleared first so no proxy bound to the old base URL stays in the map.
                NetServices.clear();
                retrofit = new Retrofit.Builder().baseUrl(ConfigUtils.getDataServerUrl(EmpApplication.getInstance().getApplicationContext()))//设置网络请求的Url地址
                        .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
                        .build();
                EmpApplication.getInstance().retrofit = NetUtils.retrofit;
            }
            initService();
        } catch (Exception e) {

            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Replaces the value after passwd= or newpasswd= with four asterisks, up to the next & or
     * whitespace; "u=a&passwd=x1&newpasswd=y2" becomes "u=a&passwd=****&newpasswd=****". Null is
     * returned unchanged.
     */
    private static String maskPasswords(String message) {
        if (message == null) {
            return null;
        }
        return message.replaceAll("((?:new)?passwd=)[^&\\s]*", "$1****");
    }

    /**
     * Creates a proxy for each of the ten known interfaces that has no entry yet; initNet calls it
     * only after retrofit has been set.
     */
    private static void initService() {
        if (!NetServices.containsKey("PlaEventService")) {
            PlaEventService service = retrofit.create(PlaEventService.class);
            NetServices.put("PlaEventService", service);
        }
        if (!NetServices.containsKey("RemoteResService")) {
            RemoteResService service = retrofit.create(RemoteResService.class);
            NetServices.put("RemoteResService", service);
        }
        if (!NetServices.containsKey("OrgService")) {
            OrgService service = retrofit.create(OrgService.class);
            NetServices.put("OrgService", service);
        }
        if (!NetServices.containsKey("LoginService")) {
            LoginService service = retrofit.create(LoginService.class);
            NetServices.put("LoginService", service);
        }
        if (!NetServices.containsKey("SmsService")) {
            SmsService service = retrofit.create(SmsService.class);
            NetServices.put("SmsService", service);
        }
        if (!NetServices.containsKey("FileService")) {
            FileService service = retrofit.create(FileService.class);
            NetServices.put("FileService", service);
        }
        if (!NetServices.containsKey("VmsSerivce")) {
            VmsSerivce service = retrofit.create(VmsSerivce.class);
            NetServices.put("VmsSerivce", service);
        }
        if (!NetServices.containsKey("VMeetingService")) {
            VMeetingService service = retrofit.create(VMeetingService.class);
            NetServices.put("VMeetingService", service);
        }
        if (!NetServices.containsKey("GpsNetService")) {
            GpsNetService service = retrofit.create(GpsNetService.class);
            NetServices.put("GpsNetService", service);
        }
        if (!NetServices.containsKey("LayimService")) {
            LayimService service = retrofit.create(LayimService.class);
            NetServices.put("LayimService", service);
        }
    }

    /**
     * Returns the cached proxy for strName, or creates and caches one on a miss; an unknown name
     * returns null. A name that differs only in case, such as "loginservice", misses the map,
     * matches below and stores a new proxy under the exact key, replacing any cached one.
     */
    public static Object getNetService(String strName) {
        initNet();
        Object curService = NetServices.get(strName);
        // Covers the case where initNet failed before building Retrofit; this path leaves
        // EmpApplication's reference unchanged.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(ConfigUtils.getDataServerUrl(EmpApplication.getInstance().getApplicationContext()))//设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
                    .build();
        }
        if (curService == null) {
            if (strName.equalsIgnoreCase("PlaEventService")) {
                PlaEventService localServer = retrofit.create(PlaEventService.class);
                NetServices.put("PlaEventService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("RemoteResService")) {
                RemoteResService localServer = retrofit.create(RemoteResService.class);
                NetServices.put("RemoteResService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("OrgService")) {
                OrgService localServer = retrofit.create(OrgService.class);
                NetServices.put("OrgService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("LoginService")) {
                LoginService localServer = retrofit.create(LoginService.class);
                NetServices.put("LoginService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("SmsService")) {
                SmsService localServer = retrofit.create(SmsService.class);
                NetServices.put("SmsService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("FileService")) {
                FileService localServer = retrofit.create(FileService.class);
                NetServices.put("FileService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("VmsSerivce")) {
                VmsSerivce localServer = retrofit.create(VmsSerivce.class);
                NetServices.put("VmsSerivce", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("VMeetingService")) {
                VMeetingService localServer = retrofit.create(VMeetingService.class);
                NetServices.put("VMeetingService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("GpsNetService")) {
                GpsNetService localServer = retrofit.create(GpsNetService.class);
                NetServices.put("GpsNetService", localServer);
                return localServer;
            } else if (strName.equalsIgnoreCase("LayimService")) {
                LayimService localServer = retrofit.create(LayimService.class);
                NetServices.put("LayimService", localServer);
                return localServer;
            } else {
                return null;
            }
        } else {
            return curService;
        }
    }
}
