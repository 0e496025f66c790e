/*
 * Drives the change-password flow from the login screen and checks the result against the user
 * record held by the server. changePwd opens the login screen, follows its link to the change
 * screen, fills in the three fields and submits. Each test then reads the latest toast and either
 * the server's stored password or the outcome of fresh logins. The success test signs in again
 * with both passwords through the base class's login.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.ChangePasswdActivity;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.MainActivityQd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The login screen's change-password link; the new password logs in, the old one no longer does. */
public class ChangePasswordTest extends ServerTest {
    /**
     * Returns the change screen without waiting on it, so each caller picks the outcome to wait
     * for: the screen finishing on success, or a failure toast.
     */
    static Activity changePwd(String name, String old, String passwd) throws Exception {
        Activity login = AppLauncher.launch(LoginActivity.class.getName(), null);
        login.findViewById(R.id.tvChangePwd).performClick();
        Intent next = AppLauncher.awaitActivity();
        // Stops here if the link opened any other screen, before its fields are looked up by id.
        assertEquals(ChangePasswdActivity.class.getName(), next.getComponent().getClassName());
        Activity change = AppLauncher.launch(next.getComponent().getClassName(), next);
        ((TextView) change.findViewById(R.id.email)).setText(name);
        ((TextView) change.findViewById(R.id.password)).setText(old);
        ((TextView) change.findViewById(R.id.newpassword)).setText(passwd);
        change.findViewById(R.id.email_sign_in_button).performClick();
        return change;
    }

    @Test
    public void newPasswordLogsInAndOldOneFails() throws Exception {
        Activity change = changePwd("zhangsan", "zs123456", "zs-new-1");
        // A successful change closes the change screen; only after that is the success toast
        // checked.
        assertTrue(AppLauncher.await(change::isFinishing));
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused; the refusal arrives as a toast, so it is awaited
        // rather than read at once.
        login("zhangsan", "zs123456");
        assertTrue(AppLauncher.await(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast())));
        login("zhangsan", "zs-new-1");
        assertEquals(MainActivityQd.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordKeepsTheStoredOne() throws Exception {
        changePwd("zhangsan", "guess", "zs-new-1");
        assertTrue(AppLauncher.await(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast())));
        // The password is read straight from the server's user record, so the check does not
        // depend on anything the app shows.
        assertEquals("zs123456", server.user("zhangsan").getString("passwd"));
    }
}
