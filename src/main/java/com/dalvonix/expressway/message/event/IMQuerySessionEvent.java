/*
 * An IMBaseEvent variant whose message type becomes 14 after construction.
 */
package com.dalvonix.expressway.message.event;

public class IMQuerySessionEvent extends IMBaseEvent {
    public IMQuerySessionEvent() {
        super();
        setMsgType(14);
    }
}
