/*
 * Lets implementers write only onResult; the default onLoginResult forwards each login result to
 * it unchanged.
 */
package com.evlalia.smarthighway.video;

import com.fenrinor.pvssdk.Result;

/**
 * 视频平台登录结果的回调
 */
public interface LoginCallback extends com.evlalia.smarthighway.connection.LoginCallback {

    void onResult(Result result);

    @Override
    default void onLoginResult(Result result) {
        onResult(result);
    }
}
