/*
 * Tests PVS client calls on the app's video session, reusing ServerConnectionTest's static helpers
 * and server. Before each test, setUp opens a new server, connects, logs in patrol01 and stores
 * the returned cookie in App. After each test, tearDown cancels any keep-alive timer before
 * closing the session and server. The tests cover keep-alives started by SPJKCon's login handler,
 * reading the camera tree and abstract, and logout.
 */
package com.fenrinor.pvssdk;

import static com.evlalia.smarthighway.connection.ServerConnectionTest.connect;
import static com.evlalia.smarthighway.connection.ServerConnectionTest.login;
import static com.evlalia.smarthighway.connection.ServerConnectionTest.server;
import static com.evlalia.smarthighway.connection.ServerConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.connection.ServerConnectionTest;
import com.evlalia.smarthighway.util.SPJKCon;

import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keep-alive, camera tree and logout of the PVS client on the app's video session, against the MAS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MasClientTest {
    @BeforeClass
    public static void noBus() {
        AppLauncher.resetEventBus();
    }

    @Before
    public void setUp() throws Exception {
        ServerConnectionTest.open();
        assertEquals(0, connect(state -> { }));
        // App.cookie must hold the login's cookie, since the login-success message in the first
        // test passes it on.
        App.cookie = (String) login("patrol01", "Road2024").getReturnData().get(ReturnData.COOKIE);
    }

    @After
    public void tearDown() throws Exception {
        // The timer is cancelled before close so no keep-alive task keeps running against the
        // stopped server.
        if (App.keepAliveTimer != null) {
            App.keepAliveTimer.cancel();
        }
        ServerConnectionTest.close();
    }

    @Test
    public void loginSuccessStartsTheKeepAliveTimer() throws Exception {
        // A new Timer goes into App.keepAliveTimer before the login-success message is sent;
        // tearDown cancels it.
        App.keepAliveTimer = new Timer();
        // The login handler is built for an Activity that Robolectric creates and sets up.
        Handler handler = SPJKCon.initLoginHandler(Robolectric.buildActivity(Activity.class).setup().get());
        handler.sendMessage(handler.obtainMessage(SPJKCon.LOGIN_SUCCESS, App.cookie));
        // Passes once the server has counted at least one keep-alive for patrol01.
        waitFor(() -> server.session("patrol01").keepAlives >= 1);
    }

    @Test
    public void readsTheCameraTreeOfTheServer() {
        // Runs on the connected, logged-in client from setUp.
        Result r = new CameraResource(App.sessionManager.client).getCamResList();
        assertEquals(ReturnCode.GET_RES_TREE_SUCCESS, r.getReutrnCode());
        CameraResNode root = (CameraResNode) r.getReturnData().get(ReturnData.RES_TREE);
        assertEquals(2, root.getChilds().length);
        // Path: first top-level node, then its second child, then that child's first child.
        CameraResNode tunnel = root.getChilds()[0].getChilds()[1].getChilds()[0];
        assertEquals("K42+600 隧道口", tunnel.getLabel());
        assertEquals("34010000001310000011", tunnel.getResid());
        assertEquals(1, root.getChilds()[1].getChilds()[0].getHasPtz());
        // The resource abstract must be a 32-character string.
        assertEquals(32, ((String) new CameraResource(App.sessionManager.client).getCamResAbstract()
                .getReturnData().get(ReturnData.ABSTRACT)).length());
    }

    @Test
    public void logoutEndsTheServersSession() {
        assertEquals(ReturnCode.LOGOUT_SUCCESS, new User(App.sessionManager.client).logoutMAS().getReutrnCode());
        // After logout the server holds no session for patrol01.
        assertNull(server.session("patrol01"));
    }
}
