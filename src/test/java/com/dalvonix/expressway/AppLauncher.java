package com.dalvonix.expressway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.expressway.utils.ConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.SPJKCon;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import stub.dataserver.DataServer;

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

    /**
     * Starts the highway module's stand-in server (stubs/stub/highway) and points the module's server setting at it;
     * the monitoring platform (system 400's jslLogin) is set to this machine, where the SDK stand-in's registry has its account.
     */
    public static stub.highway.HighwayServer startHighwayServer() throws IOException {
        stub.highway.HighwayServer server = stub.highway.HighwayServer.start(new File("stubs/stub/highway/highway.json"));
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(com.evlalia.smarthighway.activities.SettingsActivity.SERVER, server.baseUrl())
                .putString(SettingsActivity.JSL_IP, "127.0.0.1").commit();
        com.google.LibAPI.AddPlatform("127.0.0.1", SPJKCon.JSL_PORT, SPJKCon.JSL_USER_NAME, SPJKCon.JSL_PW);
        return server;
    }

    private static boolean platformGiven;

    /**
     * The dashboard's video hosts: starts the highway stand-in and enters it as the settings' 监控 server (the
     * video logins' host); the video platform (the SDK stand-in's registry) gets the dashboard's client account
     * at that server, and the stand-in's cameras (once: the registry lives as long as the test JVM's sandbox).
     */
    public static stub.highway.HighwayServer startVideoHosts() throws IOException {
        stub.highway.HighwayServer server = startHighwayServer();
        ConfigUtils.setJiankongServer(RuntimeEnvironment.getApplication(), server.baseUrl());
        com.google.LibAPI.AddPlatform(server.baseUrl(), 9901, "sjsp", "CLIENT_PASSWORD");
        if (!platformGiven) {
            platformGiven = true;
            com.alibaba.fastjson.JSONObject video = com.alibaba.fastjson.JSON.parseObject(new String(
                    java.nio.file.Files.readAllBytes(new File("stubs/stub/highway/video.json").toPath()), java.nio.charset.StandardCharsets.UTF_8));
            for (Object o : video.getJSONArray("cameras")) {
                com.google.jNodeInfo n = new com.google.jNodeInfo();
                n.NodeID = ((com.alibaba.fastjson.JSONObject) o).getString("videoNo");
                n.NodeName = ((com.alibaba.fastjson.JSONObject) o).getString("cameraName");
                n.Type = 2;
                n.Online = 1;
                com.google.LibAPI.AddNode("", n);
            }
        }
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

    /**
     * Starts the stand-in data server (stubs/stub/dataserver) on a free 127.0.0.1 port and enters its
     * address in the app's data-server setting, as a user does in the settings screen.
     */
    public static DataServer startDataServer() throws IOException {
        retrofitOnMainThread();
        DataServer server = DataServer.start(DataServer.SEED);
        ConfigUtils.setDataServerUrl(RuntimeEnvironment.getApplication(), server.url());
        return server;
    }

    /**
     * On a phone Retrofit hands its replies to the main thread (the app's callbacks show toasts and start
     * activities there). It tells a phone by the VM's name, so it is shown the phone's while it sets itself up.
     */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts the stand-in IM server (stubs/stub/im) on a free port and enters its address in the app's IM server setting. */
    public static stub.im.ImServer startImServer() throws Exception {
        stub.im.ImServer im = stub.im.ImServer.start(DataServer.SEED);
        ConfigUtils.setIMServerUrl(RuntimeEnvironment.getApplication(), "127.0.0.1");
        ConfigUtils.setIMServerPort(RuntimeEnvironment.getApplication(), String.valueOf(im.port()));
        ConfigUtils.setIMUdpServerPort(RuntimeEnvironment.getApplication(), String.valueOf(im.udpPort()));
        com.lanralix.msg.client.NettyClientBootstrap.client = null;
        im.useDataServer(ConfigUtils.getDataServerUrl(RuntimeEnvironment.getApplication()));
        return im;
    }

    /** Creates and starts the services the app asked for (Robolectric only records the request), returning the last. */
    public static android.app.Service startServices() throws ClassNotFoundException {
        android.app.Service last = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class);
            // called directly, as the controller's own calls idle the main looper, which never ends while the
            // dashboard's pull-to-refresh re-posts itself on the test's clock; await() runs what they post
            last = Robolectric.buildService(cls, i).get();
            last.onCreate();
            last.onStartCommand(i, 0, 1);
        }
        return last;
    }

    /** Robolectric has no SIM: the phone reports a subscriber id (IMSI) and device id, as one with a SIM card does. */
    public static void insertSim(String imsi) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setDeviceId("86" + imsi.substring(2));
    }

    /**
     * Robolectric's phone has no sounds: it gets a default ringtone (of the phone's media), and the media player takes
     * that and the app's own sounds (res/raw) as a phone's does, as sounds of a second.
     */
    public static void giveSounds() throws IllegalAccessException {
        Context app = RuntimeEnvironment.getApplication();
        android.net.Uri ringtone = android.net.Uri.parse("content://media/internal/audio/media/1");
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE, ringtone.toString());
        ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), sound);
        for (Field raw : com.dalvonix.expressway.R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)), sound);
        }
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

    /**
     * Lets the app's server replies (OkHttp threads) and timers run until cond holds, at most about 5 s.
     * The clock moves 20 ms a step and each step runs a bounded number of due tasks, so a view that
     * re-posts itself until its scroller ends (the dashboard's pull-to-refresh) gets to its end.
     */
    public static boolean await(BooleanSupplier cond) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 250; i++) {
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int k = 0; k < 500 && !main.isIdle(); k++) {
                main.runOneTask();
            }
        }
        return cond.getAsBoolean();
    }

    /** Waits for the app to start an activity (permission requests aside) and returns its intent, or null. */
    public static Intent awaitActivity() throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while (found[0] == null && (i = nextStarted()) != null) {
                found[0] = i.getComponent() != null ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The dashboard's first pull-to-refresh (100 ms after its start) comes to rest: its header scroller re-posts
     * itself on a clock that only the test moves, so a launch's or a service's idling never ends while it runs.
     * With the IM service up the list's reply also ends the refresh and the header closes.
     */
    public static void settleDashboard(Activity dashboard, boolean imAnswers) throws InterruptedException {
        in.srain.cube.views.ptr.PtrFrameLayout swipe = dashboard.findViewById(com.dalvonix.expressway.R.id.swipe);
        long start = android.os.SystemClock.uptimeMillis();
        if (!await(() -> android.os.SystemClock.uptimeMillis() > start + 300 && (!imAnswers || !swipe.isRefreshing())
                && shadowOf(Looper.getMainLooper()).isIdle())) {
            throw new AssertionError("the dashboard's list refresh did not come to rest");
        }
    }

    /** The intent of the next activity the app asked to start, left in place; or null. */
    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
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
