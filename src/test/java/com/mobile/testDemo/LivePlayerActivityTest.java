/*
 * Exercises LivePlayerActivity with devices registered through HCNetSDK.addDevice and addressed by
 * the userid in an rtsp camera address. Camera picks go through CameraListActivity, or results
 * delivered by hand with Robolectric. Playing state is read from the play button's background
 * color: switch-on while playing, switch-off otherwise. The tests cover capture and recording into
 * FilePathUtil's directories, playback of the recorded file, and an unknown device bringing back
 * the add-camera button. They also check that a capture in a later session does not replace an
 * earlier picture.
 */
package com.mobile.testDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.hikvision.netsdk.HCNetSDK;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    @After
    public void releaseBus() {
        AppLauncher.resetEventBus();   // the next test's Application installs its own
    }


    /**
     * Reads the play state from the background color; the cast needs the background to be a
     * ColorDrawable.
     */
    private static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Polls like ServerConnectionTest.waitFor but returns the result instead of asserting, and
     * calls idle once more before the final check.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppLauncher.idle();
            Thread.sleep(20);
        }
        AppLauncher.idle();
        return done.getAsBoolean();
    }

    @Test
    public void picksCameraThenPlaysCapturesAndRecords() throws Exception {
        // The returned id is put in the camera address as userid.
        int user = HCNetSDK.getInstance().addDevice(2);
        Activity live = AppLauncher.launch(LivePlayerActivity.class.getName(), null);
        live.findViewById(R.id.add_camera_button).performClick();
        // Clicking add starts CameraListActivity for a result; Robolectric records that intent
        // without launching it.
        Intent pick = shadowOf(live).getNextStartedActivity();
        assertEquals(CameraListActivity.class.getName(), pick.getComponent().getClassName());

        Activity list = AppLauncher.launch(pick.getComponent().getClassName(), pick);
        ((EditText) list.findViewById(R.id.camera_address)).setText("rtsp://cam/live?userid=" + user + "&channelno=1");
        // The OK button is the second child of the address field's parent.
        View ok = ((android.view.ViewGroup) list.findViewById(R.id.camera_address).getParent()).getChildAt(1);
        ok.performClick();
        assertTrue(list.isFinishing());
        // The list's result code and intent are handed to the live activity, as the system would
        // on finish.
        shadowOf(live).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        View play = live.findViewById(R.id.play_button);
        int off = live.getResources().getColor(R.color.sdk_switch_off);
        assertEquals(off, bg(play));
        play.performClick();
        assertTrue("player started", waitFor(() -> bg(play) == live.getResources().getColor(R.color.sdk_switch_on)));

        // Each capture adds a file here; the file count is checked after every capture.
        File pictures = FilePathUtil.getPictureDirPath();
        live.findViewById(R.id.capture_button).performClick();
        File[] shots = pictures.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);

        live.findViewById(R.id.record_button).performClick();
        // Records for about 300 ms before the second click stops it.
        Thread.sleep(300);
        live.findViewById(R.id.record_button).performClick();
        File[] videos = FilePathUtil.getVideoDirPath().listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 12);

        play.performClick();
        assertTrue("player stopped", waitFor(() -> bg(play) == off));

        // the recording plays back as a local file
        shadowOf(live).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("CameraInfo", android.net.Uri.fromFile(videos[0]).toString()));
        // Play now opens the recorded file's URI, passed as CameraInfo above, with the same
        // button.
        play.performClick();
        assertTrue("file player started", waitFor(() -> bg(play) == live.getResources().getColor(R.color.sdk_switch_on)));
        live.findViewById(R.id.capture_button).performClick();
        // A capture from the file player adds a second picture.
        assertEquals(2, pictures.listFiles().length);
    }

    @Test
    public void unknownDeviceFailsToStartAndOffersTheCameraPickerAgain() throws Exception {
        LivePlayerActivity live = (LivePlayerActivity) AppLauncher.launch(LivePlayerActivity.class.getName(), null);
        live.findViewById(R.id.add_camera_button).performClick();
        Intent pick = shadowOf(live).getNextStartedActivity();
        shadowOf(live).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("CameraInfo", "rtsp://cam/live?userid=9999&channelno=1"));
        // userid 9999 was never returned by addDevice, so starting fails; the add-camera button
        // must reappear with the waiting bar hidden.
        live.findViewById(R.id.play_button).performClick();
        View add = live.findViewById(R.id.add_camera_button);
        assertTrue(waitFor(() -> add.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, live.findViewById(R.id.waitting_start_bar).getVisibility());
        live.onMessageCallback(com.mobile.mediaplayer.MediaPlayer.START_PLAY_FAILED, 0, 0);   // as a stream whose header fails
        AppLauncher.idle();
        // After the failure callback the camera picker button is still offered.
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void aCaptureInALaterSessionKeepsTheEarlierPicture() throws Exception {
        // One registered device is shared by both sessions.
        String camera = "rtsp://cam/live?userid=" + HCNetSDK.getInstance().addDevice(1) + "&channelno=1";
        File pictures = FilePathUtil.getPictureDirPath();
        // Each pass launches a new activity; after pass n the picture directory must hold n files,
        // so the second session's capture keeps the first picture.
        for (int session = 1; session <= 2; session++) {
            Activity live = AppLauncher.launch(LivePlayerActivity.class.getName(), null);
            live.findViewById(R.id.add_camera_button).performClick();
            shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("CameraInfo", camera));
            View play = live.findViewById(R.id.play_button);
            play.performClick();
            assertTrue(waitFor(() -> bg(play) == live.getResources().getColor(R.color.sdk_switch_on)));
            live.findViewById(R.id.capture_button).performClick();
            assertEquals(session, pictures.listFiles().length);
            // The back key ends the session, and the play button must return to the switch-off
            // color.
            live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(waitFor(() -> bg(play) == live.getResources().getColor(R.color.sdk_switch_off)));
        }
    }
}
