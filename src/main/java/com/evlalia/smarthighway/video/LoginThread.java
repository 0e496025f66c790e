/*
 * Passes the user name, password and this package's callback type straight to the connection-layer
 * login thread.
 */
package com.evlalia.smarthighway.video;

/**
 * 在当前视频会话上登录视频平台的线程
 */
public class LoginThread extends com.evlalia.smarthighway.connection.LoginThread {

    public LoginThread(String username, String password, LoginCallback callback) {
        super(username, password, callback);
    }
}
