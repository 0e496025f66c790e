/*
 * Stand-in for the IM server's UDP voice port (the app's IMServerUrl : IMUdpServerPort, used by
 * message.voice.Saudioclient and message.groupcall.GroupTalkClient): on 127.0.0.1 it takes the login
 * datagram "00" + user id (36) + destination (a person's id or a group id) and remembers where it came from,
 * then forwards each voice datagram unchanged: "01" + sender + person + PCM to that person's login for the
 * sender, "02" + sender + group + PCM to every other member logged in to the group.
 */
package stub.im;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceRelay {
    private static final int ID = 36;
    private final DatagramSocket socket;
    /** "user|destination" -> the address the user's client logged in from. */
    private final Map<String, SocketAddress> logins = new ConcurrentHashMap<>();

    public VoiceRelay() throws Exception {
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::run, "voice-relay");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void run() {
        byte[] buf = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String head = new String(p.getData(), 0, Math.min(p.getLength(), 2 + ID), StandardCharsets.ISO_8859_1);
                if (head.length() < 2 + ID) {
                    continue;
                }
                String type = head.substring(0, 2);
                String from = head.substring(2);
                if (type.equals("00")) {
                    String dest = new String(p.getData(), 2 + ID, p.getLength() - 2 - ID, StandardCharsets.ISO_8859_1);
                    logins.put(from + "|" + dest, p.getSocketAddress());
                    continue;
                }
                int destLen = type.equals("01") ? ID : -1;
                for (SocketAddress to : targets(type, from, p, destLen)) {
                    socket.send(new DatagramPacket(p.getData(), p.getLength(), to));
                }
            } catch (Exception e) {
                // a closed socket ends the loop; a bad datagram is dropped
            }
        }
    }

    /** A single call goes to the person's login for the sender; a group datagram to each other member's login for the group. */
    private List<SocketAddress> targets(String type, String from, DatagramPacket p, int destLen) {
        List<SocketAddress> out = new ArrayList<>();
        String rest = new String(p.getData(), 2 + ID, p.getLength() - 2 - ID, StandardCharsets.ISO_8859_1);
        if (type.equals("01") && rest.length() >= destLen) {
            SocketAddress a = logins.get(rest.substring(0, destLen) + "|" + from);
            if (a != null) {
                out.add(a);
            }
        } else if (type.equals("02")) {
            String group = null;   // the sender's own group login that the datagram names
            for (String k : logins.keySet()) {
                String d = k.substring(k.indexOf('|') + 1);
                if (k.startsWith(from + "|") && !d.isEmpty() && rest.startsWith(d) && (group == null || d.length() > group.length())) {
                    group = d;
                }
            }
            for (Map.Entry<String, SocketAddress> e : logins.entrySet()) {
                if (group != null && !e.getKey().startsWith(from + "|") && e.getKey().endsWith("|" + group)) {
                    out.add(e.getValue());
                }
            }
        }
        return out;
    }
}
