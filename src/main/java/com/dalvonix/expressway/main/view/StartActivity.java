/*
 * Runs the splash screen's automatic sign-in: it shows the app version, registers with EventBus,
 * then logs in at once with the login name and password stored through ConfigUtils. A blank
 * credential sends the user to LoginActivity. Otherwise the device id is required and a Retrofit
 * LoginService request is queued. A code "0" reply carries a JSON profile that is saved to
 * ConfigUtils and may start a background form POST to a second server; 300 ms later startAppMain
 * picks the next screen. Any other reply or a network failure opens LoginActivity and finishes
 * this activity.
 */
package com.dalvonix.expressway.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.message.event.VpnLoginFailEvent;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.UpgradeUtils;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.StrUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartActivity extends BaseActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate and set to "版本：" followed by the version name.
     */
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // unbinder is inherited from BaseActivity; binding must come before tvVersion is used on
        // the next line, or the field would still be null.
        unbinder = ButterKnife.bind(this);
        tvVersion.setText("版本：" + UpgradeUtils.getVerName(this));
        // Registration lets the @Subscribe methods receive VpnConnectEvent and VpnLoginFailEvent
        // posts; with no threadMode given, EventBus calls them on the posting thread.
        EventBus.getDefault().register(this);
        EmpApplication empApplication = (EmpApplication) getApplication();

        // Login starts right away, without waiting for a VpnConnectEvent.
        dologin();
    }

    /**
     * Static, so one Toast is reused across all showToast calls and all instances of this
     * activity; a new message replaces the visible text instead of queuing another toast.
     */
    public static Toast toast;
    @Override
    public void showToast(String mes) {
        if (toast == null) {
            // Created with the application context, so the cached Toast does not hold this
            // activity as its context.
            toast = Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT);
        } else {
            toast.setText(mes);
        }
        toast.show();
    }


    /**
     * Chooses the screen after a successful login. It opens MainActivityQd when both the stored
     * username and password are non-empty, and LoginActivity otherwise. The username is the
     * display name saveLoginData stored from the reply's "name" field, not the login name. Unlike
     * the failure paths, this does not finish StartActivity.
     */
    public void startAppMain(){
        final String username = ConfigUtils.getUsername(this);
        final String password = ConfigUtils.getPasswd(this);
        EmpApplication empApplication = (EmpApplication) getApplication();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            {
                Intent intent = new Intent(StartActivity.this, MainActivityQd.class);
                startActivity(intent);
                return;
            }
        } else {
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * On each VpnConnectEvent it marks the VPN as connected on the application. If a username and
     * password are stored it runs dologin again; otherwise it opens LoginActivity without
     * finishing this activity.
     */
    @Subscribe
    public void vpnConnected(VpnConnectEvent msg) {
        final String username = ConfigUtils.getUsername(this);
        final String password = ConfigUtils.getPasswd(this);
        EmpApplication empApplication = (EmpApplication) getApplication();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            {
                empApplication.isVpnConnected = true;
                dologin();
            }
        } else {
            empApplication.isVpnConnected = true;
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }



    @Subscribe
    public void vpnAuthFaile(VpnLoginFailEvent msg) {
    }

    /**
     * Reads the stored login name and password, writes the same values back through ConfigUtils,
     * then hands off to loginAfterNetConnected, which sends the request.
     */
    public void dologin() {

        String loginname = ConfigUtils.getLoginname(this);
        String password = ConfigUtils.getPasswd(this);

        ConfigUtils.setLoginname(this,loginname);
        ConfigUtils.setPasswd(this,password);
        final EmpApplication empApplication = (EmpApplication) getApplication();
        loginAfterNetConnected();
    }

    /**
     * ConfigUtils must return non-null strings here, because equalsIgnoreCase is called on them
     * directly. An empty login name or password opens LoginActivity and finishes this activity
     * before any network call is made.
     */
    public void loginAfterNetConnected() {
        final String loginname = ConfigUtils.getLoginname(this);
        final String password = ConfigUtils.getPasswd(this);

        if (loginname.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {

            // The device id is sent with the credentials. When it is empty the user only sees a
            // toast and stays on this screen, with no navigation.
            final String serial = StrUtils.getMobileId(this);
            if (TextUtils.isEmpty(serial)) {
                showToast("没有安装SIM卡,不能登录");
                return;
            }

            // initNet runs before getNetService looks up the service by its string key; the result
            // is cast to LoginService.
            NetUtils.initNet();
            loginService = (LoginService) NetUtils.getNetService("LoginService");
            // enqueue makes the call asynchronous. On Android, Retrofit delivers onResponse and
            // onFailure on the main thread, so the callbacks can show toasts and start activities
            // directly.
            loginService.dologin(loginname, password, serial).enqueue(new Callback<ComResult>() {
                @Override
                public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                    ComResult cr = response.body();
                    // Only code "0" counts as success. A null body, which Retrofit returns for a
                    // non-2xx status, and any other code, including "2", show the same toast, open
                    // LoginActivity and finish.
                    if (cr == null || !cr.getCode().equalsIgnoreCase("0")) {
                        if (cr == null || !cr.getCode().equalsIgnoreCase("2")) {
                            showToast("更新用户信息失败");
                            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("更新用户信息失败");
                            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        return;
                    } else {
                        // On success the message field is itself a JSON string holding the user
                        // profile. It is parsed once and used both by saveLoginData and by the
                        // flag check below.
                        String jsonStr = cr.getMessage();
                        EmpApplication empApplication = (EmpApplication) getApplication();
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        saveLoginData(jsonObject);
                        empApplication.isLogined = true;
                        // The second-server registration runs only when the application flag is
                        // set and the profile's "flag" is "0". It gets a plain background thread
                        // because reguserInHis makes a blocking HTTP call, which Android forbids
                        // on the main thread.
                        if (empApplication.bHisenseExists && jsonObject.getString("flag").equalsIgnoreCase("0")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    reguserInHis();
                                }
                            }).start();
                        }

                        // new Handler() binds to the current looper, here the main thread, so
                        // startAppMain runs on the UI thread 300 ms later; it does not wait for
                        // the background registration to finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAppMain();
                            }
                        }, 300L);
                    }
                }
                @Override
                public void onFailure(Call<ComResult> call, Throwable t) {
                    // The error is reported through CrashReport instead of crashing, and the user
                    // falls back to the manual login screen.
                    CrashReport.postCatchedException(t);
                    showToast("更新用户信息失败");
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Copies profile fields from the login reply into ConfigUtils. fastjson's getString returns
     * null for a missing key, so absent fields are passed on as null. "name" becomes the username
     * that startAppMain checks, and "notes" is stored as a device id.
     */
    public void saveLoginData(JSONObject jsonObject){
        ConfigUtils.setUsername(StartActivity.this, jsonObject.getString("name"));
        ConfigUtils.setMobile(StartActivity.this, jsonObject.getString("mobile"));
        ConfigUtils.setPhone800(StartActivity.this, jsonObject.getString("phone800"));
        ConfigUtils.setUUID(StartActivity.this, jsonObject.getString("uuid"));
        ConfigUtils.setHeadship(StartActivity.this, jsonObject.getString("headship"));
        ConfigUtils.setOrgId(StartActivity.this, jsonObject.getString("res_org_id"));
        ConfigUtils.setUserId(StartActivity.this, jsonObject.getString("id"));
        ConfigUtils.setOrgName(StartActivity.this, jsonObject.getString("orgname"));
        ConfigUtils.setHaikangDeviceId(StartActivity.this, jsonObject.getString("notes"));
    }




    /**
     * Sends the stored login name and password as a UTF-8 form POST and blocks until the reply
     * arrives, so it must run off the main thread. It returns true only when the HTTP status is
     * 200 and the JSON "status" is "200"; in that case it also queues updateUserFlag. Any
     * exception, including a missing status field, is reported and yields false.
     */
    public boolean reguserInHis() {

        String loginname = ConfigUtils.getLoginname(this);
        String password = ConfigUtils.getPasswd(this);
        boolean bSuc = false;
        DefaultHttpClient client = null;

        try {
            String URL = ConfigUtils.getHisenseServerUrl(this);
            // The path is appended before the replacement, and replace changes every occurrence.
            // For example, a base ending in "main-web/" becomes
            // "main-smart/rest/plotting/userAuthority/".
            URL += "rest/plotting/userAuthority/";
            URL = URL.replace("main-web", "main-smart");


            String getUrl = URL;
            HttpPost post = new HttpPost(getUrl);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userName", loginname));
            params.add(new BasicNameValuePair("password", password));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = inputStreamToString(response.getEntity().getContent());
                JSONObject jsonObject = JSONObject.parseObject(result);
                String sCode = jsonObject.getString("status");
                if (sCode.equalsIgnoreCase("200")) {
                    //认证通过，更新使用状态
                    bSuc = true;
                    updateUserFlag();
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        } finally {
            // Shutting down the connection manager in finally releases the connection in every
            // outcome, including exceptions from execute or from JSON parsing.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return bSuc;
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped: "a\nb" becomes "ab". The
     * reader uses the platform default charset. On a read error it returns "", which fastjson
     * parses to null, so the caller's status lookup throws and lands in its catch.
     */
    private static String inputStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder("");

        try {
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            // Read response until the end
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            rd.close();
        } catch (Exception ex) {
            return "";
        }
        // Return full string
        return total.toString();
    }

    /**
     * 更新用户使用状态
     */
    private void updateUserFlag() {

        // Called on the background registration thread once the second server accepts the user. It
        // looks up LoginService again by key and queues setFlagSign with the device id; transport
        // failures are reported through CrashReport.
        LoginService loginService = (LoginService) NetUtils.getNetService("LoginService");
        String serial = StrUtils.getMobileId(this);
        loginService.setFlagSign(serial).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult cr = response.body();
                if (cr == null || !cr.getCode().equalsIgnoreCase("1")) {
                    if (cr == null || !cr.getCode().equalsIgnoreCase("2")) {

                    } else {

                    }
                } else {

                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                CrashReport.postCatchedException(t);
            }
        });

    }
}
