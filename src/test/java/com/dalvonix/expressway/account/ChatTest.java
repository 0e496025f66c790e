/*
 * Sends chat messages between the app and a second IM client: text both ways, a gallery photo, a
 * held-down voice note and a picked video. chatWithLisi reaches the chat the way a user does, from
 * the dashboard through the contacts. lisiReceives waits for bytes on lisi's socket, parses one
 * length-delimited message and decrypts its content. Media messages carry an upload URL instead of
 * the file, and the tests compare the bytes the server stored under that URL with what was sent.
 * lisi is connected before each test and closed after it.
 */
package com.dalvonix.expressway.account;

import static com.dalvonix.expressway.account.MessagingTest.LISI;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.account.MessagingTest.ImUser;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.finalteam.galleryfinal.GalleryPickActivity;

import stub.im.ImServer;

/** The chat, reached from a person in the contacts; lisi is a second client of the IM stand-in. */
public class ChatTest extends ImTest {
    /**
     * lisi's socket and key, used to read what the app sends and to write replies; opened per test
     * and closed per test.
     */
    ImUser lisi;

    @Before
    public void connectLisi() throws Exception {
        lisi = new ImUser(im.port(), LISI);
    }

    @After
    public void closeLisi() throws Exception {
        lisi.close();
    }

    /** zhangsan logs in (dashboard and its IM service), opens 李四 in the contacts and taps the in-app message. */
    ChatingMessageActivity chatWithLisi() throws Exception {
        Activity main = messaging.dashboard();
        main.findViewById(R.id.ll_users).performClick();
        Activity users = ContactsTest.directory(AppLauncher.awaitActivity());
        // The department level must be opened before the person under it can be tapped.
        ContactsTest.click(users.findViewById(R.id.listView), "第一路政大队");
        ContactsTest.click(users.findViewById(R.id.listView), "李四");
        // Tapping the person opens a dialog; its message button starts the chat screen, which is
        // then launched with the same intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendMsg).performClick();
        Intent chat = AppLauncher.awaitActivity();
        return (ChatingMessageActivity) AppLauncher.launch(chat.getComponent().getClassName(), chat);
    }

    /** The next message pushed to lisi, its content decrypted into the message field. */
    Message lisiReceives() throws Exception {
        // Polls available() so that parseDelimitedFrom, which blocks, is called only once data is
        // waiting; an I/O error counts as no data yet.
        assertTrue(AppLauncher.await(() -> {
            try {
                return lisi.socket.getInputStream().available() > 0;
            } catch (Exception e) {
                return false;
            }
        }));
        Message m = Message.parseDelimitedFrom(lisi.socket.getInputStream());
        // The decrypted text is copied into the message field, so the asserts read getMessage the
        // same way for text, photo, voice and video.
        return m.toBuilder().setMessage(ImServer.des(Cipher.DECRYPT_MODE, m.getContent(), lisi.key)).build();
    }

