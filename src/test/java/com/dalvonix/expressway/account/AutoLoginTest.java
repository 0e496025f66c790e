/*
 * Checks that the launcher logs in by itself when a name and password are stored, and which screen
 * follows on success, on a rejected password and on an unreachable server. Each test stores the
 * credentials through ConfigUtils in the inherited app, launches StartActivity and waits for the
 * next activity it starts. The inherited server counts the requests it receives.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.main.view.StartActivity;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher logs in with the stored name and password. */
public class AutoLoginTest extends ServerTest {
    @Test
    public void storedLoginGoesStraightToDashboard() throws Exception {
        // These credentials match the server's account, so the login should succeed.
        ConfigUtils.setLoginname(app, "lisi");
        ConfigUtils.setPasswd(app, "ls654321");
        AppLauncher.launch(StartActivity.class.getName(), null);
        // On success the launcher skips the login screen and opens the dashboard.
        assertEquals(MainActivityQd.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        // The display name is filled in from the server's login reply.
        assertEquals("李四", ConfigUtils.getUsername(app));
        // Exactly one login request is expected, so the launcher did not retry or log in twice.
        assertEquals(1, server.hits("v1/login/dologin"));
    }

    @Test
    public void storedPasswordNoLongerValidFallsBackToLoginScreen() throws Exception {
        // Same login name, but a password the server rejects.
        ConfigUtils.setLoginname(app, "lisi");
        ConfigUtils.setPasswd(app, "old-password");
        AppLauncher.launch(StartActivity.class.getName(), null);
        assertEquals(LoginActivity.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        // A rejected login ends on the login screen with this toast rather than on the dashboard.
        assertEquals("更新用户信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverOutOfReachFallsBackToLoginScreen() throws Exception {
        ConfigUtils.setLoginname(app, "lisi");
        ConfigUtils.setPasswd(app, "ls654321");
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {   // a port that nothing answers on once closed
            // The port is read while the socket is open and is used after the try block has closed
            // it.
            ConfigUtils.setDataServerUrl(app, "http://127.0.0.1:" + gone.getLocalPort() + "/");
        }
        // The stored password is valid here, so only the failed connection can send the app back
        // to login.
        AppLauncher.launch(StartActivity.class.getName(), null);
        assertEquals(LoginActivity.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        assertEquals("更新用户信息失败", ShadowToast.getTextOfLatestToast());
    }
}
