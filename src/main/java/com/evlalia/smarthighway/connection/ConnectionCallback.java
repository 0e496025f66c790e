/*
 * Callback that receives a boolean connection-state change.
 */
package com.evlalia.smarthighway.connection;

public interface ConnectionCallback {
    void onConnectionStateChanged(boolean state);
}
