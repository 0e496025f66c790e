/*
 * Tests AvcEncoder against ShadowMediaCodec's registered encoder, which emits the codec config on
 * its first call and then a seven-byte packet built from the first two input bytes, and tests the
 * 180-degree rotation of a 4x2 semi-planar frame in YUVUtils.
 */
package com.cyvitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import com.dalvonix.expressway.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class AvcEncoderTest {
    @After
    public void releaseBus() {
        AppLauncher.resetEventBus();   // the next test's Application installs its own
    }

    /**
     * The config bytes the encoder hands out on its first call; their length, 12, feeds the size
     * checks below.
     */
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, (byte) 0xCE};

    @Test
    public void framesBecomeH264PacketsWithHeaderAndSpsPpsBeforeKeyFrames() throws Exception {
        // the device's hardware encoder: first the codec config, then every frame as one IDR NAL unit
        AtomicInteger calls = new AtomicInteger();
        // The buffer size is one 640x480 frame at 12 bits per pixel, 460800 bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 64,
                (in, out) -> {
                    if (calls.getAndIncrement() == 0) {
                        out.put(SPS_PPS);
                    } else {
                        out.put(new byte[]{0, 0, 0, 1, 0x65, in.get(0), in.get(1)});
                    }
                }));
        AvcEncoder encoder = new AvcEncoder(640, 480, 25, 500000);
        encoder.startCode();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        byte[] out = new byte[frame.length];

        int n = encoder.offerEncoder(frame, out, 0);
        assertEquals(0, n);   // codec config only: no packet
        n = encoder.offerEncoder(frame, out, 0);
        // The packet header is read as little-endian ints.
        ByteBuffer h = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x54530000, h.getInt(0));
        // The payload length is 12 config bytes plus the 7-byte frame, 19, since the config is put
        // before a key frame.
        assertEquals(SPS_PPS.length + 7, h.getInt(4));
        assertEquals(2, h.getInt(8));          // frame index
        assertEquals(1, out[13]);              // key frame
        assertEquals(25, out[14]);             // fps
        // The whole packet is the 32-byte header plus the 19-byte payload, 51.
        assertEquals(32 + SPS_PPS.length + 7, n);
        byte[] sps = new byte[SPS_PPS.length];
        System.arraycopy(out, 32, sps, 0, sps.length);
        assertArrayEquals(SPS_PPS, sps);
        // Index 32 + 12 + 4 = 48 is the fifth byte of the frame's own packet.
        assertEquals(0x65, out[32 + SPS_PPS.length + 4]);
        encoder.close();
    }

    @Test
    public void notStartedEncoderRefusesFrames() throws Exception {
        // Without startCode the encoder returns -1 for a full 460800-byte frame.
        assertEquals(-1, new AvcEncoder(640, 480, 25, 500000).offerEncoder(new byte[460800], new byte[460800], 0));
    }

    @Test
    public void rotate180TwiceGivesTheFrameBackAndMovesTheFirstPixelLast() {
        // A 4x2 frame has 8 luma bytes followed by 4 bytes of interleaved chroma, 12 in all,
        // numbered 0 to 11.
        byte[] src = new byte[4 * 2 * 3 / 2];
        for (int i = 0; i < src.length; i++) {
            src[i] = (byte) i;
        }
        byte[] once = new byte[src.length], twice = new byte[src.length];
        YUVUtils.YUV420spRotate180(src, once, 4, 2);
        // The luma is reversed, so the last luma byte, 7, comes first and byte 0 goes to index 7.
        assertEquals(7, once[0]);
        assertEquals(0, once[7]);
        // The two chroma pairs (8, 9) and (10, 11) swap places, but the bytes within each pair are
        // not reversed.
        assertEquals(10, once[8]);   // V/U pairs keep their order
        assertEquals(11, once[9]);
        YUVUtils.YUV420spRotate180(once, twice, 4, 2);
        assertArrayEquals(src, twice);
    }
}
