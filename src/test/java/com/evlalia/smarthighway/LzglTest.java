package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.LZGLEventListActivity;
import com.evlalia.smarthighway.activities.LZGLIncidentDetailActivity;
import com.evlalia.smarthighway.activities.LZGLPatrolDiaryActivity;
import com.evlalia.smarthighway.activities.LZGLReportActivity;
import com.evlalia.smarthighway.activities.LZGLStatisticsActivity;
import com.evlalia.smarthighway.activities.ReportActivity;
import com.evlalia.smarthighway.framework.MainActivity;
import com.evlalia.smarthighway.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** System 200 (路政管理): plan events, reports with photos, event detail, patrol diary, statistics. */
@RunWith(RobolectricTestRunner.class)
public class LzglTest extends Highway {

    private static void tapDialog(String text) {
        // The text is the assertion message, so a failed tap names what was missing; the idle runs
        // the work the tap posted.
        assertTrue(text, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppLauncher.idle();
    }

    private static Activity next(Activity from) throws Exception {
        // Takes the next started intent off the shadow's list, so each call launches a different
        // activity.
        Intent i = shadowOf(from).getNextStartedActivity();
        return AppLauncher.launch(i.getComponent().getClassName(), i);
    }

    /** Asks the stand-in server what it holds, through its own paths. */
    private JsonObject ask(String path, String... nameValues) {
        // Arguments come as name, value pairs, so ("eventId", "E3") gives one field; an odd count
        // throws on the missing value.
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2)
            form.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        // Element 1 of the array returned by postForm is parsed as the JSON reply.
        return new Gson().fromJson(HttpUtil.postForm(server.baseUrl() + path, form, 5000)[1], JsonObject.class);
    }

    private static MainActivity lina() throws Exception {
        // Every test here logs in with the same system 200 account.
        return loggedIn("200", "lina", "lz2024");
    }

    /** Todo list → the plan's day in the patrol calendar → the plan's events. */
    private Activity planEvents(String plan) throws Exception {
        MainActivity main = lina();
        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> shown(main).contains("城阳路政片区"));
        assertTrue(tap(main.findViewById(R.id.rv), "城阳路政片区"));
        Activity calendar = next(main);
        // Advances the main looper's clock by 600 ms so that work the calendar posts with a delay
        // runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shown(calendar).contains(plan));
        assertTrue(tap(calendar.findViewById(R.id.list), plan));
        AppLauncher.idle();
        // A plan that has not begun asks for confirmation first, as 即墨路政片区 does in the last test;
        // a plan already under way opens with no dialog.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // One-element array so that the lambda can record the intent it finds.
        Intent[] open = new Intent[1];
        waitFor(() -> {
            // the patrol service's list broadcast may restart the calendar before the plan opens
            for (Intent i; open[0] == null && (i = shadowOf(calendar).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(LZGLEventListActivity.class.getName())) open[0] = i;
            return open[0] != null;
        });
        Activity events = AppLauncher.launch(open[0].getComponent().getClassName(), open[0]);
        assertEquals(LZGLEventListActivity.class, events.getClass());
        // The pager's adapter is set once the events are loaded, so callers get a filled list.
        waitFor(() -> ((ViewPager) events.findViewById(R.id.viewpager)).getAdapter() != null);
        return events;
    }

    @Test
    public void planEventsFromTodoAndCalendar() throws Exception {
        Activity events = planEvents("城阳路政片区");
        waitFor(() -> shown(events).contains("路面异常 坑槽 G20 K5-K25"));
        String screen = shown(events);
        assertTrue(screen, screen.contains("2024-05-07 09:10:00") && screen.contains("路面异常"));
        // The G22 event is not among this plan's events, so it must not be listed.
        assertFalse(screen, screen.contains("交通阻塞 G22 K30-K45"));
    }

