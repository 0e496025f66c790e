/*
 * Keeps message type 6, applied again after the base constructor sets it.
 */
package com.dalvonix.expressway.message.event;

public class IMMessageSendEvent extends IMBaseEvent {
    public IMMessageSendEvent() {
        super();
        setMsgType(6);
    }
}
