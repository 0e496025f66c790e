/*
 * Runs the sign-in screen: it restores the saved account and password into the form, requests
 * runtime permissions, and logs in through LoginService. Both a button tap (dologin) and a
 * VPN-connected EventBus event lead to loginAfterNetConnected. That method calls NetUtils.initNet,
 * requires a non-empty mobile id, and sends the credentials. A successful reply is stored through
 * ConfigUtils and marks the application as logged in. It may also register the user with a second
 * server on a background thread, then opens the main screen; code "2" opens registration instead.
 */
package com.dalvonix.expressway.main.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.message.event.VpnLoginFailEvent;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.ui.components.NoPasteEditText;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.StrUtils;
import com.lanralix.msg.share.protobuf.CommonRespProto;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * Assigned only in loginAfterNetConnected, right after NetUtils.initNet, so it is null until
     * the first login attempt; updateUserFlag uses its own local lookup instead.
     */
    LoginService        loginService;

    @BindView(R.id.toolbar)
    Toolbar        toolbar;
    @BindView(R.id.appbar)
    AppBarLayout   appbar;
    @BindView(R.id.email)
    AutoCompleteTextView email;
    @BindView(R.id.password)
    NoPasteEditText password;
    @BindView(R.id.email_sign_in_button)
    Button         emailSignInButton;
    @BindView(R.id.email_login_form)
    LinearLayout   emailLoginForm;
    @BindView(R.id.login_form)
    ScrollView     loginForm;
    @BindView(R.id.main_content)
    LinearLayout   mainContent;
    @BindView(R.id.tvTitle)
    TextView       tvTitle;
    @BindView(R.id.ivSetting)
    ImageView      ivSetting;
    @BindView(R.id.tvChangePwd)
    TextView       tvChangePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Turning off long-press and text selection on the password field removes the copy and
        // select actions for it, alongside the NoPasteEditText type.
        password.setLongClickable(false);
        password.setTextIsSelectable(false);
        // Restores the form before any login can run, so a returning user sees the values saved by
        // the last dologin.
        initHisData();
        // Registration here lets the @Subscribe methods receive VPN and response events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        if (shouldRequestPermissions()) {
            showRequestPermissionsReasonDialog();
        }
        // Runtime requests apply only from API 23 (M); the result comes back through
        // onRequestPermissionsResult with request code 100.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            MPermissions.requestPermissions(LoginActivity.this, 100,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                    Manifest.permission.VIBRATE, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.GET_ACCOUNTS,Manifest.permission.DISABLE_KEYGUARD);
        }
    }

    /**
     * Reads the login name and password stored by dologin and puts them back in the form fields.
     */
    public void initHisData(){
        String loginName = ConfigUtils.getLoginname(this);
        String passwd = ConfigUtils.getPasswd(this);

        if (loginName!="")
            email.setText(loginName);

        if (passwd!="")
            password.setText(passwd);
    }

    /**
     * Copies the user profile from the login reply into ConfigUtils. The keys must match the
     * server's JSON: "notes" is stored as the Haikang device id and "res_org_id" as the org id.
     */
    public void saveLoginData(JSONObject ret){
        ConfigUtils.setUsername(this,  ret.getString("name"));
        ConfigUtils.setMobile(this,  ret.getString("mobile"));
        ConfigUtils.setPhone800(this,ret.getString("phone800"));
        ConfigUtils.setUUID(this,     ret.getString("uuid"));
        ConfigUtils.setHeadship(this,ret.getString("headship"));
        ConfigUtils.setOrgId(this,   ret.getString("res_org_id"));
        ConfigUtils.setUserId(this,  ret.getString("id"));
        ConfigUtils.setOrgName(this, ret.getString("orgname"));
        ConfigUtils.setHaikangDeviceId(this, ret.getString("notes"));
    }

    @OnClick(R.id.tvChangePwd)
    public void openChangePwd(){
        Intent intent = new Intent(LoginActivity.this, ChangePasswdActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onLogined(CommonRespProto.CommonResp resp) {
        resp.getCode();
        resp.getMessage();
    }


    @OnClick(R.id.ivSetting)
    public void openSetting(){
        Intent intent = new Intent(LoginActivity.this,SettingActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void vpnConnected(VpnConnectEvent event) {
        EmpApplication application = (EmpApplication)getApplication();
        if(application.currActivity.equalsIgnoreCase("login")&& !application.isLogined) {
            if (event.getCode().equalsIgnoreCase("1")) {
                application.isVpnConnected=true;
                loginAfterNetConnected();
            }
        }
    }

    @Subscribe
    public void vpnAuthFaile(VpnLoginFailEvent event) {
        hideWait();
        showToast("VPN登录失败，请重新登录");
    }

    @OnClick(R.id.email_sign_in_button)
    public void dologin(){
        showWait();
        String usrname = email.getText().toString();
        String passwd = password.getText().toString();

        ConfigUtils.setLoginname(LoginActivity.this, usrname);
        ConfigUtils.setPasswd(LoginActivity.this, passwd);

        loginAfterNetConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this activity from EventBus stops events from reaching the destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    public void loginAfterNetConnected() {
        // The network layer is initialized and the service looked up again on every attempt,
        // rather than once in onCreate.
        NetUtils.initNet();
        loginService = (LoginService) NetUtils.getNetService("LoginService");
        String mobileId = StrUtils.getMobileId(this);
        // An empty mobile id, which the message attributes to a missing SIM card, stops the
        // attempt before any request and clears the wait indicator.
        if(TextUtils.isEmpty(mobileId)){
            hideWait();
            showToast("没有安装SIM卡,不能登录");
            return;
        }
        // Credentials are read again from the fields rather than from ConfigUtils, so a
        // VPN-triggered call uses whatever the form holds at that moment.
        loginService.dologin(email.getText().toString(), password.getText().toString(), mobileId)
                .enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult result = response.body();

                        // Code "0" means success. The message field carries a JSON user record,
                        // for example with name, mobile, id and flag keys, which is parsed and
                        // saved before the main screen opens.
                        if ( result!=null && result.getCode().equalsIgnoreCase("0")) {
                            String message = result.getMessage();

                            EmpApplication application =(EmpApplication)getApplication();

                                JSONObject ret = JSONObject.parseObject(message);
                                saveLoginData(ret);
                                // With isLogined set, later VPN-connected events skip the login in
                                // vpnConnected.
                                application.isLogined=true;

                                // Second-server registration runs only if the application marks
                                // that server as present and the reply's flag is "0". It runs on a
                                // plain thread because reguserInHis makes a blocking HTTP call,
                                // which Android refuses on the main thread.
                                if(application.bHisenseExists){
                                    if(ret.getString("flag").equalsIgnoreCase("0")){
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                reguserInHis();
                                            }
                                        }).start();
                                    }
                                }
                                    // The main screen opens without waiting for that thread, and
                                    // finishing removes the login screen from the back stack.
                                    Intent intent = new Intent(LoginActivity.this,MainActivityQd.class);
                                    startActivity(intent);
                                    hideWait();
                                    finish();
                        } else if ( result!=null && result.getCode().equalsIgnoreCase("2")) {
                            hideWait();
                            showToast(result.getMessage());
                            Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                            intent.putExtra("username", email.getText().toString());
                            intent.putExtra("passwd", password.getText().toString());
                            startActivity(intent);
                        }else{
                            hideWait();
                            Toast.makeText(LoginActivity.this,"用户登录失败",Toast.LENGTH_SHORT).show();
                        }
                    }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                hideWait();
                CrashReport.postCatchedException(t);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result to the proxy, which calls doSomething or
        // doFailSomething for code 100.
        MPermissions.onRequestPermissionsResult(LoginActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(100)
    public void doSomething() {
        showToast("授权成功");
    }

    @PermissionDenied(100)
    public void doFailSomething() {

    }

    /**
     * Posts the name and password as a UTF-8 form to the second server. It returns true only when
     * the HTTP status is 200 and the JSON body's status is "200", and in that case it also calls
     * updateUserFlag. Any exception is reported to Bugly and yields false.
     */
    public boolean reguserInHis(){
        boolean bRet = false;
        try {
            String urlStr = ConfigUtils.getHisenseServerUrl(this)+"rest/plotting/userAuthority/";
            // The configured base's "main-web" segment is swapped for "main-smart"; a base ending
            // in main-web/ becomes one ending in main-smart/ followed by the rest path.
            urlStr =urlStr.replace("main-web","main-smart");
            HttpPost request = new HttpPost(urlStr);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userName", email.getText().toString()));
            params.add(new BasicNameValuePair("password",password.getText().toString()));
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = inputStreamToString(response.getEntity().getContent());
                JSONObject jsonResult = JSONObject.parseObject(strResult);

                if(jsonResult.getString("status").equalsIgnoreCase("200")){
                    bRet = true;
                    updateUserFlag();
                }
            }
            } finally {
                // Shutting the connection manager down in finally releases the client's
                // connections whether the request succeeds, fails the checks, or throws.
                client.getConnectionManager().shutdown();
            }
        }catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
        return bRet;
    }

    /** * 将输入流转化为String * * @param in 从服务器端获取的输入流 * @return String */
    private static String inputStreamToString(InputStream in) {
        // Lines are joined without separators, so a body of "a\nb" yields "ab". A read error is
        // swallowed and gives "", because result is set only after the loop finishes.
        String result = "";
        try {
            StringBuilder total = new StringBuilder("");
        BufferedReader bf = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = bf.readLine()) != null) {
            total.append(line);
        }
        result = total.toString();
        }catch (Exception ex){

        }finally {
            // The stream is closed whether or not reading succeeded, and an error while closing is
            // ignored.
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
        }
        return result;
    }

    private void updateUserFlag(){
        // Sends the mobile id to setFlagSign after a successful second-server registration. This
        // runs on the background thread that called reguserInHis, and enqueue hands the reply to
        // the callback.
        LoginService loginService = (LoginService) NetUtils.getNetService("LoginService");
        String mobileId = StrUtils.getMobileId(this);
        loginService.setFlagSign(mobileId)
                .enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult result = response.body();

                        if ( result ==null || result.getCode().equalsIgnoreCase("1")) {
                        } else if ( result.getCode().equalsIgnoreCase("2")) {

                        }
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        // A failure clears the wait indicator and reports the error to Bugly.
                        hideWait();
                        CrashReport.postCatchedException(t);
                    }
                });
    }
}
