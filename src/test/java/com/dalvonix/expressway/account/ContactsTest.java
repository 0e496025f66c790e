/*
 * Covers the contacts directory: browsing the organisation tree, a person's phone dialog, search,
 * a call to one person, and picking several recipients for a group chat. directory checks that an
 * intent targets the directory, launches it and waits for the first level. click lays out a list
 * and clicks the first row whose texts contain the wanted text. The call test needs a login first
 * and a live IM connection for the person called. It then checks the refusal once that connection
 * has closed.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.message.ChatingMessageActivity;
import com.dalvonix.expressway.message.MessageMainActivity;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.users.SearchUserActivity;
import com.dalvonix.expressway.users.UsersMainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts directory from the dashboard, its search, a person's phone dialog and 对讲, picking recipients. */
public class ContactsTest extends ImTest {
    /** The dashboard's tiles start these screens (MainActivityQd.openUsers / the message tile); a test opens them the same way. */
    static Activity open(Class<?> screen, String isMutil) throws Exception {
        // Sets isMutil as the only extra; in these tests "0" is used for browsing and "1" arrives
        // from the message screen when recipients are picked.
        Intent i = new Intent();
        i.putExtra("isMutil", isMutil);
        return AppLauncher.launch(screen.getName(), i);
    }

    /**
     * Asserts the intent targets the directory before launching it. It then waits until the top
     * level shows 第一路政大队, so callers can click into it at once.
     */
    static Activity directory(Intent next) throws Exception {
        assertEquals(UsersMainActivity.class.getName(), next.getComponent().getClassName());
        Activity users = AppLauncher.launch(UsersMainActivity.class.getName(), next);
        assertTrue(AppLauncher.await(() -> AppLauncher.texts(users.findViewById(R.id.listView)).contains("第一路政大队")));
        return users;
    }

    /**
     * Lays out the list at 480 by 2000 pixels so its rows exist, which means only rows within that
     * height can be found. The first row whose texts contain the text is clicked. idle then runs
     * the click's effects, such as opening a level or a dialog, before returning. An
     * AssertionError listing all the texts is thrown when no row matches.
     */
    static void click(ListView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppLauncher.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppLauncher.texts(list));
    }

    @Test
    public void browsesTreeCallsAndTextsAPersonAndFindsPeopleBySearch() throws Exception {
        Activity users = directory(new Intent(app, UsersMainActivity.class).putExtra("isMutil", "0"));
        ListView tree = users.findViewById(R.id.listView);
        assertTrue(AppLauncher.texts(tree).contains("调度指挥中心"));
        click(tree, "第一路政大队");   // the deeper level comes from the server through OrgDataProvider
        click(tree, "李四");
        // Tapping a person opens a dialog of their numbers; the first row is the mobile number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView phones = dialog.findViewById(R.id.lvPhones);
        phones.measure(0, 0);
        phones.layout(0, 0, 480, 800);
        assertEquals("手机:13800000002", ((TextView) phones.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        phones.getChildAt(0).findViewById(R.id.btnCall).performClick();
        // The call button starts the dialer with a tel: URI instead of placing the call. The
        // message button next starts the SMS app with smsto: for the same number.
        Intent dial = AppLauncher.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        phones.getChildAt(0).findViewById(R.id.btnMsg).performClick();
        Intent sms = AppLauncher.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        dialog.dismiss();

        ((TextView) users.findViewById(R.id.edtSearch)).setText("138");
        users.findViewById(R.id.btnSearch).performClick();
        // Searching opens a separate results screen instead of filtering the tree in place.
        Intent next = AppLauncher.awaitActivity();
        assertEquals(SearchUserActivity.class.getName(), next.getComponent().getClassName());
        Activity search = AppLauncher.launch(next.getComponent().getClassName(), next);
        ListView found = search.findViewById(R.id.country_lvcountry);
        // The search for 138 matches two people; waiting on the adapter count means the result has
        // arrived from the server.
        assertTrue(AppLauncher.await(() -> found.getAdapter().getCount() == 2));
        found.measure(0, 0);
        found.layout(0, 0, 480, 2000);
        List<String> texts = AppLauncher.texts(found);
        // 李四 must be listed before 张三; the texts list is the failure message.
        assertTrue(texts.toString(), texts.indexOf("李四") >= 0 && texts.indexOf("李四") < texts.indexOf("张三"));
    }

    /** Taps 李四's 对讲 and confirms it. */
    static void talk(ListView tree) {
        click(tree, "李四");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGroupCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void talksToAPersonWhileTheyAreConnectedToTheImServer() throws Exception {
        login("zhangsan", "zs123456");
        AppLauncher.awaitActivity();   // logged in: the caller's profile is stored
        Activity users = directory(new Intent(app, UsersMainActivity.class).putExtra("isMutil", "0"));
        ListView tree = users.findViewById(R.id.listView);
        click(tree, "第一路政大队");
        // try-with-resources keeps lisi connected only for the first call. Closing him disconnects
        // him, and the await on im.online confirms this before the second attempt.
        try (MessagingTest.ImUser lisi = new MessagingTest.ImUser(im.port(), MessagingTest.LISI)) {
            talk(tree);
            Intent call = AppLauncher.awaitActivity();
            assertEquals(GroupCallActivity.class.getName(), call.getComponent().getClassName());
            // A call to one person is marked singletalk, with that person's name as groupname.
            assertTrue(call.getBooleanExtra("singletalk", false));
            assertEquals("李四", call.getStringExtra("groupname"));
        }
        assertTrue(AppLauncher.await(() -> !im.online().contains(MessagingTest.LISI)));
        talk(tree);   // lisi has gone, and has never logged in with the app (no SIM id): code 0
        assertTrue(AppLauncher.await(() -> "该用户未安装应急APP，不能发起呼叫对讲".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal no screen is started.
        assertEquals(null, AppLauncher.nextStarted());
    }

    @Test
    public void picksRecipientsAndConfirmOpensAGroupChat() throws Exception {
        Activity msgs = open(MessageMainActivity.class, null);
        ((android.support.v7.widget.Toolbar) msgs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_addmsg, 0);
        // The message screen's add item opens the directory in picking mode, marked by isMutil
        // "1".
        Intent next = AppLauncher.awaitActivity();
        assertEquals("1", next.getStringExtra("isMutil"));
        Activity users = directory(next);
        ListView tree = users.findViewById(R.id.listView);
        // 张三 sits under the command centre and 李四 under the first brigade, so recipients are
        // picked from two levels.
        click(tree, "调度指挥中心");
        click(tree, "张三");
        click(tree, "第一路政大队");
        click(tree, "李四");
        click(tree, "张三");   // a second tap takes him off the list again
        // A third tap adds 张三 again, so two people are picked, as the confirm item's title shows.
        click(tree, "张三");
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) users.findViewById(R.id.toolbar)).getMenu();
        assertEquals("确认(2)", menu.findItem(R.id.action_confirm).getTitle().toString());
        menu.performIdentifierAction(R.id.action_confirm, 0);
        // Confirming closes the picker and opens a chat with the picked people.
        assertTrue(users.isFinishing());
        Intent chat = AppLauncher.awaitActivity();
        assertEquals(ChatingMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("transType", 0));
        // Each recipient is written as id:name followed by a semicolon, in the order of their
        // final selection: 李四, then 张三, re-added after him.
        assertEquals("7d0c1f52-3a4e-4b8e-9a61-1f2d3c4b5a02:李四;7d0c1f52-3a4e-4b8e-9a61-1f2d3c4b5a01:张三;", chat.getStringExtra("users"));
    }
}
