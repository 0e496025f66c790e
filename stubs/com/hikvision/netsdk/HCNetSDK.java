// Stand-in for the Hikvision network SDK (native/vendor, can't run in the JVM): there are no network
// cameras here. It keeps a small in-memory registry of devices it is given (addDevice: what a login
// to a device would yield, a user id and its channel count; the first one is user 0, as the first login is) and
// streams, for a registered device's channel (1..count, and 0: its default stream, which an address
// without a channel number asks for), the stand-in stream that org.MediaPlayer.PlayM4.Player's stand-in plays:
//   data type 1 (header), 12 bytes: "STND", width (u16), height (u16), stream kind 2 (not RTP), 3 spare;
//   data type 2, one 12-byte packet per frame: capture time in ms (long), RGB colour of the channel (int).
// Live view sends 25 frames a second from now; playback sends the frames of the asked time span at
// 25 a second times the speed. Calls for an unknown user, channel or handle fail (-1 / false) and
// set NET_DVR_GetLastError().
package com.hikvision.netsdk;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {
    private static final int NOERROR = 0, CHANNEL_ERROR = 4, ORDER_ERROR = 12, PARAMETER_ERROR = 17,
            USERNOTEXIST = 47;
    private static final int WIDTH = 352, HEIGHT = 288, FRAME_MS = 40;
    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private final Map<Integer, Integer> devices = new HashMap<>();   // user id -> channel count
    private final Map<Integer, Stream> streams = new HashMap<>();
    private int nextId;
    private int lastError;

    private class Stream implements Runnable {
        final int handle, channel;
        final boolean live;
        long time;
        final long start, end;
        volatile float speed = 1f;
        volatile boolean paused, stopped;
        RealPlayCallBack realCB;
        PlaybackCallBack playCB;
        Thread thread;

        Stream(int handle, int channel, boolean live, long start, long end) {
            this.handle = handle;
            this.channel = channel;
            this.live = live;
            this.start = start;
            this.time = start;
            this.end = end;
        }

        void send(int type, byte[] data) {
            if (realCB != null) {
                realCB.fRealDataCallBack(handle, type, data, data.length);
            } else if (playCB != null) {
                playCB.fPlayDataCallBack(handle, type, data, data.length);
            }
        }

        @Override
        public void run() {
            send(1, ByteBuffer.allocate(12).put(new byte[]{'S', 'T', 'N', 'D'})
                    .putShort((short) WIDTH).putShort((short) HEIGHT).put((byte) 2).array());
            int color = Integer.rotateLeft(0x3A7FC4, channel * 5) & 0xFFFFFF;
            while (!stopped && (live || time < end)) {
                if (!paused) {
                    send(2, ByteBuffer.allocate(12).putLong(live ? System.currentTimeMillis() : time).putInt(color).array());
                    time += (long) (FRAME_MS * speed);
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        void stop() {
            stopped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    /** Registers a device with channels 1..channelCount (0 plays its default stream); returns its user id. */
    public synchronized int addDevice(int channelCount) {
        devices.put(nextId, channelCount);
        return nextId++;
    }

    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    private synchronized boolean check(int userId, int channel) {
        Integer count = devices.get(userId);
        lastError = count == null ? USERNOTEXIST : channel < 0 || channel > count ? CHANNEL_ERROR : NOERROR;
        return lastError == NOERROR;
    }

    private synchronized Stream stream(int handle) {
        Stream s = streams.get(handle);
        lastError = s == null ? ORDER_ERROR : NOERROR;
        return s;
    }

    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO info, RealPlayCallBack callback, boolean blocked) {
        if (info == null || callback == null) {
            lastError = PARAMETER_ERROR;
            return -1;
        }
        if (!check(userId, info.lChannel)) {
            return -1;
        }
        Stream s;
        synchronized (this) {
            s = new Stream(nextId++, info.lChannel, true, 0, 0);
            streams.put(s.handle, s);
        }
        s.realCB = callback;
        s.thread = new Thread(s, "hcnetsdk-standin-live");
        s.thread.start();
        return s.handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        return stopStream(handle, true);
    }

    private synchronized boolean stopStream(int handle, boolean live) {
        Stream s = stream(handle);
        if (s == null || s.live != live) {
            lastError = ORDER_ERROR;
            return false;
        }
        s.stop();
        streams.remove(handle);
        return true;
    }

    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        if (start == null || stop == null || millis(start) >= millis(stop)) {
            lastError = PARAMETER_ERROR;
            return -1;
        }
        if (!check(userId, channel)) {
            return -1;
        }
        synchronized (this) {
            Stream s = new Stream(nextId++, channel, false, millis(start), millis(stop));
            streams.put(s.handle, s);
            return s.handle;
        }
    }

    private static long millis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callback) {
        Stream s = stream(handle);
        if (s == null || s.live) {
            return false;
        }
        s.playCB = callback;
        return true;
    }

    /** Commands: 1 start, 3 pause, 4 resume, 5 faster, 6 slower. */
    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLength, Object out) {
        Stream s = stream(handle);
        if (s == null || s.live) {
            return false;
        }
        switch (command) {
            case 1:
                if (s.thread == null) {
                    s.thread = new Thread(s, "hcnetsdk-standin-playback");
                    s.thread.start();
                }
                return true;
            case 3:
            case 4:
                s.paused = command == 3;
                return true;
            case 5:
            case 6:
                s.speed = Math.max(1f / 16, Math.min(16f, command == 5 ? s.speed * 2 : s.speed / 2));
                return true;
            default:
                lastError = PARAMETER_ERROR;
                return false;
        }
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        return stopStream(handle, false);
    }

    /** Playback progress 0..100, -1 for an unknown handle. */
    public int NET_DVR_GetPlayBackPos(int handle) {
        Stream s = stream(handle);
        if (s == null || s.live) {
            return -1;
        }
        return (int) Math.min(100, Math.max(0, (s.time - s.start) * 100 / (s.end - s.start)));
    }
}
