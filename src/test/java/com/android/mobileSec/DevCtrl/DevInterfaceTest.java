/*
 * Checks under Robolectric that DevInterface's WIFI control drives the shadow WifiManager: locking
 * turns wifi off and getCtrl reports it off while other types such as CAMERA stay true, unlocking
 * reports it on again, and NONE always reads false.
 */
package com.android.mobileSec.DevCtrl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dalvonix.expressway.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevInterfaceTest {
    @After
    public void releaseBus() {
        AppLauncher.resetEventBus();   // the next test's Application installs its own
    }

    @Test
    public void lockingWifiTurnsItOffAndIsReportedUntilUnlocked() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts enabled so that the first getCtrl reads an unlocked device.
        wifi.setWifiEnabled(true);
        DevInterface dev = new DevInterface(app);
        assertTrue(dev.getCtrl(DevInterface.DevType.WIFI));

        assertTrue(dev.setCtrl(DevInterface.DevType.WIFI, false));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(dev.getCtrl(DevInterface.DevType.WIFI));
        assertTrue(dev.getCtrl(DevInterface.DevType.CAMERA));

        // Its return value is not checked; only the reported state after unlocking is.
        dev.setCtrl(DevInterface.DevType.WIFI, true);
        assertTrue(dev.getCtrl(DevInterface.DevType.WIFI));
        assertFalse(dev.getCtrl(DevInterface.DevType.NONE));
    }
}
