/*
 * Declares Retrofit form POSTs that return VmsVideo lists: one selected by username and device id,
 * and one by uuid that yields stream URLs.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.vmsvideo.model.VmsVideo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VmsSerivce {
    @POST("v1/vms/getVmsVideos")
    @FormUrlEncoded
    Call<List<VmsVideo>> getVmsVideos(@Field("username") String username, @Field("deviceid") String deviceid);

    /**
     * 获取流媒体字符串如 rtsp://203.0.113.10:554/...
     * @param uuid
     * @return
     */
    @POST("v1/rtsp/getAllVideoUrl")
    @FormUrlEncoded
    Call<List<VmsVideo>> getAllVideoUrl(@Field("uuid") String uuid);


}
