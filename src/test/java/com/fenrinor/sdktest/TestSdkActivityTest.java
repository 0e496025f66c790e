/*
 * Launches TestSdkActivity, registers a result listener through a new PVSPlayer, and clicks the
 * activity's Play and then Stop button. It checks the result codes and LibPVS's player state after
 * each click. The codes list is written from another thread, so the test polls it with plain
 * sleeps.
 */
package com.fenrinor.sdktest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvonix.expressway.AppLauncher;
import com.fenrinor.pvs.common.utils.LibPVS;
import com.fenrinor.pvssdk.PVSPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PVS player demo on the player stand-in: Play reports 0, 2, 20 from the player's thread; Stop ends it. */
@RunWith(RobolectricTestRunner.class)
public class TestSdkActivityTest {
    @BeforeClass
    public static void noBus() {
        AppLauncher.resetEventBus(); // the app installs its own default EventBus in each test's Application.onCreate
    }

    @After
    public void freshBus() {
        AppLauncher.resetEventBus();
    }

    @Test
    public void playAndStopButtonsDriveThePlayer() throws Exception {
        Activity a = AppLauncher.launch(TestSdkActivity.class.getName(), null);
        // Thread-safe list, because codes are added from the player's thread while the test thread
        // reads them.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        new PVSPlayer().setOnResultListener(codes::add);
        // The content root's first child, then its second child, is the button row: Play at index
        // 0, Stop at index 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        buttons.getChildAt(0).performClick();
        // Waits up to about 5 s for three codes.
        for (int i = 0; i < 250 && codes.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of(0, 2, 20), codes);
        // Player state 1 while playing; the Stop click below must bring it to 0.
        assertEquals(1, LibPVS.getInstance().naGetPlayerState());

        buttons.getChildAt(1).performClick();
        assertEquals(0, LibPVS.getInstance().naGetPlayerState());
    }
}
