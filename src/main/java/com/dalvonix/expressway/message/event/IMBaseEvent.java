/*
 * Carries the fields of one instant message and turns them into a MessageProto.Message with
 * buildMessage. The constructor sets defaults (type 6, empty text and code, session and content
 * ids of -1, smsid 0) and reads the user name and mobile through ConfigUtils with the
 * EmpApplication context, so that instance must exist before any event is built. Most subclasses
 * shown only change the message type. The static encryMessage and decryMessage helpers convert
 * text with DESCoderUtils and a key from ConfigUtils, and both return an empty string on failure.
 */
package com.dalvonix.expressway.message.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.DESCoderUtils;
import com.dalvonix.expressway.utils.StrUtils;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.List;

public class IMBaseEvent {
    public int eventtype;
    public String code;
    private int msgType;
    private int transType;
    private String sendUserid;
    private String sendUserName;
    private List<String> recvUserid;
    private String message;
    private int sessionId;
    private int contentId;
    private int smsid;
    public String groupId;
    private String mobile;
    private String msgdate;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMsgdate() {
        // A null or empty date is replaced by the current time formatted by StrUtils. The
        // replacement is not stored, so each call yields a fresh time.
        if (msgdate == null || msgdate.equalsIgnoreCase("")) {
            return StrUtils.formatDate(new Date());
        }
        return msgdate;
    }

    public void setMsgdate(String msgdate) {
        this.msgdate = msgdate;
    }

    public int getSmsid() {
        return smsid;
    }

    public void setSmsid(int smsid) {
        this.smsid = smsid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public IMBaseEvent() {
        // With these defaults buildMessage leaves out contentId (-1 fails its >= 0 check) but
        // still sends smsid 0 and sessionId -1.
        setMsgType(6);
        setTransType(0);
        setMessage("");
        setSessionId(-1);
        setContentId(-1);
        setSmsid(0);
        setCode("");
        setSendUserName(ConfigUtils.getUsername(EmpApplication.getInstance().getApplicationContext()));
        setMobile(ConfigUtils.getMobile(EmpApplication.getInstance().getApplicationContext()));
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getSendUserName() {
        // Never returns null, so buildMessage can call equalsIgnoreCase on it safely.
        return sendUserName == null ? "" : sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserid() {
        // When no sender id was set, the UUID from ConfigUtils is read on first access and cached
        // in the field.
        if (sendUserid == null) {
            sendUserid = ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext());
        }
        return sendUserid;
    }

    public void setSendUserid(String sendUserid) {
        this.sendUserid = sendUserid;
    }

    public List<String> getRecvUserid() {
        return recvUserid;
    }

    public void setRecvUserid(List<String> recvUserid) {
        this.recvUserid = recvUserid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getEventtype() {
        return eventtype;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    /**
     * 数据加密
     *
     * @param message 要加密的数据
     * @return 加密后的数据
     */
    public static String encryMessage(String message) {
        // Any exception while reading the key or encrypting is logged and reported through
        // CrashReport, and the empty retStr is returned instead of throwing.
        String retStr = "";
        try {
            Context appContext = EmpApplication.getInstance().getApplicationContext();
            byte[] key = ConfigUtils.getEncryKey(appContext);
            retStr = DESCoderUtils.encryptToString(message, key);
        } catch (Exception e) {
            Log.e("imbaseevent", "encryMessage failed", e);
            CrashReport.postCatchedException(e);
        }
        return retStr;
    }

    /**
     * 数据解密
     *
     * @param message 要解密的数据
     * @return 解密后的数据
     */
    public static String decryMessage(String message) {
        // message must be non-null. One fixed marker text returns empty without any decryption
        // attempt.
        if (message.equalsIgnoreCase("集群呼叫")) {
            return "";
        }
        String retStr = "";
        // On any decryption failure the error is logged and reported, and the result stays an
        // empty string.
        try {
            byte[] key = ConfigUtils.getEncryKey(EmpApplication.getInstance().getApplicationContext());
            retStr = DESCoderUtils.decryptToString(message, key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("imbaseevent", String.valueOf(e.getMessage()));
            CrashReport.postCatchedException(e);
        }
        return retStr;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public MessageProto.Message buildMessage() {
        // code, mobile and the sender id are set without checks. Protobuf builders reject null, so
        // these must be non-null here; the constructor gives code an empty value.
        MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
        builder.setCode(getCode());
        builder.setMsgType(getMsgType());
        builder.setTransType(getTransType());
        builder.setUserId(getSendUserid());
        // eventtype is always sent as 0 whatever the eventtype field holds, while sessionId is
        // sent even when it is -1.
        builder.setEventtype(0);
        builder.setSessionId(getSessionId());
        // smsid and contentId are copied only when zero or positive. groupId and the user name are
        // copied only when non-empty.
        if (getSmsid() >= 0) {
            builder.setSmsid(getSmsid());
        }
        if (getContentId() >= 0) {
            builder.setContentId(getContentId());
        }
        if (!TextUtils.isEmpty(getGroupId())) {
            builder.setGroupId(getGroupId());
        }
        builder.setMobile(getMobile());
        if (!getSendUserName().equalsIgnoreCase("")) {
            builder.setUserName(getSendUserName());
        }
        // getMessage must be non-null. Text is sent only when non-empty, and only in encrypted
        // form.
        if (!getMessage().equalsIgnoreCase("")) {
            builder.setContent(encryMessage(getMessage()));
        }
        if (getRecvUserid() != null && getRecvUserid().size() > 0) {
            builder.addAllRecvUsers(getRecvUserid());
        }
        return builder.build();
    }
}
