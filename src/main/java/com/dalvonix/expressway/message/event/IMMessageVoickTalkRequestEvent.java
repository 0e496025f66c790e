/*
 * An IMBaseEvent variant that overrides the message type with 21.
 */
package com.dalvonix.expressway.message.event;

public class IMMessageVoickTalkRequestEvent extends IMBaseEvent {
    public IMMessageVoickTalkRequestEvent() {
        super();
        setMsgType(21);
    }
}
