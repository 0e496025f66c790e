/*
 * Checks, in a Robolectric run of the real application, that the launcher screen shows its version
 * label and then hands over to the login screen. The EventBus is reset through AppLauncher before
 * and after each test. The test launches the launcher activity, takes the next intent it started
 * and launches that one too.
 */
package com.dalvonix.expressway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before each test so the test starts from a fresh default bus.
     */
    @Before
    public void freshBus() {
        AppLauncher.resetEventBus();
    }

    /** The next test's app installs its own bus while it is created, before any @Before. */
    @After
    public void dropBus() {
        AppLauncher.resetEventBus();
    }

    @Test
    public void newUserStartShowsVersionThenLoginForm() throws Exception {
        // The app under test must be the real application class, and its launcher entry must be
        // StartActivity, so the launch below exercises what a user would open.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EmpApplication);
        assertEquals(StartActivity.class.getName(), AppLauncher.launcherActivity());

        // No intent is passed, so the screen starts as it would from the home screen.
        Activity start = AppLauncher.launch(AppLauncher.launcherActivity(), null);
        TextView version = start.findViewById(R.id.tvVersion);
        assertEquals("版本：1.0", version.getText().toString());

        // The launcher starts the login screen by itself for a user with no stored login, and this
        // takes that started intent.
        Intent next = AppLauncher.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is launched from the same intent the launcher built, so any extras it
        // set reach it.
        Activity login = AppLauncher.launch(next.getComponent().getClassName(), next);
        assertTrue(login.findViewById(R.id.email) instanceof TextView);
        assertTrue(login.findViewById(R.id.password) instanceof TextView);
        assertTrue(login.findViewById(R.id.email_sign_in_button) instanceof Button);
    }
}
