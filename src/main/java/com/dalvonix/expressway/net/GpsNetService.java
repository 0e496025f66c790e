/*
 * Retrofit interface that posts one location as a form to the server; latitude and longitude
 * travel as strings together with user identity fields, and the reply is a ComResult.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.model.ComResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * GPS上传数据接口
 */
public interface GpsNetService {
	@FormUrlEncoded
	@POST("v1/gps/saveLocation")
	Call<ComResult> saveLocation(@Field("uuid") String uuid, @Field("name") String name, @Field("username") String username,
								 @Field("mobile") String mobile, @Field("latitude") String latitude, @Field("longitude") String longitude);
}
