/*
 * A search request with message type 97. SearchMessageActivity posts it with the keyword as its
 * message.
 */
package com.dalvonix.expressway.message.event;

public class IMSearchMessageEvent extends IMBaseEvent {
    public IMSearchMessageEvent() {
        super();
        setMsgType(97);
    }
}
