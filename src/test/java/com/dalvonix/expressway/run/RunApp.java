package com.dalvonix.expressway.run;

import android.app.Activity;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.dataserver.DataServer;

/**
 * Starts the app under Robolectric as a user would: the real Application, the launcher activity
 * (or -Dactivity=full.class.Name), the main looper, and the activities the app opens itself.
 * Before that it starts the stand-in data server (stubs/stub/dataserver) on a free 127.0.0.1 port, points
 * the app's data-server setting at it and puts a SIM and sounds in the phone. -Dlogin=name:password logs in first
 * (as the login screen does), so the start goes on to the dashboard.
 * Prints the activity showing with its texts and saves a screenshot under target/screenshots.
 * Run: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void start() throws Exception {
        AppLauncher.resetEventBus();
        DataServer server = AppLauncher.startDataServer();
        AppLauncher.insertSim("460001234567890");
        AppLauncher.giveSounds();
        stub.im.ImServer im = AppLauncher.startImServer();
        String[] login = System.getProperty("login", "").split(":", 2);
        if (login.length == 2) {
            ConfigUtils.setLoginname(RuntimeEnvironment.getApplication(), login[0]);
            ConfigUtils.setPasswd(RuntimeEnvironment.getApplication(), login[1]);
        }
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = AppLauncher.launcherActivity();
        }
        if (name.startsWith("com.evlalia.smarthighway")) {
            AppLauncher.startHighwayServer();
            AppLauncher.startMasServer();
        } else {
            AppLauncher.startVideoHosts();   // the dashboard's video tiles log in there
        }
        Activity top = AppLauncher.launch(name, null);
        AppLauncher.await(() -> AppLauncher.peekStarted() != null);
        top = AppLauncher.follow(top, 5);
        AppLauncher.startServices();
        System.out.println("RunApp: showing " + top.getClass().getName());
        for (String t : AppLauncher.texts(top.getWindow().getDecorView())) {
            System.out.println("RunApp:   " + t);
        }
        System.out.println("RunApp: screenshot " + AppLauncher.screenshot(top).getAbsolutePath());
        server.stop();
        im.stop();
    }
}
