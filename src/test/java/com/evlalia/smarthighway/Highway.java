package com.evlalia.smarthighway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.SettingsActivity;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.framework.MainActivity;
import com.evlalia.smarthighway.util.AppUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.highway.HighwayServer;
import stub.mas.MasServer;

/** Shared steps of the highway module's tests: its stand-in server, its start, its login. */
public abstract class Highway {
    protected HighwayServer server;
    protected MasServer mas;

    /** The app installs its default EventBus when each test's app is made, before @Before runs: the last one goes first. */
    @BeforeClass
    public static void freshBus() {
        AppLauncher.resetEventBus();
        lastHandler();
    }

    /**
     * Each test's app chains its crash handlers (CrashHandler, then Bugly's) onto the JVM default it finds; the first
     * Bugly finds none and calls System.exit(1) when a thread left over from an earlier test throws, ending the test
     * JVM. The end of the chain is a handler that prints the exception, and the chain goes with each test's app.
     */
    private static void lastHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.println("uncaught exception in " + t);
            e.printStackTrace();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startHighwayServer();
        mas = AppLauncher.startMasServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppLauncher.stopMasServer(mas);
        AppLauncher.resetEventBus();
        lastHandler();
    }

    protected static void system(String code) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.SYSTEM, code).commit();
    }

    /** Waits (max 5 s) for the app's background calls, running the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            AppLauncher.idle();
            Thread.sleep(20);
        }
        AppLauncher.idle();
    }

    /** The screen the activity asked to open for a result. */
    protected static Activity opened(Activity from) throws Exception {
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        return AppLauncher.launch(next.getComponent().getClassName(), next);
    }

    /** Types the credentials into the login screen and taps the button; waits for the answer. */
    protected static void typeLogin(Activity login, String name, String password) throws Exception {
        ((TextView) login.findViewById(R.id.email)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /** Starts the module's own launcher in the given system and logs in; returns it showing its main screen.
     *  A user still logged in logs out first (as from the settings screen): else the launcher logs them in again from the stored credentials. */
    protected static MainActivity loggedIn(String code, String name, String password) throws Exception {
        if (App.getLoginUser() != null) AppUtils.logout(RuntimeEnvironment.getApplication());
        system(code);
        // a user switching accounts: the previous user's stored credentials would log in by themselves, racing the typed ones
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("name").remove("password").commit();
        MainActivity main = (MainActivity) AppLauncher.launch(MainActivity.class.getName(), null);
        Activity login = opened(main);
        typeLogin(login, name, password);
        returnResult(main, login);
        return main;
    }

    /** Hands the finished screen's result back to the activity that opened it. */
    protected static void returnResult(Activity opener, Activity finished) {
        shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppLauncher.idle();
    }

    /** Taps the nearest clickable view around the TextView showing the text. */
    protected static boolean tap(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            for (android.view.View c = v; c != null; c = c.getParent() instanceof android.view.View ? (android.view.View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (tap(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Logs in to the video system (400) and opens the workbench item with that name. */
    protected static Activity videoWorkbench(String item) throws Exception {
        MainActivity main = loggedIn("400", "admin", "VIDEO_PASSWORD");
        tap(main.getWindow().getDecorView(), item);
        return AppLauncher.follow(main, 1);
    }

    protected static String shown(Activity a) {
        return String.join("|", AppLauncher.texts(a.getWindow().getDecorView()));
    }
}
