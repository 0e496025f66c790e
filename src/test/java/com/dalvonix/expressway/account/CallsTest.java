/*
 * Drives the app's group push-to-talk calls and one-to-one voice calls against a scripted IM peer,
 * lisi. Lisi speaks the length-delimited protobuf IM protocol over a socket, and sends and
 * receives voice datagrams on a loopback UDP socket. Each test first opens the dashboard for
 * zhangsan, the app's user, and then either has lisi send signals by message type or waits for the
 * app's signals, while the test launches and touches the app's screens directly. A tone-generating
 * microphone source and a listener that counts the non-silent bytes the speaker plays let the
 * tests assert voice in both directions. Setup and teardown stop the static group-talk client and
 * free the static voice client, so a client left by an earlier test is not reused.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.message.groupcall.GroupTalkClient;
import com.dalvonix.expressway.message.voice.Saudioclient;
import com.dalvonix.expressway.message.voice.VoiceTalkActivity;
import com.dalvonix.expressway.account.MessagingTest.ImUser;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.im.ImServer;

/** Group voice calls (push-to-talk) and voice calls; lisi is a plain IM + UDP client of the stand-ins. */
@Config(shadows = CallsTest.MixingSpeaker.class)
public class CallsTest extends ImTest {
    static final String ZHANGSAN = MessagingTest.ZHANGSAN;
    static final String LISI = MessagingTest.LISI;
    /**
     * Counts bytes from the speaker listener below, which audio threads update, hence an atomic;
     * tests compare it against 320, the size of one voice payload that udp sends.
     */
    final AtomicInteger played = new AtomicInteger();
    /** The bytes of sound (frames that are not all silence) that the app's speaker plays. */
    final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        // A frame counts in full once any byte in it is non-zero, so all-silent frames add nothing
        // and a frame is never counted twice.
        for (byte b : data) {
            if (b != 0) {
                played.addAndGet(data.length);
                return;
            }
        }
    };

    /** The voice clients' mixers write frames as shorts, which Robolectric's AudioTrack shadow drops: they reach the listeners too. */
    @Implements(AudioTrack.class)
    public static class MixingSpeaker extends ShadowAudioTrack {
        /**
         * Packs the shorts little-endian into size * 2 bytes and writes them through the byte
         * path, which reaches the listeners. For example, 160 shorts become 320 bytes, and a
         * return of 320 bytes is halved back to 160 shorts written.
         */
        @Implementation
        protected int native_write_short(short[] audio, int offset, int size, int format, boolean blocking) {
            ByteBuffer b = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.asShortBuffer().put(audio, offset, size);
            return native_write_byte(b.array(), 0, size * 2, format, blocking) / 2;
        }
    }
    DatagramSocket voice;

    @Before
    public void microphone() throws Exception {
        // Called before the test as well as after it, because a group-talk client may already be
        // running when the test starts.
        endGroupTalk();
        // the microphone hears a tone, in real time (20 ms a read)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Fills the buffer with 16-bit little-endian samples of a sine of amplitude 3000,
                // low byte first. The loop stops at i + 1 < len, so an odd final byte is left as
                // it was.
                for (int i = 0; i + 1 < len; i += 2) {
                    short s = (short) (3000 * Math.sin(i / 4.0));
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // The 20 ms sleep paces reads like a real microphone. If the sleep is
                    // interrupted, the read returns 0 bytes instead of a full buffer.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
        voice = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"));
        // Gives heard() a 5 s limit, so a datagram that never comes fails the test with a timeout
        // instead of hanging it.
        voice.setSoTimeout(5000);
    }

    @After
    public void hangUp() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // The voice client is a static field, so a call left open would otherwise carry into the
        // next test.
        if (Saudioclient.client != null) {
            Saudioclient.client.free();
        }
        endGroupTalk();
        ShadowAudioRecord.clearSource();
        voice.close();
    }

    /** Ends the group-talk client (a static one, which an earlier test's IM service may have left logged in). */
    static void endGroupTalk() throws Exception {
        GroupTalkClient g = GroupTalkClient.getInstance();
        if (g != null) {
            // Stops talking and playback, shuts the client's Netty event loop down with no quiet
            // period and waits up to 1 s for it, then clears the static client field.
            g.setQuiteTalking(true);
            set(g, "m_keep_playing", false);
            ((io.netty.channel.EventLoopGroup) get(g, "eventLoopGroup")).shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            set(null, "client", null);
        }
    }

    /**
     * Reads a declared field of GroupTalkClient by name, and a null object reads a static field.
     * Only fields declared on GroupTalkClient itself are found.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = GroupTalkClient.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Writes a declared field of GroupTalkClient, and a null object writes a static field, as
     * endGroupTalk does for "client".
     */
    static void set(Object o, String name, Object value) throws Exception {
        Field f = GroupTalkClient.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** lisi's next IM message of the type (others skipped). */
    static Message next(ImUser u, int type) throws Exception {
        // Sets a 5 s read limit on lisi's IM socket, so waiting for a message the app never sends
        // throws instead of blocking. Messages of other types are read and dropped.
        u.socket.setSoTimeout(5000);
        Message m;
        do {
            m = Message.parseDelimitedFrom(u.socket.getInputStream());
        } while (m.getMsgType() != type);
        return m;
    }

    /**
     * Sends lisi's message with the given type, group id and recipients, code "1", and the content
     * DES-encrypted with lisi's key. With no recipients given, the recipient list is empty.
     */
    static void signal(ImUser u, int type, String group, String content, String... to) throws Exception {
        Message.newBuilder().setMsgType(type).setGroupId(group).setCode("1").addAllRecvUsers(java.util.Arrays.asList(to))
                .setContent(ImServer.des(Cipher.ENCRYPT_MODE, content, u.key)).build().writeDelimitedTo(u.socket.getOutputStream());
    }

    /** lisi's voice client: logs in to the relay for the destination, or sends a voice datagram. */
    void udp(String head) throws Exception {
        // The 320-byte payload is a fixed pattern (i * 7 per byte), so it is never all zeros and
        // counts as sound on the speaker.
        byte[] pcm = new byte[320];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i * 7);
        }
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        // A head starting "00" is sent alone. Any other head carries the 320 payload bytes after
        // it, so a head of n bytes makes an n + 320 byte datagram.
        byte[] p = new byte[h.length + (head.startsWith("00") ? 0 : pcm.length)];
        System.arraycopy(h, 0, p, 0, h.length);
        System.arraycopy(pcm, 0, p, h.length, p.length - h.length);
        // Sent to the IM server's UDP port on loopback.
        voice.send(new DatagramPacket(p, p.length, new InetSocketAddress("127.0.0.1", im.udpPort())));
    }

    String heard() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        voice.receive(p);
        // ISO-8859-1 maps each byte to one char, the same encoding udp uses for heads, so
        // startsWith on a head compares the raw bytes.
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
    }


    /** The app shows itself in front (the IM service hands calls to the dashboard then). */
    void inFront() {
        // Makes the shadow ActivityManager report a single task whose top activity is the
        // dashboard.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivityQd.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** zhangsan and lisi's talk group on the data server (as the group list's create does); its id. */
    String talkGroup() throws Exception {
        // setDoOutput with a written body makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "v1/sms/createTalkGroup").openConnection();
        c.setDoOutput(true);
        // Lisi is listed with the suffix ":2;" and the group name is sent URL-encoded.
        c.getOutputStream().write(("createuserid=" + ZHANGSAN + "&userids=" + LISI + ":2;&groupname=%E6%8A%A2%E9%99%A9").getBytes());
        // The new group's id is read from the "message" field of the JSON reply.
        return com.alibaba.fastjson.JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("message");
    }

    /** The next screen the app opens of the class (the IM service also brings the dashboard up). */
    static Intent awaitOpen(Class<?> screen) throws Exception {
        Intent i;
        do {
            // Skips activities of other classes. If awaitActivity yields null the loop ends and
            // null is returned.
            i = AppLauncher.awaitActivity();
        } while (i != null && !i.getComponent().getClassName().equals(screen.getName()));
        return i;
    }

    static void touch(View v, int action) {
        // A synthetic event at (1, 1) with down and event times 0 is dispatched straight to the
        // view, bypassing the window.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    static boolean online(GridView grid, int i) {
        // Measuring and laying out at 480x800 makes the GridView create its child views, which
        // getChildAt needs. The member at position i is online when its image was created from
        // icon_chat_online.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        android.widget.ImageView img = grid.getChildAt(i).findViewById(R.id.imgUser);
        return shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.icon_chat_online;
    }

    @Test
    public void groupCallCallsTheMembersAndPassesTheFloorWithTheVoice() throws Exception {
        // Lisi joins the group on the data server before the app's screen loads its members.
        messaging.dashboard();
        String group = talkGroup();
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            // Lisi registers with the UDP relay for this group, so the app's voice later reaches
            // lisi's socket.
            udp("00" + LISI + group);
            // opened as the group list opens it
            Intent i = new Intent().putExtra("createrid", ZHANGSAN).putExtra("groupid", group).putExtra("groupname", "抢险")
                    .putExtra("createrdegree", 1).putExtra("readonly", false);
            // Launched as the group's creator, so opening the screen makes the app call the
            // members.
            Activity call = AppLauncher.launch(GroupCallActivity.class.getName(), i);
            assertEquals("抢险", ((TextView) call.findViewById(R.id.tvTitle)).getText().toString());
            // Opening the call sends a type 29 message to the members, carrying the group and the
            // app's user.
            Message invite = next(lisi, 29);
            assertEquals(group, invite.getGroupId());
            assertEquals(ZHANGSAN, invite.getUserId());
            GridView grid = call.findViewById(R.id.groupMembers);
            // Two members are listed: the app's user at position 0 is online, and lisi at position
            // 1 is not yet online.
            assertTrue(AppLauncher.await(() -> grid.getAdapter().getCount() == 2 && online(grid, 0) && !online(grid, 1)));
            signal(lisi, 31, group, "", ZHANGSAN);   // lisi joins
            assertTrue(AppLauncher.await(() -> online(grid, 1)));

            // lisi has the floor: the app's request is refused
            signal(lisi, 41, group, ZHANGSAN, ZHANGSAN);
            // The app answers lisi's type 41 signal with type 33, whose decrypted content names
            // lisi.
            assertEquals(LISI, ImServer.des(Cipher.DECRYPT_MODE, next(lisi, 33).getContent(), lisi.key));
            TextView talker = call.findViewById(R.id.txtSendUser);
            assertTrue(AppLauncher.await(() -> "李四 正在讲话".equals(talker.getText().toString())));
            // A "02" head carries voice for the group, and the relay passes it on to the app.
            udp("02" + LISI + group);
            // 320 is one payload from udp, so at least one full frame of lisi's voice was played.
            assertTrue(AppLauncher.await(() -> played.get() >= 320));   // the speaker plays lisi's voice
            View mic = call.findViewById(R.id.mic_image_notalk);
            touch(mic, MotionEvent.ACTION_DOWN);
            // Pressing the mic while lisi holds the floor shows this toast instead of starting to
            // talk.
            assertTrue(AppLauncher.await(() -> "其他成员正在讲话，请稍后".equals(ShadowToast.getTextOfLatestToast())));
            touch(mic, MotionEvent.ACTION_UP);
            signal(lisi, 32, group, "", ZHANGSAN);   // lisi releases
            // Lisi's release empties the label that named the talker.
            assertTrue(AppLauncher.await(() -> talker.getText().length() == 0));

            // now the app gets the floor and lisi hears it
            touch(mic, MotionEvent.ACTION_DOWN);
            assertTrue(AppLauncher.await(() -> call.findViewById(R.id.pnlTalking).getVisibility() == View.VISIBLE));
            // Pressing the mic with the floor free sends type 30 from the app. The app's
            // microphone tone then reaches lisi with the "02" head naming the app's user and the
            // group.
            assertEquals(ZHANGSAN, next(lisi, 30).getUserId());
            assertTrue(heard().startsWith("02" + ZHANGSAN + group));
            touch(mic, MotionEvent.ACTION_UP);
            // Releasing the mic sends type 32.
            assertEquals(ZHANGSAN, next(lisi, 32).getUserId());

            call.findViewById(R.id.btnCloseTalk).performClick();
            // Closing the call sends type 37 and finishes the screen.
            assertEquals(ZHANGSAN, next(lisi, 37).getUserId());
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void incomingGroupCallOpensFromTheDashboardAndTheFloatingWindowBringsItBack() throws Exception {
        messaging.dashboard();
        // The app must appear in front for the IM service to hand the incoming call to the
        // dashboard.
        inFront();
        String group = talkGroup();
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            // Lisi calls the group with type 29, and the intent checked below carries that type as
            // "opentype" and lisi as the creator.
            signal(lisi, 29, group, "集群呼叫", ZHANGSAN);
            Intent open = awaitOpen(GroupCallActivity.class);
            assertEquals(29, open.getIntExtra("opentype", 0));
            assertEquals(LISI, open.getStringExtra("createrid"));
            // Built through a controller so the test can drive pause, stop, start and resume
            // itself.
            ActivityController<GroupCallActivity> c = Robolectric.buildActivity(GroupCallActivity.class, open).setup();
            assertEquals(ZHANGSAN, next(lisi, 31).getUserId());   // the app has joined the call
            assertTrue(GroupTalkClient.isInited());

            // Taking the call screen out of the foreground makes the app add a floating window,
            // which the test takes as the last view the window manager holds.
            c.pause().stop();   // the user leaves the call's screen: the floating window shows
            ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            View floating = wm.getViews().get(wm.getViews().size() - 1);
            assertTrue(AppLauncher.texts(floating).contains("群组通话中"));
            // A down then up touch counts as a tap and reopens the call screen for the same group.
            touch(floating, MotionEvent.ACTION_DOWN);
            touch(floating, MotionEvent.ACTION_UP);
            Intent back = awaitOpen(GroupCallActivity.class);
            assertEquals(group, back.getStringExtra("groupid"));
            c.start().resume();
            // Bringing the call screen back removes the floating window.
            assertTrue(!wm.getViews().contains(floating));
        }
    }

    @Test
    public void incomingVoiceCallIsAcceptedAndCarriesTheVoiceBothWaysUntilTheAppHangsUp() throws Exception {
        messaging.dashboard();
        inFront();
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            // Lisi registers with the UDP relay for a call with the app's user, so the app's voice
            // can reach lisi.
            udp("00" + LISI + ZHANGSAN);
            // Type 21 addressed through the group field to the app's user, with no recipients,
            // rings the app.
            signal(lisi, 21, ZHANGSAN, "");
            Intent open = awaitOpen(VoiceTalkActivity.class);
            assertEquals(LISI, open.getStringExtra("destUUID"));
            Activity talk = AppLauncher.launch(VoiceTalkActivity.class.getName(), open);
            assertEquals(View.VISIBLE, talk.findViewById(R.id.pnlIncoming).getVisibility());
            assertEquals("李四", ((TextView) talk.findViewById(R.id.txtSendUser)).getText().toString());

            talk.findViewById(R.id.btnStart).performClick();
            // Accepting sends type 23, and the app's microphone is relayed with the "01" head from
            // the app's user to lisi.
            assertEquals(ZHANGSAN, next(lisi, 23).getUserId());
            assertEquals(View.VISIBLE, talk.findViewById(R.id.pnlCloseTalking).getVisibility());
            assertTrue(heard().startsWith("01" + ZHANGSAN + LISI));   // the app's microphone reaches lisi
            // lisi speaks
            for (int k = 0; k < 50 && played.get() < 320; k++) {
                udp("01" + LISI + ZHANGSAN);
                Thread.sleep(40);
            }
            assertTrue(played.get() >= 320);   // and lisi's voice the app's speaker

            // Without this looper turn the close click is not taken, and the hang-up message is
            // never sent.
            AppLauncher.idle();   // ButterKnife takes the next click after a looper turn
            talk.findViewById(R.id.btnCloseTalk).performClick();
            assertEquals(ZHANGSAN, next(lisi, 24).getUserId());   // the app's own hang-up (the activity is not destroyed here)
            assertTrue(talk.isFinishing());
        }
    }

    @Test
    public void incomingVoiceCallIsAcceptedWhenThePhonesRingtoneCannotBePlayed() throws Exception {
        messaging.dashboard();
        inFront();
        // the ringtone setting names a sound the player cannot open (no ringing then)
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE,
                "content://media/internal/audio/media/2");
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            signal(lisi, 21, ZHANGSAN, "");
            // The screen is launched from the intent the app itself opened for the incoming call.
            Activity talk = AppLauncher.launch(VoiceTalkActivity.class.getName(), awaitOpen(VoiceTalkActivity.class));
            talk.findViewById(R.id.btnStart).performClick();
            assertEquals(ZHANGSAN, next(lisi, 23).getUserId());
            assertEquals(View.VISIBLE, talk.findViewById(R.id.pnlCloseTalking).getVisibility());
        }
    }

    @Test
    public void incomingVoiceCallRefusedInTheAppTellsTheCaller() throws Exception {
        messaging.dashboard();
        inFront();
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            signal(lisi, 21, ZHANGSAN, "");
            Activity talk = AppLauncher.launch(VoiceTalkActivity.class.getName(), awaitOpen(VoiceTalkActivity.class));
            // Refusing in the app sends type 24 to lisi and finishes the screen.
            talk.findViewById(R.id.btnShutdown).performClick();
            assertEquals(ZHANGSAN, next(lisi, 24).getUserId());
            assertTrue(talk.isFinishing());
        }
    }

    @Test
    public void outgoingVoiceCallRefusedByThePersonEndsTheCall() throws Exception {
        messaging.dashboard();
        try (ImUser lisi = new ImUser(im.port(), LISI)) {
            // the call screen as a chat with lisi opens it
            Intent i = new Intent().putExtra("sessionid", -1).putExtra("transtype", 0).putExtra("destUUID", LISI)
                    .putExtra("opentype", 0).putExtra("firstUserName", "李四");
            Activity talk = AppLauncher.launch(VoiceTalkActivity.class.getName(), i);
            // An outgoing call opens on the calling panel and sends type 21. The group field holds
            // the app's user and the user name is the caller's name.
            assertEquals(View.VISIBLE, talk.findViewById(R.id.pnlCalling).getVisibility());
            Message call = next(lisi, 21);
            assertEquals(ZHANGSAN, call.getGroupId());
            assertEquals("张三", call.getUserName());
            // Lisi answers with type 24, and the screen must then finish by itself.
            signal(lisi, 24, ZHANGSAN, "");
            assertTrue(AppLauncher.await(talk::isFinishing));
        }
    }
}
