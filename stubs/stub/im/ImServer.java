/*
 * Stand-in for the IM message server behind com.lanralix.msg.client.NettyClientBootstrap: a netty TCP
 * server on 127.0.0.1 speaking varint32-framed protobuf MessageProto.Message. It logs a client in by its
 * user id (the users of the data server it uses, those registered there included, whom it marks online there while
 * connected; without one the users of the data server's data.json), hands it the user's DES key (msgType 1), keeps sessions and
 * messages in memory, relays text/image/voice/video messages (6/7/8/26) to the recipients and pushes them
 * to those connected, and answers session list (14), session content (16), content page (18), mark read
 * (20), search (97), delete session (98) and ping (100) from what it stored. Contents travel DES-encrypted
 * with the key of the connection they go over. A talk-group delete request (39) is carried out on the data
 * server that keeps the groups (its v1/sms/deleteTalkGroup) and answered with its result (40). It lends that
 * data server its group sessions (members, name) for the chat-group paths v1/sms/getGroupMembers and saveGroupName.
 * Call signalling (21-41) is relayed between the users (see callSignal),
 * and the voice datagrams go through its UDP VoiceRelay.
 */
package stub.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.AttributeKey;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ImServer {
    private static final AttributeKey<String> USER = AttributeKey.valueOf("user");
    private static final AttributeKey<byte[]> KEY = AttributeKey.valueOf("key");

    /** A conversation: its members (uuids), single (0) or group (1), and who has deleted it from their list. */
    static class Session {
        int id;
        int transType;
        String groupName = "";
        Set<String> members = new LinkedHashSet<>();
        Set<String> hidden = new HashSet<>();
    }

    /** A stored message; read holds the members who have read it. */
    static class Msg {
        int id;
        int sessionId;
        int type;
        int eventtype;
        String from;
        String content;
        String date;
        Set<String> read = new HashSet<>();
    }

    private final Map<String, String> names = new HashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Set<Channel>> online = new HashMap<>();
    /** One DES key per user, handed to each of the user's connections. */
    private final Map<String, byte[]> keys = new HashMap<>();
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private Channel server;
    private int nextId = 1;
    /** The data server that keeps the talk groups and the users (base URL, as the app's data-server setting). */
    private String dataServer = "";
    private stub.dataserver.DataServer data;
    private VoiceRelay voice;
    /** Group calls: who holds each group's floor, and who has the group's call open. */
    private final Map<String, String> floor = new HashMap<>();
    private final Map<String, Set<String>> joined = new HashMap<>();

    /** Starts on a free 127.0.0.1 port with the users (uuid, name) of the data server's data file. */
    public static ImServer start(File users) throws Exception {
        return start(users, 0);
    }

    /** Starts on the given 127.0.0.1 port (0: a free one), as a server that comes back after a restart. */
    public static ImServer start(File users, int port) throws Exception {
        ImServer s = new ImServer();
        JSONArray list = JSON.parseObject(new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8)).getJSONArray("users");
        for (int i = 0; i < list.size(); i++) {
            s.names.put(list.getJSONObject(i).getString("uuid"), list.getJSONObject(i).getString("name"));
        }
        s.server = new ServerBootstrap().group(s.group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(), new ProtobufDecoder(Message.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), s.new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        s.voice = new VoiceRelay();
        return s;
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** The UDP voice port (the app's IMUdpServerPort setting). */
    public int udpPort() {
        return voice.port();
    }

    public void stop() {
        voice.stop();
        server.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
    }

    public void useDataServer(String url) {
        dataServer = url;
        data = stub.dataserver.DataServer.useGroupSessions(url, new stub.dataserver.DataServer.GroupSessions() {
            @Override
            public List<String> members(int sessionid) {
                synchronized (ImServer.this) {
                    Session s = sessions.get(sessionid);
                    return s == null || s.transType == 0 ? null : new ArrayList<>(s.members);
                }
            }

            @Override
            public boolean rename(int sessionid, String name) {
                synchronized (ImServer.this) {
                    Session s = sessions.get(sessionid);
                    if (s == null || s.transType == 0) {
                        return false;
                    }
                    s.groupName = name;
                    return true;
                }
            }
        });
    }

    /** The users with a logged-in connection. */
    public synchronized Set<String> online() {
        return new HashSet<>(online.keySet());
    }

    /** The stored messages as the client sees them (JSON rows), for a user's sessions. */
    public synchronized JSONArray messagesOf(String user) {
        JSONArray out = new JSONArray();
        for (Msg m : messages) {
            if (sessions.get(m.sessionId).members.contains(user)) {
                out.add(row(m, user));
            }
        }
        return out;
    }

    /** The ids of the sessions in a user's list (a member who has not deleted it). */
    public synchronized Set<Integer> sessionsOf(String user) {
        Set<Integer> out = new HashSet<>();
        for (Session s : sessions.values()) {
            if (s.members.contains(user) && !s.hidden.contains(user)) {
                out.add(s.id);
            }
        }
        return out;
    }

    class Handler extends SimpleChannelInboundHandler<Message> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Message m) throws Exception {
            synchronized (ImServer.this) {
                handle(ctx.channel(), m);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ImServer.this) {
                String user = ctx.channel().attr(USER).get();
                if (user != null && online.containsKey(user)) {
                    online.get(user).remove(ctx.channel());
                    if (online.get(user).isEmpty()) {
                        online.remove(user);
                        if (data != null) {
                            data.setOnline(user, false);
                        }
                    }
                }
            }
        }
    }

    private void handle(Channel ch, Message m) throws Exception {
        if (m.getMsgType() == 0) {
            if (name(m.getUserId(), null) == null) {
                ch.writeAndFlush(Message.newBuilder().setMsgType(1).setCode("0").setMessage("unknown user").build());
                return;
            }
            byte[] key = keys.computeIfAbsent(m.getUserId(), u -> new SecureRandom().generateSeed(8));
            ch.attr(USER).set(m.getUserId());
            ch.attr(KEY).set(key);
            online.computeIfAbsent(m.getUserId(), u -> new LinkedHashSet<>()).add(ch);
            if (data != null) {
                data.setOnline(m.getUserId(), true);
            }
            ch.writeAndFlush(Message.newBuilder().setMsgType(1).setCode("1").setUserId(m.getUserId())
                    .setMessage(Base64.getEncoder().encodeToString(key)).build());
            return;
        }
        String user = ch.attr(USER).get();
        if (user == null) {
            ch.writeAndFlush(Message.newBuilder().setMsgType(1).setCode("0").setMessage("not logged in").build());
            return;
        }
        byte[] key = ch.attr(KEY).get();
        String text = m.getContent().isEmpty() ? "" : des(Cipher.DECRYPT_MODE, m.getContent(), key);
        Message.Builder reply = Message.newBuilder().setMsgType(m.getMsgType()).setCode("1").setUserId(user);
        if (callSignal(user, m, text)) {
            return;
        }
        switch (m.getMsgType()) {
            case 100:
                break;
            case 6: case 7: case 8: case 26:
                if (m.getRecvUsersCount() == 0 && !sessions.containsKey(m.getSessionId())) {
                    return; // the client hands a pushed message's notification back (its content id, no session, no recipients): nothing to relay
                }
                Msg msg = send(user, m, text);
                ch.writeAndFlush(reply.setMsgType(15).setSessionId(msg.sessionId).setContentId(msg.id)
                        .setContent(des(Cipher.ENCRYPT_MODE, text, key)).setMsgDate(msg.date).build());
                return;
            case 14:
                JSONArray list = new JSONArray();
                for (Session s : sessions.values()) {
                    Msg last = null;
                    int unread = 0;
                    for (Msg x : messages) {
                        if (x.sessionId == s.id) {
                            last = x;
                            unread += x.from.equals(user) || x.read.contains(user) ? 0 : 1;
                        }
                    }
                    if (s.members.contains(user) && !s.hidden.contains(user) && last != null) {
                        String other = s.transType == 0 ? otherOf(s, user) : String.valueOf(s.id);
                        JSONObject o = new JSONObject();
                        o.put("id", s.id);
                        o.put("userid", user);
                        o.put("other_userid", other);
                        o.put("other_username", s.transType == 0 ? name(other, other) : s.groupName);
                        o.put("other_type", s.transType);
                        o.put("lastmsg", last.content);
                        o.put("lastdate", last.date);
                        o.put("newmsgcount", unread);
                        list.add(0, o);
                    }
                }
                reply.setContent(des(Cipher.ENCRYPT_MODE, list.toJSONString(), key));
                break;
            case 16: case 18: case 97:
                JSONArray rows = new JSONArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg x = messages.get(i);
                    Session s = sessions.get(x.sessionId);
                    if (s.members.contains(user) && (m.getMsgType() == 16 ? x.sessionId == m.getSessionId()
                            : m.getMsgType() == 18 ? !x.from.equals(user) : !s.hidden.contains(user) && x.content.contains(text))) {
                        rows.add(row(x, user));
                    }
                }
                int size = m.getPageCount() > 0 ? m.getPageCount() : rows.size();
                int from = Math.min(rows.size(), m.getStartPage() * size);
                JSONArray page = new JSONArray(rows.subList(from, Math.min(rows.size(), from + size)));
                reply.setSessionId(m.getSessionId()).setContent(des(Cipher.ENCRYPT_MODE, page.toJSONString(), key));
                break;
            case 20:
                for (Msg x : messages) {
                    if (x.id == m.getContentId() || (m.getContentId() <= 0 && x.sessionId == m.getSessionId())) {
                        x.read.add(user);
                    }
                }
                break;
            case 39:
                JSONObject done = JSON.parseObject(new String(new java.net.URL(dataServer + "v1/sms/deleteTalkGroup?groupid="
                        + java.net.URLEncoder.encode(m.getGroupId(), "UTF-8") + "&userid=" + java.net.URLEncoder.encode(user, "UTF-8"))
                        .openStream().readAllBytes(), StandardCharsets.UTF_8));
                String answer = "0".equals(done.getString("code")) ? "0" : done.getString("message");
                reply.setMsgType(40).setGroupId(m.getGroupId()).setContent(des(Cipher.ENCRYPT_MODE, answer, key));
                break;
            case 98:
                if (sessions.containsKey(m.getSessionId())) {
                    sessions.get(m.getSessionId()).hidden.add(user);
                }
                break;
            default:
                return;
        }
        ch.writeAndFlush(reply.build());
    }

    /** Stores a message in its session (a new one for sessionId -1 / unknown) and pushes it to the other members online. */
    private Msg send(String user, Message m, String text) throws Exception {
        Session s = sessions.get(m.getSessionId());
        if (s == null || !s.members.contains(user)) {
            Set<String> members = new LinkedHashSet<>();
            members.add(user);
            for (String r : m.getRecvUsersList()) {
                members.add(r.split(":")[0]);
            }
            s = null;
            for (Session old : sessions.values()) {
                if (m.getTransType() == 0 && old.transType == 0 && old.members.equals(members)) {
                    s = old;
                }
            }
            if (s == null) {
                s = new Session();
                s.id = nextId++;
                s.transType = m.getTransType();
                s.members = members;
                s.groupName = m.getGroupName().isEmpty() ? m.getGroupId() : m.getGroupName();
                sessions.put(s.id, s);
            }
        }
        s.hidden.clear();
        Msg msg = new Msg();
        msg.id = nextId++;
        msg.sessionId = s.id;
        msg.type = m.getMsgType();
        msg.eventtype = m.getEventtype();
        msg.from = user;
        msg.content = text;
        msg.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.add(msg);
        for (String r : s.members) {
            for (Channel c : online.getOrDefault(r, new HashSet<>())) {
                if (!r.equals(user)) {
                    c.writeAndFlush(Message.newBuilder().setMsgType(msg.type).setUserId(user).setUserName(name(user, user))
                            .setSessionId(s.id).setContentId(msg.id).setTransType(s.transType).setGroupName(s.groupName)
                            .setGroupId(s.transType == 0 ? "" : String.valueOf(s.id)).setEventtype(msg.eventtype)
                            .setMsgDate(msg.date).setMsgstatus(0).setContent(des(Cipher.ENCRYPT_MODE, text, c.attr(KEY).get())).build());
                }
            }
        }
        return msg;
    }

    /** A user's name by uuid, or orElse for no such user: the data server's users, or without one the users file's. */
    private String name(String uuid, String orElse) {
        String n = data != null ? data.name(uuid) : names.get(uuid);
        return n != null ? n : orElse;
    }

    private String otherOf(Session s, String user) {
        for (String u : s.members) {
            if (!u.equals(user)) {
                return u;
            }
        }
        return user;
    }

    private JSONObject row(Msg x, String user) {
        Session s = sessions.get(x.sessionId);
        JSONObject o = new JSONObject();
        o.put("id", x.id);
        o.put("sessionid", x.sessionId);
        o.put("send_userid", x.from);
        o.put("send_username", name(x.from, x.from));
        o.put("content", x.content);
        o.put("msgtype", String.valueOf(x.type));
        o.put("send_date", x.date);
        o.put("msgstatus", x.from.equals(user) || x.read.contains(user) ? 1 : 0);
        o.put("eventtype", x.eventtype);
        o.put("smsid", 0);
        o.put("transtype", s.transType);
        o.put("groupname", s.groupName);
        return o;
    }

    /**
     * Call signalling. Voice calls (21 call, 23 accept, 24 refuse/hang up, 28 online) go to the person that groupId
     * names, who gets the caller's id as groupId. Group calls go to the recvUsers: 29 call, 31 joined (the joiner
     * is told who is in already), 37 left, 41 asks for the floor: 33 answers the asker with the holder's id and,
     * when granted, 30 tells the others who talks; 32 from the holder frees it. Other types are not signalling.
     */
    private boolean callSignal(String user, Message m, String text) throws Exception {
        int t = m.getMsgType();
        if (t != 21 && t != 23 && t != 24 && t != 28 && (t < 29 || t > 41 || t == 39 || t == 40)) {
            return false;
        }
        String group = m.getGroupId();
        if (t < 29) {
            push(group, m.toBuilder().setGroupId(user), user, text);
            return true;
        }
        Set<String> in = joined.computeIfAbsent(group, g -> new LinkedHashSet<>());
        if (t == 41) {
            floor.putIfAbsent(group, user);
            push(user, m.toBuilder().setMsgType(33), user, floor.get(group));
            if (!floor.get(group).equals(user)) {
                return true;
            }
            t = 30;
        } else if (t == 32 && !floor.remove(group, user)) {
            return true;
        } else if (t == 37) {
            in.remove(user);
            floor.remove(group, user);
        } else if (t == 31) {
            for (String j : in) {
                push(user, m.toBuilder(), j, "");
            }
            in.add(user);
        }
        for (String r : m.getRecvUsersList()) {
            if (!r.split(":")[0].equals(user)) {
                push(r.split(":")[0], m.toBuilder().setMsgType(t), user, text);
            }
        }
        return true;
    }

    /** Sends the message to each of the user's connections as coming from the sender, its content in that connection's key. */
    private void push(String to, Message.Builder b, String from, String text) throws Exception {
        b.setUserId(from).setUserName(name(from, from)).setMessage(b.getCode().isEmpty() ? "0" : b.getCode());
        for (Channel c : online.getOrDefault(to, new HashSet<>())) {
            c.writeAndFlush(b.setContent(des(Cipher.ENCRYPT_MODE, text, c.attr(KEY).get())).build());
        }
    }

    /** DES/ECB/PKCS5 with Base64 text, as the client's DESCoderUtils. */
    public static String des(int mode, String text, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
