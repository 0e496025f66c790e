/*
 * Callback that receives the SDK Result of a login attempt.
 */
package com.evlalia.smarthighway.connection;

import com.fenrinor.pvssdk.Result;

public interface LoginCallback {
    void onLoginResult(Result result);
}
