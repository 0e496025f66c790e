/*
 * Performs a blocking SDK login with the given username and password using the shared session
 * client. It delivers the Result to the callback on this worker thread, not the UI thread, so
 * receivers must switch threads themselves before touching views.
 */
package com.evlalia.smarthighway.connection;

import com.evlalia.smarthighway.component.App;
import com.fenrinor.pvssdk.Result;
import com.fenrinor.pvssdk.User;

public class LoginThread extends Thread{

    String username;
    String password;

    LoginCallback callback;


    public LoginThread(){}

    public LoginThread(String username, String password, LoginCallback callback) {
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        Result loginResult=new User(App.sessionManager.client).loginMAS(username,password);
        callback.onLoginResult(loginResult);
    }
}
