/*
 * Registers a new user account. onCreate prefills the name and password from the launching intent,
 * subscribes to EventBus and requests phone, contacts and SMS permissions. Tapping the register
 * button validates the input, saves the name and password to config, shows a wait dialog and sends
 * the reguser call. On some result codes, when an application flag is set, it also posts the
 * credentials to a permission server on a background thread. Success there triggers a setFlagSign
 * call for this device. A VPN connect event can also start registration when the application's
 * current-activity marker reads "reguser".
 */
package com.dalvonix.expressway.main.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.VpnConnectEvent;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.ProgressUtils;
import com.dalvonix.expressway.utils.StrUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.usename)
    AutoCompleteTextView usename;
    @BindView(R.id.mobile)
    AutoCompleteTextView mobile;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.email_login_form)
    LinearLayout emailLoginForm;
    @BindView(R.id.login_form)
    ScrollView loginForm;
    @BindView(R.id.content_reg)
    RelativeLayout contentReg;
    @BindView(R.id.btnReguser)
    Button btnReguser;

    /**
     * Fetched again on every reguserAfterNetConnected call after NetUtils.initNet; updateUserFlag
     * looks up its own service instance instead of using this field.
     */
    LoginService loginService;
    /**
     * Null until the first button tap creates it in doRegUser; the reguser callbacks dismiss it
     * without a null check, so the dialog must exist before a request is sent.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the EventBus keeps delivering events
        // to, and holding, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int what, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen so it can invoke the method annotated for request
        // code 100.
        PermissionGen.onRequestPermissionsResult(this,what, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        unbinder = ButterKnife.bind(this);

        initToolbar(toolbar,tvTitle,"注册用户");

        //填充前面登录界面已经输入的信息
        Intent intent = getIntent();
        // Only non-empty extras overwrite the fields, so an empty or missing "username" or
        // "passwd" leaves the layout's text in place.
        String username = intent.getStringExtra("username");
        if (!TextUtils.isEmpty(username))
            usename.setText(username);
        String passwd = intent.getStringExtra("passwd");
        if (!TextUtils.isEmpty(passwd))
            password.setText(passwd);

        // Registering here is what lets vpnConnected receive VpnConnectEvent posts while this
        // screen exists.
        EventBus.getDefault().register(this);
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.READ_CONTACTS
                ,Manifest.permission.RECEIVE_SMS
                ,Manifest.permission.WRITE_CONTACTS
                ).request();
    }

    @Subscribe
    public void vpnConnected(VpnConnectEvent vpnConnectEvent){
        EmpApplication empApplication = (EmpApplication) getApplication();
        empApplication.isVpnConnected = true;//只要连接完。就表示连接成功了

        if (empApplication.currActivity.equalsIgnoreCase("reguser")){
            if (vpnConnectEvent.getCode().equalsIgnoreCase("1")) {
                empApplication.isVpnConnected = true;
                reguserAfterNetConnected();
            }else{
                showToast("连接VPN失败");
            }
        }
        if(null != kProgressHUD)
            kProgressHUD.dismiss();
    }
    /**
     * Sends four values: the typed user name, password and phone number, plus the device's mobile
     * id. The result is handled asynchronously in the callback below.
     */
    public void reguserAfterNetConnected(){
        NetUtils.initNet();
        loginService = (LoginService)NetUtils.getNetService("LoginService");
        String mobileId = StrUtils.getMobileId(this);
        Call<ComResult> call = loginService.reguser(usename.getText().toString(),password.getText().toString(), mobile.getText().toString(), mobileId);
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                kProgressHUD.dismiss();
                // body() is null when the server returns a non-success status or the body cannot
                // be converted, which leads to the registration-failed toast.
                ComResult comResult = response.body();
                if (comResult != null) {
                    // Codes "1" and "3" clear the saved password and keep this screen open. Code
                    // "2" and every other code show the server message, may register on the
                    // permission server, and then close the activity.
                    if (comResult.getCode().equalsIgnoreCase("1")){
                        ConfigUtils.setPasswd(RegActivity.this, "");
                        showToast(comResult.getMessage());
                    }else if (comResult.getCode().equalsIgnoreCase("3")) {
                        ConfigUtils.setPasswd(RegActivity.this, "");
                        showToast(comResult.getMessage());
                    }else if (comResult.getCode().equalsIgnoreCase("2")) {
                        showToast(comResult.getMessage());
                        // reguserInHis does blocking HTTP, which Android refuses on the main
                        // thread, so it runs on a new thread and finish() does not wait for it.
                        if (((EmpApplication)getApplication()).bHisenseExists) {
                            //同时到权限服务器注册
                            new Thread (new Runnable(){
                                @Override
                                public void run() {
                                    reguserInHis();
                                }
                            }).start();
                        }
                        finish();
                    }else{
                        showToast(comResult.getMessage());
                        if (((EmpApplication)getApplication()).bHisenseExists){
                            //同时到权限服务器注册
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    reguserInHis();
                                }
                            }).start();
                        }
                        finish();
                    }
                }else
                    showToast("注册失败");
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                // A network failure only removes the dialog; no message is shown and the saved
                // name and password stay in config.
                kProgressHUD.dismiss();
            }
        });
    }

    @OnClick(R.id.btnReguser)
    public void doRegUser(){
        if (TextUtils.isEmpty(usename.getText().toString())) {
            showToast("必须输入用户名");
            return;
        }

        if (TextUtils.isEmpty(mobile.getText().toString())){
            showToast("必须输入手机号");
            return;
        }

        if (TextUtils.isEmpty(password.getText().toString())){
            showToast("必须输入密码");
            return;
        }

        // This local shadows the phone-number field: it holds the device id from StrUtils, and an
        // empty one is reported as having no SIM card.
        String mobile = StrUtils.getMobileId(this);
        if (TextUtils.isEmpty(mobile)){
            showToast("没有SIM卡,不允许注册");
            return;
        }

        ConfigUtils.setLoginname(this, usename.getText().toString());
        ConfigUtils.setPasswd(this, password.getText().toString());

        kProgressHUD = ProgressUtils.showWait(this);

        EmpApplication empApplication = (EmpApplication) getApplication();
        reguserAfterNetConnected();
    }

    /**
     * Sends a GET with the user name appended to the path. It returns true only when the HTTP
     * status is 200 and the JSON field "status" equals "200", and then also calls updateUserFlag.
     * Any exception gives false. It blocks, so it must run off the main thread.
     */
    public boolean delUserInHis(){
        boolean success = false;
        try {
            String url = "http://10.16.6.52:8080/main-smart/rest/plotting/delUserAuthority/"+usename.getText().toString();
            // http客户端
            HttpClient httpClient = new DefaultHttpClient();

            HttpGet getMethod = new HttpGet(url);
            // 获取返回结果  响应对象
            HttpResponse response = httpClient.execute(getMethod);
            // 若状态码为200 ok
            if(response.getStatusLine().getStatusCode() == 200){
                // 获取响应内容
                String res = inputStreamToString(response.getEntity().getContent());
                JSONObject jsonObject = JSONObject.parseObject(res);
                String status = jsonObject.getString("status");
                if(status.equalsIgnoreCase("200")) {
                    success = true;
                    updateUserFlag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Follows the same request and success rule as delUserInHis but against the name-check path; a
     * positive result also triggers updateUserFlag.
     */
    public boolean checkUserInHis(){
        //检查用户在权限服务器上是否存在
        boolean success = false;
        try{
            String url = "http://10.16.6.52:8080/main-smart/rest/plotting/checkUserNameExists/"+usename.getText().toString();
            // http客户端
            HttpClient httpClient = new DefaultHttpClient();

            HttpGet getMethod = new HttpGet(url);
            // 获取返回结果  响应对象
            HttpResponse response = httpClient.execute(getMethod);
            // 若状态码为200 ok
            if(response.getStatusLine().getStatusCode() == 200){
                // 获取响应内容
                String res = inputStreamToString(response.getEntity().getContent());
                JSONObject jsonObject = JSONObject.parseObject(res);
                String status = jsonObject.getString("status");
                if(status.equalsIgnoreCase("200")) {
                    success = true;
                    updateUserFlag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Builds the URL from the configured server base plus the userAuthority path, replacing
     * "main-web" with "main-smart". For example, a base ending in "main-web/" yields one ending in
     * "main-smart/rest/plotting/userAuthority/". It then posts userName and password as a UTF-8
     * form. It succeeds under the same status rule as the other helpers.
     */
    public boolean reguserInHis(){
        boolean success = false;
        HttpClient httpClient = null;
        try {
            String url = (ConfigUtils.getHisenseServerUrl(this) + "rest/plotting/userAuthority/").replace("main-web","main-smart");
            // http客户端
            httpClient = new DefaultHttpClient();

            HttpPost postMethod = new HttpPost(url);
            // 创建名/值组列表
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("userName",usename.getText().toString()));
            parameters.add(new BasicNameValuePair("password",password.getText().toString()));

            // 创建UrlEncodedFormEntity对象
            UrlEncodedFormEntity formEntiry = new UrlEncodedFormEntity(parameters, "UTF-8");
            // 设置表单的Entity对象到Post请求中
            postMethod.setEntity(formEntiry);
            // 获取返回结果  响应对象
            HttpResponse response = httpClient.execute(postMethod);
            // 若状态码为200 ok
            if(response.getStatusLine().getStatusCode() == 200){
                // 获取响应内容
                String res = inputStreamToString(response.getEntity().getContent());
                JSONObject jsonObject = JSONObject.parseObject(res);
                String status = jsonObject.getString("status");
                if(status.equalsIgnoreCase("200")) {
                    success = true;
                    updateUserFlag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting the connection manager in finally releases its connections whether execute
            // succeeded or threw.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return success;
    }

    /**
     * Joins lines with no separator, so a body "a\nb" becomes "ab", and decodes with the platform
     * default charset; any read error yields "".
     */
    private static String inputStreamToString(InputStream in){
        try {
            StringBuilder string = new StringBuilder("");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                string.append(line);
            }
            reader.close();
            return string.toString();
        }catch (Exception e){
            return "";
        }

    }

    /**
     * Both permission callbacks are empty, so granting or denying the request changes nothing on
     * this screen.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething(){
    }

    /**
     * Sends setFlagSign with the device's mobile id. The response codes are read but lead to no
     * action. Only a failure has an effect, calling hideWait. It is called from the helpers above,
     * which run on a background thread, and enqueue returns without waiting.
     */
    private void updateUserFlag(){
        Call<ComResult> call = ((LoginService)NetUtils.getNetService("LoginService")).setFlagSign(StrUtils.getMobileId(this));
        call.enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult comResult = response.body();
                if (null != comResult){
                    if (comResult.getCode().equalsIgnoreCase("1")) {
                    }else if (comResult.getCode().equalsIgnoreCase("2")) {
                    }
                }
            }
            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                hideWait();
            }
        });
    }
}
