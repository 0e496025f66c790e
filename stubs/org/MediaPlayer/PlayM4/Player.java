// Stand-in for the Hikvision PlayM4 player (native decoder, can't run in the JVM). It plays the
// stand-in stream that com.hikvision.netsdk.HCNetSDK's stand-in sends (and that recordings hold):
//   header, 12 bytes: "STND", width (u16), height (u16), stream kind (1 byte), 3 spare bytes;
//   then packets of 12 bytes, one frame each: capture time in ms (long), RGB colour (int).
// A "decoded" frame is a solid picture of that colour: it is drawn into the port's surface and
// reported to the display callback; getJPEG encodes it. Files are played frame by frame on a thread,
// 25 frames a second times the speed. Calls on a port that is not open fail with getLastError() set.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class Player {
    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year, month, day, hour, min, sec, ms;
    }

    private static final int HEADER = 12, PACKET = 12, MAX_PORTS = 32;
    private static final int ERR_PARA = 2, ERR_ORDER = 3, ERR_BUF_OVER = 11, ERR_OPEN_FILE = 13, ERR_NO_FRAME = 28;
    private static final Player INSTANCE = new Player();

    private static class Port {
        int error, width, height;
        boolean opened, playing, paused;
        float speed = 1f;
        SurfaceHolder holder;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        long firstTime = -1, lastTime = -1;
        int lastColor;
        byte[] file;          // packets of an open file
        volatile int fileIndex;
        Thread fileThread;
    }

    private final Port[] ports = new Port[MAX_PORTS];
    private int lastError;

    public static Player getInstance() {
        return INSTANCE;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        stop(port);
        ports[port] = null;
        return true;
    }

    private synchronized Port port(int port) {
        Port p = port >= 0 && port < MAX_PORTS ? ports[port] : null;
        if (p == null) {
            lastError = ERR_PARA;
        }
        return p;
    }

    private boolean fail(Port p, int error) {
        p.error = error;
        return false;
    }

    public int getLastError(int port) {
        Port p = port(port);
        return p == null ? lastError : p.error;
    }

    /**
     * The mode is ignored and only the port is checked, whereas PlayM4 sets the port's stream mode
     * here.
     */
    public boolean setStreamOpenMode(int port, int mode) {
        return port(port) != null;
    }

    /**
     * The frame count is ignored because this stub keeps no display buffer, whereas PlayM4 sizes
     * the port's display buffer with it.
     */
    public boolean setDisplayBuf(int port, int frames) {
        return port(port) != null;
    }

    private boolean readHeader(Port p, byte[] h, int size) {
        if (h == null || size < HEADER || h[0] != 'S' || h[1] != 'T' || h[2] != 'N' || h[3] != 'D') {
            return fail(p, ERR_PARA);
        }
        ByteBuffer b = ByteBuffer.wrap(h);
        p.width = b.getShort(4) & 0xFFFF;
        p.height = b.getShort(6) & 0xFFFF;
        p.opened = true;
        return true;
    }

    public boolean openStream(int port, byte[] header, int size, int bufferSize) {
        Port p = port(port);
        return p != null && readHeader(p, header, size);
    }

    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.opened = false;
        p.pending.reset();
        return true;
    }

    public boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        File f = new File(path);
        byte[] all = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(all);
        } catch (IOException e) {
            return fail(p, ERR_OPEN_FILE);
        }
        if (!readHeader(p, all, all.length)) {
            return fail(p, ERR_OPEN_FILE);
        }
        int frames = (all.length - HEADER) / PACKET;
        p.file = new byte[frames * PACKET];
        System.arraycopy(all, HEADER, p.file, 0, p.file.length);
        p.fileIndex = 0;
        return true;
    }

    public boolean closeFile(int port) {
        Port p = port(port);
        if (p == null || p.file == null) {
            return p != null && fail(p, ERR_ORDER);
        }
        stop(port);
        p.file = null;
        p.opened = false;
        return true;
    }

    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = port(port);
        if (p != null) {
            p.displayCB = cb;
        }
        return p != null;
    }

    public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(port);
        if (p != null) {
            p.endCB = cb;
        }
        return p != null;
    }

    /**
     * The region number is ignored, so each port keeps just one surface, which play() replaces
     * with its own holder.
     */
    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p != null) {
            p.holder = holder;
        }
        return p != null;
    }

    /**
     * The rectangle, holder and enable flag are ignored and nothing is shown, unlike PlayM4, which
     * uses them to show part of the picture in a further window. The result only reports whether
     * the port is open.
     */
    public boolean setDisplayRegion(int port, int region, Rect rect, SurfaceHolder holder, int enable) {
        Port p = port(port);
        return p != null && (p.opened || fail(p, ERR_ORDER));
    }

    public boolean play(int port, SurfaceHolder holder) {
        final Port p = port(port);
        if (p == null || !p.opened) {
            return p != null && fail(p, ERR_ORDER);
        }
        p.holder = holder;
        p.playing = true;
        p.paused = false;
        if (p.file != null && p.fileThread == null) {
            final int n = port;
            p.fileThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playFile(n, p);
                }
            }, "playm4-standin-file");
            p.fileThread.start();
        }
        return true;
    }

    private void playFile(int port, Port p) {
        try {
            while (p.playing && p.fileIndex * PACKET < p.file.length) {
                if (!p.paused) {
                    frame(port, p, p.file, p.fileIndex * PACKET);
                    p.fileIndex++;
                }
                Thread.sleep((long) (40 / p.speed));
            }
        } catch (InterruptedException e) {
            return;
        }
        if (p.playing && p.endCB != null) {
            p.endCB.onPlayEnd(port);
        }
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        if (p.fileThread != null && p.fileThread != Thread.currentThread()) {
            p.fileThread.interrupt();
        }
        p.fileThread = null;
        return true;
    }

    public boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return p != null && fail(p, ERR_ORDER);
        }
        p.paused = pause != 0;
        return true;
    }

    public boolean fast(int port) {
        Port p = port(port);
        if (p == null || !p.playing || p.speed >= 16) {
            return p != null && fail(p, ERR_ORDER);
        }
        p.speed *= 2;
        return true;
    }

    public boolean slow(int port) {
        Port p = port(port);
        if (p == null || !p.playing || p.speed <= 1f / 16) {
            return p != null && fail(p, ERR_ORDER);
        }
        p.speed /= 2;
        return true;
    }

    /** Takes stream data; whole packets are decoded at once, a partial one waits for the rest. */
    public boolean inputData(int port, byte[] data, int size) {
        Port p = port(port);
        if (p == null || !p.opened || data == null || size <= 0 || size > data.length) {
            return p != null && fail(p, ERR_PARA);
        }
        p.pending.write(data, 0, size);
        byte[] buf = p.pending.toByteArray();
        int whole = buf.length / PACKET * PACKET;
        p.pending.reset();
        p.pending.write(buf, whole, buf.length - whole);
        for (int off = 0; off < whole; off += PACKET) {
            if (p.playing && !p.paused) {
                frame(port, p, buf, off);
            }
        }
        return true;
    }

    public int getSourceBufferRemain(int port) {
        Port p = port(port);
        return p == null ? -1 : p.pending.size();
    }

    private void frame(int port, Port p, byte[] buf, int off) {
        ByteBuffer b = ByteBuffer.wrap(buf, off, PACKET);
        p.lastTime = b.getLong();
        p.lastColor = 0xFF000000 | b.getInt();
        if (p.firstTime < 0) {
            p.firstTime = p.lastTime;
        }
        SurfaceHolder h = p.holder;
        Canvas c = h == null ? null : h.lockCanvas();
        if (c != null) {
            c.drawColor(p.lastColor);
            h.unlockCanvasAndPost(c);
        }
        if (p.displayCB != null) {
            p.displayCB.onDisplay(port, buf, PACKET, p.width, p.height, (int) (p.lastTime - p.firstTime), 0, 0);
        }
    }

    /**
     * No sound is decoded or played, unlike PlayM4, which starts the port's audio output. This
     * only reports whether the port is playing, and sets ERR_ORDER if not.
     */
    public boolean playSound(int port) {
        Port p = port(port);
        return p != null && (p.playing || fail(p, ERR_ORDER));
    }

    /**
     * Always returns true and takes no port, because playSound starts no audio that would need
     * stopping.
     */
    public boolean stopSound() {
        return true;
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null || !p.opened) {
            return p != null && fail(p, ERR_ORDER);
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    public boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || p.lastTime < 0) {
            return p != null && fail(p, ERR_NO_FRAME);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.lastTime);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        time.ms = c.get(Calendar.MILLISECOND);
        return true;
    }

    public boolean getJPEG(int port, byte[] buffer, int size, MPInteger jpegSize) {
        Port p = port(port);
        if (p == null || p.lastTime < 0) {
            return p != null && fail(p, ERR_NO_FRAME);
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(p.width, 1), Math.max(p.height, 1), Bitmap.Config.RGB_565);
        bmp.eraseColor(p.lastColor);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bmp.recycle();
        if (out.size() > Math.min(size, buffer.length)) {
            return fail(p, ERR_BUF_OVER);
        }
        System.arraycopy(out.toByteArray(), 0, buffer, 0, out.size());
        jpegSize.value = out.size();
        return true;
    }

    private long fileMs(Port p, int index) {
        return ByteBuffer.wrap(p.file, index * PACKET, 8).getLong() - ByteBuffer.wrap(p.file, 0, 8).getLong();
    }

    private int frames(Port p) {
        return p.file == null ? 0 : p.file.length / PACKET;
    }

    /** Length of the open file in seconds, -1 without one. */
    public long getFileTime(int port) {
        Port p = port(port);
        if (p == null || frames(p) == 0) {
            if (p != null) {
                p.error = ERR_ORDER;
            }
            return -1;
        }
        return fileMs(p, frames(p) - 1) / 1000;
    }

    /** Seconds played: of the open file, or since the first frame of a stream. */
    public int getPlayedTime(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        if (p.file != null) {
            return frames(p) == 0 ? 0 : (int) (fileMs(p, Math.min(p.fileIndex, frames(p) - 1)) / 1000);
        }
        return p.firstTime < 0 ? 0 : (int) ((p.lastTime - p.firstTime) / 1000);
    }

    public boolean setPlayedTimeEx(int port, int ms) {
        Port p = port(port);
        if (p == null || frames(p) == 0 || ms < 0) {
            return p != null && fail(p, ERR_PARA);
        }
        int i = 0;
        while (i < frames(p) - 1 && fileMs(p, i) < ms) {
            i++;
        }
        p.fileIndex = i;
        return true;
    }

    public boolean setPlayPos(int port, float pos) {
        Port p = port(port);
        if (p == null || frames(p) == 0 || pos < 0 || pos > 1) {
            return p != null && fail(p, ERR_PARA);
        }
        p.fileIndex = Math.min((int) (pos * frames(p)), frames(p) - 1);
        return true;
    }

    /** Position in the open file from 0 to 1, -1 without one. */
    public float getPlayPos(int port) {
        Port p = port(port);
        if (p == null || frames(p) == 0) {
            return -1;
        }
        return Math.min(1f, p.fileIndex / (float) frames(p));
    }
}