    /**
     * Lays out the chat list at 480 by 4000 pixels so its rows exist as views before their texts
     * are collected.
     */
    static boolean shows(Activity chat, String text) {
        ListView list = chat.findViewById(R.id.lvView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return AppLauncher.texts(list).contains(text);
    }

    @Test
    public void sendsTextAndGalleryPhotoToLisiAndShowsHisReply() throws Exception {
        ChatingMessageActivity chat = chatWithLisi();
        // A one-to-one chat's title is the person's name followed by a semicolon.
        assertEquals("李四;", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("K12+300 有落石");
        chat.findViewById(R.id.btn_send).performClick();
        Message text = lisiReceives();
        // The message types asserted in this file are 6 for text, 7 for the photo, 8 for voice and
        // 26 for the video.
        assertEquals(6, text.getMsgType());
        assertEquals("K12+300 有落石", text.getMessage());
        assertEquals("张三", text.getUserName());
        assertTrue(AppLauncher.await(() -> shows(chat, "K12+300 有落石")));
        // The input box is cleared once the text has been sent.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        // The reply uses the session id of the message lisi received, so it lands in this same
        // chat.
        Message reply = Message.newBuilder().setMsgType(6).setSessionId(text.getSessionId())
                .setContent(ImServer.des(Cipher.ENCRYPT_MODE, "收到，马上处理", lisi.key)).build();
        reply.writeDelimitedTo(lisi.socket.getOutputStream());
        // Writing the reply first brings a type-15 message back to lisi. It is read here so that
        // it does not sit ahead of the next message lisiReceives parses.
        assertEquals(15, Message.parseDelimitedFrom(lisi.socket.getInputStream()).getMsgType());
        assertTrue(AppLauncher.await(() -> shows(chat, "收到，马上处理")));

        // 更多 → 图片: the gallery picker hands back a photo file
        File photo = File.createTempFile("road", ".png");
        // Copies a real PNG from the app's resources into the temp file, so the upload carries
        // actual image bytes.
        Files.write(photo.toPath(), Files.readAllBytes(new File("src/main/res/drawable/icon_from_user.png").toPath()));
        chat.findViewById(R.id.btn_more).performClick();
        AppLauncher.idle();   // ButterKnife takes one click at a time
        chat.findViewById(R.id.imgSelPhoto).performClick();
        // the picker is only created (its onCreate asks the system picker): a launch would idle the looper
        // while the dashboard behind animates its refresh header on a frozen clock
        Activity picker = Robolectric.buildActivity(GalleryPickActivity.class, AppLauncher.nextStarted()).create().get();
        // The picker's onCreate asked for content with a result. Answering that request with the
        // temp file's URI completes the pick as if the user had chosen it.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Message image = lisiReceives();
        assertEquals(7, image.getMsgType());
        // The photo travels as a URL under the server's image upload path, not as bytes inside the
        // message.
        assertTrue(image.getMessage(), image.getMessage().startsWith(server.url() + "v1/upload/files/imagefile/"));
        // Fetches the URL over HTTP to check that the server serves what it stored: the bytes must
        // be non-empty and equal to the recorded upload.
        byte[] served = new java.net.URL(image.getMessage()).openStream().readAllBytes();
        assertTrue(served.length > 0);
        assertArrayEquals(server.uploaded(image.getMessage()), served);
    }

    @Test
    public void sendsPressToSpeakVoiceAndPickedVideoThroughUploads() throws Exception {
        ChatingMessageActivity chat = chatWithLisi();
        // Switching to voice mode hides the text input, which the next line checks.
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        assertEquals(android.view.View.GONE, chat.findViewById(R.id.edittext_layout).getVisibility());
        android.view.View speak = chat.findViewById(R.id.btn_press_to_speak);
        // The down and up events share the down time t, and the up event is stamped 300 ms later.
        // The thread also sleeps 300 ms between them, so the press has length rather than being a
        // tap.
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding the button down shows the recording overlay.
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.view_talk).getVisibility());
        Thread.sleep(300);
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 10, 0));
        Message voice = lisiReceives();
        assertEquals(8, voice.getMsgType());
        assertTrue(voice.getMessage().startsWith(server.url() + "v1/upload/files/voicefile/"));
        assertTrue(server.uploaded(voice.getMessage()).length > 0);

        File video = File.createTempFile("patrol", ".mp4");
        // The video file holds plain text; only its bytes are compared after the upload, so it
        // never needs to play.
        Files.write(video.toPath(), "not really a video".getBytes());
        chat.findViewById(R.id.btn_more).performClick();
        AppLauncher.idle();   // ButterKnife takes one click at a time
        chat.findViewById(R.id.imgSelVideo).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Message sent = lisiReceives();
        assertEquals(26, sent.getMsgType());
        // The server's stored upload must match the file byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.uploaded(sent.getMessage()));
        // Both media messages show in the chat list as their bracketed placeholder texts rather
        // than their contents.
        assertTrue(AppLauncher.await(() -> shows(chat, "[视频]") && shows(chat, "[语音]")));
    }
}
