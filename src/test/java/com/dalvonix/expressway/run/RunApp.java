package com.dalvonix.expressway.run;

import android.app.Activity;

import com.dalvonix.expressway.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric as a user would: the real Application, the launcher activity
 * (or -Dactivity=full.class.Name), the main looper, and the activities the app opens itself.
 * Prints the activity showing with its texts and saves a screenshot under target/screenshots.
 * Run: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void start() throws Exception {
        AppLauncher.resetEventBus();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = AppLauncher.launcherActivity();
        }
        if (name.startsWith("com.evlalia.smarthighway")) {
            AppLauncher.startHighwayServer();
            AppLauncher.startMasServer();
        }
        Activity top = AppLauncher.follow(AppLauncher.launch(name, null), 5);
        System.out.println("RunApp: showing " + top.getClass().getName());
        for (String t : AppLauncher.texts(top.getWindow().getDecorView())) {
            System.out.println("RunApp:   " + t);
        }
        System.out.println("RunApp: screenshot " + AppLauncher.screenshot(top).getAbsolutePath());
    }
}
