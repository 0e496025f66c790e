/*
 * Adds one connection flag to the default IMBaseEvent fields. The flag starts false.
 */
package com.dalvonix.expressway.message.event;

public class IMContectedEvent extends IMBaseEvent {
    boolean contected;

    public IMContectedEvent() {
        super();
    }

    public boolean isContected() {
        return contected;
    }

    public void setContected(boolean contected) {
        this.contected = contected;
    }
}
