/*
 * Carries one animation flag, false until setAniming is called, and no other state.
 */
package com.dalvonix.expressway.message.event;

public class IMGroupCallShowAnmiEvent {
    boolean isAniming;
    public IMGroupCallShowAnmiEvent() {

    }

    public boolean isAniming() {
        return isAniming;
    }

    public void setAniming(boolean animing) {
        isAniming = animing;
    }
}
