/*
 * A paged content query. It sets message type 18 and adds a start page and page count, both 0
 * unless set. Its buildMessage replaces the base one and sends the page fields, but never code,
 * sessionId, contentId, smsid, groupId, mobile or eventtype.
 */
package com.dalvonix.expressway.message.event;

import com.lanralix.msg.share.protobuf.MessageProto;

public class IMQueryContentEvent extends IMBaseEvent {
    int startPage;
    int pageCount;

    public IMQueryContentEvent() {
        super();
        setMsgType(18);
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public MessageProto.Message buildMessage() {
        // The sender name, text and recipients use the same checks as the base: the name only when
        // non-empty, the text encrypted when non-empty, and the recipients when the list has
        // entries.
        MessageProto.Message.Builder builder = MessageProto.Message.newBuilder();
        builder.setMsgType(getMsgType());
        builder.setTransType(getTransType());
        builder.setUserId(getSendUserid());
        builder.setStartPage(getStartPage());
        builder.setPageCount(getPageCount());
        if (!getSendUserName().equalsIgnoreCase("")) {
            builder.setUserName(getSendUserName());
        }
        if (!getMessage().equalsIgnoreCase("")) {
            builder.setContent(encryMessage(getMessage()));
        }
        if (getRecvUserid() != null && getRecvUserid().size() > 0) {
            builder.addAllRecvUsers(getRecvUserid());
        }
        return builder.build();
    }
}
