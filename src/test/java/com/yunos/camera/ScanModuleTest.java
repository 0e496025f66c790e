/*
 * Each test opens CameraActivity with one registered camera and builds an NV21 frame with a
 * ZXing-encoded code drawn in its centre. It pushes the frame through the shadow camera's preview
 * callback, then idles the main looper until the result card appears. The test then checks the
 * card's texts, the clipboard or the started intents. The barcode test points NetworkUtil.sServer
 * at a local LookupServer and acts as the WebView itself: it fetches the page and calls the page's
 * bridge method. openScanner and closeScanner bracket every test, restoring the static server and
 * camera info.
 */
package com.yunos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yunos.camera.network.NetworkUtil;
import com.yunos.scanapi.LookupServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The scan module in its camera host: preview frames from the (shadowed) camera go to the decoder and the card. */
@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {
    /**
     * Saved once so closeScanner can restore the static field the barcode test overwrites.
     */
    private static final String DEFAULT_SERVER = NetworkUtil.sServer;
    private CameraActivity activity;
    private Camera camera;

    @Before
    public void openScanner() {
        // Registered before the activity is built, since the camera is read straight after setup.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // one back camera
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Lets work posted during start-up run before the camera device is read.
        AppLauncher.idle();
        camera = activity.getCameraDevice().getCamera();
    }

    @After
    public void closeScanner() {
        // Clears the registered camera so the next test's addCameraInfo does not add to this one.
        ShadowCamera.clearCameraInfo();
        NetworkUtil.sServer = DEFAULT_SERVER;
        AppLauncher.resetEventBus();
    }

    /** A preview frame (NV21) with the code in its middle, black on white. */
    private byte[] frame(BitMatrix code) {
        // NV21 holds width*height luma bytes followed by half as many chroma bytes; a 640x480
        // preview gives 307200 + 153600 = 460800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Every byte set to 255 makes the luma plane white; only luma bytes are overwritten below.
        Arrays.fill(nv21, (byte) 255);
        // A null code leaves a blank white frame, which the no-code test feeds.
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Centres the matrix: row y + (H - h) / 2 and column x + (W - w) / 2, so a 300x300
                // code in a 640x480 preview starts at row 90, column 170. The matrix must fit
                // within the preview size.
                nv21[(y + (size.height - code.getHeight()) / 2) * size.width + x + (size.width - code.getWidth()) / 2]
                        = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    private BitMatrix qr(String text) throws Exception {
        // 300x300 pixels, quiet zone included as ZXing draws it.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** Idles the main looper while the decoder thread works, until the condition holds (max 5 s). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike PlaybackTest's waitFor, this fails the test itself, through the assertion after
        // the loop.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            AppLauncher.idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void scan(BitMatrix code) throws InterruptedException {
        // Delivers the frame to whatever preview callback the camera holds, then waits until the
        // card's container and all its ancestors are shown.
        shadowOf(camera).invokePreviewCallback(frame(code));
        await(() -> activity.findViewById(R.id.localcontent) != null
                && ((View) activity.findViewById(R.id.localcontent).getParent()).isShown());
    }

    private boolean cardShown() {
        // Checks only the container's own visibility, unlike scan, which uses isShown over all
        // ancestors; a card not yet inflated counts as not shown.
        View card = activity.findViewById(R.id.localcontent);
        return card != null && ((View) card.getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void qrCodeImageDecodesToItsTextWhichCanBeCopied() throws Exception {
        scan(qr("hello scanner"));
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("hello scanner"));
        activity.findViewById(R.id.right_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello scanner", clipboard.getText().toString());
        // After copying, the copy button is disabled.
        assertFalse(activity.findViewById(R.id.right_button).isEnabled());
    }

    @Test
    public void businessCardQrDecodesToItsFieldsAndAddsTheContact() throws Exception {
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nTEL:+86 138 0000 0000\nEMAIL:john@example.com\nEND:VCARD";
        scan(qr(vcard));
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Business card", "DoeJohn", "Telephone", "+86 138 0000 0000", "Email", "john@example.com")));
        activity.findViewById(R.id.right_button).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/x-vcard", add.getType());
        // The contact intent points at a file whose UTF-8 contents equal the scanned vCard
        // exactly.
        assertEquals(vcard, new String(Files.readAllBytes(new File(add.getData().getPath()).toPath()), "UTF-8"));
        assertEquals("Added", ((android.widget.TextView) activity.findViewById(R.id.right_button)).getText().toString());
    }

    @Test
    public void frameWithoutCodeFailsAndScanningGoesOnAsDoesCancel() throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(null));
        // the module took the callback away with the frame; only the retry after the failure brings it back
        byte[] code = frame(qr("scanned on retry"));
        // Feeds the code frame on every poll, because which poll finds the callback restored after
        // the failure is not known in advance.
        await(() -> {
            shadowOf(camera).invokePreviewCallback(code);
            return cardShown();
        });
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("scanned on retry"));

        activity.findViewById(R.id.left_button).performClick();   // Cancel: the card goes, scanning starts again
        AppLauncher.idle();
        assertFalse(cardShown());
        scan(qr("third"));
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("third"));
    }

    @Test
    public void barcodeIsLookedUpOnTheServerOnlineAndShownAsUnknownOffline() throws Exception {
        // The server is stopped in finally, so it also goes when an assertion fails.
        LookupServer server = new LookupServer();
        try {
            NetworkUtil.sServer = server.url();
            BitMatrix ean = new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 400, 100);
            shadowOf(camera).invokePreviewCallback(frame(ean));
            // A barcode goes to the web card (webcontent) rather than the local card.
            await(() -> activity.findViewById(R.id.webcontent) != null);
            WebView page = activity.findViewById(R.id.webcontent);
            String url = shadowOf(page).getLastLoadedUrl();
            // The lookup URL is the server root, the page path and the code, followed by more
            // parameters after "&".
            assertTrue(url, url.startsWith(server.url() + "camera/bc.htm?code=6901234567892&"));

            // what the WebView does with the page: load it, and its script calls the card's "demo" bridge
            String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
            // Fetching the page above is what records this query at the server.
            assertEquals("barcode", server.lastQuery().get("type"));
            // Captures the argument of the first demo.updateButton('...') call, non-greedy up to
            // the first "')".
            Matcher call = Pattern.compile("demo\\.updateButton\\('(.*?)'\\)").matcher(html);
            assertTrue(html, call.find());
            Object bridge = shadowOf(page).getJavascriptInterface("demo");
            java.lang.reflect.Method updateButton = bridge.getClass().getMethod("updateButton", String.class);
            updateButton.setAccessible(true);   // the bridge is a private class, as the WebView sees it
            updateButton.invoke(bridge, call.group(1));
            AppLauncher.idle();
            activity.findViewById(R.id.right_button).performClick();   // Share
            Intent share = shadowOf(activity).getNextStartedActivity();
            // The shared text is the lookup URL without the parameters that follow the code.
            assertEquals(server.url() + "camera/bc.htm?code=6901234567892", share.getStringExtra(Intent.EXTRA_TEXT));

            activity.findViewById(R.id.left_button).performClick();
            // No active network makes the next scan take the offline path.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            AppLauncher.idle();
            scan(ean);
            // Offline, the same barcode yields the error view with its digits shown.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
            assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("6901234567892"));
        } finally {
            server.stop();
        }
    }
}
