/*
 * Declares the Retrofit endpoints for messaging, talk groups and favourite video devices. Retrofit
 * turns each method into an HTTP request whose Call the caller must execute or enqueue. GET
 * methods send their arguments as query parameters, and FormUrlEncoded POST methods send them as
 * form fields, so the server sees the annotation name, not the Java parameter name. Write
 * operations answer with a ComResult, and reads return lists of the model types.
 */
package com.dalvonix.expressway.net;

import com.dalvonix.expressway.message.model.IMSession;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.message.model.SmsSession;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.model.GroupUsers;
import com.dalvonix.expressway.model.GroupVideo;
import com.dalvonix.expressway.model.TalkGroup;
import com.dalvonix.expressway.users.model.OrgManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * createGroupMeeting is overloaded. The four-argument form posts createuser, usertype, username
 * and mobile to the layim expert-login path. The three-argument form posts to
 * v1/sms/createGroupMeeting and sends its userids argument under the form name userinfo. Callers
 * pick the endpoint by argument count alone.
 */
public interface SmsService {
    /**
     * 专家通过APP登录
     * @param createuser
     * @param usertype
     * @param username
     * @param mobile
     * @return
     */
    @POST("v1/layim/doExpertLoginByApp")
    @FormUrlEncoded
    Call<ComResult> createGroupMeeting(@Field("createuser") String createuser,
                                       @Field("usertype") String usertype,
                                       @Field("username") String username,
                                       @Field("mobile") String mobile);
    /**
     * 保存收藏的视频设备
     * @param groupid
     * @param userid
     * @param username
     * @param nodeid
     * @return
     */
    @GET("v1/sms/saveVideoDevice?")
    Call<ComResult> newVideoDevice(@Query("groupid") String groupid,
                                   @Query("userid") String userid,
                                   @Query("username") String username,
                                   @Query("nodeid") String nodeid);
    /**
     * 删除收藏的视频设备
     * @param groupid
     * @param userid
     * @return
     */
    @GET("v1/sms/delVideoDevice?")
    Call<ComResult> removeVideoDevice(@Query("groupid") String groupid,
                                      @Query("userid") String userid);

    /**
     * Reads a group's favourite video devices, the list that newVideoDevice and removeVideoDevice
     * change by groupid and userid.
     */
    @GET("v1/sms/getVideoDevice?")
    Call<List<GroupVideo>> getVideoDevice(@Query("groupid") String groupid);

    /**
     * 获取自己的视频设备
     * @param userid
     * @return
     */
    @GET("v1/sms/takeSelfVideoDevice?")
    Call<List<GroupVideo>> getSelfVideoDevice(@Query("userid") String userid);
    /**
     * 获取讨论组列表
     * @param userid
     * @return
     */
    @GET("v1/sms/getTalkGroup?")
    Call<List<TalkGroup>> getTalkGroup(@Query("userid") String userid);

    /**
     * 可视对讲会议中创建会议
     * @param createuserid
     * @param userids
     * @param groupname
     * @return
     */
    @POST("v1/sms/createTalkGroup")
    @FormUrlEncoded
    Call<ComResult> createTalkGroup(@Field("createuserid") String createuserid,
                                    @Field("userids") String userids,
                                    @Field("groupname") String groupname);

    /**
     * Sends the same form fields as createTalkGroup (createuserid, userids, groupname) but to the
     * createTalkGroupSingle path. The format of userids is left to the server.
     */
    @POST("v1/sms/createTalkGroupSingle")
    @FormUrlEncoded
    Call<ComResult> createTalkGroupSingle(@Field("createuserid") String createuserid,
                                          @Field("userids") String userids,
                                          @Field("groupname") String groupname);

    /**
     * 群组管理中创建群组，需要填写主题
     * @param createuserid
     * @param groupname
     * @param userids
     * @return
     */
    @POST("v1/sms/createGroupMeeting")
    @FormUrlEncoded
    Call<ComResult> createGroupMeeting(@Field("createuserid") String createuserid,
                                       @Field("groupname") String groupname,
                                       @Field("userinfo") String userids);

    /**
     * 创建的讨论组，增加讨论组成员
     * @param groupid
     * @param users
     * @return
     */
    @POST("v1/sms/addTalkGroupUser?")
    @FormUrlEncoded
    Call<ComResult> addTalkGroupUser(@Field("groupid") String groupid,
                                     @Field("userids") String users);

