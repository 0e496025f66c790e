// Stand-in for the PVS video platform's MAS server (can't be had): plain Java on 127.0.0.1. It speaks
// the client's framing ([4-byte big-endian length incl. the 5-byte header][zlib flag][JSON
// {cmd,ret,seq,msg}], requests in UTF-8, replies in GB18030, replies longer than compressAbove bytes
// zlib-compressed) and serves the users and camera tree of its data file (stubs/stub/mas/mas.json).
// 1002 login checks MD5(password) and hands out a cookie (10 on a wrong user or password), kicking an
// older connection of the same user out with 1006; 1003 logout drops the session; 1004 reconnect binds a
// known cookie to the new connection; 1007 keep-alive stamps the session; 2001 answers the MD5 of the
// tree, 2002 the tree itself (logged-in connections only). Sessions not kept alive for keepAliveMillis expire.
package stub.mas;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class MasServer {
    private static final Charset GB18030 = Charset.forName("GB18030");

    /** A logged-in user: the cookie survives its connection until it is not kept alive. */
    public static class MasSession {
        public final String user;
        public final String cookie;
        public volatile Conn conn;
        public volatile long lastKeepAlive = System.currentTimeMillis();
        public volatile int keepAlives;
        public volatile int reconnects;

        MasSession(String user, String cookie) {
            this.user = user;
            this.cookie = cookie;
        }
    }

    class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        MasSession session;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                for (;;) {
                    int total = in.readInt();
                    int flag = in.readUnsignedByte();
                    byte[] body = new byte[total - 5];
                    in.readFully(body);
                    if (flag > 0) {
                        body = readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(body)));
                    }
                    handle(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Exception e) {
                // connection gone; the session stays for a reconnect
            } finally {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            conns.remove(this);
        }

        synchronized void send(int cmd, int ret, int seq, Object msg) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("cmd", cmd);
            o.addProperty("ret", ret);
            o.addProperty("seq", seq);
            if (msg instanceof JsonObject || msg instanceof JsonArray) {
                o.add("msg", (com.google.gson.JsonElement) msg);
            }
            byte[] body = o.toString().getBytes(GB18030);
            int flag = 0;
            if (body.length > compressAbove) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                DeflaterOutputStream d = new DeflaterOutputStream(z);
                d.write(body);
                d.close();
                body = z.toByteArray();
                flag = 1;
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream f = new DataOutputStream(frame);
            f.writeInt(body.length + 5);
            f.writeByte(flag);
            f.write(body);
            out.write(frame.toByteArray());
            out.flush();
        }

        void handle(JsonObject req) throws IOException {
            int cmd = req.get("cmd").getAsInt();
            int seq = req.get("seq").getAsInt();
            JsonObject msg = req.has("msg") && req.get("msg").isJsonObject() ? req.getAsJsonObject("msg") : new JsonObject();
            expire();
            switch (cmd) {
                case 1002: { // login
                    String user = msg.has("username") ? msg.get("username").getAsString() : "";
                    String pw = users.has(user) ? users.getAsJsonObject(user).get("password").getAsString() : null;
                    if (pw == null || !md5(pw).equals(msg.has("passwd") ? msg.get("passwd").getAsString() : "")) {
                        send(cmd, 10, seq, null);
                        return;
                    }
                    for (MasSession old : sessions.values()) {
                        if (old.user.equals(user)) {
                            sessions.remove(old.cookie);
                            Conn c = old.conn;
                            if (c != null && c != this) {
                                c.session = null;
                                c.send(1006, 0, 0, null);
                            }
                        }
                    }
                    session = new MasSession(user, UUID.randomUUID().toString().replace("-", ""));
                    session.conn = this;
                    sessions.put(session.cookie, session);
                    JsonObject r = new JsonObject();
                    r.addProperty("cookie", session.cookie);
                    send(cmd, 0, seq, r);
                    return;
                }
                case 1003: // logout
                    if (session == null) {
                        send(cmd, 1, seq, null);
                        return;
                    }
                    sessions.remove(session.cookie);
                    session = null;
                    send(cmd, 0, seq, null);
                    return;
                case 1004: { // reconnect with a cookie
                    MasSession s = msg.has("cookie") ? sessions.get(msg.get("cookie").getAsString()) : null;
                    if (s == null) {
                        send(cmd, 1, seq, null);
                        return;
                    }
                    s.conn = this;
                    s.reconnects++;
                    s.lastKeepAlive = System.currentTimeMillis();
                    session = s;
                    send(cmd, 0, seq, null);
                    return;
                }
                case 1007: // keep-alive
                    if (session != null) {
                        session.lastKeepAlive = System.currentTimeMillis();
                        session.keepAlives++;
                    }
                    send(cmd, session == null ? 1 : 0, seq, null);
                    return;
                case 2001: { // abstract of the tree
                    if (session == null) {
                        send(cmd, 1, seq, null);
                        return;
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("abstract", md5(tree.toString()));
                    send(cmd, 0, seq, r);
                    return;
                }
                case 2002: // resource tree
                    if (session == null) {
                        send(cmd, 15, seq, null);
                    } else {
                        send(cmd, tree.size() == 0 ? 18 : 0, seq, tree);
                    }
                    return;
                default:
                    send(cmd, 1, seq, null);
            }
        }
    }

    private final JsonObject users;
    private final JsonArray tree;
    private final Map<String, MasSession> sessions = new ConcurrentHashMap<String, MasSession>();
    private final java.util.Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    public int compressAbove = 512;
    public long keepAliveMillis = 30000;

    /** Reads the users ("users": {name: {"password"}}) and the camera tree ("tree") from the data file. */
    public MasServer(File data) throws IOException {
        JsonObject o = new JsonParser().parse(new InputStreamReader(Files.newInputStream(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users = o.getAsJsonObject("users");
        tree = o.getAsJsonArray("tree");
    }

    /** Listens on a free port of 127.0.0.1; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Conn c = new Conn(server.accept());
                        conns.add(c);
                        Thread ct = new Thread(c, "mas-conn");
                        ct.setDaemon(true);
                        ct.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "mas-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Closes every client connection (as a network drop would); sessions stay for a reconnect. */
    public void dropConnections() {
        for (Conn c : conns) {
            c.close();
        }
    }

    public void stop() throws IOException {
        server.close();
        dropConnections();
    }

    /** The live session of a user, or null. */
    public MasSession session(String user) {
        expire();
        for (MasSession s : sessions.values()) {
            if (s.user.equals(user)) {
                return s;
            }
        }
        return null;
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (MasSession s : sessions.values()) {
            if (now - s.lastKeepAlive > keepAliveMillis) {
                sessions.remove(s.cookie);
            }
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            o.write(buf, 0, n);
        }
        return o.toByteArray();
    }
}