    @Test
    public void reportWithCameraPhotoIsStoredAndListed() throws Exception {
        Activity events = planEvents("城阳路政片区");
        // b1 opens the type dialog, and choosing 交通事故 starts LZGLReportActivity.
        events.findViewById(R.id.b1).performClick();
        AppLauncher.idle();
        tapDialog("交通事故");
        Activity report = opened(events);
        assertEquals(LZGLReportActivity.class, report.getClass());
        // The form becomes visible once the report has loaded its choices.
        waitFor(() -> report.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        report.findViewById(R.id.f2).performClick();
        AppLauncher.idle();
        tapDialog("G2011 K0-K8");
        report.findViewById(R.id.f4).performClick();
        AppLauncher.idle();
        tapDialog("追尾");
        report.findViewById(R.id.f6).performClick();
        AppLauncher.idle();
        tapDialog("下行");
        ((TextView) report.findViewById(R.id.editText)).setText("两车追尾，占用超车道");
        ((TextView) report.findViewById(R.id.editText2)).setText("已报交警");

        // Mounted storage and granted permissions let the capture choice go on to start the camera
        // intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((LinearLayout) report.findViewById(R.id.ll)).getChildAt(0).performClick();
        AppLauncher.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_capture).performClick();
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // A 64 by 48 bitmap filled with one colour is returned in the data extra as the captured
        // photo.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The counter reads 1/4 after one photo.
        assertTrue(shown(report), shown(report).contains("1/4"));

        report.findViewById(R.id.button).performClick();
        waitFor(report::isFinishing);
        assertEquals("上报完成！", ShadowToast.getTextOfLatestToast());
        // The new report is stored as event E3 and read back through the server's own detail API.
        JsonObject event = ask("/api/luzhengevent/getEventDetail", "eventId", "E3").getAsJsonObject("data").getAsJsonObject("EventDetail");
        assertEquals("R2", event.get("roadId").getAsString());
        assertEquals("U200", event.get("createUserCode").getAsString());
        // Direction is stored as 1 for the 下行 chosen above.
        assertEquals("1", event.get("direction").getAsString());
        assertEquals(1, event.getAsJsonArray("strPicList").size());
        // Fetching the stored picture URL returns bytes carrying the JFIF marker, so the photo was
        // stored as JPEG.
        assertTrue(HttpUtil.get(event.getAsJsonArray("strPicList").get(0).getAsString(), 5000)[1].contains("JFIF"));

        returnResult(events, report);
        waitFor(() -> shown(events).contains("交通事故 追尾 G2011 K0-K8"));
        assertTrue(shown(events), shown(events).contains("交通事故 追尾 G2011 K0-K8"));
    }

    @Test
    public void eventDetailFromPlanList() throws Exception {
        Activity events = planEvents("城阳路政片区");
        waitFor(() -> shown(events).contains("路面异常 坑槽 G20 K5-K25"));
        // The row is tapped inside the pager, and its detail is started without a result request.
        assertTrue(tap(events.findViewById(R.id.viewpager), "路面异常 坑槽 G20 K5-K25"));
        Activity detail = next(events);
        assertEquals(LZGLIncidentDetailActivity.class, detail.getClass());
        waitFor(() -> shown(detail).contains("行车道坑槽约1平方米"));
        String screen = shown(detail);
        assertTrue(screen, screen.contains("2024-05-07 09:10:00") && screen.contains("路面异常 坑槽 G20 K5-K25")
                && screen.contains("已设置警示标志"));
    }

