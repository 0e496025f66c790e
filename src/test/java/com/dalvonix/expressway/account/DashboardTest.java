/*
 * Logs in, opens the dashboard and checks its tiles, what it reports to the server, its two routes
 * to settings, and logging out. loggedIn is the shared entry point. It waits until the server
 * holds the reported version "1.0", the main looper is idle and more than a second has passed
 * since login. Only then is the screen settled enough for later clicks.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.PopupMenu;
import android.widget.Button;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.main.view.SettingActivity;
import com.dalvonix.expressway.utils.ConfigUtils;

import java.util.List;

import org.junit.Test;

/** The dashboard after a login, its reports to the server, its settings tile, and logging out. */
public class DashboardTest extends ServerTest {
    Activity loggedIn() throws Exception {
        login("zhangsan", "zs123456");
        // start is taken before waiting for the next screen, so the one-second minimum counts from
        // the login.
        long start = SystemClock.uptimeMillis();
        Intent next = AppLauncher.awaitActivity();
        assertEquals(MainActivityQd.class.getName(), next.getComponent().getClassName());
        Activity main = AppLauncher.launch(next.getComponent().getClassName(), next);
        // its version report reached the server, and its pull-to-refresh header has come to rest
        assertTrue(AppLauncher.await(() -> "1.0".equals(server.user("zhangsan").getString("version"))
                && shadowOf(Looper.getMainLooper()).isIdle() && SystemClock.uptimeMillis() > start + 1000));
        return main;
    }

    @Test
    public void opensWithTilesAndReportsVersionAndChecksUpgrade() throws Exception {
        Activity main = loggedIn();
        // Tile labels are gathered from the whole window's view tree, not from one container.
        List<String> texts = AppLauncher.texts(main.getWindow().getDecorView());
        for (String tile : new String[] {"消息", "通讯录", "集群调度", "事件列表", "监控地图", "重要视频", "帮助", "设置", "更多"}) {
            assertTrue(tile, texts.contains(tile));
        }
        // The upgrade check shows up as a hit on the server's version path.
        assertTrue(AppLauncher.await(() -> server.hits("v1/upgrade/getFileVersion") > 0));

        // The overflow PopupMenu is a private field read through getField; the test runs its
        // settings item directly instead of showing the popup.
        PopupMenu more = (PopupMenu) getField(main, "popupMenu");
        more.getMenu().performIdentifierAction(R.id.actSettings, 0);
        assertEquals(SettingActivity.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        // The settings tile leads to the same screen as the menu item.
        main.findViewById(R.id.ll_flow).performClick();
        assertEquals(SettingActivity.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsLoginClosesDashboardAndShowsLoginScreen() throws Exception {
        Activity main = loggedIn();
        Activity settings = AppLauncher.launch(SettingActivity.class.getName(), null);
        ((Button) settings.findViewById(R.id.btnLogout)).performClick();
        // idle runs the work the logout click queued before the checks below.
        AppLauncher.idle();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        // Logging out empties the stored password and sets the UUID to "neverlogin".
        assertEquals("", ConfigUtils.getPasswd(app));
        assertEquals("neverlogin", ConfigUtils.getUUID(app));
    }

    /**
     * Looks only at fields declared on the object's own class, not inherited ones. A missing name
     * throws NoSuchFieldException.
     */
    static Object getField(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
