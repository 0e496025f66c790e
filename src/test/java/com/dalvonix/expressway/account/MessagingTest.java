/*
 * Base for the IM tests: on top of the data server from ServerTest it starts an IM server before
 * each test and takes the app's IM link down after it. dashboard logs a user in, opens the main
 * screen, starts the IM service and waits until the server sees the user online and the app holds
 * an encryption key. ImUser is a second client that speaks length-delimited protobuf over a plain
 * socket: it logs in, keeps the key from the reply and encrypts each message it sends. The tests
 * here cover notifications in the background, login with two networks up, the unread badge and
 * keeping the list across pause and resume.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.service.IMService;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.net.Socket;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.im.ImServer;

/** IM jobs: the dashboard's IM connection (IMService), its event-message list, the message centre; a second user on a plain socket. */
public class MessagingTest extends ServerTest {
    /**
     * User ids of the two seeded users, used as IM user ids and receivers.
     */
    static final String ZHANGSAN = "7d0c1f52-3a4e-4b8e-9a61-1f2d3c4b5a01";
    static final String LISI = "7d0c1f52-3a4e-4b8e-9a61-1f2d3c4b5a02";
    /**
     * Started fresh for each test; MessageCentreTest swaps in a new instance when it restarts the
     * server.
     */
    ImServer im;
    /**
     * Set only by dashboard(), so it stays null in tests that never open the dashboard, and stopIm
     * checks for that.
     */
    IMService service;

    /** Another user's client: logs in over its own connection and sends DES-encrypted messages. */
    static class ImUser implements AutoCloseable {
        final Socket socket;
        /**
         * DES key from the server's login reply, decoded with the MIME decoder so that line breaks
         * in the Base64 text are tolerated.
         */
        final byte[] key;

        ImUser(int port, String uuid) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // Login message of type 0 with this user's id; the constructor then blocks until the
            // server's reply arrives.
            Message.newBuilder().setMsgType(0).setUserId(uuid).build().writeDelimitedTo(socket.getOutputStream());
            key = Base64.getMimeDecoder().decode(Message.parseDelimitedFrom(socket.getInputStream()).getMessage());
        }

        Message send(int type, String to, String text) throws Exception {
            // Session id -1 lets the server assign the session; the content is DES-encrypted with
            // this user's key.
            Message.newBuilder().setMsgType(type).setSessionId(-1).addRecvUsers(to)
                    .setContent(ImServer.des(Cipher.ENCRYPT_MODE, text, key)).build().writeDelimitedTo(socket.getOutputStream());
            // The next message the server writes back is returned as the send's result; tests read
            // its type, session id and content id.
            return Message.parseDelimitedFrom(socket.getInputStream());
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    @Before
    public void startIm() throws Exception {
        // Runs after ServerTest's @Before, so the data server is already up.
        im = AppLauncher.startImServer();
    }

    @After
    public void stopIm() {
        // the service first stops taking events, as at its onDestroy: a connect that fails as the link ends would
        // start its link check again, which would outlive the test with this test's settings
        if (service != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(service);
        }
        // the app's IM connection ends here, with its event loop, so nothing posts to the next test's EventBus
        if (NettyClientBootstrap.client != null && NettyClientBootstrap.client.getSocketChannel() != null) {
            // Shuts the client's event loop group with no quiet period and at most 1 s to finish,
            // waiting until it is done.
            NettyClientBootstrap.client.getSocketChannel().eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        if (service != null) {
            service.stopCheckServer();
        }
        // The server stops last, after the app side can no longer reconnect to it.
        im.stop();
    }

    /** Logs zhangsan in, opens the dashboard and starts the IM service it asks for; waits for the IM login. */
    Activity dashboard() throws Exception {
        // The seeded ZHANGSAN account's login name and password.
        return dashboard("zhangsan", "zs123456", ZHANGSAN);
    }

    /** The same for that user; also waits for the dashboard's first list refresh to come to rest. */
    Activity dashboard(String name, String passwd, String uuid) throws Exception {
        login(name, passwd);
        // The login screen starts the next activity; it has to be the main screen, or the login
        // failed.
        Intent next = AppLauncher.awaitActivity();
        assertEquals(MainActivityQd.class.getName(), next.getComponent().getClassName());
        Activity main = AppLauncher.launch(next.getComponent().getClassName(), next);
        // The started service has to be the IM service; null means none was started.
        service = (IMService) AppLauncher.startServices();
        assertNotNull(service);
        // Both conditions are needed: being online on the server and having stored the key from
        // the login reply.
        assertTrue(AppLauncher.await(() -> im.online().contains(uuid) && ConfigUtils.getEncryKey(app) != null));
        AppLauncher.settleDashboard(main, true);
        return main;
    }

    @Test
    public void dashboardConnectsToImServerAndNotifiesIncomingTextWhenAppIsInBackground() throws Exception {
        dashboard();
        // the user has gone to the home screen
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        int id;
        // The sender's socket closes on leaving the block, before the notification is checked.
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            Message result = lisi.send(6, ZHANGSAN, "路面有落石");
            // The server answers the send with a type-15 message.
            assertEquals(15, result.getMsgType());
            // The content id is the id the notification is expected under.
            id = result.getContentId();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppLauncher.await(() -> shadowOf(nm).getNotification(id) != null));
        // Besides the notification, a dialog showing the message text is opened.
        assertTrue(AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("路面有落石"));
    }

    @Test
    public void dashboardConnectsToImServerWithWifiAndMobileDataBothOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile data are both reported as connected at once.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The test only needs the login to complete; dashboard() asserts that.
        dashboard();   // waits for the IM login
    }

