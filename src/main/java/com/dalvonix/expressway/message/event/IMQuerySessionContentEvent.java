/*
 * An IMBaseEvent variant with message type 16, set after the defaults.
 */
package com.dalvonix.expressway.message.event;

public class IMQuerySessionContentEvent extends IMBaseEvent {

    public IMQuerySessionContentEvent() {
        super();
        setMsgType(16);
    }
}
