/*
 * Tests registration through the registration screen and the data server: a new user is stored and
 * can then log in to both the data server and the IM server, while a taken name or mobile is
 * refused with a toast. register fills the form and taps the button without waiting, so each test
 * awaits its own outcome.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.RegActivity;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register a user, then log in with it (to the data server and to the IM server). */
public class RegisterTest extends ImTest {
    /**
     * A fresh registration screen is launched on each call; the caller checks the result.
     */
    static Activity register(String name, String mobile, String passwd) throws Exception {
        Activity reg = AppLauncher.launch(RegActivity.class.getName(), null);
        ((TextView) reg.findViewById(R.id.usename)).setText(name);
        ((TextView) reg.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) reg.findViewById(R.id.password)).setText(passwd);
        reg.findViewById(R.id.btnReguser).performClick();
        return reg;
    }

    @Test
    public void newUserIsStoredAndCanLogIn() throws Exception {
        Activity reg = register("wangwu", "13900000009", "ww111");
        // A successful registration closes the screen.
        assertTrue(AppLauncher.await(reg::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", server.user("wangwu").getString("mobile"));

        // The uuid the server assigned is what the IM server is expected to see online.
        String uuid = server.user("wangwu").getString("uuid");
        messaging.dashboard("wangwu", "ww111", uuid);   // the login opens the dashboard, whose IM service logs in
        // After login the app keeps the uuid the server assigned.
        assertEquals(uuid, ConfigUtils.getUUID(app));
    }

    @Test
    public void takenNameOrMobileIsRefusedAndClearsThePassword() throws Exception {
        // The name is already taken by a seeded user.
        Activity reg = register("zhangsan", "13900000009", "x1");
        assertTrue(AppLauncher.await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
        // The stored password is cleared after the refusal.
        assertEquals("", ConfigUtils.getPasswd(app));
        // A new name with a mobile number that a seeded user already has.
        reg = register("zhaoliu", "13800000002", "x2");
        assertTrue(AppLauncher.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());
        // Neither refusal created a user on the server.
        assertEquals(null, server.user("zhaoliu"));
    }
}
