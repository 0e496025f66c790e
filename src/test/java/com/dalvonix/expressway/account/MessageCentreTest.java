/*
 * Robolectric tests for the message centre, message and global search, the dashboard's
 * event-message dialog and the IM reconnect. Before each test a second IM user (LISI) logs in over
 * its own socket and sends to ZHANGSAN. The tests then drive screens through the inherited
 * messaging helper and check both the views and the IM server's records. The helpers settle the
 * main looper, drain started intents to the wanted screen, fake touch gestures and end the refresh
 * spinner by reflection. Each test depends on the inherited im and messaging fields being set up
 * before this class's @Before runs.
 */
package com.dalvonix.expressway.account;

import static com.dalvonix.expressway.account.MessagingTest.LISI;
import static com.dalvonix.expressway.account.MessagingTest.ZHANGSAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.MessageMainActivity;
import com.dalvonix.expressway.message.SearchMessageActivity;
import com.dalvonix.expressway.search.SearchActivity;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.lanralix.msg.client.NettyClientBootstrap;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.dataserver.DataServer;
import stub.im.ImServer;

/** Message centre, message and global search, the event-message dialog, and the IM link's reconnect. */
public class MessageCentreTest extends ImTest {
    /**
     * The second user's socket client, made new for each test; the reconnect test replaces it
     * after restarting the server.
     */
    MessagingTest.ImUser lisi;

    @Before
    public void connectLisi() throws Exception {
        lisi = new MessagingTest.ImUser(im.port(), LISI);
    }

    @After
    public void closeLisi() throws Exception {
        lisi.close();
    }

    /** The dashboard, with its pull-to-refresh header back at rest. */
    Activity dashboard() throws Exception {
        Activity main = messaging.dashboard();
        // Fails the test if the pull-to-refresh header never comes to rest, rather than returning
        // a dashboard that is still animating.
        assertTrue(settle());
        return main;
    }

