/*
 * Checks the login screen that MainActivity opens for a result: the server's error text in a
 * toast, refusal of a user of another system, the diagnostics screen reached from the logo, and
 * LoginTask's direct login without any screen. Tests pick the system with system() or loggedIn,
 * launch MainActivity and fill in the login screen through typeLogin, which resets toasts and then
 * waits until the screen finishes or a toast appears. The first test also relies on a successful
 * login being remembered, since the next launch starts the login screen with the name already in
 * its intent.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.DoActivity;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.framework.MainActivity;
import com.evlalia.smarthighway.util.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Highway {

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneOpensWorkbenchAndIsReused() throws Exception {
        system("400");
        // Launched directly rather than through loggedIn, so the same login screen can be tried
        // twice.
        MainActivity main = (MainActivity) AppLauncher.launch(MainActivity.class.getName(), null);
        Activity login = opened(main);
        typeLogin(login, "admin", "wrong");
        // A failed login shows the server's message and leaves the screen open for another try.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        typeLogin(login, "admin", "VIDEO_PASSWORD");
        assertTrue(login.isFinishing());
        returnResult(main, login);
        String screen = shown(main);
        // The workbench shows the user's display name and the system's items.
        assertTrue(screen, screen.contains("管理员") && screen.contains("重要视频") && screen.contains("高速路况"));

        // the next start logs in with the stored credentials by itself
        MainActivity again = (MainActivity) AppLauncher.launch(MainActivity.class.getName(), null);
        // Only peeked, so opened() below can still read the same request.
        Intent auto = shadowOf(again).peekNextStartedActivityForResult().intent;
        assertEquals("admin", auto.getStringExtra("name"));
        Activity autoLogin = opened(again);
        // No typing happens here; the screen finishes by itself with RESULT_OK.
        waitFor(autoLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(autoLogin).getResultCode());
    }

    @Test
    public void userOfAnotherSystemIsRefused() throws Exception {
        system("100");
        // A system 100 login screen refuses an account that the server accepts for another system.
        Activity login = opened(AppLauncher.launch(MainActivity.class.getName(), null));
        typeLogin(login, "wangqiang", "yh2024");
        assertEquals("该用户无权使用本系统", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoOpensDiagnosticsWithServerAndModule() throws Exception {
        // After a login, a new launch still opens a login screen, and that is where the logo is
        // tapped.
        loggedIn("100", "zhangwei", "xc2024");
        Activity login = opened(AppLauncher.launch(MainActivity.class.getName(), null));
        login.findViewById(R.id.iv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DoActivity.class.getName(), next.getComponent().getClassName());
        String screen = shown(AppLauncher.launch(DoActivity.class.getName(), next));
        // The diagnostics screen lists the server's base URL, the module name of system 100 and
        // the logged-in user.
        assertTrue(screen, screen.contains("服务器：" + server.baseUrl()) && screen.contains("模块：综合巡查"));
        assertTrue(screen, screen.contains("Username-zhangwei"));
    }

    @Test
    public void dashboardLoginTaskLogsIntoVideoSystem() {
        // Outside any screen, a failed LoginTask returns false and leaves the server's message in
        // App.
        assertFalse(LoginTask.login(server.baseUrl(), "rtsp://127.0.0.1/", "admin", "bad"));
        assertEquals("用户名或密码错误", App.getErrorMessage());
        assertTrue(LoginTask.login(server.baseUrl(), "rtsp://127.0.0.1/", "admin", "VIDEO_PASSWORD"));
        // A successful call fills App's login info and selects system 400.
        assertEquals("管理员", App.getLoginInfo().getData().getBaseUserForm().getCname());
        assertTrue(App.getSystemModule().systemCode.equals("400"));
    }
}
