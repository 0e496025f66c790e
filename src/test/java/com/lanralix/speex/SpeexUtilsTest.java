/*
 * Builds 1600 samples of a 440 Hz tone. It encodes them as ten frames of 160 samples, each under a
 * quarter of the frame size in bytes, and decodes every frame back to 160 samples. It then
 * compares the RMS level of the last decoded frame with that of the last input frame.
 */
package com.lanralix.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvonix.expressway.AppLauncher;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speex voice frames as Saudioclient sends and plays them: encode, then decode. */
@RunWith(RobolectricTestRunner.class)
public class SpeexUtilsTest {
    @BeforeClass
    public static void noBus() {
        AppLauncher.resetEventBus(); // the app installs its own default EventBus in each test's Application.onCreate
    }

    @After
    public void freshBus() {
        AppLauncher.resetEventBus();
    }

    /**
     * Accumulates in double so the sum of squares cannot overflow; an empty array gives 0/0, so
     * NaN.
     */
    static double rms(short[] s) {
        double sum = 0;
        for (short v : s) {
            sum += v * (double) v;
        }
        return Math.sqrt(sum / s.length);
    }

    @Test
    public void pcmFramesGoThroughEncodeAndDecode() {
        SpeexUtils speex = new SpeexUtils();
        int n = speex.getFrameSize();
        assertEquals(160, n); // 20 ms of narrowband
        short[] pcm = new short[n * 10];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        }
        short[] dec = new short[n];
        for (int off = 0; off < pcm.length; off += n) {
            // n bytes of room; the encoded frame must come out under n/4, i.e. 40 bytes for n =
            // 160.
            byte[] encoded = new byte[n];
            int len = speex.encode(pcm, off, encoded, n);
            assertTrue("compressed: " + len, len > 0 && len < n / 4);
            // Only the len encoded bytes are passed, and each decode must fill one full frame of n
            // samples, overwriting dec.
            assertEquals(n, speex.decode(Arrays.copyOf(encoded, len), dec, len));
        }
        // dec holds only the last decoded frame, so it is compared with the last n input samples;
        // a ratio between 0.5 and 1.5 means the level is kept.
        double ratio = rms(dec) / rms(Arrays.copyOfRange(pcm, pcm.length - n, pcm.length));
        assertTrue("decoded level " + ratio, ratio > 0.5 && ratio < 1.5);
    }
}
