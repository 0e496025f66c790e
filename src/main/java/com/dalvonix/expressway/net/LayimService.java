/*
 * Retrofit interface for chat rooms: listing rooms, checking a user's membership in a room and
 * fetching a room's message history, with replies parsed by the Gson converter that NetUtils
 * configures.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.meeting.model.Vmeeting;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.LayimMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * layim消息
 */
public interface LayimService {

    @GET("v1/layim/getRoomList?")
    Call<List<Vmeeting>> getRoomList();

    @GET("v1/layim/checkRoomUser?")
    Call<ComResult> checkRoomUser(@Query("roomId") String roomId, @Query("userId") String userId);

    /**
     * 根据房间ID获取历史记录
     *
     */
    @FormUrlEncoded
    @POST("v1/layim/getHisMessages?")
    Call<List<LayimMessage>>getHisMessages(@Field("username") String username, @Field("mobile") String mobile, @Field("roomId") String roomId );
}