    /** Runs posted work until none is due within 1.5 s: a moving pull-to-refresh header re-posts itself at once, so an idle() (and a launch) would not end. */
    static boolean settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Done when the looper is idle and either nothing is scheduled (zero time) or the next
        // task is over 1500 ms away; for example, a task due 16 ms ahead keeps it waiting, while
        // one due 2 s ahead lets it end.
        return AppLauncher.await(() -> main.isIdle() && (main.getNextScheduledTaskTime().isZero()
                || main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1500));
    }

    /** The screen of that class that the app asked to start, passing by others (the IM service brings the dashboard up as it starts). */
    static Intent started(Class<?> screen) {
        // Each intent taken here is consumed, so screens passed over on the way to a match can no
        // longer be found by a later call.
        for (Intent i = AppLauncher.nextStarted(); i != null; i = AppLauncher.nextStarted()) {
            // Intents without a component are skipped; the class is matched by its full name.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        // Reached only once the queue of started intents is empty with no match.
        throw new AssertionError(screen + " not started");
    }

    /** Clicks the view and opens the screen of that class that the app starts. */
    static Activity open(Activity from, int view, Class<?> screen) throws Exception {
        from.findViewById(view).performClick();
        // The screen is launched with the very intent the click produced, so its extras reach the
        // activity.
        return AppLauncher.launch(screen.getName(), started(screen));
    }

    /** A finger put down on the view's middle, moved by (dx, dy) and lifted. */
    static void drag(Activity a, View v, float dx, float dy) {
        int[] at = new int[2];
        // Window coordinates are used because dispatchTouchEvent on the activity takes positions
        // in the window.
        v.getLocationInWindow(at);
        // Starts at the centre of the view, for example a 100-by-40 view at (20, 300) gives (70,
        // 320).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves 10 ms apart; with dx = -400 each step moves another 40 px
            // left. With dx = dy = 0 the whole gesture acts as a tap, which is how the tests tap
            // rows and the delete button.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The lift comes 20 ms after the last move, at the full offset.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Robolectric runs the refresh spinner's animation but never calls the view's onAnimationEnd, where the spinner tells the layout: end it as a drawn frame does. */
    static void endSpinner(ViewGroup refresh) throws Exception {
        // Lets the running refresh animation reach its end before forcing the end callback.
        settle();
        // onAnimationEnd is protected on View, so it is reached by reflection and made accessible.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // The spinner child is found by its simple class name rather than by type.
            if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(refresh.getChildAt(i));
            }
        }
    }

    static void assertChat(Intent chat, int session, String title) {
        // The defaults -2 and -1 differ from the expected values, so a missing extra makes the
        // assertion fail.
        assertEquals(session, chat.getIntExtra("sessionid", -2));
        assertEquals(0, chat.getIntExtra("transType", -1));
        // The users extra names the other party as uuid, colon, display name and a trailing
        // semicolon.
        assertEquals(LISI + ":李四;", chat.getStringExtra("users"));
        assertEquals(title, chat.getStringExtra("title"));
    }

    @Test
    public void messageCentreListsSessionsRefreshesOnPullOpensChatAndDeletesBySwipe() throws Exception {
        // The session id comes from the server's reply to the send and is checked later against
        // the chat intent.
        int session = lisi.send(6, ZHANGSAN, "K12+300 事故").getSessionId();
        Activity centre = open(dashboard(), R.id.ll_msg, MessageMainActivity.class);
        RecyclerView list = centre.findViewById(R.id.lvData);
        // Waits until both the sender's name and the message text are among the list's texts.
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(list).containsAll(Arrays.asList("李四", "K12+300 事故"))));

        lisi.send(6, ZHANGSAN, "K15 施工");
        // A 600 px downward drag on the list pulls the refresh header.
        drag(centre, list, 0, 600);
        endSpinner(centre.findViewById(R.id.pnlListView));
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(list).contains("K15 施工")));
        // The second message joins the existing session, so the list still has one row.
        assertEquals(1, list.getAdapter().getItemCount());

        // A zero-length drag on the first row acts as a tap.
        drag(centre, list.getChildAt(0), 0, 0);
        assertChat(started(ChatingMessageActivity.class), session, "李四");
        settle();   // the list is laid out again (the tap clears the row's unread mark)

        View row = list.getChildAt(0);
        // A 400 px leftward swipe on the row reveals its delete button.
        drag(centre, row, -400, 0);
        settle();
        drag(centre, row.findViewById(R.id.delete), 0, 0);
        // The adapter drops the row at once, while the server-side removal below is awaited.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(AppLauncher.await(() -> im.sessionsOf(ZHANGSAN).isEmpty()));
        // Deleting removes the session only for ZHANGSAN; LISI still has it.
        assertTrue(im.sessionsOf(LISI).contains(session));
    }

    @Test
    public void searchFindsMessagesFromMessageCentreAndContactsWithMessagesFromDashboard() throws Exception {
        // Only this first message contains the search term used later in the message centre.
        int session = lisi.send(6, ZHANGSAN, "李四报 K12+300 事故").getSessionId();
        lisi.send(6, ZHANGSAN, "K15 施工");
        Activity main = dashboard();

        // The global search is opened from the dashboard.
        Activity search = open(main, R.id.btnSearch, SearchActivity.class);
        ((TextView) search.findViewById(R.id.edtSearch)).setText("李四");
        search.findViewById(R.id.btnSearch).performClick();
        ListView found = search.findViewById(R.id.listView);
        // Two results are expected, the contact and the first message, both matching the sender's
        // name.
        assertTrue(AppLauncher.await(() -> found.getAdapter().getCount() == 2));
        ContactsTest.click(found, "李四");          // the contact, from the data server
        // Tapping the contact shows a dialog whose texts include the contact's mobile line.
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(AppLauncher.texts(phone.getWindow().getDecorView()).contains("手机:13800000002"));
        phone.dismiss();
        Thread.sleep(350);   // the list takes taps 300 ms apart as one (CalcUtils.isFastDoubleClick)
        ContactsTest.click(found, "李四报 K12+300 事故");   // the message, from the IM server
        assertChat(started(ChatingMessageActivity.class), session, "李四");

        // The message centre is opened from the same dashboard, after the search screen.
        Activity centre = open(main, R.id.ll_msg, MessageMainActivity.class);
        ((TextView) centre.findViewById(R.id.edtSearch)).setText("事故");
        Activity messages = open(centre, R.id.btnSearch, SearchMessageActivity.class);
        ListView list = messages.findViewById(R.id.lvView);
        // Only the first message contains the term typed into the centre's search box, so exactly
        // one row is expected.
        assertTrue(AppLauncher.await(() -> list.getAdapter().getCount() == 1));
        ContactsTest.click(list, "李四报 K12+300 事故");
        Intent chat = started(ChatingMessageActivity.class);
        assertChat(chat, session, "李四");
        // A positive contentid shows that the chat is opened at a particular message.
        assertTrue(chat.getIntExtra("contentid", 0) > 0);
    }

    @Test
    public void dashboardImageMessageOpensInTheEventMessageDialog() throws Exception {
        // Port 0 makes the system choose a free loopback port, read back below to build the URL.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path is relative to the working directory, which has to be the module root for the
        // file to be found.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/icon_to_user.png").toPath());
        // Every path gets the same PNG, so the file name in the URL is not checked.
        pictures.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        pictures.start();
        try {
            String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/k12.png";
            // The type-7 message carries the picture's URL as its content.
            lisi.send(7, ZHANGSAN, url);
            Activity main = dashboard();
            ListView list = main.findViewById(R.id.lvData);
            assertTrue(AppLauncher.await(() -> list.getAdapter().getCount() == 1));
            // The row view is built straight from the adapter rather than taken from the laid-out
            // list.
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.btnOper).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("李四", ((TextView) dialog.findViewById(R.id.tvSendername)).getText().toString());
            // For this message the text view is hidden and the picture is shown instead.
            assertEquals(View.GONE, dialog.findViewById(R.id.tvContent).getVisibility());
            ImageView picture = dialog.findViewById(R.id.imgContent);
            // The picture is fetched from the local server asynchronously, so its drawable is
            // awaited.
            assertTrue(AppLauncher.await(() -> picture.getDrawable() != null));
            // Opening the message makes the app report it read, which the IM server records as
            // msgstatus 1.
            assertTrue(AppLauncher.await(() -> ((JSONObject) im.messagesOf(ZHANGSAN).get(0)).getIntValue("msgstatus") == 1));
            dialog.findViewById(R.id.btnClose).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            pictures.stop(0);
        }
    }

    @Test
    public void imServiceLogsInAgainWhenTheImServerComesBack() throws Exception {
        ListView list = dashboard().findViewById(R.id.lvData);
        // The key is kept as a string so the key issued at the next login can be compared with it.
        String key = new String(ConfigUtils.getEncryKey(app));
        // The port is kept so the new server listens where the app's setting already points.
        int port = im.port();
        lisi.close();
        im.stop();
        // Waits until the app's own IM channel notices that the server is gone before restarting
        // it.
        assertTrue(AppLauncher.await(() -> !NettyClientBootstrap.client.getSocketChannel().isActive()));
        // Both the messaging helper and this test point at the new server, so later checks and
        // teardown use it.
        messaging.im = im = ImServer.start(DataServer.SEED, port);
        // the service looks at the link every 5 s
        assertTrue(AppLauncher.await(() -> im.online().contains(ZHANGSAN)) || AppLauncher.await(() -> im.online().contains(ZHANGSAN)));
        // A fresh login yields a new key, showing that the service logged in again rather than
        // only reopening the socket.
        assertTrue(AppLauncher.await(() -> !new String(ConfigUtils.getEncryKey(app)).equals(key)));
        lisi = new MessagingTest.ImUser(port, LISI);
        lisi.send(6, ZHANGSAN, "K20 路面积水");
        // The message sent after the restart has to appear as the dashboard's only row.
        assertTrue(AppLauncher.await(() -> list.getAdapter().getCount() == 1
                && AppLauncher.texts(list.getAdapter().getView(0, null, list)).contains("K20 路面积水")));
    }
}
