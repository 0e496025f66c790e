/*
 * Retrofit interface for multipart uploads to four endpoints: generic, image, video and voice.
 * Each call sends a text name part plus one file part and yields a ComResult. The methods differ
 * only in path and in the key of the name part.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.model.ComResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 上传文件接口
 */
public interface FileService {
    /**
     * The file part has no name here, so the name must come from the MultipartBody.Part the caller
     * builds.
     */
    @Multipart
    @POST("v1/upload/saveFile")
    Call<ComResult> uploadFile(@Part("videoName") RequestBody name, @Part MultipartBody.Part offlineRadioId);

    @Multipart
    @POST("v1/upload/saveImageFile")
    Call<ComResult> uploadImage(@Part("pictureName") RequestBody name, @Part MultipartBody.Part offlineRadioId);

    @Multipart
    @POST("v1/upload/saveVideoFile")
    Call<ComResult> uploadVideo(@Part("videoName") RequestBody name, @Part MultipartBody.Part offlineRadioId);

    @Multipart
    @POST("v1/upload/saveVoiceFile")
    Call<ComResult> uploadVoice(@Part("voiceName") RequestBody name, @Part MultipartBody.Part offlineRadioId);
}