    /**
     * 从创建的讨论组中删除讨论组成员
     * @param groupid
     * @param userid
     * @param operuserid
     * @return
     */
    @GET("v1/sms/deleteTalkGroupUser?")
    Call<ComResult> deleteTalkGroupUser(@Query("groupid") String groupid,
                                        @Query("userid") String userid,
                                        @Query("operuserid") String operuserid);

    /**
     * 获取讨论组中成员列表
     * @param groupid
     * @return
     */
    @GET("v1/sms/getTalkGroupUsers?")
    Call<List<GroupUsers>> readTalkGroupUsers(@Query("groupid") String groupid);


    /**
     * 视频会议中有权限增加组成员的信息列表
     * @param groupid
     * @param userid
     * @return
     */
    @GET("v1/sms/getTalkGroupUserInfo?")
    Call<List<GroupUsers>> getTalkGroupUserInfo(@Query("groupid") String groupid,@Query("userid") String userid);


    /**
     * Looks members up by session id, while getGroupMembersByGroupId takes a talk-group id; the
     * server receives them under different names, sessionid versus groupid.
     */
    @GET("v1/sms/getGroupMembers?")
    Call<List<GroupUsers>> getGroupMembers(@Query("sessionid") String sessionid);
    /**
     * 根据讨论组ID 获取组内成员
     * @param groupid
     * @return
     */
    @GET("v1/sms/getGroupMembersByGroupId?")
    Call<List<GroupUsers>> getGroupMembersByGroupId(@Query("groupid") String groupid);

    /**
     * 修改群组名称
     * @param sessionid
     * @param groupname
     * @return
     */
    @POST("v1/sms/saveGroupName?")
    @FormUrlEncoded
    Call<ComResult> saveGroupName(@Field("sessionid") String sessionid ,@Field("groupname") String groupname);

    /**
     * Answers with a list of IMSession records rather than one value, so callers must handle an
     * empty or multi-element list.
     */
    @GET("v1/sms/getOtherUserIDBySessionId?")
    Call<List<IMSession>> getOtherUserIDBySessionId(@Query("sessionid") String sessionid);

    /**
     * 获取短信列表
     * @param sender
     * @return
     */
    @GET("v1/sms/getSMS?")
    Call<List<SmsSession>> getSMS(@Query("sender") String sender);

    /**
     * getSMS lists sessions by sender, while this call reads the contents of one session by
     * sessionid.
     */
    @GET("v1/sms/getSMSContent?")
    Call<List<SmsContent>> getSMSContent(@Query("sessionid") String sessionid);

    /**
     * 获取是否有创建回话的权限和回话总量
     * @param userid
     * @return
     */
    @GET("v1/sms/getRingFlag?")
    Call<OrgManager> getRingFlag(@Query("userid") String userid);

    /**
     * Renames a talk group by uuid, groupid and groupname, unlike saveGroupName, which is keyed by
     * sessionid.
     */
    @POST("v1/sms/saveGroupTalkName?")
    @FormUrlEncoded
    Call<ComResult> saveGroupTalkName(@Field("uuid") String uuid,@Field("groupid") String groupid,@Field("groupname") String groupname);


    /**
     * The server's verdict on whether the user given by uuid may start a group talk comes back as
     * a ComResult, not a boolean.
     */
    @GET("v1/sms/checkStartGroupTalkRight?")
    Call<ComResult> checkStartGroupTalkRight(@Query("uuid") String uuid);

    /**
     * Deletion goes through a GET request that carries groupid and userid as query parameters.
     */
    @GET("v1/sms/deleteTalkGroup?")
    Call<ComResult> deleteTalkGroup(@Query("groupid") String groupid,@Query("userid") String userid);

    /**
     * Named saveSMS, but it posts the sender, sender phone, recipient string and content to
     * v1/sms/sendSMS.
     */
    @POST("v1/sms/sendSMS")
    @FormUrlEncoded
    Call<ComResult> saveSMS(@Field("sender") String sender,
                            @Field("sendertel") String sendertel,
                            @Field("recvs") String recvs,
                            @Field("content") String content);

    /**
     * Identifies the receiving user by username and usertel and the origin by sendertel.
     */
    @POST("v1/sms/receiveSMS")
    @FormUrlEncoded
    Call<ComResult> receiveSMS(@Field("username") String username,
                               @Field("usertel") String usertel,
                               @Field("sendertel") String sendertel,
                               @Field("content") String content);
}