    @Test
    public void patrolDiarySubmittedAndReopened() throws Exception {
        MainActivity main = lina();
        assertTrue(tap(main.findViewById(R.id.gv), "巡查日记"));
        Activity diaries = next(main);
        waitFor(() -> shown(diaries).contains("胶州路政片区"));
        // Rows join their texts with "|", and a plan's two road sections are split by a newline.
        assertTrue(shown(diaries), shown(diaries).contains("城阳路政片区|2024-05-07|G20 K5-K25\nG2011 K0-K8|执行中"));
        assertTrue(tap(diaries.findViewById(R.id.rv), "城阳路政片区"));
        Activity diary = next(diaries);
        assertEquals(LZGLPatrolDiaryActivity.class, diary.getClass());
        waitFor(() -> shown(diary).contains("路面异常 坑槽 G20 K5-K25"));

        diary.findViewById(R.id.b1).performClick();
        AppLauncher.idle();
        tapDialog("路面异常");
        Intent write = shadowOf(diary).getNextStartedActivityForResult().intent;
        assertEquals(ReportActivity.class.getName(), write.getComponent().getClassName());
        // The report intent carries the diary's plan id as pid; only the intent is checked and the
        // screen is not launched.
        assertEquals("L1", write.getStringExtra("pid"));

        // tv9 ends the plan after the 确定 confirmation and finishes the diary with RESULT_OK.
        diary.findViewById(R.id.tv9).performClick();
        AppLauncher.idle();
        tapDialog("确定");
        waitFor(diary::isFinishing);
        assertEquals("结束巡查计划！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());

        assertTrue(tap(main.findViewById(R.id.gv), "巡查日记"));
        Activity reopened = next(main);
        waitFor(() -> shown(reopened).contains("已执行|胶州路政片区"));
        // The same plan now shows 已执行 in place of 执行中.
        assertTrue(shown(reopened), shown(reopened).contains("城阳路政片区|2024-05-07|G20 K5-K25\nG2011 K0-K8|已执行"));
        assertTrue(tap(reopened.findViewById(R.id.rv), "城阳路政片区"));
        Activity again = next(reopened);
        waitFor(() -> shown(again).contains("路面异常 坑槽 G20 K5-K25"));
        // An ended plan's diary hides both the report button and the end button.
        assertEquals(View.GONE, again.findViewById(R.id.b1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv9).getVisibility());
    }

    @Test
    public void statisticsFromWorkbench() throws Exception {
        MainActivity main = lina();
        assertTrue(tap(main.findViewById(R.id.gv), "统计"));
        Activity stats = next(main);
        assertEquals(LZGLStatisticsActivity.class, stats.getClass());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.cv).getVisibility());
        // The statistics list holds three rows.
        assertEquals(3, ((RecyclerView) stats.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void typeWithoutSubTypesNeedsRoadAndDirectionOnly() throws Exception {
        Activity events = planEvents("城阳路政片区");
        events.findViewById(R.id.b1).performClick();
        AppLauncher.idle();
        tapDialog("交通阻塞");
        Activity report = opened(events);
        waitFor(() -> shown(report).contains("无子类型"));
        report.findViewById(R.id.button).performClick();
        // Submitting with nothing chosen is refused.
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.f2).performClick();
        AppLauncher.idle();
        tapDialog("G20 K5-K25");
        // Choosing the section G20 K5-K25 fills the start stake et1 with 5.0.
        assertEquals("5.0", ((TextView) report.findViewById(R.id.et1)).getText().toString());
        report.findViewById(R.id.button).performClick();
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        // A second submit without a direction is refused too, and asking the server for E3 at this
        // point gives code 1001.
        assertEquals(1001, ask("/api/luzhengevent/getEventDetail", "eventId", "E3").get("code").getAsInt());
        report.findViewById(R.id.f6).performClick();
        AppLauncher.idle();
        tapDialog("双向");
        report.findViewById(R.id.button).performClick();
        waitFor(report::isFinishing);
        // With no subtype, the stored name joins only the type and the section.
        assertEquals("交通阻塞 G20 K5-K25", ask("/api/luzhengevent/getEventDetail", "eventId", "E3")
                .getAsJsonObject("data").getAsJsonObject("EventDetail").get("evnName").getAsString());
    }

    @Test
    public void unstartedPlanStartsFromCalendarAndEnds() throws Exception {
        Activity events = planEvents("即墨路政片区");
        // Opening an unstarted plan starts it: a toast, RESULT_OK on the event list, tv9 shown,
        // and exeState 1 on the server.
        assertEquals("开始巡查计划！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(events).getResultCode());
        assertEquals(View.VISIBLE, events.findViewById(R.id.tv9).getVisibility());
        assertEquals("1", plan("L2").get("exeState").getAsString());
        events.findViewById(R.id.tv9).performClick();
        AppLauncher.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(events::isFinishing);
        assertEquals("结束巡查计划！", ShadowToast.getTextOfLatestToast());
        // Ending moves exeState from 1 to 2.
        assertEquals("2", plan("L2").get("exeState").getAsString());
    }

    private JsonObject plan(String id) {
        // Scans the account's plan list for the matching radPatPlanDetV1Id and returns null when
        // none matches, so the callers' get would then throw.
        for (JsonElement e : ask("/api/luzhengplan/getInspectPlanList", "userCode", "U200")
                .getAsJsonObject("data").getAsJsonArray("planlist"))
            if (e.getAsJsonObject().get("radPatPlanDetV1Id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }
}
