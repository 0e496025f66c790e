/*
 * Tests ScanCard on its own, inflated from scan_card into a bare Activity. Its action listener is
 * a dynamic Proxy that records each called method's name and arguments in calls, so tests can
 * assert which action a button fires. Offline cards for vCard, text, jump and barcode error are
 * filled directly. The online card is driven by calling its WebViewClient callbacks or its "demo"
 * JavaScript bridge by hand.
 */
package com.yunos.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanCardTest {
    @After
    public void releaseBus() {
        AppLauncher.resetEventBus();   // the next test's Application installs its own
    }

    private ScanCard card;
    /**
     * Entries read like "addContact" or "copyText[hello scanner]", as built by the proxy below.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void showCard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a root and then set as content, so the card is attached and shown.
        card = (ScanCard) host.getLayoutInflater().inflate(R.layout.scan_card, null);
        host.setContentView(card);
        card.setActionListener((ScanCard.ActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ScanCard.ActionListener.class}, (p, m, args) -> {
                    // args is null for methods without parameters, hence a bare name;
                    // Arrays.toString wraps the rest in brackets.
                    calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                    // Returning null fits the void listener methods called here.
                    return null;
                }));
    }

    @Test
    public void businessCardShowsItsFieldsAndOffersToAddTheContact() {
        card.updateOfflineCard(ScanCard.TYPE_VCARD, "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\n"
                + "TEL;TYPE=CELL:+86 138 0000 0000\nEMAIL:john@example.com\nNOTE:skip me\nEND:VCARD");
        assertEquals("DoeJohn", ((TextView) card.findViewById(R.id.content)).getText().toString());
        // The full text list in order; the NOTE line is absent, and the TEL property's TYPE
        // parameter does not show in its label.
        assertEquals(Arrays.asList("QR code", "Business card", "DoeJohn", "Telephone", "+86 138 0000 0000",
                "Email", "john@example.com", "Cancel", "Add contact"), AppLauncher.texts(card));
        card.findViewById(R.id.right_button).performClick();
        assertEquals(Arrays.asList("addContact"), calls);
        // Marking the contact added must disable the add button.
        card.setVCarddded();
        assertTrue(!card.findViewById(R.id.right_button).isEnabled());
    }

    @Test
    public void plainTextIsShownWholeAndCopied() {
        card.updateOfflineCard(ScanCard.TYPE_TEXT, "hello scanner");
        assertTrue(AppLauncher.texts(card).contains("hello scanner"));
        assertEquals(View.GONE, card.findViewById(R.id.webcontent).getVisibility());
        card.findViewById(R.id.right_button).performClick();
        assertEquals(Arrays.asList("copyText[hello scanner]"), calls);
    }

    @Test
    public void jumpCardPicksTheAppByPrefixAndUnknownBarcodeShowsTheError() {
        card.updateOfflineCard(ScanCard.TYPE_JUMP, "https://qr.alipay.com/abc");
        assertEquals("Alipay", ((TextView) card.findViewById(R.id.content)).getText().toString());
        card.findViewById(R.id.right_button).performClick();
        assertEquals(Arrays.asList("jumpAppOffline[alipay]"), calls);

        // Reset before reuse; with code type 1, the type label reads "Barcode".
        card.resetScanCard();
        card.setCodeType(1);
        card.updateOfflineCard(ScanCard.TYPE_BARCODE_ERROR, "6901234567892");
        assertEquals(View.VISIBLE, card.findViewById(R.id.error).getVisibility());
        assertEquals("Barcode", ((TextView) card.findViewById(R.id.type)).getText().toString());
        assertTrue(AppLauncher.texts(card).contains("6901234567892"));
    }

    @Test
    public void lookupThatFailsOnTheNetworkFallsBackToTheOfflineCard() {
        card.setCodeType(0);
        card.updateOnlineCard("https://example.com/q", "payload");
        WebView page = card.findViewById(R.id.webcontent);
        // The test plays the WebView and calls the client in the order a failed load reports:
        // started, error, finished.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "http://lookup/", null);
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://lookup/");
        client.onPageFinished(page, "http://lookup/");
        // Advances the main looper's clock 5 s so that delayed fallback work runs; the local card
        // then shows the first argument of updateOnlineCard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, card.findViewById(R.id.localcontent).getVisibility());
        assertTrue(AppLauncher.texts(card).contains("https://example.com/q"));
    }

    @Test
    public void lookupPageWithUnreadableButtonDataShowsTheErrorCard() throws Exception {
        card.setCodeType(0);
        card.updateOnlineCard("https://example.com/q", "payload");
        // The card registers its bridge under the name "demo".
        Object bridge = shadowOf((WebView) card.findViewById(R.id.webcontent)).getJavascriptInterface("demo");
        java.lang.reflect.Method updateButton = bridge.getClass().getMethod("updateButton", String.class);
        updateButton.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {   // the page's scripts call the bridge on a thread of their own
            try {
                updateButton.invoke(bridge, "{\"type\":\"app\"}");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        // join waits for the bridge call, thrown carries any exception back to the test thread,
        // and idle runs what the bridge posted to the main looper.
        js.join();
        AppLauncher.idle();
        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, card.findViewById(R.id.error).getVisibility());
    }
}
