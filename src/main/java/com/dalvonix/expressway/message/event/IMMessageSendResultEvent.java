/*
 * An IMBaseEvent variant that sets message type 15 after the base defaults.
 */
package com.dalvonix.expressway.message.event;

public class IMMessageSendResultEvent extends IMBaseEvent {
    public IMMessageSendResultEvent() {
        super();
        setMsgType(15);
    }
}
