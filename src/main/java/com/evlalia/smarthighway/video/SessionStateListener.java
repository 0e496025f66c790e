/*
 * Lets implementers write only onStateChanged; the default onConnectionStateChanged forwards each
 * connection-state flag to it unchanged.
 */
package com.evlalia.smarthighway.video;

import com.evlalia.smarthighway.connection.ConnectionCallback;

/**
 * 视频会话状态变化的回调
 */
public interface SessionStateListener extends ConnectionCallback {

    void onStateChanged(boolean isStreamStarted);

    @Override
    default void onConnectionStateChanged(boolean state) {
        onStateChanged(state);
    }
}
