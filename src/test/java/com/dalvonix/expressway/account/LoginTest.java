/*
 * Logs in from the login screen against the test server. A right password opens the dashboard and
 * stores the profile. A wrong one shows a failure toast and keeps the screen. An unknown name goes
 * to registration with the name filled in.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.main.view.RegActivity;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in from the login screen. */
public class LoginTest extends ServerTest {
    @Test
    public void rightPasswordStoresProfileAndOpensDashboard() throws Exception {
        Activity login = login("zhangsan", "zs123456");
        assertEquals(MainActivityQd.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("张三", ConfigUtils.getUsername(app));
        assertEquals("7d0c1f52-3a4e-4b8e-9a61-1f2d3c4b5a01", ConfigUtils.getUUID(app));
        assertEquals("101", ConfigUtils.getUserId(app));
        assertEquals("HK-0101", ConfigUtils.getHaikangDeviceId(app));
        // The SIM id the app sends at login is stored on the server's user record.
        assertEquals("460001234567890", server.user("zhangsan").getString("simid"));
    }

    @Test
    public void wrongPasswordShowsFailureToast() throws Exception {
        Activity login = login("zhangsan", "nope");
        assertTrue(AppLauncher.await(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A failed login leaves the stored UUID at its unset value, neverlogin.
        assertEquals("neverlogin", ConfigUtils.getUUID(app));
    }

    @Test
    public void unknownUserGoesToRegistrationWithNameFilledIn() throws Exception {
        login("wangwu", "ww111");
        Intent next = AppLauncher.awaitActivity();
        assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
        Activity reg = AppLauncher.launch(next.getComponent().getClassName(), next);
        assertEquals("wangwu", ((TextView) reg.findViewById(R.id.usename)).getText().toString());
        // The toast says the user does not exist and must register first.
        assertEquals("用户不存在，请先注册", ShadowToast.getTextOfLatestToast());
    }
}
