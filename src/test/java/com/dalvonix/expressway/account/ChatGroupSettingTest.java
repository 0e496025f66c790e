/*
 * Checks the settings screen of a group chat started by a second IM client. lisi connects before
 * each test and is closed after it. In the test, lisi writes a length-delimited protobuf message
 * that opens a group conversation with zhangsan, and reads the server's reply to learn the session
 * id. The app then goes from the dashboard to the message centre, the chat and its settings, where
 * it checks the name and members and saves a new name. Finally lisi asks the IM server for its
 * session list to confirm the new name reached it.
 */
package com.dalvonix.expressway.account;

import static com.dalvonix.expressway.account.MessagingTest.LISI;
import static com.dalvonix.expressway.account.MessagingTest.ZHANGSAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.ChatGroupSettingActivity;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.MessageMainActivity;
import com.lanralix.msg.share.protobuf.MessageProto.Message;

import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.im.ImServer;

/** A group chat's 群设置 lists the IM group's members and renames it (data server paths on the IM stand-in's sessions). */
public class ChatGroupSettingTest extends ImTest {
    /**
     * The second user's connection to the IM server, opened in connectLisi and closed in
     * closeLisi, so no socket outlives a test.
     */
    MessagingTest.ImUser lisi;

    @Before
    public void connectLisi() throws Exception {
        lisi = new MessagingTest.ImUser(im.port(), LISI);
    }

    @After
    public void closeLisi() throws Exception {
        lisi.close();
    }

    /**
     * Measures and lays out the grid at 480 by 4000 pixels so the adapter creates its child views
     * before texts reads them. Returns true only when every given name is among the texts, in any
     * order.
     */
    static boolean shows(GridView grid, String... names) {
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        return AppLauncher.texts(grid).containsAll(Arrays.asList(names));
    }

    @Test
    public void groupChatSettingsListMembersAndRenameTheGroupForChatAndSessionList() throws Exception {
        // lisi starts a group conversation with zhangsan
        Message.newBuilder().setMsgType(6).setSessionId(-1).setTransType(1).setGroupName("路政群").addRecvUsers(ZHANGSAN)
                .setContent(ImServer.des(Cipher.ENCRYPT_MODE, "K12+300 集合", lisi.key)).build().writeDelimitedTo(lisi.socket.getOutputStream());
        // The session id comes from the server's reply to lisi's first message; the session list
        // read at the end is searched for this id.
        int session = Message.parseDelimitedFrom(lisi.socket.getInputStream()).getSessionId();

        Activity main = messaging.dashboard();
        assertTrue(MessageCentreTest.settle());
        Activity centre = MessageCentreTest.open(main, R.id.ll_msg, MessageMainActivity.class);
        RecyclerView list = centre.findViewById(R.id.lvData);
        // The group's name appears in the message centre's list once the pushed conversation has
        // arrived.
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(list).contains("路政群")));
        MessageCentreTest.drag(centre, list.getChildAt(0), 0, 0);
        Activity chat = AppLauncher.launch(ChatingMessageActivity.class.getName(), MessageCentreTest.started(ChatingMessageActivity.class));

        shadowOf(chat).clickMenuItem(R.id.menu_group_setting);
        Activity setting = AppLauncher.launch(ChatGroupSettingActivity.class.getName(), MessageCentreTest.started(ChatGroupSettingActivity.class));
        // Before any edit, the settings screen shows the name lisi gave the group.
        assertEquals("路政群", ((TextView) setting.findViewById(R.id.etGroupName)).getText().toString());
        assertTrue(AppLauncher.await(() -> shows(setting.findViewById(R.id.groupMembers), "张三", "李四")));

        ((TextView) setting.findViewById(R.id.etGroupName)).setText("K12 抢险群");
        shadowOf(setting).clickMenuItem(R.id.menu_save);
        // Saving closes the settings screen and carries the new name back to the chat that is
        // still open, whose title is checked next.
        assertTrue(AppLauncher.await(setting::isFinishing));
        assertEquals("K12 抢险群", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        // lisi's session list (IM 14) carries the new name
        Message.newBuilder().setMsgType(14).build().writeDelimitedTo(lisi.socket.getOutputStream());
        Message sessions = Message.parseDelimitedFrom(lisi.socket.getInputStream());
        // The session list's content is encrypted with lisi's key, like chat content, so it is
        // decrypted before being searched.
        String rows = ImServer.des(Cipher.DECRYPT_MODE, sessions.getContent(), lisi.key);
        // The list must hold both the session's id, matched as the "id" key followed by its
        // number, and the new name. rows is the assertion message, so a failure prints the whole
        // list.
        assertTrue(rows, rows.contains("\"id\":" + session) && rows.contains("K12 抢险群"));
    }
}
