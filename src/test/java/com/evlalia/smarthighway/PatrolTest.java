package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.EventListActivity;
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
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        }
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
        PatrolActivity patrol = (PatrolActivity) AppLauncher.launch(PatrolActivity.class.getName(), shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shown(patrol).contains("胶州湾大桥夜间巡查"));
        return patrol;
    }

    @Test
    public void calendarShowsDayPlansAndMonthMarksThenStartsPatrol() throws Exception {
        PatrolActivity patrol = calendar(loggedIn("100", "zhangwei", "xc2024"));
        waitFor(() -> Utils.loadMarkData().containsKey("2024-5-20"));
        String screen = shown(patrol);
        assertTrue(screen, screen.contains("青银高速K10-K40日常巡查") && screen.contains("执行中") && screen.contains("5月6日"));
        assertTrue(Utils.loadMarkData().containsKey("2024-5-6"));
        click(patrol.findViewById(R.id.list), "青银高速K10-K40日常巡查");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("开始巡查计划！", ShadowToast.getTextOfLatestToast());
        Intent events = shadowOf(patrol).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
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
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        do r = shadowOf(opener).getNextStartedActivityForResult();
        while (!finished.getClass().getName().equals(r.intent.getComponent().getClassName()));
        shadowOf(opener).receiveResult(r.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppLauncher.idle();
    }

    static String statuses(com.google.gson.JsonArray checks) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement c : checks) out.add(c.getAsJsonObject().get("status"));
        return out.toString();
    }

    static boolean clickIn(android.app.Dialog d, String text) {
        AppLauncher.idle();
        return click(d.getWindow().getDecorView(), text);
    }

    @Test
    public void reportEventWithCameraPhotoIsStoredAndListed() throws Exception {
        Activity events = eventList(calendar(loggedIn("100", "zhangwei", "xc2024")), "胶州湾大桥夜间巡查");
        events.findViewById(R.id.b1).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "路产损毁"));
        Activity report = opened(events);
        waitFor(() -> report.findViewById(R.id.f4).hasOnClickListeners());
        report.findViewById(R.id.f2).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "青银高速"));
        AppLauncher.idle();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "主线"));
        report.findViewById(R.id.f3).performClick();
        Activity local = opened(report);
        android.widget.EditText s = local.findViewById(R.id.et1), e = local.findViewById(R.id.et2);
        s.requestFocus();
        s.setText("12.3");
        e.requestFocus();
        e.setText("12.31");
        s.requestFocus();
        local.findViewById(R.id.f4).performClick();
        assertTrue(clickIn(ShadowDialog.getLatestDialog(), "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        local.findViewById(R.id.button).performClick();
        System.out.println("LOCAL " + shown(local) + " " + ShadowToast.getTextOfLatestToast());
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
        back(check, item);
        back(report, check);
        shadowOf(report.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(report).getNextStartedActivityForResult() != null) ;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ((ViewGroup) report.findViewById(R.id.ll)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_capture).performClick();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        Intent cam = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        shadowOf(report).receiveResult(cam, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        ((TextView) report.findViewById(R.id.editText)).setText("护栏变形");
        System.out.println("REPORT " + shown(report));
        report.findViewById(R.id.button).performClick();
        waitFor(report::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject stored = PatrolPaths.last.data.getAsJsonArray("events").get(1).getAsJsonObject();
        System.out.println(stored);
        assertEquals("P2", stored.get("insPlanId").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
    }

    @Test
    public void historyDetailHandlingAndFollowUpReport() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        assertTrue(click(main.findViewById(R.id.gv), "巡查事件"));
        Activity history = AppLauncher.launch(shadowOf(main).getNextStartedActivity().getComponent().getClassName(), shadowOf(main).peekNextStartedActivity());
        waitFor(() -> shown(history).contains("护栏损坏"));
        System.out.println("HIST " + shown(history));
        assertTrue(click(history.findViewById(R.id.rv), "护栏损坏 青银高速 K12+300-K12+310 上行"));
        Activity detail = AppLauncher.launch(shadowOf(history).peekNextStartedActivity().getComponent().getClassName(), shadowOf(history).getNextStartedActivity());
        waitFor(() -> shown(detail).contains("护栏被撞变形约10米"));
        System.out.println("DETAIL " + shown(detail));
        detail.findViewById(R.id.ll).performClick();
        Activity deal = AppLauncher.launch(shadowOf(detail).peekNextStartedActivity().getComponent().getClassName(), shadowOf(detail).getNextStartedActivity());
        waitFor(() -> shown(deal).contains("请前往青银高速K12+300处置护栏损坏"));
        System.out.println("DEAL " + shown(deal));
        deal.findViewById(R.id.b).performClick();
        Activity follow = opened(deal);
        ((TextView) follow.findViewById(R.id.editText)).setText("护栏已临时围挡");
        follow.findViewById(R.id.button).performClick();
        waitFor(follow::isFinishing);
        assertEquals("操作完成！", ShadowToast.getTextOfLatestToast());
        back(deal, follow);
        waitFor(() -> shown(deal).contains("护栏已临时围挡"));
        System.out.println("DEAL2 " + shown(deal));
        assertTrue(shown(deal).contains("护栏已临时围挡"));
    }

    @Test
    public void dispatchCommandAcceptedThenFinished() throws Exception {
        MainActivity main = loggedIn("100", "zhangwei", "xc2024");
        assertTrue(click(main.findViewById(R.id.gv), "调度指令"));
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("EventListNoticeActivity")) next = shadowOf(main).getNextStartedActivity();
        Activity notices = AppLauncher.launch(next.getComponent().getClassName(), next);
        waitFor(() -> shown(notices).contains("大雾特情"));
        System.out.println("NOTICE " + shown(notices));
        assertTrue(click(notices.getWindow().getDecorView(), "请前往青银高速K12+300处置护栏损坏"));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText)).setText("收到，马上出发");
        d.findViewById(R.id.tv2).performClick();
        com.google.gson.JsonObject c1 = PatrolPaths.last.data.getAsJsonArray("cmds").get(0).getAsJsonObject();
        waitFor(() -> "1".equals(c1.get("cmdStatus").getAsString()));
        waitFor(() -> shown(notices).contains("已接收") || shown(notices).contains("执行中"));
        System.out.println("NOTICE2 " + shown(notices) + " " + ShadowToast.getTextOfLatestToast());
        assertEquals("1", c1.get("cmdStatus").getAsString());
    }

    @Test
    public void patrolCheckMarksItemsAndEndsPlan() throws Exception {
        Activity events = eventList(calendar(loggedIn("100", "zhangwei", "xc2024")), "胶州湾大桥夜间巡查");
        events.findViewById(R.id.tv9).performClick();
        Activity check = opened(events);
        waitFor(() -> shown(check).contains("交通安全设施"));
        ((ViewGroup) check.findViewById(R.id.ll)).getChildAt(0).performClick();
        Activity item = opened(check);
        ViewGroup rows = item.findViewById(R.id.ll);
        rows.getChildAt(0).findViewById(R.id.rb1).performClick();
        rows.getChildAt(1).findViewById(R.id.rb2).performClick();
        assertTrue(click(item.getWindow().getDecorView(), "提交"));
        back(check, item);
        assertTrue(click(check.getWindow().getDecorView(), "提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(check::isFinishing);
        assertEquals("[\"0\",\"1\"]", statuses(PatrolPaths.last.data.getAsJsonArray("checks")));
        assertEquals("2", PatrolPaths.last.data.getAsJsonArray("plans").get(1).getAsJsonObject().get("insStatus").getAsString());
    }
}
