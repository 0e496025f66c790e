// Stand-in for the video platform's native SDK (vendor JNI in package com.google, can't run in the
// JVM): there is no platform server or decoder here. It keeps a small in-memory registry that it is
// given (AddPlatform: an address with its account; AddNode: the device tree; AddAlarm: node alarms).
// A client instance (after InitLib) logs in when the address and account match a registered
// platform (0), else gets 1 (wrong user or password) or -1 (no platform there). A logged-in client
// lists nodes and alarms (copies) and plays a camera node (Type 2): the play handle hands out one
// solid RGB_565 frame of 352x288 in the camera's own colour every 40 ms. Calls with an unknown or
// logged-out client or handle fail: null, 0 or -1.
package com.google;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibAPI {
    private static final int WIDTH = 352, HEIGHT = 288, FRAME_MS = 40;

    private static final Map<String, String[]> platforms = new HashMap<>();
    private static final Map<String, List<jNodeInfo>> children = new HashMap<>();
    private static final List<jAlarmInfo> alarms = new ArrayList<>();
    private static final Map<Long, Boolean> clients = new HashMap<>();
    private static final Map<Long, long[]> plays = new HashMap<>();   // handle -> {client, colour, last frame time}
    private static boolean initialised;
    private static long nextHandle = 1;

    /** Registers a platform at host:port that accepts this account. */
    public static synchronized void AddPlatform(String host, int port, String user, String password) {
        platforms.put(host + ":" + port, new String[]{user, password});
    }

    /** Registers a node under parentId ("" for the top level). */
    public static synchronized void AddNode(String parentId, jNodeInfo node) {
        List<jNodeInfo> list = children.get(parentId);
        if (list == null) {
            children.put(parentId, list = new ArrayList<>());
        }
        list.add(node.copy());
    }

    public static synchronized void AddAlarm(jAlarmInfo alarm) {
        alarms.add(alarm);
    }

    public static synchronized int InitLib() {
        initialised = true;
        return 0;
    }

    public static synchronized int UninitLib() {
        initialised = false;
        clients.clear();
        plays.clear();
        return 0;
    }

    public static synchronized long CreateClientInstance() {
        if (!initialised) {
            return 0;
        }
        long id = nextHandle++;
        clients.put(id, false);
        return id;
    }

    public static synchronized int DestroyClientInstance(long client) {
        if (clients.remove(client) == null) {
            return -1;
        }
        for (Long h : new ArrayList<>(plays.keySet())) {
            if (plays.get(h)[0] == client) {
                plays.remove(h);
            }
        }
        return 0;
    }

    public static synchronized int RequestLogin(long client, String host, int port, String user, String password, int mode) {
        if (!clients.containsKey(client)) {
            return -1;
        }
        String[] account = platforms.get(host + ":" + port);
        if (account == null) {
            return -1;
        }
        if (!account[0].equals(user) || !account[1].equals(password)) {
            return 1;
        }
        clients.put(client, true);
        return 0;
    }

    public static synchronized int RequestLogout(long client) {
        if (!loggedIn(client)) {
            return -1;
        }
        clients.put(client, false);
        return 0;
    }

    private static boolean loggedIn(long client) {
        return Boolean.TRUE.equals(clients.get(client));
    }

    /** Subscribing to notifications needs a logged-in client; alarms are read with GetAlarmList. */
    public static synchronized int SubNotifyInfo(long client, int subscribe) {
        return loggedIn(client) ? 0 : -1;
    }

    /** The stand-in streams carry no audio; closing it needs a client. */
    public static synchronized int CloseAudio(long client) {
        return clients.containsKey(client) ? 0 : -1;
    }

    /** The top level when top is 1, else the children of parentId; count[0] gets the number. */
    public static synchronized jNodeInfo[] GetDeviceList(long client, int top, int parentType, String parentId, int[] count) {
        if (!loggedIn(client)) {
            return null;
        }
        List<jNodeInfo> list = children.get(top == 1 ? "" : parentId);
        jNodeInfo[] result = new jNodeInfo[list == null ? 0 : list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).copy();
        }
        if (count != null && count.length > 0) {
            count[0] = result.length;
        }
        return result;
    }

    public static synchronized jAlarmInfo[] GetAlarmList(long client, int[] count) {
        if (!loggedIn(client)) {
            return null;
        }
        jAlarmInfo[] result = new jAlarmInfo[alarms.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new jAlarmInfo();
            result[i].NodeID = alarms.get(i).NodeID;
            result[i].AlarmType = alarms.get(i).AlarmType;
        }
        if (count != null && count.length > 0) {
            count[0] = result.length;
        }
        return result;
    }

    /** Returns a play handle for a camera node, 0 when it cannot be played. */
    public static synchronized long StartPlayRealVideo(long client, String nodeId) {
        if (!loggedIn(client) || nodeId == null) {
            return 0;
        }
        for (List<jNodeInfo> list : children.values()) {
            for (jNodeInfo n : list) {
                if (n.Type == 2 && nodeId.equals(n.NodeID)) {
                    long h = nextHandle++;
                    plays.put(h, new long[]{client, 0xFF000000L | (nodeId.hashCode() & 0xFFFFFF), 0});
                    return h;
                }
            }
        }
        return 0;
    }

    public static synchronized int StopPlayRealVideo(long handle) {
        return plays.remove(handle) == null ? -1 : 0;
    }

    /** format[0], format[1] get the frame's width and height. */
    public static synchronized int GetVideoFormat(long handle, int[] format) {
        if (!plays.containsKey(handle) || format == null || format.length < 2) {
            return -1;
        }
        format[0] = WIDTH;
        format[1] = HEIGHT;
        return 0;
    }

    /**
     * Writes the next RGB_565 frame from the buffer's position and puts width and height into
     * info; returns its size in bytes, or -1 when no new frame is due yet or it does not fit.
     */
    public static synchronized int GetVideoFrame(long handle, ByteBuffer buffer, int[] info) {
        long[] play = plays.get(handle);
        long now = System.currentTimeMillis();
        int size = WIDTH * HEIGHT * 2;
        if (play == null || now - play[2] < FRAME_MS || buffer == null || buffer.remaining() < size) {
            return -1;
        }
        play[2] = now;
        int argb = (int) play[1];
        int rgb565 = ((argb >> 8) & 0xF800) | ((argb >> 5) & 0x07E0) | ((argb >> 3) & 0x001F);
        byte lo = (byte) rgb565, hi = (byte) (rgb565 >> 8);
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            buffer.put(lo).put(hi);
        }
        if (info != null && info.length > 1) {
            info[0] = WIDTH;
            info[1] = HEIGHT;
        }
        return size;
    }
}
