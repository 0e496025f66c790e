/*
 * Passes ip, port, handler and listener to the parent connection and exposes the parent's client
 * as session.
 */
package com.evlalia.smarthighway.video;

import android.os.Handler;

import com.evlalia.smarthighway.connection.ServerConnection;
import com.fenrinor.pvssdk.Client;

/**
 * 视频平台（PVS/MAS）会话：建立到服务器的连接，连接建立后向 handler 发送 0，失败发送 1。
 */
public class VideoSessionManager extends ServerConnection {

    /** 与视频服务器的会话 */
    public Client session;

    public VideoSessionManager(String ip, String port, Handler handler, SessionStateListener listener) {
        super(ip, port, handler, listener);
        // session refers to the client object that exists once the parent constructor has
        // returned.
        session = client;
    }
}
