/*
 * Checks that the dashboard schedules a persisted daemon job and that running the job brings the
 * message service up when none is running. A second run leaves a running service alone. The
 * service registers an IMReceiver for ACTION_USER_PRESENT and posts a notification whose tap opens
 * the dashboard. noService clears IMService's static instance first, so the test starts as a fresh
 * process would.
 */
package com.dalvonix.expressway.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dalvonix.expressway.AppLauncher;
import com.dalvonix.expressway.main.view.MainActivityQd;
import com.dalvonix.expressway.service.IMDaemonService;
import com.dalvonix.expressway.service.IMReceiver;
import com.dalvonix.expressway.service.IMService;
import com.dalvonix.expressway.service.NotificationReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The daemon job the dashboard schedules, the message service it restarts, the service's receivers. */
public class KeepaliveTest extends ImTest {

    /** A new app process: no message service yet (the static the daemon job reads). */
    static void noService() throws ReflectiveOperationException {
        java.lang.reflect.Field f = IMService.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void daemonJobRestartsTheMessageServiceWhichRegistersItsReceiversAndNotificationOpensTheApp() throws Exception {
        noService();
        login("zhangsan", "zs123456");
        Intent next = AppLauncher.awaitActivity();
        long start = SystemClock.uptimeMillis();
        Activity main = AppLauncher.launch(next.getComponent().getClassName(), next);
        // The dashboard schedules the job from delayed tasks, so the wait lasts until the main
        // looper is idle and more than a second of uptime has passed since launch.
        assertTrue(AppLauncher.await(() -> shadowOf(Looper.getMainLooper()).isIdle() && SystemClock.uptimeMillis() > start + 1000));

        // The job is looked up by id 1 and must target IMDaemonService and survive reboots.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(IMDaemonService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());
        while (shadowOf(main.getApplication()).getNextStartedService() != null) {
            // the dashboard's own start of the service is lost: the daemon job has to bring it up
        }
        IMDaemonService daemon = Robolectric.buildService(IMDaemonService.class).get();
        daemon.onCreate();   // without the controller's idling (see AppLauncher.startServices)
        daemon.onStartJob(null);
        // The start request the daemon made is run here, and the service it creates is handed to
        // messaging.
        IMService service = messaging.service = (IMService) AppLauncher.startServices();
        assertTrue(AppLauncher.await(() -> im.online().contains(MessagingTest.ZHANGSAN)));
        // With the service instance now set, the job requests no new start.
        daemon.onStartJob(null);   // running: not started again
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver instanceof IMReceiver && w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        while (AppLauncher.nextStarted() != null) {
            // the screens the service opened at its start
        }
        // The service's notification has id 250, and its tap intent targets NotificationReceiver,
        // delivered here by hand.
        Intent tap = shadowOf(shadowOf(nm).getNotification(250).contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, tap);
        assertEquals(MainActivityQd.class.getName(), AppLauncher.awaitActivity().getComponent().getClassName());
    }
}
