/*
 * Retrofit interface for account calls: login, registration, password change, user lookup, sign
 * flag, status check and version report. All but getUserInfo are GETs whose arguments become query
 * parameters; getUserInfo posts one form field.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.users.model.OrgManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户注册和登录接口
 */
public interface LoginService {
    /**
     * The password is sent as a query parameter; NetUtils' logger masks passwd and newpasswd
     * values before logging request lines.
     */
    @GET("v1/login/dologin?")
    Call<ComResult> dologin(@Query("username") String username, @Query("passwd") String passwd, @Query("simid") String simid);



    @GET("v1/login/changePwd?")
    Call<ComResult> changePwd(@Query("username") String username, @Query("passwd") String passwd, @Query("newpasswd") String newpasswd);

    @GET("v1/login/reguser?")
    Call<ComResult> reguser(@Query("username") String username, @Query("passwd") String passwd, @Query("mobile") String mobile, @Query("simid") String simid);

    @FormUrlEncoded
    @POST("v1/login/getUserInfo?")
    Call<List<OrgManager>> getUserInfo(@Field("userinfo") String userinfo);

    @GET("v1/login/setFlagSign?")
    Call<ComResult> setFlagSign(@Query("simid") String simid);


    /**
     * The Java parameter is named simid but is sent under the query key uuid.
     */
    @GET("v1/login/checkUserStatus?")
    Call<ComResult> checkUserStatus(@Query("uuid") String simid);

    @GET("v1/login/saveDeviceVersion?")
    Call<ComResult> saveDeviceVersion(@Query("uuid") String uuid,@Query("version") String version);
}
