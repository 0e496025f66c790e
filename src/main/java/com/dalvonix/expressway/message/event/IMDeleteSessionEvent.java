/*
 * An IMBaseEvent whose message type is set to 98 after the base defaults.
 */
package com.dalvonix.expressway.message.event;

public class IMDeleteSessionEvent extends IMBaseEvent {

    public IMDeleteSessionEvent() {
        super();
        setMsgType(98);
    }
}
