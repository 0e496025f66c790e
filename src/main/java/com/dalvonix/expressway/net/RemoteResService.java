/*
 * Retrofit interface fetching FileVersion records from two upgrade endpoints, neither taking
 * parameters.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.model.FileVersion;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RemoteResService {

    @GET("v1/upgrade/getFileVersion")
    Call<FileVersion> getFileVersion();

    @GET("v1/upgrade/getFileVersion2")
    Call<FileVersion> getFileVersion2();

}
