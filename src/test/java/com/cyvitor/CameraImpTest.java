/*
 * Exercises CameraImp through the BelvaFen interface with a single back camera registered before
 * each test. The first test reaches the opened Camera through the private instances map by
 * reflection, pushes one preview frame through the shadow's callback, and checks the frame size
 * and converted pixels left in CameraService's static fields plus the exact opened-then-closed
 * state sequence. The second checks the refusals for an unknown handle, a missing camera index and
 * a switch with only one camera.
 */
package com.cyvitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.belvafen.camera.BelvaFen;
import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.vmsvideo.CameraService;
import com.dalvonix.expressway.vmsvideo.videoDataClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraImpTest {
    @After
    public void releaseBus() {
        AppLauncher.resetEventBus();   // the next test's Application installs its own
    }

    @Before
    public void camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only index 0 exists, so QueryCameraNum reads 1 and index 1 is missing below.
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void openedCameraHandsPreviewFramesToTheAppsBuffer() throws Exception {
        List<Integer> states = new ArrayList<>();
        BelvaFen lib = new CameraImp();
        long h = lib.InitLibInstance("client", "127.0.0.1", 9901, "127.0.0.1", 9910);
        lib.registerVideoStateListener(h, (handle, id, state) -> states.add(state));
        lib.registerVideoDataListener(h, new videoDataClass());
        assertEquals(1, lib.QueryCameraNum(h));
        assertEquals(0, lib.setDefaultCamera(h, 0));

        // The map is keyed by handle; reflection gives the test the same Camera object whose
        // shadow can feed frames.
        Field f = CameraImp.class.getDeclaredField("instances");
        f.setAccessible(true);
        Object ins = ((Map<?, ?>) f.get(lib)).get(h);
        Field cam = ins.getClass().getDeclaredField("camera");
        cam.setAccessible(true);
        Camera.Size size = ((Camera) cam.get(ins)).getParameters().getPreviewSize();
        // A preview frame is width times height times 3/2 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A non-zero first byte so the converted first pixel can be told apart from an untouched
        // buffer.
        frame[0] = 42;
        shadowOf((Camera) cam.get(ins)).invokePreviewCallback(frame);
        assertEquals(size.width, CameraService.iVideoWidth);
        assertTrue(CameraService.rgbData[0] != 0);   // converted to the RGB_565 the app draws

        lib.DestroyLibInstance(h);
        // Exactly two states in this order: opened by setDefaultCamera, closed by
        // DestroyLibInstance.
        assertArrayEquals(new Object[]{CameraImp.STATE_OPENED, CameraImp.STATE_CLOSED}, states.toArray());
    }

    @Test
    public void unknownHandleOrMissingCameraIsRefused() {
        BelvaFen lib = new CameraImp();
        long h = lib.InitLibInstance("client", "127.0.0.1", 9901, "127.0.0.1", 9910);
        // h + 1 was never handed out, so it counts as an unknown handle.
        assertEquals(-1, lib.QueryCameraNum(h + 1));
        assertEquals(-1, lib.setDefaultCamera(h, 1));
        // With one camera there is nothing to switch to, so switching is refused.
        assertFalse(lib.switchCamera(h));
    }
}