    @Test
    public void dashboardListsReceivedMessagesWithUnreadBadgeAndOpeningOneMarksItRead() throws Exception {
        // Both messages are sent before ZHANGSAN logs in, so the dashboard has to get them from
        // the server.
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            lisi.send(6, ZHANGSAN, "K12+300 事故");
            lisi.send(6, ZHANGSAN, "K15 施工");
        }
        Activity main = dashboard();
        ListView list = main.findViewById(R.id.lvData);
        assertTrue(AppLauncher.await(() -> list.getAdapter().getCount() == 2));
        // The badge is read from a private field of the activity.
        TextView badge = (TextView) DashboardTest.getField(main, "badgeNewMsgCount");
        assertEquals("2", badge.getText().toString());
        // Row 0 holds the message sent last, so the list is newest first.
        View newest = list.getAdapter().getView(0, null, list);
        assertTrue(AppLauncher.texts(newest).contains("K15 施工"));

        list.performItemClick(newest, 0, 0);
        assertTrue(AppLauncher.await(() -> ShadowDialog.getLatestDialog() != null
                && AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("K15 施工")));
        // Opening one message lowers the badge from 2 to 1.
        assertEquals("1", badge.getText().toString());
        // The server marks the opened message read (msgstatus 1).
        assertTrue(AppLauncher.await(() -> im.messagesOf(ZHANGSAN).stream().anyMatch(
                r -> "K15 施工".equals(((JSONObject) r).getString("content")) && ((JSONObject) r).getIntValue("msgstatus") == 1)));
    }

    @Test
    public void dashboardKeepsItsMessagesWhenTheUserComesBack() throws Exception {
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            lisi.send(6, ZHANGSAN, "K12+300 事故");
        }
        Activity main = dashboard();
        ListView list = main.findViewById(R.id.lvData);
        assertTrue(AppLauncher.await(() -> list.getAdapter().getCount() == 1));
        // A pause followed by a resume, as when the user leaves and returns.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);   // the user comes back to it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The assertion fails if the row count ever differs from 1 while the wait lasts.
        assertFalse(AppLauncher.await(() -> list.getAdapter().getCount() != 1));
    }
}
