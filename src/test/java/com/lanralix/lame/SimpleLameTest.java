/*
 * Records through SimpleLame with Robolectric's ShadowAudioRecord, fed a generated tone when a
 * test sets a source. A Listener on the default EventBus catches the IMRecordFileEvent that names
 * the finished file. The first test records at least 8000 samples, then checks the event's file
 * name, the size and the MPEG frame-sync bits at the file's start. The second test stops right
 * after start and still expects the event and isRecording false.
 */
package com.lanralix.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvonix.expressway.AppLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** A short microphone recording becomes an MP3 file, announced with IMRecordFileEvent. */
@RunWith(RobolectricTestRunner.class)
public class SimpleLameTest {
    @BeforeClass
    public static void noBus() {
        AppLauncher.resetEventBus(); // the app installs its own default EventBus in each test's Application.onCreate
    }

    @After
    public void freshBus() {
        AppLauncher.resetEventBus();
    }

    public static class Listener {
        /**
         * volatile so the polling test thread sees a value set on whichever thread posts the
         * event.
         */
        volatile String file;

        @Subscribe
        public void onRecorded(IMRecordFileEvent e) {
            file = e.getFilename();
        }
    }

    @Test
    public void recordingBecomesAnMp3File() throws Exception {
        AtomicInteger samples = new AtomicInteger();
        // Fills each read with a 440 Hz sine of amplitude 8000 at 8000 samples per second. samples
        // counts across reads, so the wave stays continuous; e.g. sample 1 is
        // 8000·sin(2π·440/8000) ≈ 2709.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples.getAndIncrement() / 8000.0));
                }
                return size;
            }
        });
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        File mp3 = File.createTempFile("voice", ".mp3");
        SimpleLame lame = new SimpleLame(mp3.getPath(), 8000);
        lame.start();
        // Waits until at least 8000 samples (one second at 8000 Hz) have been read, or about 5 s.
        for (int i = 0; i < 250 && samples.get() < 8000; i++) {
            Thread.sleep(20);
        }
        // The event arrives after stop, so it is polled for below.
        lame.stop();
        for (int i = 0; i < 250 && listener.file == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(mp3.getPath(), listener.file);
        byte[] b = Files.readAllBytes(mp3.toPath());
        assertTrue("size " + b.length, b.length > 1000);            // >= 1 s at 32 kbit/s
        assertEquals(0xFF, b[0] & 0xFF);                             // MPEG audio frame sync
        assertEquals(0xE0, b[1] & 0xE0);
        // Removes the tone source from ShadowAudioRecord.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aQuickReleaseStillEndsTheRecording() throws Exception {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        File mp3 = File.createTempFile("voice", ".mp3");
        SimpleLame lame = new SimpleLame(mp3.getPath(), 8000);
        lame.start();
        lame.stop();   // released before the recording thread got going
        for (int i = 0; i < 250 && listener.file == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(mp3.getPath(), listener.file);
        // After stop, the recorder no longer reports recording.
        assertFalse(lame.isRecording());
    }
}
