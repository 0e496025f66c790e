/*
 * Drives the player and platform-SDK demos inside Robolectric against the HCNetSDK singleton, and
 * each test first registers a device with addDevice. The platform-demo tests click start and poll
 * the package_info text until packets show. They then stop either by button or by tearing the
 * activity down, and check that the counter no longer moves. The recording test builds a vodbytime
 * URI from the returned user id and a ten-minute span, then walks one player through start, fast,
 * pause, resume, slow, seek and stop, timing its speed with rate. waitFor and assertNoMorePackets
 * idle the main looper between sleeps so that posted UI updates land before each check.
 */
package com.mobile.testDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.hikvision.netsdk.HCNetSDK;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @After
    public void releaseBus() {
        // Runs after every test, failed ones included, so that event-bus state left by one test
        // does not reach the next.
        AppLauncher.resetEventBus();
    }

    /**
     * Polls at most 250 times with a 20 ms sleep, about 5 s, and idles the main looper each round
     * so posted work can run. It gives the final check's result after one more idle instead of
     * throwing, so callers wrap it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppLauncher.idle();
            Thread.sleep(20);
        }
        AppLauncher.idle();
        return done.getAsBoolean();
    }

    /**
     * Turns any exception from getPlayedTime into -1, so the method can sit inside a
     * BooleanSupplier lambda, which cannot throw checked exceptions; the resume wait then just
     * sees a false comparison.
     */
    private static long played(MediaPlayer p) {
        try {
            return p.getPlayedTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Recorded milliseconds shown per millisecond of wall time. */
    private static double rate(MediaPlayer p) throws Exception {
        Thread.sleep(100);   // the frame sent before a speed change
        // Reads the recorded OSD time and the wall clock together so both spans start at the same
        // moment.
        long shown = p.getOSDTime().getTimeInMillis(), wall = System.nanoTime();
        Thread.sleep(600);
        // Recorded span divided by wall span in milliseconds (nanoseconds / 1e6); for example, the
        // OSD moving 1800 ms while 600 ms of wall time pass gives 3.0, which clears the fast check
        // of 2.5.
        return (p.getOSDTime().getTimeInMillis() - shown) / ((System.nanoTime() - wall) / 1e6);
    }

    /** The demo's packet count stays as it is once the packets in flight have arrived. */
    private static void assertNoMorePackets(TextView info) throws InterruptedException {
        // The first sleep and idle let updates already in flight reach the text before the
        // snapshot is taken; only a change during the next 300 ms fails the test.
        Thread.sleep(100);
        AppLauncher.idle();
        String shown = info.getText().toString();
        Thread.sleep(300);
        AppLauncher.idle();
        assertEquals(shown, info.getText().toString());
    }

    private static SurfaceView surface() throws Exception {
        // The live-player activity is launched only to borrow its live_view SurfaceView as the
        // players' render target.
        return (SurfaceView) AppLauncher.launch(LivePlayerActivity.class.getName(), null).findViewById(R.id.live_view);
    }

    @Test
    public void platformDemoShowsPlaybackPacketsUntilStopped() throws Exception {
        HCNetSDK.getInstance().addDevice(1);   // the demo's address names no device: user 0, the first one, default stream
        Activity demo = AppLauncher.launch(PNetSDKActivity.class.getName(), null);
        TextView info = (TextView) demo.findViewById(R.id.package_info);
        demo.findViewById(R.id.pnetsdk_start).performClick();
        // Requires packet number 3 or more (one digit 3–9, or two or more digits) and size 12;
        // "PackageNo: \n7\nPackageSize: \n12" passes, a count of 2 does not.
        assertTrue(waitFor(() -> info.getText().toString().matches("PackageNo: \n([3-9]|\\d\\d+)\nPackageSize: \n12")));

        demo.findViewById(R.id.pnetsdk_stop).performClick();
        assertNoMorePackets(info);
    }

    @Test
    public void closingThePlatformDemoEndsItsPlayback() throws Exception {
        HCNetSDK.getInstance().addDevice(1);
        // Built through a Robolectric controller rather than AppLauncher so the test can drive
        // pause, stop and destroy itself.
        ActivityController<PNetSDKActivity> demo = Robolectric.buildActivity(PNetSDKActivity.class).setup();
        TextView info = (TextView) demo.get().findViewById(R.id.package_info);
        demo.get().findViewById(R.id.pnetsdk_start).performClick();
        // Any packet line is enough here; only the teardown is under test.
        assertTrue(waitFor(() -> info.getText().toString().startsWith("PackageNo")));

        demo.pause().stop().destroy();
        assertNoMorePackets(info);
    }

    @Test
    public void recordingPlaysBackPausesResumesChangesSpeedAndLocates() throws Exception {
        int user = HCNetSDK.getInstance().addDevice(1);
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so from is exact; month 0 is January
        // and to lies 600000 ms (ten minutes) later.
        c.clear();
        c.set(2020, 0, 1, 10, 0, 0);
        long from = c.getTimeInMillis(), to = from + 600_000;
        MediaPlayer p = MediaPlayerFactory.createMediaPlayer(Uri.parse("rtsp://cam/vodbytime?userid=" + user
                + "&channelno=1&starttime=" + from + "&endtime=" + to));
        // Copy-on-write so the callback can append while the test thread scans the list in waitFor
        // without a ConcurrentModificationException.
        List<Integer> messages = new CopyOnWriteArrayList<>();
        p.setMessageCallback((type, port, data) -> messages.add(type));
        p.start(surface());
        assertTrue(waitFor(() -> p.getState() == 1));
        long first = p.getOSDTime().getTimeInMillis();
        // The first shown frame must fall within the first five seconds of the requested span.
        assertTrue(first >= from && first < from + 5000);

        p.fast();
        p.fast();
        p.fast();
        assertTrue(rate(p) > 2.5);

        p.pause();
        long paused = p.getPlayedTime();
        try {
            p.fast();
            fail("fast while paused");
        } catch (MediaPlayerException e) {
            // fast while paused must throw MediaPlayerException with code 14, and playback stays
            // paused.
            assertEquals(14, e.getErrorCode());
        }
        Thread.sleep(500);
        // After 500 ms paused, the played time must not have moved.
        assertEquals(paused, p.getPlayedTime());
        p.resume();
        assertTrue(waitFor(() -> played(p) > paused));

        for (int i = 0; i < 6; i++) {
            p.slow();
        }
        assertTrue(rate(p) < 0.5);

        // The seek takes a time relative to the span's start: 600000 - 1000 = 599000, one second
        // before the end, which must yield the play-end message and an OSD time at or after to -
        // 1000.
        p.setPlayedTime(to - from - 1000);   // the last second
        assertTrue(waitFor(() -> messages.contains(MediaPlayer.VODPLAYER_PLAY_END)));
        assertTrue(p.getOSDTime().getTimeInMillis() >= to - 1000);
        p.stop();
        assertEquals(0, p.getState());
    }

    @Test
    public void playbackNeedsItsTimeSpanAndLiveHasNoPlaybackControls() throws Exception {
        int user = HCNetSDK.getInstance().addDevice(1);
        // The vod URI has no starttime or endtime, so start must fail with DNetSDKException code
        // 1003.
        MediaPlayer vod = MediaPlayerFactory.createMediaPlayer(Uri.parse("rtsp://cam/vod?userid=" + user + "&channelno=1"));
        try {
            vod.start(surface());
            fail("playback without a time span");
        } catch (DNetSDKException e) {
            assertEquals(1003, e.getErrorCode());
        }
        MediaPlayer live = MediaPlayerFactory.createMediaPlayer(Uri.parse("rtsp://cam/live?userid=" + user + "&channelno=1"));
        try {
            // pause on a live player that was never started must throw MediaPlayerException with
            // code 2.
            live.pause();
            fail("pause on live view");
        } catch (MediaPlayerException e) {
            assertEquals(2, e.getErrorCode());
        }
    }
}
