package com.dalvonix.expressway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.component.App;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.mas.MasServer;

/**
 * Starts the app the way the launcher does, under Robolectric: the real Application from the manifest,
 * the launcher activity (or a named one), the main looper run, and every activity the app starts in turn.
 */
public final class AppLauncher {
    private AppLauncher() {
    }

    /** The app installs its own default EventBus in Application.onCreate; each test gets a fresh app, so the last one goes. */
    public static void resetEventBus() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the highway module's stand-in server (stubs/stub/highway) and points the module's server setting at it. */
    public static stub.highway.HighwayServer startHighwayServer() throws IOException {
        stub.highway.HighwayServer server = stub.highway.HighwayServer.start(new File("stubs/stub/highway/highway.json"));
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(com.evlalia.smarthighway.activities.SettingsActivity.SERVER, server.baseUrl()).commit();
        return server;
    }

    /** Starts the PVS platform's stand-in (stubs/stub/mas) and points the module's video settings at it, with a user of its data. */
    public static MasServer startMasServer() throws IOException {
        MasServer mas = new MasServer(new File("stubs/stub/mas/mas.json"));
        int port = mas.start();
        App.reconnectDisabled = false;
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.VIDEO_IP, "127.0.0.1")
                .putString(SettingsActivity.VIDEO_PORT, String.valueOf(port))
                .putString(SettingsActivity.VIDEO_USER, "patrol01")
                .putString(SettingsActivity.VIDEO_PASSWORD, "Road2024").commit();
        return mas;
    }

    /** Ends the app's video session (no reconnect, no keep-alive) and stops the stand-in. */
    public static void stopMasServer(MasServer mas) throws IOException {
        App.reconnectDisabled = true;
        App.loginSucceeded = false;
        if (App.keepAliveTimer != null) {
            App.keepAliveTimer.cancel();
        }
        if (App.sessionManager != null) {
            App.sessionManager.client.stop().await(3000);
            App.sessionManager = null;
        }
        mas.stop();
    }

    /** The launcher activity's class, read from the manifest's MAIN/LAUNCHER entry. */
    public static String launcherActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch.getComponent().getClassName();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity class by name and idles the main looper. */
    public static Activity launch(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        Intent i = intent != null ? intent : new Intent();
        i.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
        idle();
        return c.get();
    }

    /** The intent of the next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows the app's own startActivity calls from the given activity, up to max hops; returns the last one shown. */
    public static Activity follow(Activity from, int max) throws ClassNotFoundException {
        Activity top = from;
        for (int i = 0; i < max; i++) {
            Intent next = nextStarted();
            if (next == null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            top = launch(next.getComponent().getClassName(), next);
        }
        return top;
    }

    /** The texts of the visible TextViews (buttons and fields included) under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/screenshots. */
    public static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
