/*
 * Drives the group call screen through video: a camera from the platform's device tree is picked
 * and drawn into the self slot. Its slot dialog hides it, restores it and closes it, and the same
 * camera is then picked and plays again. The phone's own camera is then opened, fed one NV21 frame
 * and closed. screen makes each SurfaceView draw into a 64x64 bitmap so drawing is checked by one
 * pixel, pick does the picker round trip, and videos reads the server's video list of a group.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.vmsvideo.CameraService;
import com.dalvonix.expressway.vmsvideo.RealVideoSelectActivity;
import com.google.LibAPI;
import com.google.jNodeInfo;
import com.cyvitor.CameraImp;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import stub.highway.HighwayServer;

/** Video in the group call: a platform camera picked, played, closed and picked again, the phone's own camera shown and closed. */
public class GroupCallVideoTest extends ServerTest {
    HighwayServer highway;

    @Before
    public void startVideoHosts() throws Exception {
        highway = AppLauncher.startVideoHosts();
    }

    @After
    public void stopVideoHosts() throws Exception {
        // CameraService.playFlag is static, so it is cleared here or the next test would start
        // with it still set.
        CameraService.playFlag = false;
        CallsTest.set(null, "client", null);
        highway.stop();
    }

    /** A surface whose holder, unlike the shadow's, gives a canvas: what is drawn lands in the returned bitmap. */
    static Bitmap screen(SurfaceView v) throws Exception {
        // The bitmap is 64x64, so the pixel at (5, 5) that the test reads lies inside it.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Field f = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
        f.setAccessible(true);
        // The shadow keeps its holder in a private field, so reflection replaces it. Each
        // lockCanvas hands out a new Canvas on the same bitmap, so every frame the app draws
        // overwrites it.
        f.set(shadowOf(v), new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(b);
            }
        });
        return b;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. It returns
     * null when nothing in the tree matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (withText(((ViewGroup) v).getChildAt(i), text) != null) return withText(((ViewGroup) v).getChildAt(i), text);
        return null;
    }

    String videos(String group) {
        try {
            // Fetches the server's video-device list for the group as a UTF-8 JSON string. It is
            // read again on each poll inside the await lambdas.
            return new String(new URL(server.url() + "v1/sms/getVideoDevice?groupid=" + group).openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // IOException is rethrown unchecked, so callers, including those lambdas, need not
            // declare it.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** 选择视频 on the call screen, then the camera's node in the picker's device tree; back on the call screen. */
    static void pick(View buttons, jNodeInfo camera) throws Exception {
        buttons.findViewById(R.id.pnlSelectVideo).performClick();
        Intent select = AppLauncher.awaitActivity();
        assertEquals(RealVideoSelectActivity.class.getName(), select.getComponent().getClassName());
        Activity picker = AppLauncher.launch(select.getComponent().getClassName(), select);
        View node = withText(picker.findViewById(R.id.container), camera.NodeName);
        while (!node.hasOnClickListeners()) node = (View) node.getParent();
        node.performClick();
        Intent back = AppLauncher.awaitActivity();
        assertTrue(picker.isFinishing());
        // The picker returns by starting the call screen, so that intent is launched to bring the
        // call screen back as the current activity.
        AppLauncher.launch(back.getComponent().getClassName(), back);
    }

    @Test
    public void groupCallPlaysAPickedCameraAndShowsAndClosesTheOwnCamera() throws Exception {
        login("zhangsan", "zs123456");
        Intent next = AppLauncher.awaitActivity();
        Activity main = AppLauncher.launch(next.getComponent().getClassName(), next);   // it logs in to the video platform
        AppLauncher.settleDashboard(main, false);
        Activity call = AppLauncher.launch(GroupCallActivity.class.getName(),
                new Intent().putExtra("groupid", "8").putExtra("groupname", "抢险").putExtra("readonly", true));
        View panel = ((GroupCallActivity) call).getSupportFragmentManager().findFragmentById(R.id.pnlVideoFragment).getView();
        // The holders are swapped before any video starts, so every frame lands in these bitmaps:
        // first for the self slot and second for video1.
        Bitmap first = screen(panel.findViewById(R.id.videoself)), second = screen(panel.findViewById(R.id.video1));
        // the call screen's own buttons and four video slots, which hand on to the panel
        TextView status = call.findViewById(R.id.tvSelfVideoStatus);
        View buttons = (View) status.getParent().getParent(), slots = call.findViewById(R.id.pnlVideoFrame);

        // pick the first camera of the device tree
        jNodeInfo camera = LibAPI.GetDeviceList(com.dalvonix.EmpApplication.lClientIns, 1, 0, "", new int[1])[0];
        pick(buttons, camera);
        // Opaque black ORed with the low 24 bits of the node id's hash. For example, a hash of
        // 0x12345678 gives 0xFF345678, the colour the player is expected to draw for this camera.
        int colour = 0xFF000000 | (camera.NodeID.hashCode() & 0xFFFFFF);
        // The mask drops the lowest three bits of red and blue and two of green, so a drawn colour
        // that lost those bits still matches.
        assertTrue(AppLauncher.await(() -> (first.getPixel(5, 5) & 0xFFF8FCF8) == (colour & 0xFFF8FCF8)));
        slots.findViewById(R.id.video1).performClick();   // its slot: 关闭视频 / 全屏显示
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the slot's dialog hides the panel's video1 view.
        assertEquals(View.GONE, panel.findViewById(R.id.video1).getVisibility());
        AppLauncher.idle();   // ButterKnife takes one click a looper turn
        slots.findViewById(R.id.video1).performClick();   // back to four
        assertEquals(View.VISIBLE, panel.findViewById(R.id.video1).getVisibility());
        AppLauncher.idle();
        slots.findViewById(R.id.video1).performClick();   // 关闭视频: the same camera can be picked and plays again
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The bitmap is cleared so the check after the second pick sees a new frame, not the one
        // left from before.
        first.eraseColor(0);
        AppLauncher.idle();
        Thread.sleep(350);   // the panel takes taps 300 ms apart as one (CalcUtils.isFastDoubleClick)
        pick(buttons, camera);
        assertTrue(AppLauncher.await(() -> (first.getPixel(5, 5) & 0xFFF8FCF8) == (colour & 0xFFF8FCF8)));

        // the own camera: the phone's node on the platform (offline until it pushes), the phone's camera
        jNodeInfo phone = new jNodeInfo();
        phone.NodeID = "PHONE0042001";
        phone.NodeName = "zhangsan";
        LibAPI.AddNode("29", phone);
        // The shadow camera is given a camera with id 0, so the app finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        buttons.findViewById(R.id.ivOpenSelfVideo).performClick();
        // The phone's node joins group 8's video list on the server once the app has asked to open
        // its camera.
        assertTrue(AppLauncher.await(() -> videos("8").contains("\"nodeid\":\"PHONE0042001\"")));
        Intent service;
        // Started services are only recorded, not run, so the queue is drained up to
        // CameraService's intent. That service is then created and started by hand.
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!CameraService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(CameraService.class, service).create().startCommand(0, 1);
        Field f = CameraImp.class.getDeclaredField("instances");
        f.setAccessible(true);
        // The Camera the app opened is read from CameraImp's static instances map, keyed by
        // CameraService.lwsxIns, so a frame can be pushed through its preview callback.
        Object ins = ((Map<?, ?>) f.get(null)).get(CameraService.lwsxIns);
        Field c = ins.getClass().getDeclaredField("camera");
        c.setAccessible(true);
        Camera cam = (Camera) c.get(ins);
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The frame is width*height luma bytes plus half as many interleaved V/U bytes. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] red = new byte[size.width * size.height * 3 / 2];   // NV21: Y 82, V 240, U 90
        Arrays.fill(red, 0, size.width * size.height, (byte) 82);
        for (int i = size.width * size.height; i < red.length; i += 2) {
            red[i] = (byte) 240;
            red[i + 1] = (byte) 90;
        }
        shadowOf(cam).invokePreviewCallback(red);
        // The frame must come out red in the second bitmap (red above 240, green below 16), and
        // the status must switch to 关闭视频.
        assertTrue(AppLauncher.await(() -> Color.red(second.getPixel(5, 5)) > 240 && Color.green(second.getPixel(5, 5)) < 16
                && "关闭视频".equals(status.getText().toString())));

        // performLongClick returns true only if a listener consumed the long press.
        assertTrue(slots.findViewById(R.id.video2).performLongClick());   // the own camera's slot: closed again
        assertTrue(AppLauncher.await(() -> "打开视频".equals(status.getText().toString()) && shadowOf(cam).isReleased()));
        // Closing must also take the phone's node off the server's list, leaving an empty JSON
        // array.
        assertTrue(AppLauncher.await(() -> ((JSONArray) JSON.parse(videos("8"))).isEmpty()));
    }
}
