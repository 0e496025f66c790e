package com.dalvonix.expressway.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.dataserver.DataServer;

/** Each test: the stand-in data server on a free port, the app's setting pointed at it, a SIM and sounds in the phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    DataServer server;
    Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppLauncher.startDataServer();
        AppLauncher.insertSim("460001234567890");
        AppLauncher.giveSounds();
    }

    @After
    public void stopServer() throws InterruptedException {
        // ButterKnife turns clicks back on (a static flag) in a post to the main looper: let it run before the next test
        AppLauncher.await(() -> shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
        AppLauncher.resetEventBus();
    }

    /** Types the name and password into the login screen and taps the sign-in button. */
    static Activity login(String name, String passwd) throws Exception {
        Activity login = AppLauncher.launch(LoginActivity.class.getName(), null);
        ((TextView) login.findViewById(R.id.email)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(passwd);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }
}
