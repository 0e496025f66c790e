/*
 * An IMBaseEvent with message type 29, replacing the base default of 6.
 */
package com.dalvonix.expressway.message.event;

public class IMMessageGroupVoickTalkRequestEvent extends IMBaseEvent {
    public IMMessageGroupVoickTalkRequestEvent() {
        super();
        setMsgType(29);
    }
}
