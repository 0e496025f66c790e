/*
 * Sends blocking HTTP requests through the Apache HttpClient and reports each outcome as a
 * two-element String array. Index 0 is "1" when a 200 or 201 response body was read and "0"
 * otherwise; index 1 holds that body or an empty string. postForm and get build a fresh client
 * with the given timeout on each call and shut its connection manager down afterwards. request and
 * post forward to postForm, and the isOk-style checks forward to isSuccess. postForCode adds JSON
 * parsing on top of postForm.
 */
package com.evlalia.smarthighway.util;

import android.support.annotation.Nullable;

import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 请求工具类
 */

public class HttpUtil {

    /**
     * 判断请求是否成功，请求成功表示服务器返回了结果
     *
     * @param result 请求结果，结果数组中的第 0 项表示请求的成功与否
     * @return 返回 true 表示请求成功，否则请求失败
     */
    public static boolean isSuccess(String[] result) {
        // Calling equals on the literal keeps a null element from throwing, but a null or empty
        // array still throws.
        return "1".equals(result[0]);
    }


    /**
     * 创建一个空的请求结果
     *
     * @return 返回创建的空的请求结果
     */
    public static String[] createEmptyResult() {
        return new String[]{"0", ""};
    }

    /**
     * 发送表单数据
     *
     * @param urlstr         请求地址
     * @param nameValuePairs 表单参数
     * @param timeout        请求的超时时间
     * @return 请求结果，结果数组中的第 0 项表示请求的成功与否，第 1 项是请求的具体内容
     */
    public static String[] postForm(String urlstr, @Nullable List<? extends NameValuePair> nameValuePairs, int timeout) {
        // Starting from the failure result means any status other than 200 or 201, and any
        // exception, returns {"0", ""} unchanged.
        String[] result = HttpUtil.createEmptyResult();
        HttpClient httpClient = null;
        try {
            HttpPost request = new HttpPost(urlstr);
            // A null list sends a POST with no body.
            if (nameValuePairs != null) {
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }

            HttpParams params = new BasicHttpParams();
            // The same timeout in milliseconds bounds both connecting and each wait for data, so a
            // slow response can take longer than the timeout in total.
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            httpClient = new DefaultHttpClient(params);
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200 || code == 201) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined into a
                // single line.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String info = stringBuilder.toString();
                // Success is marked only after the whole body has been read, so a failure partway
                // through leaves the result marked as failed.
                result[0] = "1";
                result[1] = info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the request succeeded, closing this call's client connections;
            // each call owns its own client.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * 发送 GET 请求
     *
     * @return 请求结果，格式同 postForm
     */
    public static String[] get(String urlstr, int timeout) {
        String[] result = HttpUtil.createEmptyResult();
        HttpClient httpClient = null;
        try {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            httpClient = new DefaultHttpClient(params);
            // Same flow as postForm but with no body, so any parameters must already be in the
            // URL.
            HttpResponse response = httpClient.execute(new HttpGet(urlstr));
            int code = response.getStatusLine().getStatusCode();
            if (code == 200 || code == 201) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                result[0] = "1";
                result[1] = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /** 同 postForm */
    public static String[] request(String urlstr, @Nullable List<? extends NameValuePair> nameValuePairs, int timeout) {
        return postForm(urlstr, nameValuePairs, timeout);
    }

    /** 同 postForm */
    public static String[] post(String urlstr, @Nullable List<? extends NameValuePair> nameValuePairs, int timeout) {
        return postForm(urlstr, nameValuePairs, timeout);
    }

    /** 同 isSuccess */
    public static boolean isOk(String[] result) {
        return isSuccess(result);
    }

    /** 同 isSuccess */
    public static boolean isValid(String[] result) {
        return isSuccess(result);
    }

    /** 同 isSuccess */
    public static boolean isResponseOk(String[] result) {
        return isSuccess(result);
    }

    /** 同 isSuccess */
    public static boolean isSuccessful(String[] result) {
        return isSuccess(result);
    }

    /** 提交表单并读应答的 code：1000 为成功；应答的 message 存入 App 的错误信息 */
    public static boolean postForCode(String urlstr, List<? extends NameValuePair> nameValuePairs) {
        // A fixed 30000 ms timeout is used here, and a transport failure returns false without
        // touching App's error message.
        String[] r = postForm(urlstr, nameValuePairs, 30000);
        if (!isSuccess(r)) return false;
        try {
            User bean = new Gson().fromJson(r[1], User.class);
            // The message is stored before the code is checked, so it is set on success and on a
            // server-reported failure alike. A null bean throws here and is caught, returning
            // false.
            App.setErrorMessage(bean.getMessage());
            return bean.getCode() == 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
