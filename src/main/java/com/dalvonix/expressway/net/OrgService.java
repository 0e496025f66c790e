/*
 * Retrofit interface for organisation data: groups and their members, organisations by id and
 * level, an organisation's managers, filtered or paged manager lists, and a user lookup by mobile
 * number. All calls but getOrgManagersWhere are GETs with query parameters.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.users.model.OrgManager;
import com.dalvonix.expressway.users.model.Organization;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 组织机构接口
 */
public interface OrgService {

    @GET("v1/orgs/getGroupMembers?")
    Call<List<OrgManager>> getGroupMembers(@Query("groupid") String groupname, @Query("userid") String userid);
    @GET("v1/orgs/getGroups?")
    Call<List<Organization>> getGroups(@Query("userid") String userid);
    @GET("v1/orgs/getOrgs?")
    Call<List<Organization>> getOrgs (@Query("orgid") String orgid,@Query("level") String level, @Query("username") String orgname, @Query("userid") String userid);

    @GET("v1/orgs/getOrgManagers?")
    Call<List<OrgManager>> getOrgManagers (@Query("orgid") String orgid, @Query("userid") String userid);

    @POST("v1/orgs/getOrgManagersWhere")
    @FormUrlEncoded
    Call<List<OrgManager>> getOrgManagersWhere (@Field("start") int start,@Field("where") String where, @Query("userid") String userid);

    @GET("v1/orgs/getOrgManagersByPage?")
    Call<List<OrgManager>> getOrgManagersByPage (@Query("start") int start);

    @GET("v1/orgs/getUserByPhone?")
    Call<OrgManager> getUserByPhone (@Query("mobile") String mobile);


}
