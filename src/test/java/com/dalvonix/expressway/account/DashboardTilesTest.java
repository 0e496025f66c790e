/*
 * Opens the dashboard's video, event, map and help tiles and checks the screens they start, plus
 * the device list and the upgrade download. A highway video server is started before each test and
 * stopped after it. dashboard logs in and waits for the screen to settle; tile clicks a tile and
 * launches whatever screen it starts. The important-video test follows a camera from the player's
 * surface through the play service to a decoded frame. The upgrade tests use a package published
 * on the data server and a local socket that breaks off a download.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.message.event.RtspShowEvent;
import com.dalvonix.expressway.main.view.PlaAllContentActivity;
import com.dalvonix.expressway.net.UpgradeUtils;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.vmsvideo.RtspPlayer;
import com.dalvonix.expressway.vmsvideo.VideoDeviceListActivity;
import com.evlalia.smarthighway.activities.SPJKEventListActivity;
import com.evlalia.smarthighway.activities.SPJKMapActivity;
import com.evlalia.smarthighway.jinsanli.RealPlayHashService;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.highway.HighwayServer;

/** The dashboard's video tiles (highway module), the device list, help and the upgrade. */
public class DashboardTilesTest extends ServerTest {
    /**
     * The video hosts for this test, started in startVideoHosts and stopped in stopVideoHosts.
     */
    HighwayServer highway;

    @Before
    public void startVideoHosts() throws Exception {
        highway = AppLauncher.startVideoHosts();
    }

    @After
    public void stopVideoHosts() {
        highway.stop();
    }

    Activity dashboard() throws Exception {
        login("zhangsan", "zs123456");
        Intent next = AppLauncher.awaitActivity();
        assertEquals(MainActivityQd.class.getName(), next.getComponent().getClassName());
        // start is taken just before the launch, so the one-second wait counts from when the
        // dashboard opens.
        long start = SystemClock.uptimeMillis();
        Activity main = AppLauncher.launch(next.getComponent().getClassName(), next);
        // its pull-to-refresh header comes to rest
        assertTrue(AppLauncher.await(() -> shadowOf(Looper.getMainLooper()).isIdle() && SystemClock.uptimeMillis() > start + 1000));
        return main;
    }

    /** Taps the tile and returns the screen the app opens (after its background video login), or null. */
    static Activity tile(Activity main, int id) throws Exception {
        main.findViewById(id).performClick();
        Intent next = AppLauncher.awaitActivity();
        // A null intent means the tile started nothing, as when the video login is refused; tile
        // returns null then.
        return next == null ? null : AppLauncher.launch(next.getComponent().getClassName(), next);
    }

