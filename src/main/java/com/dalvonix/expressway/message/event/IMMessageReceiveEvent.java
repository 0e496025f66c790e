/*
 * Sets type 6, the same value the IMBaseEvent constructor already assigns.
 */
package com.dalvonix.expressway.message.event;

public class IMMessageReceiveEvent extends IMBaseEvent {

    public IMMessageReceiveEvent() {
        super();
        setMsgType(6);
    }
}
