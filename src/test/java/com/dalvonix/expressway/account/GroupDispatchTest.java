/*
 * Covers talk-group dispatch from the dashboard tile. A group is created from people picked in the
 * contacts tree. A group made on the server is renamed, opened read-only for online state, opened
 * as a call and deleted. A member without the create right is refused deletion and creation. Each
 * test logs in through groupList, which stops once the list has asked the server for groups.
 * Groups are made and read over HTTP with createGroup and groupsOf, and tap, contextMenu and
 * answer drive rows and dialogs, each ending with settle so the dialog's work has run.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.message.groupcall.GroupCallListActivity;
import com.dalvonix.expressway.service.IMService;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group dispatch (集群调度) from the dashboard tile: the user's talk groups, create, rename, delete, open. */
public class GroupDispatchTest extends ImTest {
    /**
     * The same user ids that MessagingTest logs in with, so server-side group membership matches
     * the logged-in user.
     */
    static final String ZHANGSAN = MessagingTest.ZHANGSAN;
    static final String LISI = MessagingTest.LISI;

    /** Logs the user in, starts the dashboard's IM service and taps the 集群调度 tile; the group list once it has loaded. */
    Activity groupList(String name, String passwd, String uuid) throws Exception {
        Activity main = messaging.dashboard(name, passwd, uuid);
        // Started activities are drained so the next awaitActivity returns the screen the tile
        // opens.
        while (AppLauncher.nextStarted() != null) {
            // IMService.onCreate brings the dashboard to the front again: it is already showing
        }
        main.findViewById(R.id.ll_jiqun).performClick();
        Intent next = AppLauncher.awaitActivity();
        assertEquals(GroupCallListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppLauncher.launch(next.getComponent().getClassName(), next);
        // The list fills asynchronously, so callers get it back only after the server has seen at
        // least one getTalkGroup request.
        assertTrue(AppLauncher.await(() -> server.hits("v1/sms/getTalkGroup") > 0));
        return list;
    }

    /** A group of the stand-in, made through its own path (as another client of the data server does). */
    String createGroup(String creator, String users, String name) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.url() + "v1/sms/createTalkGroup").openConnection();
        c.setDoOutput(true);
        // Only the group name is URL-encoded: it holds Chinese text and a space. The creator and
        // user ids go into the form as given.
        c.getOutputStream().write(("createuserid=" + creator + "&userids=" + users + "&groupname="
                + java.net.URLEncoder.encode(name, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // The response's message field carries the new group's id, which the second test compares
        // with the intents' groupid.
        return com.alibaba.fastjson.JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("message");
    }

    String groupsOf(String uuid) throws Exception {
        // Raw JSON array of the user's groups; a user with none gets "[]".
        return new String(new URL(server.url() + "v1/sms/getTalkGroup?userid=" + uuid).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper's due tasks, moving the clock on (AppLauncher.idle would not end while a scroller re-posts itself). */
    static void settle() throws InterruptedException {
        AppLauncher.await(() -> org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    /** Taps the list's row that shows the text. */
    static void tap(ListView list, String text) throws InterruptedException {
        // Without a layout pass the ListView has no child rows. A 480x2000 box lays out every row
        // the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains(text)) {
                // Position and id are both the child index, which equals the adapter position
                // while the first visible row is row 0.
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppLauncher.texts(list));
    }

    /** Long-presses the list's row and picks the context menu's item (在线状态 / 修改组名 / 删除群组). */
    static void contextMenu(ListView lv, int row, String item) throws InterruptedException {
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        assertTrue(lv.getChildAt(row).performLongClick());
        // The long press opens a framework AlertDialog whose list view holds the menu items, so it
        // is tapped by text like any other list.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
    }

    /** Types into the latest dialog's text field and taps its positive button. */
    static void answer(String text) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        if (text != null) {
            java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
            views.add(d.getWindow().getDecorView());
            // Breadth-first search from the decor view for the first EditText. A dialog with none
            // empties the queue, and remove then throws.
            while (!(views.peek() instanceof EditText)) {
                android.view.View v = views.remove();
                for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
            ((EditText) views.peek()).setText(text);
        }
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void tileCreatesAGroupFromPickedPeopleAndOpensItsCall() throws Exception {
        Activity list = groupList("zhangsan", "zs123456", ZHANGSAN);
        // A user with no groups starts with an empty list.
        assertEquals(0, ((ListView) list.findViewById(R.id.lvData)).getAdapter().getCount());
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_group_add, 0);
        Intent pick = AppLauncher.awaitActivity();
        // The picker opened from the add action runs in multi-select mode.
        assertEquals("1", pick.getStringExtra("isMutil"));
        Activity users = ContactsTest.directory(pick);
        ListView tree = users.findViewById(R.id.listView);
        // The unit row is tapped first to expand it, so its member row appears.
        tap(tree, "第一路政大队");
        tap(tree, "李四");
        ((Toolbar) users.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_confirm, 0);
        // The name dialog appears after confirming the picked people, and submitting it creates
        // the group and opens its call.
        answer("K12 抢险组");
        Intent call = AppLauncher.awaitActivity();
        assertEquals(GroupCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(ZHANGSAN, call.getStringExtra("createrid"));
        String groupid = call.getStringExtra("groupid");
        // The picked member's first server group must be the new one, proving the server added the
        // member.
        com.alibaba.fastjson.JSONObject group = com.alibaba.fastjson.JSON.parseArray(groupsOf(LISI)).getJSONObject(0);
        assertEquals(groupid, group.getString("groupid"));
        assertEquals("K12 抢险组", group.getString("groupname"));
    }

    @Test
    public void rowRenamesShowsOnlineStateOpensAndDeletesAGroup() throws Exception {
        // Made on the server with lisi as a member, so the list shows it on first load and the
        // returned id can be checked in intents.
        String groupid = createGroup(ZHANGSAN, LISI + ":102;", "K12 抢险组");
        Activity list = groupList("zhangsan", "zs123456", ZHANGSAN);
        ListView lv = list.findViewById(R.id.lvData);
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(lv).contains("K12 抢险组")));

        contextMenu(lv, 0, "修改组名");
        answer("K15 保通组");
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(lv).contains("K15 保通组")));
        assertTrue(groupsOf(LISI).contains("K15 保通组"));

        contextMenu(lv, 0, "在线状态");
        Intent online = AppLauncher.nextStarted();
        assertEquals(GroupCallActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(groupid, online.getStringExtra("groupid"));
        assertTrue(online.getBooleanExtra("readonly", false));
        // The online-state screen opens read-only and carries createrdegree 1.
        assertEquals(1, online.getIntExtra("createrdegree", 0));

        // Tapping a row asks whether to start dispatch before opening the call.
        tap(lv, "K15 保通组");
        answer(null);   // 是否发起群组调度? 发起
        Intent call = AppLauncher.nextStarted();
        assertEquals(GroupCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(ZHANGSAN, call.getStringExtra("createrid"));
        assertEquals("K15 保通组", call.getStringExtra("groupname"));
        assertFalse(call.getBooleanExtra("readonly", true));

        contextMenu(lv, 0, "删除群组");
        answer(null);   // 删除当前组: 是
        assertTrue(AppLauncher.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 0));
        // Deleting removes the group for members too, so lisi's list on the server is empty.
        assertEquals("[]", groupsOf(LISI));
    }

    @Test
    public void onlyTheCreatorDeletesAGroupAndOnlyUsersWithTheRightCreateOne() throws Exception {
        createGroup(ZHANGSAN, LISI + ":102;", "K12 抢险组");
        // lisi's server record gets flag 0, which the final step expects to deny group creation.
        server.user("lisi").put("flag", "0");
        Activity list = groupList("lisi", "ls654321", LISI);
        ListView lv = list.findViewById(R.id.lvData);
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(lv).contains("K12 抢险组")));   // a member sees the group

        contextMenu(lv, 0, "删除群组");
        answer(null);
        // A member who is not the creator gets a refusal toast, and the group stays on the server.
        assertTrue(AppLauncher.await(() -> "只有创建者可以删除群组".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(groupsOf(ZHANGSAN).contains("K12 抢险组"));

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_group_add, 0);
        assertTrue(AppLauncher.await(() -> "您没有创建集群呼叫权限".equals(ShadowToast.getTextOfLatestToast())));
        // The refused add starts no screen.
        assertNull(AppLauncher.nextStarted());
    }
}
