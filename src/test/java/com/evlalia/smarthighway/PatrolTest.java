/*
 * Robolectric tests that drive the patrol side of the app from login onward. They cover the
 * calendar's day plans, reporting an event with a camera photo, event history and handling,
 * dispatch commands, patrol checks, shift handover and the background position service. Each test
 * taps views found by their exact shown text, rebuilds every started screen from its recorded
 * intent through AppLauncher, and asserts on toasts, screen text and the JSON data held in
 * PatrolPaths.last. The helpers build on each other: calendar opens the plan calendar, eventList
 * and patrolCheck continue from it, and back passes a finished screen's result to its opener, so
 * it must run only after that screen has set its result.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.EventListActivity;
import com.evlalia.smarthighway.activities.IncidentDetailActivity;
import com.evlalia.smarthighway.activities.PatrolActivity;
import com.evlalia.smarthighway.framework.MainActivity;
import com.ldf.calendar.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.highway.PatrolPaths;

@RunWith(RobolectricTestRunner.class)
public class PatrolTest extends Highway {

    /** Clicks the nearest clickable view around the TextView showing the text. */
    static boolean click(View v, String text) {
        // The whole text of a TextView must equal the wanted text, so a partial label never
        // matches. From a match the walk climbs toward the root until a view has a click listener,
        // because rows usually carry the listener rather than their label. A matching TextView
        // with no clickable ancestor falls through and returns false, since a TextView is not a
        // ViewGroup.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The climb stops at the first parent that is not a View, which is the top of the
            // hierarchy.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        }
        // The search is depth-first in child order, so the first clickable match found wins and
        // later matches are never tried.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The patrol calendar as the todo list opens it for the day of the tapped plan. */
    static PatrolActivity calendar(MainActivity main) throws Exception {
        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> shown(main).contains("胶州湾大桥夜间巡查"));
        click(main.findViewById(R.id.rv), "胶州湾大桥夜间巡查");
        // Robolectric only records the started intent, so the calendar screen is built from that
        // recorded intent.
        PatrolActivity patrol = (PatrolActivity) AppLauncher.launch(PatrolActivity.class.getName(), shadowOf(main).getNextStartedActivity());
        // Advances simulated main-looper time by 600 ms so that work the calendar posts with a
        // delay up to that long has run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shown(patrol).contains("胶州湾大桥夜间巡查"));
        return patrol;
    }

    @Test
    public void calendarShowsDayPlansAndMonthMarksThenStartsPatrol() throws Exception {
        PatrolActivity patrol = calendar(loggedIn("100", "zhangwei", "xc2024"));
        // Month marks are keyed as unpadded year-month-day strings such as "2024-5-20", and they
        // fill in after the screen shows, so the test waits for one key before reading anything.
        waitFor(() -> Utils.loadMarkData().containsKey("2024-5-20"));
        String screen = shown(patrol);
        // Passing the whole shown text as the message makes a failure print everything that was on
        // screen.
        assertTrue(screen, screen.contains("青银高速K10-K40日常巡查") && screen.contains("执行中") && screen.contains("5月6日"));
        assertTrue(Utils.loadMarkData().containsKey("2024-5-6"));
        click(patrol.findViewById(R.id.list), "青银高速K10-K40日常巡查");
        // Confirms the start dialog; the toast, the next screen and the stored status are all
        // checked only after this confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("开始巡查计划！", ShadowToast.getTextOfLatestToast());
        Intent events = shadowOf(patrol).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
        // Confirming the start sets the first stored plan's insStatus to "1".
        assertEquals("1", PatrolPaths.last.data.getAsJsonArray("plans").get(0).getAsJsonObject().get("insStatus").getAsString());
    }

    /** The plan's event list as the calendar opens it for a plan under way. */
    static Activity eventList(PatrolActivity patrol, String plan) throws Exception {
        click(patrol.findViewById(R.id.list), plan);
        Activity events = opened(patrol);
        waitFor(() -> shown(events).contains("护栏损坏"));
        return events;
    }

    /** Hands the finished screen's result back to the opener, for the request that opened it. */
    static void back(Activity opener, Activity finished) {
        // The opener may have started several screens for a result, so queued entries are skipped
        // until one names the finished screen's class. Skipped entries are consumed. If none
        // matches, r becomes null and reading r.intent throws.
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        do r = shadowOf(opener).getNextStartedActivityForResult();
        while (!finished.getClass().getName().equals(r.intent.getComponent().getClassName()));
        // The result code and data come from the finished screen's shadow, so that screen must
        // already have called setResult for the opener to get anything.
        shadowOf(opener).receiveResult(r.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Lets the opener's onActivityResult work and anything it posts finish before the caller
        // reads the screen.
        AppLauncher.idle();
    }

    /**
     * Gathers each check's "status" into a JSON array and returns it as text for a direct string
     * comparison. For example, two checks with statuses "0" and "1" give ["0","1"]. A check with
     * no status adds JsonNull, which shows as null.
     */
    static String statuses(com.google.gson.JsonArray checks) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement c : checks) out.add(c.getAsJsonObject().get("status"));
        return out.toString();
    }

    static boolean clickIn(android.app.Dialog d, String text) {
        // Running pending main-thread work first makes sure the dialog's rows exist before its
        // decor view is searched.
        AppLauncher.idle();
        return click(d.getWindow().getDecorView(), text);
    }

    @Test
    public void reportEventWithCameraPhotoIsStored() throws Exception {
        Activity events = eventList(calendar(loggedIn("100", "zhangwei", "xc2024")), "胶州湾大桥夜间巡查");
        // Opens the event-type dialog; the type chosen there decides which report screen opens.
        events.findViewById(R.id.b1).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "路产损毁"));
        Activity report = opened(events);
        // The report form is ready only once f4 has a listener, so its other fields are not used
        // before then.
        waitFor(() -> report.findViewById(R.id.f4).hasOnClickListeners());
        report.findViewById(R.id.f2).performClick();
        // The road and section pickers appear one after the other, and idling between them lets
        // the second dialog show before it is searched.
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "青银高速"));
        AppLauncher.idle();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "主线"));
        report.findViewById(R.id.f3).performClick();
        Activity local = opened(report);
        android.widget.EditText s = local.findViewById(R.id.et1), e = local.findViewById(R.id.et2);
        // Focus is moved the way a user's taps would move it, so any focus-change handling on the
        // two fields runs for both values.
        s.requestFocus();
        s.setText("12.3");
        e.requestFocus();
        e.setText("12.31");
        s.requestFocus();
        local.findViewById(R.id.f4).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        local.findViewById(R.id.button).performClick();
        // Local's button has set its result, and back hands it to the report screen.
        back(report, local);
        report.findViewById(R.id.f4).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "护栏损坏"));
        report.findViewById(R.id.f6).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "否"));
        report.findViewById(R.id.f7).performClick();
        Activity check = opened(report);
        waitFor(() -> shown(check).contains("交通安全设施"));
        assertTrue(click(check.getWindow().getDecorView(), "交通安全设施"));
        Activity item = opened(check);
        assertTrue(click(item.getWindow().getDecorView(), "护栏"));
        // Results are handed back innermost first: the item goes to the check screen, then the
        // check goes to the report.
        back(check, item);
        back(report, check);
        // With both permissions granted, the loop below drains every queued for-result start, so
        // the next one read is the camera's.
        shadowOf(report.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(report).getNextStartedActivityForResult() != null) ;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ((ViewGroup) report.findViewById(R.id.ll)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_capture).performClick();
        // An 8x8 bitmap under the "data" extra is the thumbnail form of an ACTION_IMAGE_CAPTURE
        // result.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        Intent cam = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        shadowOf(report).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        ((TextView) report.findViewById(R.id.editText)).setText("护栏变形");
        report.findViewById(R.id.button).performClick();
        waitFor(report::isFinishing);
        // The newest stored event is the last element of "events", which is the one this report
        // just saved.
        com.google.gson.JsonObject stored = PatrolPaths.last.data.getAsJsonArray("events").get(PatrolPaths.last.data.getAsJsonArray("events").size() - 1).getAsJsonObject();
        assertEquals("P2", stored.get("insPlanId").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
        // the event's detail loads the photo from the server into its thumbnail
        shadowOf(events).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        // The name is taken from the stored record, so the list lookup matches whatever name the
        // app produced.
        String name = stored.get("evnName").getAsString();
        waitFor(() -> shown(events).contains(name));
        assertTrue(click(events.getWindow().getDecorView(), name));
        Activity detail = AppLauncher.launch(IncidentDetailActivity.class.getName(), shadowOf(events).getNextStartedActivity());
        ViewGroup pics = detail.findViewById(R.id.ll1);
        // The thumbnail loads asynchronously, so the test waits until the first picture row exists
        // and its image has a drawable.
        waitFor(() -> pics.getChildCount() > 0 && ((ImageView) pics.getChildAt(0).findViewById(R.id.iv)).getDrawable() != null);
        assertTrue(((ImageView) pics.getChildAt(0).findViewById(R.id.iv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void historyDetailHandlingAndFollowUpReport() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        assertTrue(click(main.findViewById(R.id.gv), "巡查事件"));
        Activity history = AppLauncher.launch(shadowOf(main).getNextStartedActivity().getComponent().getClassName(), shadowOf(main).peekNextStartedActivity());
        waitFor(() -> shown(history).contains("护栏损坏"));
        // The row is matched on its full combined text, so every part of that text must be as
        // shown.
        assertTrue(click(history.findViewById(R.id.rv), "护栏损坏 青银高速 K12+300-K12+310 上行"));
        // The peek reads the class without consuming the entry, and getNextStartedActivity then
        // takes the same intent, so the launch receives that intent and the queue moves past it.
        Activity detail = AppLauncher.launch(shadowOf(history).peekNextStartedActivity().getComponent().getClassName(), shadowOf(history).getNextStartedActivity());
        waitFor(() -> shown(detail).contains("护栏被撞变形约10米"));
        detail.findViewById(R.id.ll).performClick();
        Activity deal = AppLauncher.launch(shadowOf(detail).peekNextStartedActivity().getComponent().getClassName(), shadowOf(detail).getNextStartedActivity());
        waitFor(() -> shown(deal).contains("请前往青银高速K12+300处置护栏损坏"));
        deal.findViewById(R.id.b).performClick();
        // The follow-up form is opened for a result, so its outcome reaches the handling screen
        // only through back below.
        Activity follow = opened(deal);
        ((TextView) follow.findViewById(R.id.editText)).setText("护栏已临时围挡");
        follow.findViewById(R.id.button).performClick();
        waitFor(follow::isFinishing);
        assertEquals("操作完成！", ShadowToast.getTextOfLatestToast());
        back(deal, follow);
        // The handling screen reloads after the result, and the new text is awaited before it is
        // asserted.
        waitFor(() -> shown(deal).contains("护栏已临时围挡"));
        assertTrue(shown(deal).contains("护栏已临时围挡"));
    }

    @Test
    public void dispatchCommandAcceptedWithReason() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        assertTrue(click(main.findViewById(R.id.gv), "调度指令"));
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("EventListNoticeActivity")) next = shadowOf(main).getNextStartedActivity();
        Activity notices = AppLauncher.launch(next.getComponent().getClassName(), next);
        waitFor(() -> shown(notices).contains("大雾特情"));
        assertTrue(click(notices.getWindow().getDecorView(), "请前往青银高速K12+300处置护栏损坏"));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText)).setText("收到，马上出发");
        d.findViewById(R.id.tv2).performClick();
        // c1 is read only once, so the waits below poll this same object and succeed only when the
        // record is updated in place.
        com.google.gson.JsonObject c1 = PatrolPaths.last.data.getAsJsonArray("cmds").get(0).getAsJsonObject();
        waitFor(() -> "1".equals(c1.get("cmdStatus").getAsString()));
        // The list may show either of the two status labels after acceptance, so either one ends
        // the wait.
        waitFor(() -> shown(notices).contains("已接收") || shown(notices).contains("执行中"));
        assertEquals("1", c1.get("cmdStatus").getAsString());
    }

    /** The night plan's patrol check, its items shown. */
    private Activity patrolCheck() throws Exception {
        Activity events = eventList(calendar(loggedIn("100", "zhangwei", "xc2024")), "胶州湾大桥夜间巡查");
        // tv9 opens the plan's check screen for the night plan reached through eventList.
        events.findViewById(R.id.tv9).performClick();
        Activity check = opened(events);
        waitFor(() -> shown(check).contains("交通安全设施"));
        return check;
    }

    /** A check item's sub-item rows, once its screen has loaded them. */
    private static ViewGroup itemRows(Activity item) throws InterruptedException {
        ViewGroup rows = item.findViewById(R.id.ll);
        // The rows load asynchronously, and an empty container would make every getChildAt call
        // return null.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** Submits the check and confirms it; the screen closes. */
    private static void submitCheck(Activity check) throws InterruptedException {
        assertTrue(click(check.getWindow().getDecorView(), "提交"));
        // The confirm dialog's ok is what sends the check; the screen finishing marks that the
        // send has gone through.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(check::isFinishing);
    }

    @Test
    public void patrolCheckMarksItemsAndEndsPlan() throws Exception {
        Activity check = patrolCheck();
        ((ViewGroup) check.findViewById(R.id.ll)).getChildAt(0).performClick();
        Activity item = opened(check);
        ViewGroup rows = itemRows(item);
        // Row 0 takes the rb1 choice and row 1 takes rb2, and tapping row 1 then opens the event
        // picker for that row.
        rows.getChildAt(0).findViewById(R.id.rb1).performClick();
        rows.getChildAt(1).findViewById(R.id.rb2).performClick();
        rows.getChildAt(1).performClick();
        Activity picker = opened(item);
        waitFor(() -> shown(picker).contains("护栏损坏"));
        ((ViewGroup) picker.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.fl).performClick();
        picker.findViewById(R.id.button).performClick();
        back(item, picker);
        assertTrue(click(item.getWindow().getDecorView(), "提交"));
        back(check, item);
        submitCheck(check);
        // The rows' choices come back in row order as statuses "0" and "1", only the second row
        // gets evnList ["E1"], and ending the check sets the second plan's insStatus to "2".
        assertEquals("[\"0\",\"1\"]", statuses(PatrolPaths.last.data.getAsJsonArray("checks")));
        assertEquals("[\"E1\"]", PatrolPaths.last.data.getAsJsonArray("checks").get(1).getAsJsonObject().get("evnList").toString());
        assertEquals("2", PatrolPaths.last.data.getAsJsonArray("plans").get(1).getAsJsonObject().get("insStatus").getAsString());
    }

    @Test
    public void reopenedCheckItemIsSubmittedOnce() throws Exception {
        Activity check = patrolCheck();
        View row = ((ViewGroup) check.findViewById(R.id.ll)).getChildAt(0);
        row.performClick();
        Activity item = opened(check);
        itemRows(item).getChildAt(0).findViewById(R.id.rb1).performClick();
        assertTrue(click(item.getWindow().getDecorView(), "提交"));
        back(check, item);
        // The row's inner ll opens the item again and gives a second result for the same check
        // item.
        row.findViewById(R.id.ll).performClick();   // opens the chosen item again
        Activity again = opened(check);
        itemRows(again);
        assertTrue(click(again.getWindow().getDecorView(), "提交"));
        back(check, again);
        submitCheck(check);
        // Still exactly two statuses, so submitting the reopened item replaced its entry rather
        // than adding a duplicate.
        assertEquals("[\"0\",\"1\"]", statuses(PatrolPaths.last.data.getAsJsonArray("checks")));
    }

    static View step(Activity a) {
        // The last fragment in the manager's list is taken as the step now shown. An empty list
        // makes the index -1 and throws.
        java.util.List<android.support.v4.app.Fragment> f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1).getView();
    }

    @Test
    public void shiftHandoverSwitchesPhoneToSuccessor() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        main.findViewById(R.id.b1).performClick();
        Activity shift = opened(main);
        View one = step(shift);
        ((TextView) one.findViewById(R.id.editText)).setText("夜班巡查正常");
        ((TextView) one.findViewById(R.id.editText2)).setText("K12+300护栏待修");
        ((TextView) one.findViewById(R.id.et2)).setText("40");
        ((TextView) one.findViewById(R.id.et)).setText("12345");
        // Submitting step one swaps in the next fragment, and the idle lets that swap finish
        // before step is read.
        one.findViewById(R.id.button).performClick();
        AppLauncher.idle();
        View two = step(shift);
        assertTrue(click(two, "李强 liqiang"));
        ((TextView) two.findViewById(R.id.et)).setText("wrong");
        two.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) two.findViewById(R.id.et)).setText("jb2024");
        two.findViewById(R.id.button).performClick();
        // Waits by identity until a different fragment becomes the last one, which means step
        // three has replaced step two.
        waitFor(() -> step(shift) != two);
        View three = step(shift);
        ((TextView) three.findViewById(R.id.editText)).setText("已接班");
        three.findViewById(R.id.button).performClick();
        waitFor(shift::isFinishing);
        assertEquals("交接班完成！", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject duty = PatrolPaths.last.data.getAsJsonArray("duties").get(0).getAsJsonObject();
        // The stored duty names D02 as the taker, and the app's logged-in user has become the
        // successor.
        assertEquals("D02", duty.get("takeDutyId").getAsString());
        assertEquals("liqiang", com.evlalia.smarthighway.component.App.getLoginUser().getData().getBaseUserForm().getUsername());
        // Once its result is handed back, the main screen finishes and the saved "name" preference
        // holds the successor.
        back(main, shift);
        assertTrue(main.isFinishing());
        assertEquals("liqiang", android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("name", ""));
    }

    @Test
    public void serviceUploadsGpsPositionAndShowsDispatchCommand() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        // Logging in starts the service with an intent tied to the app's package, and that same
        // intent is used to build the service here.
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(main.getPackageName(), start.getPackage());
        android.location.LocationManager lm = (android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.2);
        fix.setLongitude(120.4);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.android.controller.ServiceController<com.evlalia.smarthighway.component.PatrolService> service =
                org.robolectric.Robolectric.buildService(com.evlalia.smarthighway.component.PatrolService.class, start).create().startCommand(0, 1);
        // The location is sent again on every poll, so a listener that registers after the first
        // poll still gets one.
        waitFor(() -> {
            shadowOf(lm).simulateLocation(fix);
            return PatrolPaths.last.data.getAsJsonArray("positions").size() > 0;
        });
        com.google.gson.JsonObject at = PatrolPaths.last.data.getAsJsonArray("positions").get(0).getAsJsonObject();
        // The three fields are joined into one string so that a mismatch shows all of them at
        // once.
        assertEquals("36.2 120.4 D01", at.get("latitude").getAsString() + " " + at.get("longitude").getAsString() + " " + at.get("deviceIndex").getAsString());

        // Remembers the dialog shown now. The loop then advances simulated time 100 ms at a time,
        // up to 50 steps, with short real sleeps for the service thread, until a newer dialog
        // appears.
        android.app.Dialog overlayAsk = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == overlayAsk; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请前往青银高速K12+300处置护栏损坏", ((TextView) d.findViewById(R.id.tv)).getText().toString());
        service.withIntent(new Intent().putExtra("stype", 13).putExtra("holdMsg", true)).startCommand(0, 2);   // the plans are dropped while it shows
        // tv11 opens the handling screen for the command's event, E1, and accepts the command,
        // which sets its cmdStatus to "1".
        d.findViewById(R.id.tv11).performClick();
        Intent deal = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("E1", deal.getStringExtra("id"));
        waitFor(() -> "1".equals(PatrolPaths.last.data.getAsJsonArray("cmds").get(0).getAsJsonObject().get("cmdStatus").getAsString()));
        assertEquals("1", PatrolPaths.last.data.getAsJsonArray("cmds").get(0).getAsJsonObject().get("cmdStatus").getAsString());
        // The service's private looper field is read by reflection to get the thread it runs on;
        // after destroy, the test waits up to two seconds for that thread to end.
        java.lang.reflect.Field looper = com.evlalia.smarthighway.component.PatrolService.class.getDeclaredField("looper");
        looper.setAccessible(true);
        Thread patrol = ((Looper) looper.get(service.get())).getThread();
        service.destroy();
        patrol.join(2000);
        assertTrue(!patrol.isAlive());   // its GPS and plan messages end with it
    }
}

