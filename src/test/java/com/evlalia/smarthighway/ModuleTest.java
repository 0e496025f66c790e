package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.ChangPasswordActivity;
import com.evlalia.smarthighway.activities.PatrolActivity;
import com.evlalia.smarthighway.framework.DeptActivity;
import com.evlalia.smarthighway.framework.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest extends Highway {

    /** Clicks the nearest clickable view around the TextView showing the text. */
    private static boolean click(View v, String text) {
        // Unlike MaintenanceTest.tapShown, the whole label must equal the text and visibility is
        // not checked, so "巡查任务" never matches a longer label.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The R.id.settings menu item on the main screen opens the settings screen.
     */
    private static Activity settings(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.settings);
        return opened(main);
    }

    @Test
    public void settingsSwitchSystemThenLogOutBackToLogin() throws Exception {
        // The account is logged in on system "400", and the settings screen must show the server's
        // base URL.
        MainActivity main = loggedIn("400", "admin", "VIDEO_PASSWORD");
        Activity settings = settings(main);
        assertEquals(server.baseUrl(), ((TextView) settings.findViewById(R.id.server)).getText().toString());
        ((RadioGroup) settings.findViewById(R.id.systems)).check(100);
        settings.findViewById(R.id.save).performClick();
        returnResult(main, settings);
        assertTrue(main.isFinishing());

        // The relaunched main screen opens the login screen, and its intent must carry no "pw"
        // extra, so the user has to type the password.
        MainActivity main2 = (MainActivity) AppLauncher.launch(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity());
        Activity login = opened(main2);
        assertNull(login.getIntent().getStringExtra("pw"));
        typeLogin(login, "zhangwei", "xc2024");
        returnResult(main2, login);
        String screen = shown(main2);
        // After the switch, the workbench must show the labels of the new system and not the
        // "重要视频" entry from the system before.
        assertTrue(screen, screen.contains("巡查任务") && screen.contains("调度指令") && !screen.contains("重要视频"));

        Activity settings2 = settings(main2);
        // Logging out also finishes the main screen, and the relaunched login again gets no "pw"
        // extra.
        settings2.findViewById(R.id.logout).performClick();
        returnResult(main2, settings2);
        assertTrue(main2.isFinishing());
        MainActivity main3 = (MainActivity) AppLauncher.launch(MainActivity.class.getName(), shadowOf(main2).getNextStartedActivity());
        assertNull(opened(main3).getIntent().getStringExtra("pw"));
    }

    @Test
    public void changePasswordFromSettingsIsStoredOnServerAndDevice() throws Exception {
        Activity settings = settings(loggedIn("100", "zhangwei", "xc2024"));
        settings.findViewById(R.id.change_password).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity change = AppLauncher.launch(next.getComponent().getClassName(), next);
        // Three tries, each paired with its expected toast: a new password that differs from its
        // confirmation, a wrong old password, then a correct change.
        String[][] tries = {{"xc2024", "new2024", "other"}, {"bad", "new2024", "new2024"}, {"xc2024", "new2024", "new2024"}};
        String[] toasts = {"确认新密码和新密码不一致", "原密码错误", "修改成功！"};
        for (int i = 0; i < tries.length; i++) {
            ((TextView) change.findViewById(R.id.email)).setText(tries[i][0]);
            ((TextView) change.findViewById(R.id.password)).setText(tries[i][1]);
            ((TextView) change.findViewById(R.id.password2)).setText(tries[i][2]);
            // The toast is reset before each try so every assertion reads the toast from that try.
            ShadowToast.reset();
            change.findViewById(R.id.email_sign_in_button).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Only the successful third try finishes the screen.
        assertTrue(change.isFinishing());
        // The new password must reach both the first user on the server and the "password" entry
        // in the default shared preferences.
        assertEquals("new2024", server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
        assertEquals("new2024", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("password", ""));
    }

    @Test
    public void workbenchItemOpensItsScreen() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        String screen = shown(main);
        // The workbench header shows the user's name and unit along with the system's items.
        assertTrue(screen, screen.contains("张伟") && screen.contains("巡查大队") && screen.contains("巡查事件"));
        assertTrue(click(main.findViewById(R.id.gv), "巡查任务"));
        assertEquals(PatrolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todoListOfPatrolSystem() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> shown(main).contains("胶州湾大桥夜间巡查"));
        String screen = shown(main);
        assertTrue(screen, screen.contains("青银高速K10-K40日常巡查") && screen.contains("2024-05-06 20:00"));
        assertTrue(click(main.findViewById(R.id.rv), "胶州湾大桥夜间巡查"));
        assertEquals("2024-05-06", shadowOf(main).getNextStartedActivity().getStringExtra("insDate"));
    }

    @Test
    public void maintenanceSystemHasRoleMenuTabsAndNotice() throws Exception {
        MainActivity main = loggedIn("300", "wangqiang", "yh2024");
        String screen = shown(main);
        // The menu depends on the role: "日常维修" and "涉路施工" are shown and "降雪信息" is not.
        assertTrue(screen, screen.contains("日常维修") && screen.contains("涉路施工") && !screen.contains("降雪信息"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(shown(main).length() > 0);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        // After login a dialog shows the first unread audit message; tapping R.id.tv2 marks it as
        // read ("1") on the server.
        assertTrue(notice.getText().toString().startsWith("K12+300 涉路施工计划已退回"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        waitFor(() -> "1".equals(server.data.getAsJsonArray("auditMsgs").get(0).getAsJsonObject().get("read").getAsString()));
        assertEquals("1", server.data.getAsJsonArray("auditMsgs").get(0).getAsJsonObject().get("read").getAsString());

        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> shown(main).contains("鲁B12345 G22 养护二段"));
        screen = shown(main);
        assertTrue(screen, screen.contains("巡查任务") && screen.contains("接收工单") && screen.contains("调度通知"));
        assertTrue(screen, screen.contains("鲁B12345 G20 养护一段"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void contactsInPinyinOrderAndDepartments() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        main.findViewById(R.id.main_contacts).performClick();
        waitFor(() -> shown(main).contains("赵敏"));
        String screen = shown(main);
        // Contacts are grouped under pinyin initials in alphabetical order: G for 管理员, L for 李娜
        // and 李强, then S, W and Z, with each name followed by its unit.
        assertTrue(screen, screen.contains("|G|管理员|巡查大队|L|李娜|路政大队|李强|巡查大队|S|孙丽|养护中心|W|王强|养护一班|Z|张伟|巡查大队|赵敏|"));

        main.findViewById(R.id.cv).performClick();
        Intent company = shadowOf(main).getNextStartedActivity();
        // The company card starts the department screen with id "01".
        assertEquals("01", company.getStringExtra("id"));
        DeptActivity dept = (DeptActivity) AppLauncher.launch(DeptActivity.class.getName(), company);
        waitFor(() -> shown(dept).contains("养护中心"));
        assertTrue(click(dept.findViewById(R.id.rv), "养护中心"));
        // A department tapped in R.id.rv opens a nested department screen, whose recorded intent
        // is launched by hand.
        DeptActivity sub = (DeptActivity) AppLauncher.launch(DeptActivity.class.getName(), shadowOf(dept).getNextStartedActivity());
        waitFor(() -> shown(sub).contains("赵敏"));
        screen = shown(sub);
        // The nested screen shows the breadcrumb, the member's unit and phone, and only that
        // department's people.
        assertTrue(screen, screen.contains("青岛高速公司>") && screen.contains("养护一班") && screen.contains("电话：0532-80000004"));
        assertFalse(screen.contains("张伟"));
    }

    @Test
    public void contactsIndexBarJumpsToLetter() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        main.findViewById(R.id.main_contacts).performClick();
        waitFor(() -> shown(main).contains("李娜"));
        // Before the jump, the first screen of contacts shows 李娜 but not 赵敏, so the assertion
        // below proves the list scrolled.
        assertFalse(shown(main).contains("赵敏"));
        View bar = main.findViewById(R.id.i);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 25.5/27 of the bar's height, the middle of the 26th of 27 equal
        // slots. For a bar 270 px tall that is y = 255, between 250 and 260, which must bring the
        // Z group to the screen.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 25.5f / 27, 0));
        AppLauncher.idle();
        assertTrue(shown(main), shown(main).contains("|Z|张伟|巡查大队|赵敏|"));
    }
}
