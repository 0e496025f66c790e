/*
 * Plays camera video on the map, important-video, P4 and P2 screens and checks what reaches the
 * player. Before each test, the cameras listed in video.json are added to LibAPI's nodes. play()
 * imitates the system's surface creation, catches the RealPlayHashService start the screen asks
 * for, runs that service itself and returns the slot's bitmap. The tests compare that bitmap's
 * colour with one derived from the camera code's hashCode. For P4, the tests read its private
 * playHandles map and give surfaces their size by hand. Grid switches are checked through surface
 * counts, page indicators and emptied play state.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.Marker;
import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.SPJKImportVideoFragmentTest;
import com.evlalia.smarthighway.activities.SPJKImportVideoP2Activity;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.activities.SPJKImportVideoP4Activity;
import com.evlalia.smarthighway.bean.SPJKMapCameras;
import com.fenrinor.pvs.common.utils.LibPVS;
import com.evlalia.smarthighway.jinsanli.RealPlayHashService;
import com.google.LibAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.jNodeInfo;

import java.io.FileReader;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends Highway {

    /** The video platform (the SDK stand-in's registry) holds the stand-in server's cameras (the start gives it the module's account). */
    @Before
    public void videoPlatform() throws Exception {
        // The path is relative to the working directory of the test run. Each camera becomes a
        // node with videoNo as NodeID and cameraName as NodeName, all of type 2.
        try (FileReader r = new FileReader("stubs/stub/highway/video.json")) {
            for (JsonElement c : new JsonParser().parse(r).getAsJsonObject().getAsJsonArray("cameras")) {
                jNodeInfo n = new jNodeInfo();
                n.NodeID = c.getAsJsonObject().get("videoNo").getAsString();
                n.NodeName = c.getAsJsonObject().get("cameraName").getAsString();
                n.Type = 2;
                LibAPI.AddNode("", n);
            }
        }
    }

    /** Does what the system does for a new surface, then starts the play service the screen asked for; returns the slot's frame. */
    private static Bitmap play(Activity a, SurfaceView slot, int index) throws Exception {
        // Every callback registered on the fake holder gets surfaceCreated, which is what leads
        // the screen to ask for the play service.
        for (SurfaceHolder.Callback cb : shadowOf(slot).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(slot.getHolder());
        // A one-element array, because the lambda below can only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains every started service and keeps the last RealPlayHashService intent, so other
            // services do not end the wait and a later start replaces an earlier one.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(RealPlayHashService.class.getName())) started[0] = i;
            return started[0] != null;
        });
        // The surfaceview extra names the slot the service draws into. It must equal index, or the
        // bitmap read below would belong to another slot.
        assertEquals(index, started[0].getIntExtra("surfaceview", -1));
        // Robolectric only records started services, so the test builds this one and delivers a
        // single start command with the captured intent.
        Robolectric.buildService(RealPlayHashService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> {   // the slot's bitmap is made first, then the frame is copied into it
            Bitmap b = RealPlayHashService.CurVideoBmp[index];
            // A recycled bitmap or an opaque black pixel at (5,5) keeps the wait going.
            return b != null && !b.isRecycled() && b.getPixel(5, 5) != 0xFF000000;
        });
        return RealPlayHashService.CurVideoBmp[index];
    }

    private static SurfaceView surface(View v) {
        // Searches depth-first and returns the first SurfaceView in child order, or null when the
        // tree has none.
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (surface(((ViewGroup) v).getChildAt(i)) != null) return surface(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /**
     * Finds the 沈海K550+150 marker, plays it in the map's slot, hands it to full screen, ends the
     * play with its surface, then turns on the event layer.
     */
    @Test
    public void mapShowsCamerasAndTappedCameraPlaysThenFullScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity map = videoWorkbench("高速路况");
        ViewGroup mapView = map.findViewById(R.id.map);
        // Expects six marker views. Each carries its Marker as tag, and the marker's object is the
        // camera bean that is matched by name.
        waitFor(() -> mapView.getChildCount() == 6);
        View camera = null;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object o = ((Marker) mapView.getChildAt(i).getTag()).getObject();
            if ("沈海K550+150".equals(((SPJKMapCameras.CameraInfoBean) o).getCameraName())) camera = mapView.getChildAt(i);
        }
        camera.performClick();
        // Gives the looper 200 ms after the tap, before the player slot under vv1 is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SurfaceView slot = surface(map.findViewById(R.id.vv1));
        assertNotNull(slot);
        Bitmap frame = play(map, slot, 0);
        // Keeps the low 24 bits of the camera code's hashCode under full alpha; for a hash of
        // 0x12345678 that would be 0xFF345678.
        int expected = 0xFF000000 | ("1001040100000000000000104015103".hashCode() & 0xFFFFFF);
        // Both sides are masked with 0xFFF8FCF8, which clears the low three bits of red and blue
        // and the low two of green. Only the remaining bits must agree, so 0xFF345678 masks to
        // 0xFF305478.
        assertEquals(Integer.toHexString(expected & 0xFFF8FCF8), Integer.toHexString(frame.getPixel(10, 10) & 0xFFF8FCF8));

        map.findViewById(R.id.v_full).performClick();
        // The full-screen activity is started for a result, with the camera code in extra url. By
        // then, slot 0 of the map has stopped playing.
        Intent full = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("1001040100000000000000104015103", full.getStringExtra("url"));
        assertTrue(RealPlayHashService.playFlag[0] == false);
        // Launched by hand with the same intent, so the full-screen activity receives the same
        // extras.
        Activity fullScreen = AppLauncher.launch(full.getComponent().getClassName(), full);
        SurfaceView fullSlot = fullScreen.findViewById(R.id.vv);
        play(fullScreen, fullSlot, 0);
        for (SurfaceHolder.Callback cb : shadowOf(fullSlot).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceDestroyed(fullSlot.getHolder());   // the app goes to the background
        // The wait ends once the slot 0 service sets its exit flag.
        waitFor(() -> RealPlayHashService.bServiceExit[0]);
        assertTrue(RealPlayHashService.bServiceExit[0]);   // the play ended with its surface

        // le adds the event layer, after which the map holds 15 views in all.
        map.findViewById(R.id.le).performClick();
        waitFor(() -> mapView.getChildCount() == 15);   // events not ended, traffic control (jtgzList) is not a map layer
        assertEquals(15, mapView.getChildCount());
    }

    private static int surfaces(View v) {
        // Counts a SurfaceView by its own visibility only, so a hidden parent does not stop its
        // children from being counted.
        int n = v instanceof SurfaceView && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += surfaces(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /**
     * Plays the first important camera in fl1, then switches to the four-slot grid and to the
     * nine-slot grid, playing the fifth camera in fl5.
     */
    @Test
    public void importantVideosPlayInSlotsAndSwitchToFourGrid() throws Exception {
        Activity videos = videoWorkbench("重要视频");
        waitFor(() -> surface(videos.findViewById(R.id.fl1)) != null);
        Bitmap frame = play(videos, surface(videos.findViewById(R.id.fl1)), 0);
        int expected = 0xFF000000 | ("1001040100000000000000104015101".hashCode() & 0xFFFFFF);
        assertEquals(Integer.toHexString(expected & 0xFFF8FCF8), Integer.toHexString(frame.getPixel(5, 5) & 0xFFF8FCF8));

        // Looper time is advanced before each grid switch and after the click. The new grid's
        // slots are then looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((android.widget.RadioButton) videos.findViewById(R.id.rb2)).performClick();
        // After rb2, videoc must hold exactly four visible surfaces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> surface(videos.findViewById(R.id.fl4)) != null);
        assertEquals(4, surfaces(videos.findViewById(R.id.videoc)));
        assertTrue(!RealPlayHashService.playFlag[0]);   // the old grid's play stopped

        // rb3 gives a nine-slot page, so five cameras fill five surfaces. fl5 plays index 4, whose
        // frame must match the code ending in 105.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((android.widget.RadioButton) videos.findViewById(R.id.rb3)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> surface(videos.findViewById(R.id.fl5)) != null);
        assertEquals(5, surfaces(videos.findViewById(R.id.videoc)));   // all 5 cameras on one page of nine
        frame = play(videos, surface(videos.findViewById(R.id.fl5)), 4);
        expected = 0xFF000000 | ("1001040100000000000000104015105".hashCode() & 0xFFFFFF);
        assertEquals(Integer.toHexString(expected & 0xFFF8FCF8), Integer.toHexString(frame.getPixel(5, 5) & 0xFFF8FCF8));
    }

    @Test
    public void importantVideosClosedWhileTheListLoads() throws Exception {
        // Logs in with the video module's account directly, since the screen is built without a
        // workbench.
        loggedIn("400", "admin", "VIDEO_PASSWORD");
        // Port 0 gets a free port. Nothing ever accepts on this socket, so the list request to it
        // cannot be answered while the activity lives, and the socket closes when the block ends.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {   // a server that answers only when the screen is gone
            ApiUrls.videoImpCamListUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/videoApi/getImpCamList";
            // setup starts the list request, and the activity is then paused, stopped and
            // destroyed while that request is still waiting.
            Robolectric.buildActivity(SPJKImportVideoFragmentTest.class).setup().pause().stop().destroy();
        }
        waitFor(() -> false);
        // No toast may come from the load that ended after the screen was gone.
        assertNull(ShadowToast.getLatestToast());
    }

    /** Tells the slot's listeners that its surface got a size, as the system does once it is laid out. */
    private static void sized(SurfaceView slot) {
        // Gives every callback the same 352x288 size. The P4 test sizes each slot before it waits
        // for that slot's play handle.
        for (SurfaceHolder.Callback cb : shadowOf(slot).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceChanged(slot.getHolder(), 4, 352, 288);
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Long> playing(Activity p4) {   // the screen's camera code -> play handle
        try {
            // Reads the private playHandles map by reflection and returns a copy, so later changes
            // by the screen do not reach the caller's checks.
            java.lang.reflect.Field f = SPJKImportVideoP4Activity.class.getDeclaredField("playHandles");
            f.setAccessible(true);
            while (true) {
                try {
                    // Copying iterates the live map, so the loop retries until one full copy
                    // succeeds.
                    return new java.util.HashMap<>((java.util.Map<String, Long>) f.get(p4));
                } catch (java.util.ConcurrentModificationException e) {
                    // the screen's player threads are changing it: read it again
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens P4 from the event list's video menu and plays its cameras two a page, then four a
     * page, then nine a page. It checks play handles at each step and after going back.
     */
    @Test
    public void eventListVideoMenuPlaysImportantCamerasTwoByTwoThenFour() throws Exception {
        Activity list = videoWorkbench("路网事件");
        shadowOf(list).clickMenuItem(R.id.video);
        Activity p4 = AppLauncher.follow(list, 1);
        assertTrue(p4 instanceof SPJKImportVideoP4Activity);
        waitFor(() -> surface(p4.findViewById(R.id.fl2)) != null);
        assertEquals(3, ((ViewGroup) p4.findViewById(R.id.rg_indicator)).getChildCount());   // 5 cameras, 2 a page
        // The two slots of the first page get a size, and their handles must be for the codes
        // ending in 101 and 102.
        sized(surface(p4.findViewById(R.id.fl1)));
        sized(surface(p4.findViewById(R.id.fl2)));
        waitFor(() -> playing(p4).size() == 2);
        assertEquals(java.util.Set.of("1001040100000000000000104015101", "1001040100000000000000104015102"), playing(p4).keySet());
        assertTrue(playing(p4).values().stream().allMatch(h -> h > 0));   // the platform plays them

        // Three seconds of looper time pass before each switch. After the click, every handle of
        // the old grid is removed before the new slots are sized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((android.widget.RadioButton) p4.findViewById(R.id.rb2)).performClick();
        waitFor(() -> playing(p4).isEmpty());   // the old grid's decoding stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> surface(p4.findViewById(R.id.fl4)) != null);
        // Five cameras at four a page need two pages, since five divided by four rounds up to two.
        assertEquals(2, ((ViewGroup) p4.findViewById(R.id.rg_indicator)).getChildCount());
        for (int id : new int[]{R.id.fl1, R.id.fl2, R.id.fl3, R.id.fl4}) sized(surface(p4.findViewById(id)));
        waitFor(() -> playing(p4).size() == 4);
        assertEquals(4, playing(p4).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((android.widget.RadioButton) p4.findViewById(R.id.rb3)).performClick();
        waitFor(() -> playing(p4).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> surface(p4.findViewById(R.id.fl5)) != null);
        assertEquals(1, ((ViewGroup) p4.findViewById(R.id.rg_indicator)).getChildCount());   // 5 cameras, 9 a page
        for (int id : new int[]{R.id.fl1, R.id.fl2, R.id.fl3, R.id.fl4, R.id.fl5}) sized(surface(p4.findViewById(id)));
        waitFor(() -> playing(p4).size() == 5);
        assertEquals(5, playing(p4).size());
        // Going back ends all five plays, which empties playHandles.
        p4.onBackPressed();
        waitFor(() -> playing(p4).isEmpty());
        assertTrue(playing(p4).isEmpty());
    }

    @Test
    public void pvsPlayerScreenPlaysTheFirstImportantCamera() throws Exception {
        loggedIn("400", "admin", "VIDEO_PASSWORD");
        ApiUrls.cameraHost = "rtsp://127.0.0.1/";   // the stream head the host app's video login gives (LoginTask.login)
        Activity p2 = AppLauncher.launch(SPJKImportVideoP2Activity.class.getName(), null);   // nothing in the app opens it
        // Five indicator entries once the camera list has loaded.
        waitFor(() -> ((ViewGroup) p2.findViewById(R.id.rg_indicator)).getChildCount() > 0);
        assertEquals(5, ((ViewGroup) p2.findViewById(R.id.rg_indicator)).getChildCount());
        // Waits for LibPVS to report player state 1 and for the latest dialog to be closed. After
        // that, no toast may have appeared.
        waitFor(() -> LibPVS.getInstance().naGetPlayerState() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, LibPVS.getInstance().naGetPlayerState());
        assertNull(ShadowToast.getLatestToast());
    }
}
