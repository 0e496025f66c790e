/*
 * Retrofit interface with two GET lookups: a document's PDF URL by id, and an address search by
 * keyword and device imei.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.search.SearchAddressEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 事件逻辑处理接口
 */
public interface PlaEventService {
    @GET("v1/plaevent/getPdfUrlById?")
    Call<ComResult> getPdfUrlById(@Query("docid") String username);

	 @GET("v1/empdoc/searchAddress?")
	 Call<List<SearchAddressEntity>> searchAddress(@Query("query") String keyword, @Query("imei") String imei);
}