    /**
     * Depth-first search that returns the first SurfaceView at or under v. For a view that is not
     * a group the loop never runs and null is returned.
     */
    static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) return (SurfaceView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (surface(((ViewGroup) v).getChildAt(i)) != null) return surface(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void importantVideoTileLogsInAndPlaysTheFirstImportantCamera() throws Exception {
        Activity player = tile(dashboard(), R.id.ll_jiankong);
        assertTrue(player instanceof RtspPlayer);
        assertTrue(AppLauncher.await(() -> player.findViewById(R.id.fl1) != null && surface(player.findViewById(R.id.fl1)) != null));
        assertEquals(3, ((ViewGroup) player.findViewById(R.id.rg_indicator)).getChildCount());   // 5 important cameras, 2 a page
        SurfaceView slot = surface(player.findViewById(R.id.fl1));
        // Robolectric's fake holder does not create a surface by itself, so the test calls each
        // registered callback's surfaceCreated. It then looks for the play service among the
        // started services.
        for (SurfaceHolder.Callback cb : shadowOf(slot).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(slot.getHolder());
        Intent[] play = new Intent[1];
        // Drains every started service, keeping the last RealPlayHashService intent and skipping
        // the others.
        assertTrue(AppLauncher.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(RealPlayHashService.class.getName())) play[0] = i;
            return play[0] != null;
        }));
        // The service is created and given its start command by hand with the captured intent.
        Robolectric.buildService(RealPlayHashService.class, play[0]).create().startCommand(0, 1);
        // the frame comes through the dashboard's own platform client, logged in at the settings' server
        int expected = 0xFF000000 | ("1001040100000000000000104015101".hashCode() & 0xFFFFFF);
        assertTrue(AppLauncher.await(() -> {
            Bitmap b = RealPlayHashService.CurVideoBmp[0];
            // The mask 0xFFF8FCF8 drops the lowest three bits of red and blue and the lowest two
            // of green. A frame held at 16-bit 565 precision therefore still matches the expected
            // colour.
            return b != null && !b.isRecycled() && (b.getPixel(5, 5) & 0xFFF8FCF8) == (expected & 0xFFF8FCF8);
        }));
        player.onBackPressed();
        // Leaving the player clears the first slot's play flag.
        assertTrue(!RealPlayHashService.playFlag[0]);
    }

    @Test
    public void importantVideoLeftBeforeItsLoginEnds() throws Exception {
        ConfigUtils.setJiankongServer(app, "");   // its own login fails: the test tells of a success once the screen is away
        ActivityController<RtspPlayer> player = Robolectric.buildActivity(RtspPlayer.class).setup();
        // The screen is paused, stopped and its state saved before the event is posted. In that
        // state a plain fragment commit is refused by the support library, yet the fragment must
        // still be found under its tag afterwards.
        player.pause().stop().saveInstanceState(new Bundle());
        EventBus.getDefault().post(new RtspShowEvent());
        AppLauncher.idle();
        assertNotNull(player.get().getSupportFragmentManager().findFragmentByTag("@#**com.hash.impsp"));
        player.destroy();
        // After destroy, the activity must no longer be registered on the default EventBus.
        assertTrue(!EventBus.getDefault().isRegistered(player.get()));
    }

    @Test
    public void eventAndMapTilesLogInToTheVideoSystemAndOpenItsScreensButNotWhenRefused() throws Exception {
        Activity main = dashboard();
        Activity events = tile(main, R.id.ll_plan);
        assertTrue(events instanceof SPJKEventListActivity);
        assertTrue(AppLauncher.await(() -> {   // the module's list, loaded with the tile's login
            RecyclerView rv = events.findViewById(R.id.rv);
            // The list is complete when its adapter holds 1 + 20 + 1 items.
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + 20 + 1;
        }));
        assertTrue(tile(main, R.id.ll_meeting) instanceof SPJKMapActivity);

        ConfigUtils.setJiankongServer(app, "http://127.0.0.1:1/smartroad");   // nothing listens there
        main.findViewById(R.id.ll_plan).performClick();
        // With the refused login, the click starts no screen.
        assertNull(AppLauncher.awaitActivity());
    }

    @Test
    public void deviceListSearchesThePlatformCamerasByName() throws Exception {
        dashboard();
        Activity list = AppLauncher.launch(VideoDeviceListActivity.class.getName(), null);   // nothing in the app opens it
        ListView lv = list.findViewById(R.id.listView);
        // At least six devices are listed before searching.
        assertTrue(lv.getAdapter().getCount() >= 6);
        ((EditText) list.findViewById(R.id.edtSearch)).setText("沈海");
        list.findViewById(R.id.btnSearch).performClick();
        // The count is read right after the click without waiting, so the filter must take effect
        // within the click.
        assertTrue(lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Every remaining item's text starts with the searched road's stake.
            assertTrue(lv.getAdapter().getItem(i).toString().startsWith("沈海K550+150"));
        }
    }

    @Test
    public void helpTileShowsTheHelpDocument() throws Exception {
        Activity help = tile(dashboard(), R.id.ll_zhiban);
        assertTrue(help instanceof PlaAllContentActivity);
        assertTrue(AppLauncher.texts(help.getWindow().getDecorView()).contains("帮助"));
        PDFView pdf = help.findViewById(R.id.pdfView);
        // the viewer loads the file's page and draws it: the page's dark text on its white paper
        Bitmap shown = Bitmap.createBitmap(pdf.getWidth(), pdf.getHeight(), Bitmap.Config.ARGB_8888);
        int[] pixels = new int[pdf.getWidth() * pdf.getHeight()];
        assertTrue(AppLauncher.await(() -> {
            pdf.draw(new Canvas(shown));
            shown.getPixels(pixels, 0, pdf.getWidth(), 0, 0, pdf.getWidth(), pdf.getHeight());
            // Passes once the document has one page and any pixel's red channel is below 64, which
            // is taken as the page's dark text.
            return pdf.getPageCount() == 1 && Arrays.stream(pixels).anyMatch(p -> Color.red(p) < 64);
        }));
    }

    @Test
    public void upgradeIsDownloadedWhenTheServerHasANewerVersionOnly() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's storage
        byte[] pkg = "not an apk signed like the app".getBytes("UTF-8");
        // With the installed version published, the version check runs but no download should
        // follow.
        server.publish("1", pkg);   // the installed version
        Activity main = dashboard();
        assertTrue(AppLauncher.await(() -> server.hits("v1/upgrade/getFileVersion") > 0));
        File apk = new File(Environment.getExternalStorageDirectory(), "empapp.apk");
        Thread.sleep(300);   // time for a download that should not start
        AppLauncher.idle();
        assertTrue(!apk.exists());
        assertEquals(0, server.hits("v1/upgrade/download"));

        server.publish("2", pkg);
        // Pausing and resuming the dashboard runs the check again, which now sees version "2".
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);   // the user comes back to it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The download is treated as done when the file's length equals the package's length.
        assertTrue(AppLauncher.await(() -> apk.exists() && apk.length() == pkg.length));
        assertTrue(Arrays.equals(pkg, Files.readAllBytes(apk.toPath())));
        // Exactly one download request was made across both checks.
        assertEquals(1, server.hits("v1/upgrade/download"));
    }

    @Test
    public void downloadBrokenOffMidwayIsFetchedAgain() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (java.net.ServerSocket cut = new java.net.ServerSocket(0)) {   // sends 4 of 100 bytes, then resets the connection
            new Thread(() -> {
                try (java.net.Socket s = cut.accept()) {
                    // A linger of zero makes the close send a reset instead of a normal end of
                    // stream, so the client gets a SocketException.
                    s.setSoLinger(true, 0);
                    java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                    // Reads and discards the request headers up to the blank line.
                    while (!request.readLine().isEmpty()) { }
                    // Announces 100 bytes but sends only the four bytes of "half".
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nhalf".getBytes("UTF-8"));
                    // The pause gives the client time to read those four bytes before the reset.
                    Thread.sleep(200);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            // This download must throw SocketException. fail() is reached only if it returns, and
            // its AssertionError is not caught by the SocketException handler.
            UpgradeUtils.getFileFromServer("http://127.0.0.1:" + cut.getLocalPort() + "/", "next.apk");
            org.junit.Assert.fail();
        } catch (java.net.SocketException expected) {
        }
        byte[] pkg = "the whole package".getBytes("UTF-8");
        server.publish("2", pkg);
        // A second download to the same file name must leave only the full package, with none of
        // the broken-off bytes.
        File apk = UpgradeUtils.getFileFromServer(server.url() + "v1/upgrade/download", "next.apk");
        assertTrue(Arrays.equals(pkg, Files.readAllBytes(apk.toPath())));
    }
}
