/*
 * Handles the messaging client's Netty channel, which carries MessageProto.Message objects, and
 * turns server traffic into EventBus events. When the channel becomes active it calls
 * stopScheduled on the shared NettyClientBootstrap.client if one exists, writes a login message
 * carrying the device UUID, and posts a ServerStatusEvent with status 1. When the channel goes
 * inactive it posts status 0 and closes the context. Writer-idle events send a heartbeat of
 * msgType 100 while holding a partial wake lock. channelRead dispatches each inbound message on
 * its msgType, decrypts content through IMBaseEvent.decryMessage, parses list replies from JSON
 * arrays into IMSession or SmsContent objects, and posts the results on the default EventBus;
 * exceptions are reported to CrashReport instead of being rethrown.
 */
package com.lanralix.msg.client;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.message.event.IMBaseEvent;
import com.dalvonix.expressway.message.event.IMContentResultEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkDeleteResultEvent;
import com.dalvonix.expressway.message.event.IMGroupVoiceTalkStartEvent;
import com.dalvonix.expressway.message.event.IMMessageSendResultEvent;
import com.dalvonix.expressway.message.event.IMNotificationEvent;
import com.dalvonix.expressway.message.event.IMSearchMessageResultEvent;
import com.dalvonix.expressway.message.event.IMSessionContentResultEvent;
import com.dalvonix.expressway.message.event.IMSessionResultEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkOnlineEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseAcceptEvent;
import com.dalvonix.expressway.message.event.IMVoiceTalkResponseRefuseEvent;
import com.dalvonix.expressway.message.event.NetworkStatusEvent;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.model.IMSession;
import com.dalvonix.expressway.message.model.SmsContent;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.tencent.bugly.crashreport.CrashReport;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Its handler methods run on the channel's Netty event loop thread, so each EventBus.post here
 * reaches subscribers that use EventBus's default POSTING thread mode on that same thread, one
 * message at a time and in arrival order. channelRead does not call super or fireChannelRead, and
 * userEventTriggered does not call super, so handlers placed after this one in the pipeline never
 * receive inbound messages or user events.
 */
public class MessageClientHander extends ChannelInboundHandlerAdapter {
	/**
	 * Used both as the log tag and as the tag passed to newWakeLock in the heartbeat path.
	 */
	public static String TAG = "MessageClientHander";
	private ITCPStateListerner mStateListener;

    /**
     * Calls super first, which in ChannelInboundHandlerAdapter forwards the exception to the next
     * handler in the pipeline. It then logs the message and reports the Throwable to CrashReport.
     * The channel itself is not closed here.
     */
    @Override
    public void exceptionCaught(io.netty.channel.ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        // String.valueOf turns a cause whose getMessage() is null into the text "null", so the log
        // call always gets a non-null string.
        Log.d("netty exception", String.valueOf(cause.getMessage()));
        CrashReport.postCatchedException(cause);
    }

