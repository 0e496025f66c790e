/*
 * Tests the app's PVS connection and login against a MasServer loaded from a JSON file. It also
 * exposes static helpers that MasClientTest reuses. Callers must use them in order: open resets
 * the App statics and builds the server, connect starts the server and a VideoSessionManager,
 * login runs a LoginThread, and close stops the client and server. The static server, the started
 * list and App's static fields are shared state. Each test depends on open and close wrapping it.
 */
package com.evlalia.smarthighway.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.video.VideoService;
import com.evlalia.smarthighway.video.VideoSessionManager;
import com.fenrinor.pvssdk.Result;
import com.fenrinor.pvssdk.ReturnCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.mas.MasServer;

/** The app's PVS video session (ServerConnection, LoginThread, ConnectionService) against the MAS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
    /**
     * Static so other test classes calling these helpers reach the same server; each open replaces
     * it.
     */
    public static MasServer server;
    /**
     * Holds the msg.what values that the connection handler receives; connect reads only the
     * first, so open clears the list before each connection.
     */
    static final List<Integer> started = new ArrayList<>();

    @BeforeClass
    public static void noBus() {
        AppLauncher.resetEventBus(); // the app installs its own default EventBus in each test's Application.onCreate
    }

    @Before
    public void setUp() throws Exception {
        open();
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    /**
     * Resets the App statics a previous test may have changed and builds a new server; connect
     * later calls start to get its port.
     */
    public static void open() throws Exception {
        server = new MasServer(new File("stubs/stub/mas/mas.json"));
        started.clear();
        App.cookie = "";
        App.loginSucceeded = false;
        // close disables reconnect, so it is turned back on for the new test.
        App.reconnectDisabled = false;
    }

    public static void close() throws Exception {
        App.reconnectDisabled = true; // no reconnect of the closing session into the next test
        // The manager is null when nothing connected; otherwise its client is stopped, waiting up
        // to 3000 ms, before the server stops.
        if (App.sessionManager != null) {
            App.sessionManager.client.stop().await(3000);
            App.sessionManager = null;
        }
        server.stop();
        AppLauncher.resetEventBus();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), calling AppLauncher.idle each round; fails
     * with "timed out" if the condition is still false.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppLauncher.idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the app's video session to the stand-in as SPJKCon.login does; returns the handler's 0 (started) or 1. */
    public static int connect(ConnectionCallback onClosed) throws Exception {
        // start returns the listening port, which the manager takes as a string.
        int port = server.start();
        // The handler runs on the main looper and records each msg.what it gets.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                started.add(msg.what);
            }
        };
        App.sessionManager = new VideoSessionManager("127.0.0.1", String.valueOf(port), handler, onClosed::onConnectionStateChanged);
        waitFor(() -> !started.isEmpty());
        // Only the first code counts: 0 when the session started, 1 when the connection was
        // refused (see refusedConnectionReportsOne).
        return started.get(0);
    }

    public static Result login(String user, String password) throws Exception {
        // The one-element array lets the callback on the LoginThread set the result, which waitFor
        // then polls for.
        Result[] result = new Result[1];
        new LoginThread(user, password, r -> result[0] = r).start();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void connectsAndLogsInWithTheUsersPassword() throws Exception {
        assertEquals(0, connect(state -> { }));
        Result r = login("patrol01", "Road2024");
        assertEquals(ReturnCode.LOGIN_SUCCESS, r.getReutrnCode());
        assertEquals(server.session("patrol01").cookie, r.getReturnData().get("cookie"));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServerAndAnIllFormedOneByTheClient() throws Exception {
        assertEquals(0, connect(state -> { }));
        // A wrong password and an unknown user both come back from the server as LOGIN_FAILED.
        assertEquals(ReturnCode.LOGIN_FAILED, login("patrol01", "Road2025").getReutrnCode());
        assertEquals(ReturnCode.LOGIN_FAILED, login("nobody", "Road2024").getReutrnCode());
        // the client's own rule (6-16 letters or digits) refuses before anything is sent
        assertEquals(ReturnCode.PASSWORD_ILLEGAL, login("patrol01", "road").getReutrnCode());
        // None of the three attempts leaves a session for patrol01.
        assertNull(server.session("patrol01"));
    }

    @Test
    public void refusedConnectionReportsOne() throws Exception {
        // Starting then stopping the server yields a port with nothing listening, so the
        // connection is refused and the handler gets 1.
        int port = server.start();
        server.stop();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                started.add(msg.what);
            }
        };
        App.sessionManager = new VideoSessionManager("127.0.0.1", String.valueOf(port), handler, state -> { });
        waitFor(() -> !started.isEmpty());
        assertEquals(1, (int) started.get(0));
    }

    @Test
    public void reconnectsWithTheCookieAfterTheLinkDrops() throws Exception {
        // Creating VideoService must lead to ConnectionService.handler being set, which the
        // closed-session callback below sends to.
        Robolectric.buildService(VideoService.class).create();
        waitFor(() -> ConnectionService.handler != null);
        // as SPJKCon's listener: a closed session asks the service to reconnect
        assertEquals(0, connect(state -> ConnectionService.handler.sendEmptyMessage(0)));
        Result r = login("patrol01", "Road2024");
        // App now holds the cookie and login state of a logged-in session before the link is
        // dropped.
        App.cookie = (String) r.getReturnData().get("cookie");
        App.loginSucceeded = true;
        // The session object is kept so its reconnects counter can be read after the drop.
        MasServer.MasSession session = server.session("patrol01");

        server.dropConnections();
        // Done once the server has counted exactly one reconnect of this session and
        // ConnectionService is no longer reconnecting.
        waitFor(() -> session.reconnects == 1 && !ConnectionService.reconnecting);
        assertTrue(App.sessionManager.client.isStarted());
        assertTrue(App.loginSucceeded);
        assertNotNull(server.session("patrol01"));
    }
}
