/*
 * Declares one Retrofit form POST that lists video meeting rooms for a username and device id.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.meeting.model.Vmeeting;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VMeetingService {
    @POST("v1/vmeeting/getRooms")
    @FormUrlEncoded
    public Call<List<Vmeeting>> getRooms(@Field("username") String username, @Field("deviceid") String deviceId);
}
