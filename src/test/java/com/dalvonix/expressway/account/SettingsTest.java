/*
 * Tests the settings screen opened from the login screen: changes to the data-server URL, IM host
 * and port, the GPS switch and the shake button are saved through the menu, stored in ConfigUtils,
 * shown again when the screen reopens, and used by the next login. A second data server built from
 * the same seed lets the test check which server the login actually reached.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.LoginActivity;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.main.view.SettingActivity;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.junit.Test;

import stub.dataserver.DataServer;

/** The settings screen from the login screen (the dashboard's entries: DashboardTest); saved values are kept and the next login uses them. */
public class SettingsTest extends ServerTest {
    @Test
    public void savedServerAndSwitchesAreKeptAndUsedByNextLogin() throws Exception {
        // Built from the same seed as the default server, so the same accounts can log in to it.
        DataServer other = DataServer.start(DataServer.SEED);
        try {
            Activity login = AppLauncher.launch(LoginActivity.class.getName(), null);
            login.findViewById(R.id.ivSetting).performClick();
            Intent next = AppLauncher.awaitActivity();
            assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
            Activity settings = AppLauncher.launch(next.getComponent().getClassName(), next);
            // The screen starts with the URL of the server the test set up.
            assertEquals(server.url(), ((TextView) settings.findViewById(R.id.edtDataComServer)).getText().toString());
            ((TextView) settings.findViewById(R.id.edtDataComServer)).setText(other.url());
            ((TextView) settings.findViewById(R.id.edtMsgServer)).setText("127.0.0.1");
            ((TextView) settings.findViewById(R.id.edtMsgServerPort)).setText("9700");
            ((CompoundButton) settings.findViewById(R.id.swUseGPS)).setChecked(true);
            // Selecting the shake option is what makes the stored sound type 1 below.
            settings.findViewById(R.id.btnShake).performClick();
            // Saving happens through the options menu and closes the screen.
            assertTrue(shadowOf(settings).clickMenuItem(R.id.menu_save));
            assertTrue(settings.isFinishing());

            assertEquals(other.url(), ConfigUtils.getDataServerUrl(app));
            assertEquals(9700, ConfigUtils.getIMServerPort(app));
            assertTrue(ConfigUtils.isUseGPS(app));
            assertEquals(1, ConfigUtils.getSoundType(app));
            // A newly launched settings screen reads back the stored values.
            Activity again = AppLauncher.launch(SettingActivity.class.getName(), null);
            assertEquals("127.0.0.1", ((TextView) again.findViewById(R.id.edtMsgServer)).getText().toString());
            assertTrue(((CompoundButton) again.findViewById(R.id.btnShake)).isChecked());

            login("lisi", "ls654321");
            assertEquals(MainActivityQd.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
            // The login went only to the newly saved server, one request, and never to the first
            // one.
            assertEquals(1, other.hits("v1/login/dologin"));
            assertEquals(0, server.hits("v1/login/dologin"));
        } finally {
            other.stop();
        }
    }
}