    /**
     * Builds the first frame sent on each new channel: msgType 0, transType 0 and sessionId 0,
     * with the device UUID as userId. The server's reply to it arrives with msgType 1 and is
     * handled in channelRead, which stores the returned key on success. The heartbeat in
     * userEventTriggered reuses the same field layout but uses msgType 100.
     */
    public MessageProto.Message buildLoginMsg() {
		MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
		builder.setMsgType(0);
		builder.setTransType(0);
		// 设置ID
		builder.setUserId(ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext()));
		builder.setSessionId(0);
		return builder.build();
	}

    /**
     * IdleStateEvent is fired by Netty's IdleStateHandler once its configured read or write
     * timeout elapses. Any other user event is dropped without being passed along, because super
     * is not called.
     */
    @Override
    public void userEventTriggered(io.netty.channel.ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {

            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                // Reader idleness is ignored. This handler therefore detects a dead connection
                // only when channelInactive fires or when an exception reaches exceptionCaught.
                case READER_IDLE:
                    break;
                // Writer idle means nothing has been written for the configured period. A
                // heartbeat is written to keep the link in use, and the server's msgType 100 reply
                // is handled in channelRead.
                case WRITER_IDLE:
                    // Stays null if getting the PowerManager or acquiring the lock throws. In that
                    // case the heartbeat is still written, and the null check further down skips
                    // the release.
                    PowerManager.WakeLock mWakelock = null;
                    try {
                        PowerManager pm = (PowerManager) EmpApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may be off, so
                        // the heartbeat can be built and written even when the device is trying to
                        // sleep.
                        mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);//得到一个电源锁
                        // acquire() is called without a timeout, so the lock stays held until the
                        // explicit release below.
                        mWakelock.acquire();//开始锁住CPU
                    } catch (Exception ex) {
                        CrashReport.postCatchedException(ex);
                    }

                    // The heartbeat has the same layout as buildLoginMsg except that msgType is
                    // 100. The server's echo with msgType 100 makes channelRead post
                    // NetworkStatusEvent with status 1.
                    MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
                    builder.setMsgType(100);
                    builder.setTransType(0);
                    // 设置ID
                    builder.setUserId(ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext()));
                    builder.setSessionId(0);

                    // The message object is handed to the pipeline as is; the outbound encoder for
                    // MessageProto.Message must sit before this handler for the write to reach the
                    // socket.
                    ctx.writeAndFlush(builder.build());
                    // Released right after writeAndFlush returns, and only when acquire succeeded.
                    // A failed acquire leaves mWakelock null, so no release is attempted on a lock
                    // that was never taken.
                    if (mWakelock != null) mWakelock.release();//释放锁
                    Log.d(TAG, "send ping to server----------");
                    break;
                default:
                    break;
            }
        }
    }


	/**
	 * 通道就绪事件
	 */
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The whole body is wrapped so that a failure in any step is reported to CrashReport and
        // not propagated. The channel stays open even if the login write or the status post
        // throws.
        try {
            // super.channelActive passes the activation on to the next handler before this handler
            // writes anything.
            super.channelActive(ctx);
            // The bootstrap's static client field is checked for null first, so activation on a
            // channel created before that field is assigned does not throw.
            if (com.lanralix.msg.client.NettyClientBootstrap.client != null) {
                com.lanralix.msg.client.NettyClientBootstrap.client.stopScheduled();
            }

            // The login is written before ServerStatusEvent is posted. Any write that a
            // synchronous subscriber makes in reaction to status 1 is therefore queued on the
            // channel after the login frame.
            ctx.writeAndFlush(buildLoginMsg());
            Log.d("netactive", "channelActive");

            ServerStatusEvent event = new ServerStatusEvent();
            // Status 1 marks the server as reachable. channelInactive and a rejected login in
            // channelRead both post status 0.
            event.setStatus(1);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
	}

	/**
	 * 通道关闭事件
	 */
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Runs once per channel when its connection ends, whether the server or the client closed
		// it.
		Log.d("msgclient", "与服务器断开连接服务器");
		super.channelInactive(ctx);
		// Status 0 here has the same value as the one posted when the login reply's code is not
		// "1". Subscribers therefore cannot tell a lost connection from a rejected login by this
		// event alone.
		ServerStatusEvent event = new ServerStatusEvent();
		event.setStatus(0);
		EventBus.getDefault().post(event);
		// The context is closed after the status event is posted, so subscribers are notified
		// before the close is issued.
		ctx.close();
	}

	/**
	 * 有信息可读事件
	 */
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {

        // Every case runs inside this try. An unexpected object type, malformed JSON or a null
        // field read ends processing of the current message and is reported in the catch at the
        // end, without affecting the channel.
        try {
            // The cast assumes a protobuf decoder earlier in the pipeline has already turned the
            // bytes into a Message. Any other object throws ClassCastException, which the outer
            // catch reports.
            MessageProto.Message message = (MessageProto.Message) msg;
            Log.d("tcpchannelRead", String.valueOf(message.getMsgType()));
            // The switch selects the handling branch by msgType. Types that are not listed fall
            // through to default and are ignored without logging.
            switch (message.getMsgType()) {
                // Reply to buildLoginMsg. A code of "1", compared case-insensitively, means the
                // login was accepted; any other code, including an empty one, counts as a
                // rejection.
                case 1:
                    // 认证通过
                    if (message.getCode().equalsIgnoreCase("1")) {

                        try {
                            // The key travels in the message field, not in content like the other
                            // replies. An empty key skips the store and leaves any previously
                            // saved key in place.
                            String key = message.getMessage();
                            Log.d("login_key", "key received");
                            if (!TextUtils.isEmpty(key)) {
                                // 校验密钥是否为合法的Base64
                                Base64.decode(key, Base64.DEFAULT);
                                // Because messages on a channel are handled in order, the key is
                                // saved before the handler processes any later message on the same
                                // connection.
                                ConfigUtils.setEncryKey(EmpApplication.getInstance().getApplicationContext(), key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // 认证不通过
                    else {
                        // A rejected login posts status 0 but does not close the channel; closing
                        // is left to whoever subscribes to ServerStatusEvent.
                        ServerStatusEvent event = new ServerStatusEvent();
                        event.setStatus(0);
                        EventBus.getDefault().post(event);
                    }
                    break;
                case 100:
                    // Heartbeat echo. Only status 1 is ever posted for NetworkStatusEvent in this
                    // handler, so nothing here reports the network as down.
                    NetworkStatusEvent event = new NetworkStatusEvent();
                    event.setNetworkStatus(1);
                    EventBus.getDefault().post(event);
                    Log.d(TAG, "收到心跳包");
                    break;
                case 14:
                    // Reply to a session-list request. When code is "0", an empty list is posted
                    // and the method returns. When content is empty, the method returns without
                    // posting anything, so subscribers waiting for this reply get no event in that
                    // case.
                    List<IMSession> sessions = new ArrayList<IMSession>();
                    if (message.getCode().equalsIgnoreCase("0")) {
                        IMSessionResultEvent resulteEevnt = new IMSessionResultEvent();
                        resulteEevnt.setSessions(sessions);
                        EventBus.getDefault().post(resulteEevnt);
                        return;
                    }
                    // 获取会话列表
                    String sessionstr = message.getContent();
                    if (TextUtils.isEmpty(sessionstr)) {
                        return;
                    }
                    // 解密会话列表
                    JSONArray jsonArray = JSON.parseArray(IMBaseEvent.decryMessage(sessionstr));
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            IMSession session = new IMSession();
                            session.setId(jo.getLong("id"));
                            session.setUserid(jo.getString("userid"));
                            session.setOther_userid(jo.getString("other_userid"));
                            session.setOther_username(jo.getString("other_username"));
                            // getIntValue yields 0 for a missing field. A session without
                            // newmsgcount therefore counts as having no unread messages and gets
                            // dataorder 1.
                            session.setOther_type(jo.getIntValue("other_type"));
                            session.setLastmsg(jo.getString("lastmsg"));
                            session.setLastdate(jo.getString("lastdate"));
                            session.setNewmsgcount(jo.getIntValue("newmsgcount"));

                            // 与PC端的会话永远排在第一位
                            if (session.getOther_userid().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                                // The ranks work like this: the PC session gets -1, sessions with
                                // unread messages get 0, and all others get 1. For example,
                                // sessions read A, PC B and unread C receive 1, -1 and 0.
                                session.setDataorder(-1);
                            } else {
                                // 有未读消息的会话排在其他会话之前
                                if (session.getNewmsgcount() > 0) {
                                    session.setDataorder(0);
                                } else {
                                    session.setDataorder(1);
                                }
                            }
                            sessions.add(session);
                        }
                        // 根据状态排序
                        Collections.sort(sessions, new SessionComparator());
                    }
                    // Posted for both a full and an empty list. Only the empty-content early
                    // return above skips this event.
                    IMSessionResultEvent resulteEevnt = new IMSessionResultEvent();
                    resulteEevnt.setSessions(sessions);
                    EventBus.getDefault().post(resulteEevnt);
                    break;
                case 15:
                    // 返回发送的结果
                    String code = message.getCode();
                    // 返回消息支持加密
                    IMMessageSendResultEvent sendevent = new IMMessageSendResultEvent();
                    sendevent.setCode(code);
                    sendevent.setSendUserid(message.getUserId());
                    sendevent.setSessionId(message.getSessionId());
                    // Only the content is decrypted. The code, user id, group id and date are
                    // copied as plain protobuf fields.
                    sendevent.setMessage(IMBaseEvent.decryMessage(message.getContent()));
                    sendevent.setMsgType(15);
                    sendevent.setEventtype(message.getEventtype());
                    sendevent.setGroupId(message.getGroupId());
                    sendevent.setMsgdate(message.getMsgDate());
                    EventBus.getDefault().post(sendevent);
                    break;
                case 70:
                    // Server push. The same SmsContent instance goes into both events below, so a
                    // change one subscriber makes to it is seen by the other.
                    SmsContent pushcontent = new SmsContent();
                    pushcontent.setSmsType(String.valueOf(70));
                    pushcontent.setSenderId(message.getUserId());// 消息发送者
                    pushcontent.setSmsSessionId(message.getSessionId());
                    pushcontent.setGroupId(message.getGroupId());
                    pushcontent.setId(message.getContentId());
                    pushcontent.setTranstype(message.getTransType());
                    // content body  解密包体内容
                    pushcontent.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    pushcontent.setSendName(message.getUserName());
                    IMNotificationEvent event1 = new IMNotificationEvent();
                    event1.setContentId(pushcontent.getId());
                    event1.setContent(pushcontent);
                    // The notification event is posted first, and then a one-element
                    // IMContentResultEvent carrying the same message.
                    EventBus.getDefault().post(event1);


                    List<SmsContent> pushcontents = new ArrayList<SmsContent>();
                    pushcontents.add(pushcontent);
                    IMContentResultEvent pushresultEevnt = new IMContentResultEvent();
                    pushresultEevnt.setContents(pushcontents);
                    EventBus.getDefault().post(pushresultEevnt);
                    break;
                case 16:
                    // Reply to a session-content request. A code of "0" returns without posting,
                    // which differs from case 14, where an empty list is still posted. Empty
                    // content, by contrast, still posts the empty list below.
                    List<SmsContent> contents = new ArrayList<SmsContent>();
                    if (message.getCode().equalsIgnoreCase("0")) {

                        return;
                    }
                    // 获取内容列表
                    String jsonstr = message.getContent();
                    if (!TextUtils.isEmpty(jsonstr)) {
                        // Unlike case 18, the empty check happens before decryption, so empty
                        // content never reaches decryMessage here.
                        jsonstr = IMBaseEvent.decryMessage(jsonstr);
                        JSONArray jsonArray1 = JSON.parseArray(jsonstr);
                        if (jsonArray1 != null && jsonArray1.size() > 0) {
                            for (int i = 0; i < jsonArray1.size(); i++) {
                                JSONObject jo = jsonArray1.getJSONObject(i);
                                SmsContent content = new SmsContent();
                                content.setId(jo.getIntValue("id"));
                                content.setSmsSessionId(jo.getIntValue("sessionid"));
                                content.setSenderId(jo.getString("send_userid"));
                                content.setSendName(jo.getString("send_username"));
                                content.setSendContent(jo.getString("content"));
                                content.setSmsType(jo.getString("msgtype"));
                                content.setSendDate(jo.getString("send_date"));
                                content.setEventtype(jo.getIntValue("eventtype"));
                                // msgstatus is read with getIntValue and turned into a string, so
                                // a missing field becomes "0". Case 18 instead keeps the raw
                                // string, which may be null.
                                content.setSmsState(String.valueOf(jo.getIntValue("msgstatus")));
                                content.setSmsid(jo.getIntValue("smsid"));
                                // getInteger keeps a missing transtype as null instead of turning
                                // it into 0.
                                content.setTranstype(jo.getInteger("transtype"));
                                content.setGroupName(jo.getString("groupname"));
                                // The PC sender's messages get a negated id as dataorder. Id 57
                                // from the PC gives -57, and id 57 from anyone else gives 57. A
                                // null send_userid throws and drops the whole batch.
                                if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                                    content.setDataorder(jo.getIntValue("id") * -1);
                                } else {
                                    content.setDataorder(jo.getIntValue("id"));
                                }

                                contents.add(content);
                            }
                        }
                    }
                    IMSessionContentResultEvent resultContentEevnt = new IMSessionContentResultEvent();
                    resultContentEevnt.setContents(contents);
                    EventBus.getDefault().post(resultContentEevnt);
                    break;
                // code and jsonstr were declared in earlier case blocks. Java scopes them to the
                // whole switch, so here they are only assigned fresh values, not read from those
                // cases.
                case 18:
                    code = message.getCode();
                    if (code.equalsIgnoreCase("0")) {
                        return;
                    } else {
                        // The content is decrypted before the empty check. If the decrypted text
                        // is empty, the method returns and no event is posted.
                        jsonstr = IMBaseEvent.decryMessage(message.getContent());
                        if (TextUtils.isEmpty(jsonstr)) {
                            return;
                        }
                        JSONArray jsonArray2 = JSON.parseArray(jsonstr);
                        contents = new ArrayList<SmsContent>();
                        if (jsonArray2.size() > 0) {
                            for (int i = 0; i < jsonArray2.size(); i++) {
                                JSONObject jo = jsonArray2.getJSONObject(i);
                                SmsContent content = new SmsContent();
                                // getLong(...).intValue() requires id to be present; a missing id
                                // throws and the batch is lost. getIntValue, used for eventtype
                                // and smsid below, tolerates missing fields by returning 0.
                                content.setId(jo.getLong("id").intValue());
                                content.setSenderId(jo.getString("send_userid"));
                                content.setSendName(jo.getString("send_username"));
                                content.setSendContent(jo.getString("content"));
                                content.setSmsType(jo.getString("msgtype"));
                                content.setSendDate(jo.getString("send_date"));
                                content.setSmsState(jo.getString("msgstatus"));
                                content.setSmsSessionId(jo.getLong("sessionid").intValue());
                                content.setEventtype(jo.getIntValue("eventtype"));
                                content.setSmsid(jo.getIntValue("smsid"));
                                content.setTranstype(jo.getInteger("transtype"));
                                content.setGroupName(jo.getString("groupname"));
                                if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                                    content.setDataorder(jo.getIntValue("id") * -1);
                                } else {
                                    content.setDataorder(jo.getIntValue("id"));
                                }

                                contents.add(content);
                            }
                        }
                        // The batch is posted as IMContentResultEvent, the same type that push
                        // cases 70 and 71 use for single messages.
                        IMContentResultEvent resultEevnt = new IMContentResultEvent();
                        resultEevnt.setContents(contents);
                        EventBus.getDefault().post(resultEevnt);
                    }
                    break;
                // Result of a group send, built the same way as case 15 apart from being tagged
                // with msgType 17.
                case 17:
                    // 返回发送的结果
                    code = message.getCode();
                    // 返回消息支持加密
                    IMMessageSendResultEvent grousendevent = new IMMessageSendResultEvent();
                    grousendevent.setSessionId(message.getSessionId());
                    grousendevent.setCode(code);
                    grousendevent.setSendUserid(message.getUserId());
                    grousendevent.setMessage(IMBaseEvent.decryMessage(message.getContent()));
                    grousendevent.setMsgType(17);
                    grousendevent.setEventtype(message.getEventtype());
                    grousendevent.setGroupId(message.getGroupId());
                    grousendevent.setMsgdate(message.getMsgDate());
                    EventBus.getDefault().post(grousendevent);
                    break;
                // Another send result of the same shape, tagged with msgType 25.
                case 25:
                    // 返回发送的结果
                    code = message.getCode();
                    IMMessageSendResultEvent sendResultEvent25 = new IMMessageSendResultEvent();
                    sendResultEvent25.setSessionId(message.getSessionId());
                    sendResultEvent25.setCode(code);
                    sendResultEvent25.setSendUserid(message.getUserId());
                    sendResultEvent25.setMessage(IMBaseEvent.decryMessage(message.getContent()));
                    sendResultEvent25.setMsgType(25);
                    sendResultEvent25.setEventtype(message.getEventtype());
                    sendResultEvent25.setGroupId(message.getGroupId());
                    sendResultEvent25.setMsgdate(message.getMsgDate());
                    EventBus.getDefault().post(sendResultEvent25);
                    break;
                // Another send result of the same shape, tagged with msgType 27.
                case 27:
                    // 返回发送的结果
                    code = message.getCode();
                    IMMessageSendResultEvent sendResultEvent27 = new IMMessageSendResultEvent();
                    sendResultEvent27.setSessionId(message.getSessionId());
                    sendResultEvent27.setCode(code);
                    sendResultEvent27.setSendUserid(message.getUserId());
                    sendResultEvent27.setMessage(IMBaseEvent.decryMessage(message.getContent()));
                    sendResultEvent27.setMsgType(27);
                    sendResultEvent27.setEventtype(message.getEventtype());
                    sendResultEvent27.setGroupId(message.getGroupId());
                    sendResultEvent27.setMsgdate(message.getMsgDate());
                    EventBus.getDefault().post(sendResultEvent27);
                    break;
                // Search reply. A code of "0" returns without posting. Unlike cases 16 and 18, no
                // dataorder, smsid or groupName is set on these results.
                case 97:
                    List<SmsContent> searchcontents = new ArrayList<SmsContent>();
                    if (message.getCode().equalsIgnoreCase("0")) {

                        return;
                    }
                    // 获取内容列表
                    String searchjsonstr = message.getContent();
                    searchjsonstr = IMBaseEvent.decryMessage(searchjsonstr);
                    JSONArray jsonArray1 = JSON.parseArray(searchjsonstr);
                    for (int i = 0; i < jsonArray1.size(); i++) {
                        JSONObject jo = jsonArray1.getJSONObject(i);
                        SmsContent content = new SmsContent();
                        content.setId(jo.getLong("id").intValue());
                        content.setSenderId(jo.getString("send_userid"));
                        content.setSendName(jo.getString("send_username"));
                        content.setSendContent(jo.getString("content"));
                        content.setSmsType(jo.getString("msgtype"));
                        content.setSendDate(jo.getString("send_date"));
                        content.setSmsState(jo.getString("msgstatus"));
                        content.setSmsSessionId(jo.getLong("sessionid").intValue());
                        content.setEventtype(jo.getIntValue("eventtype"));
                        content.setTranstype(jo.getInteger("transtype"));
                        searchcontents.add(content);
                    }
                    // The list is ordered by SmsContentComparator built with argument 1 before it
                    // is posted, and Collections.sort keeps equal elements in server order.
                    Collections.sort(searchcontents, new SmsContentComparator(1));
                    IMSearchMessageResultEvent resultSearchMsgEevnt = new IMSearchMessageResultEvent();
                    resultSearchMsgEevnt.setContents(searchcontents);
                    EventBus.getDefault().post(resultSearchMsgEevnt);
                    break;
                // 服务器推送消息
                case 21:
                    // Server push that posts only an IMNotificationEvent. Unlike cases 70 and 71,
                    // it posts no IMContentResultEvent list.
                    SmsContent content = new SmsContent();
                    content.setSmsType(String.valueOf(21));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setGroupId(message.getGroupId());
                    content.setId(message.getContentId());
                    content.setTranstype(message.getTransType());
                    // content body  解密包体内容
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSendName(message.getUserName());
                    IMNotificationEvent imNotificationEvent = new IMNotificationEvent();
                    imNotificationEvent.setContentId(content.getId());
                    imNotificationEvent.setContent(content);
                    EventBus.getDefault().post(imNotificationEvent);
                    break;
                case 28:
                    // content was declared in case 21; this case and the ones after it assign a
                    // new SmsContent to it. Case 28 posts an IMVoiceTalkOnlineEvent carrying the
                    // full set of status, date and group-name fields.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(28));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());
                    IMVoiceTalkOnlineEvent imVoiceTalkOnlineEvent = new IMVoiceTalkOnlineEvent();
                    imVoiceTalkOnlineEvent.setContent(content);
                    EventBus.getDefault().post(imVoiceTalkOnlineEvent);
                    break;
                case 24:
                    // Builds the same content as case 28 but posts an
                    // IMVoiceTalkResponseRefuseEvent.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(24));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());
                    IMVoiceTalkResponseRefuseEvent imVoiceTalkResponseRefuseEvent = new IMVoiceTalkResponseRefuseEvent();
                    imVoiceTalkResponseRefuseEvent.setContent(content);
                    EventBus.getDefault().post(imVoiceTalkResponseRefuseEvent);
                    break;
                case 23:
                    // Builds the same content as case 28 but posts an
                    // IMVoiceTalkResponseAcceptEvent.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(23));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());
                    IMVoiceTalkResponseAcceptEvent imVoiceTalkResponseAcceptEvent = new IMVoiceTalkResponseAcceptEvent();
                    imVoiceTalkResponseAcceptEvent.setContent(content);
                    EventBus.getDefault().post(imVoiceTalkResponseAcceptEvent);
                    break;
                case 31:
                    // Cases 29 through 41 post IMGroupVoiceTalkStartEvent for several different
                    // msgTypes, so subscribers must read the smsType on the content to know which
                    // command arrived.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(31));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());
                    // userdegree is taken from the protobuf message field rather than from
                    // content.
                    content.setUserdegree(message.getMessage());
                    content.setGroupId(message.getGroupId());
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkStartEvent = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkStartEvent.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkStartEvent);
                    break;
                case 32:
                    // Posts the same event class as case 31, tagged with smsType "32".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(32));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setUserdegree(message.getMessage());


                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkEndEvent = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkEndEvent.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkEndEvent);
                    break;
                case 30:
                    // 开始讲话
                    Log.d("groupcall", "receive start command");
                    // Posts two events from one SmsContent: first an IMNotificationEvent and then
                    // the group-voice event, so subscribers of both share that instance.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(30));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setId(message.getContentId());
                    content.setTranstype(message.getTransType());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setUserdegree(message.getMessage());

                    IMNotificationEvent imContentEvent = new IMNotificationEvent();
                    imContentEvent.setContentId(content.getId());
                    imContentEvent.setContent(content);
                    EventBus.getDefault().post(imContentEvent);

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkStartEvent1 = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkStartEvent1.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkStartEvent1);
                    Log.d("groupcall", "eventbus send end");
                    break;
                case 29:
                    // Same two-event pattern as case 30, tagged with smsType "29"; the
                    // notification again goes out first.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(29));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setId(message.getContentId());
                    content.setTranstype(message.getTransType());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSendName(message.getUserName());
                    content.setUserdegree(message.getMessage());

                    IMNotificationEvent imGroupCallNotiEvent = new IMNotificationEvent();
                    imGroupCallNotiEvent.setContentId(content.getId());
                    imGroupCallNotiEvent.setContent(content);
                    EventBus.getDefault().post(imGroupCallNotiEvent);

                    IMGroupVoiceTalkStartEvent imGroupCallStartEvent = new IMGroupVoiceTalkStartEvent();
                    imGroupCallStartEvent.setContent(content);
                    EventBus.getDefault().post(imGroupCallStartEvent);
                    break;
                case 41:
                    Log.d("groupcall", "receive talking command");
                    // Posts only the group-voice event, with smsType "41", and no notification.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(41));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setId(message.getContentId());
                    content.setTranstype(message.getTransType());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imSpeakRequestEvent = new IMGroupVoiceTalkStartEvent();
                    imSpeakRequestEvent.setContent(content);
                    EventBus.getDefault().post(imSpeakRequestEvent);
                    Log.d("groupcall", "eventbus talking end");
                    break;
                case 33:
                    // Posts the group-voice event with smsType "33", filling in status, eventtype,
                    // smsid and date as well.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(33));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imSpeakAllowEvent = new IMGroupVoiceTalkStartEvent();
                    imSpeakAllowEvent.setContent(content);
                    EventBus.getDefault().post(imSpeakAllowEvent);
                    break;
                case 34:
                    // Same fields as case 33, tagged with smsType "34".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(34));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkAllowEvent = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkAllowEvent.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkAllowEvent);
                    break;
                case 35:
                    // Same fields as case 33 except that userdegree is not set, so it keeps
                    // whatever default SmsContent gives it.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(35));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkEvent35 = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkEvent35.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkEvent35);
                    break;
                case 37:
                    // Same fields as case 33, tagged with smsType "37".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(37));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkEvent37 = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkEvent37.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkEvent37);
                    break;
                case 38:
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(38));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    // 包体内容不解密
                    content.setSendContent(message.getContent());
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());
                    content.setUserdegree(message.getMessage());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkEvent38 = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkEvent38.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkEvent38);
                    break;
                case 39:

                    // Same fields as case 35, with no userdegree, tagged with smsType "39".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(39));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupId(message.getGroupId());
                    content.setGroupName(message.getGroupName());

                    IMGroupVoiceTalkStartEvent imGroupVoiceTalkReleaseEvent = new IMGroupVoiceTalkStartEvent();
                    imGroupVoiceTalkReleaseEvent.setContent(content);
                    EventBus.getDefault().post(imGroupVoiceTalkReleaseEvent);
                    break;
                case 40:

                    // Uses a separately named local and posts IMGroupVoiceTalkDeleteResultEvent.
                    // The smsType stored is the string "39", so code that reads only smsType sees
                    // this as 39; the event class is what marks it as msgType 40.
                    SmsContent smsContent = new SmsContent();
                    smsContent.setSmsType(String.valueOf(39));
                    smsContent.setSenderId(message.getUserId());// 消息发送者
                    smsContent.setSmsSessionId(message.getSessionId());
                    smsContent.setId(message.getContentId());
                    smsContent.setSendName(message.getUserName());
                    smsContent.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    smsContent.setSmsState(String.valueOf(message.getMsgstatus()));
                    smsContent.setEventtype(message.getEventtype());
                    smsContent.setSmsid(message.getSmsid());
                    smsContent.setSendDate(message.getMsgDate());
                    smsContent.setTranstype(message.getTransType());
                    smsContent.setGroupId(message.getGroupId());
                    smsContent.setGroupName(message.getGroupName());

                    IMGroupVoiceTalkDeleteResultEvent imGroupVoiceTalkDeleteResultEvent = new IMGroupVoiceTalkDeleteResultEvent();
                    imGroupVoiceTalkDeleteResultEvent.setContent(smsContent);
                    EventBus.getDefault().post(imGroupVoiceTalkDeleteResultEvent);
                    break;
                case 6:
                    // Cases 6, 7, 8 and 26 post the SmsContent object itself as an event, then an
                    // IMNotificationEvent that wraps the same instance.
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(6));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());

                    // dataorder is derived from contentId the same way cases 16 and 18 derive it
                    // from id: it is negated for the PC sender. A null sender id throws here, and
                    // nothing is posted for this message.
                    if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                        content.setDataorder(message.getContentId() * -1);
                    } else {
                        content.setDataorder(message.getContentId());
                    }

                    // Posting the bare SmsContent reaches any subscriber whose method takes
                    // SmsContent as its event type.
                    EventBus.getDefault().post(content);
                    IMNotificationEvent imContentevent = new IMNotificationEvent();
                    imContentevent.setContentId(content.getId());
                    imContentevent.setContent(content);
                    EventBus.getDefault().post(imContentevent);
                    break;
                case 7:
                    // Same as case 6, tagged with smsType "7".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(7));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());

                    if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                        content.setDataorder(message.getContentId() * -1);
                    } else {
                        content.setDataorder(message.getContentId());
                    }

                    EventBus.getDefault().post(content);
                    IMNotificationEvent imContentGroupEvent = new IMNotificationEvent();
                    imContentGroupEvent.setContentId(content.getId());
                    imContentGroupEvent.setContent(content);
                    EventBus.getDefault().post(imContentGroupEvent);
                    break;
                case 8:
                    // Same as case 6, tagged with smsType "8".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(8));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());

                    if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                        content.setDataorder(message.getContentId() * -1);
                    } else {
                        content.setDataorder(message.getContentId());
                    }

                    EventBus.getDefault().post(content);
                    IMNotificationEvent imContentEvent8 = new IMNotificationEvent();
                    imContentEvent8.setContentId(content.getId());
                    imContentEvent8.setContent(content);
                    EventBus.getDefault().post(imContentEvent8);
                    break;
                case 26:
                    // Same as case 6, tagged with smsType "26".
                    content = new SmsContent();
                    content.setSmsType(String.valueOf(26));
                    content.setSenderId(message.getUserId());// 消息发送者
                    content.setSmsSessionId(message.getSessionId());
                    content.setId(message.getContentId());
                    content.setSendName(message.getUserName());
                    content.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    content.setSmsState(String.valueOf(message.getMsgstatus()));
                    content.setEventtype(message.getEventtype());
                    content.setSmsid(message.getSmsid());
                    content.setSendDate(message.getMsgDate());
                    content.setTranstype(message.getTransType());
                    content.setGroupName(message.getGroupName());

                    if (content.getSenderId().equalsIgnoreCase(ConfigUtils.getPCUUID())) {
                        content.setDataorder(message.getContentId() * -1);
                    } else {
                        content.setDataorder(message.getContentId());
                    }

                    EventBus.getDefault().post(content);
                    IMNotificationEvent imContentEvent26 = new IMNotificationEvent();
                    imContentEvent26.setContentId(content.getId());
                    imContentEvent26.setContent(content);
                    EventBus.getDefault().post(imContentEvent26);
                    break;
                case 71:
                    // Group counterpart of case 70. It posts a notification and then a one-element
                    // IMContentResultEvent, both sharing one SmsContent tagged "71".
                    SmsContent groupcontent = new SmsContent();
                    groupcontent.setSmsType(String.valueOf(71));
                    groupcontent.setSenderId(message.getUserId());// 消息发送者
                    groupcontent.setSmsSessionId(message.getSessionId());
                    groupcontent.setGroupId(message.getGroupId());
                    groupcontent.setId(message.getContentId());
                    groupcontent.setTranstype(message.getTransType());
                    // Content Body  解密包体内容
                    groupcontent.setSendContent(IMBaseEvent.decryMessage(message.getContent()));
                    groupcontent.setSendName(message.getUserName());
                    IMNotificationEvent imGroupContentEvent = new IMNotificationEvent();
                    imGroupContentEvent.setContentId(groupcontent.getId());
                    imGroupContentEvent.setContent(groupcontent);
                    EventBus.getDefault().post(imGroupContentEvent);


                    List<SmsContent> groupcontents = new ArrayList<SmsContent>();
                    groupcontents.add(groupcontent);
                    IMContentResultEvent groupresultEevnt = new IMContentResultEvent();
                    groupresultEevnt.setContents(groupcontents);
                    EventBus.getDefault().post(groupresultEevnt);
                    break;

                // Any other msgType is dropped without an event or a log entry beyond the msgType
                // logged earlier.
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure part-way through a case skips the rest of that case. Events it had already
            // posted are not taken back, and the next message is handled normally.
            CrashReport.postCatchedException(e);
        }

	}
}
