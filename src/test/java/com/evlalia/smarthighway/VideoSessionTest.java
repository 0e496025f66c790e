/*
 * Checks the video-platform login that a system 400 login starts, using the helpers and mas server
 * inherited from Highway. The first test expects these results: App's cookie matches the server's
 * session for patrol01, loginSucceeded and serviceStarted are set, and keep-alives reach the
 * server. The second test stores a wrong platform password before login. It expects a toast
 * carrying the server's ErrorCode, loginSucceeded still false, and no server session.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.component.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The video platform session (SPJKCon.login) that the module's start opens in system 400, against the MAS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoSessionTest extends Highway {

    @Test
    public void systemFourHundredLogsInToTheVideoPlatformAndKeepsAlive() throws Exception {
        loggedIn("400", "admin", "VIDEO_PASSWORD");
        waitFor(() -> App.loginSucceeded);
        // The client's cookie must be the one the server issued for patrol01, so App and the
        // server agree on the session.
        assertEquals(mas.session("patrol01").cookie, App.cookie);
        assertTrue(App.serviceStarted);   // the reconnect service was asked for
        waitFor(() -> mas.session("patrol01").keepAlives >= 1);   // the timer's first keep-alive after 1 s
        assertTrue(mas.session("patrol01").keepAlives >= 1);
    }

    @Test
    public void wrongPlatformPasswordShowsTheServersCode() throws Exception {
        // commit writes synchronously, so the wrong password is stored before the login starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.VIDEO_PASSWORD, "Road2025").commit();
        loggedIn("400", "admin", "VIDEO_PASSWORD");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ErrorCode"));
        assertEquals("视频系统登陆失败！请尝试重启APP，如果问题持续，请联系管理员！ErrorCode=10", ShadowToast.getTextOfLatestToast());
        assertFalse(App.loginSucceeded);
        // A refused platform login leaves no server session for the user.
        assertNull(mas.session("patrol01"));
    }
}
