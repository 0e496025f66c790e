/*
 * Performs a blocking login. It points the global API settings at the given server, posts the user
 * name and password as a form, and on a JSON reply with code 1000 stores the parsed User in App.
 * As an AsyncTask, an instance runs login off the main thread through doInBackground. The static
 * login does network I/O, so a direct call must also come from a background thread.
 */
package com.evlalia.smarthighway.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录任务类
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {
    private final String mEmail;
    private final String mPassword;
    private String url;
    private String camerahost;

    LoginTask(String url, String camerahost, String email, String password) {
        this.url = url;
        this.camerahost = camerahost;
        mEmail = email;
        mPassword = password;
    }


    public static boolean login(String url, String camerahost, String name, String pass) {
        // These globals are set before the request and stay changed even if the login fails.
        ApiUrls.baseUrl = url;
        ApiUrls.cameraHost = camerahost;
        App.setSystemModule(new SystemModule("400"));

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("loginUsername", name));
        nameValuePairs.add(new BasicNameValuePair("password", pass));
        String[] result = HttpUtil.postForm(ApiUrls.loginUrl, nameValuePairs, 30000);

        if (HttpUtil.isSuccess(result)) {
            Gson gson = new Gson();
            Type resultType = new TypeToken<User>() {
            }.getType();
            try {
                User user = gson.fromJson(result[1], resultType);
                if (user != null) {
                    // Any other code leaves App's user unchanged and shows the server's message. A
                    // null parse result or an exception returns false without a message.
                    if (1000 == user.getCode()) {
                        App.setUser(user);
                        return true;
                    } else {
                        App.showMessage(user.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Only writes the handle into SPJKCon's static field; nothing in this class reads it back.
     */
    public static void setJSLClientIns(long JSLCLientIns){
        SPJKCon.lClientIns = JSLCLientIns;
    }

    /**
     * Runs on the AsyncTask worker thread, and the Boolean is passed to onPostExecute on the main
     * thread.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // 尝试进行登录操作

        return login(this.url,this.camerahost,mEmail,mPassword);

    }
}
