/*
 * Robolectric tests for the other package's login and its branches by role, using helpers of the
 * Highway base class. An empty password is refused on the form before any request, a user whose
 * role is not recognised is sent back to the login screen, and another role's to-do list shows its
 * plans. Outcomes are checked through field errors, toasts, the activity shown and the text on
 * screen.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.LoginActivity;
import com.evlalia.smarthighway.framework.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BranchTest extends Highway {

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // The main activity is launched without a login, and the screen it opens is used as the
        // login form.
        Activity login = opened(AppLauncher.launch(MainActivity.class.getName(), null));
        typeLogin(login, "zhangwei", "");
        // The password field shows an error, and no toast means no request was answered.
        assertNotNull(((TextView) login.findViewById(R.id.password)).getError());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void maintenanceUserWithoutKnownRoleIsLoggedOutAgain() throws Exception {
        MainActivity main = loggedIn("300", "sunli", "yh2025");
        // The refusal is reported with a toast.
        assertEquals("APP用户角色权限获取异常，请联系管理员！", ShadowToast.getTextOfLatestToast());
        Activity again = opened(main);
        assertEquals(LoginActivity.class, again.getClass());
        // The login screen is reopened without a pw extra.
        assertNull(again.getIntent().getStringExtra("pw"));
        // The main screen never builds its navigation view for this user.
        assertNull(main.findViewById(R.id.navigation));
    }

    @Test
    public void roadAdministrationTodoListsPlansByUserCode() throws Exception {
        MainActivity main = loggedIn("200", "lina", "lz2024");
        main.findViewById(R.id.main_todo).performClick();
        // The to-do list loads asynchronously, so the test waits for the expected area name to
        // appear.
        waitFor(() -> shown(main).contains("城阳路政片区"));
        String screen = shown(main);
        assertTrue(screen, screen.contains("G20 K5-K25") && screen.contains("2024-05-07"));
        // A task entry that should not belong to this user's list is absent.
        assertFalse(screen.contains("巡查任务|青银高速"));
    }
}
