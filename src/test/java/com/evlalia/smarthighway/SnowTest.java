/*
 * Drives the road-maintenance snow screens through their UI and checks both what the screens show
 * and the JSON records the server then holds. Each test logs in as a system-300 user, opens a
 * workbench entry and taps through the screens in order. snow() reaches into the server's
 * SnowPaths data by reflection, so assertions can read the records that the taps changed. The step
 * helpers follow the screen's own order: next() checks the main button's label before tapping it,
 * result() fills rows of the step's result list, and endOn() confirms the date dialog before the
 * time dialog it leads to.
 */
package com.evlalia.smarthighway;

import static com.evlalia.smarthighway.MaintenanceTest.closes;
import static com.evlalia.smarthighway.MaintenanceTest.pick;
import static com.evlalia.smarthighway.MaintenanceTest.tapShown;
import static com.evlalia.smarthighway.MaintenanceTest.tapWhenShown;
import static com.evlalia.smarthighway.MaintenanceTest.type;
import static com.evlalia.smarthighway.MaintenanceTest.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.highway.HighwayServer;
import stub.highway.SnowPaths;

/** Snow work of road maintenance (system 300): snowfall reports, the snow-removal process step by step, packs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SnowTest extends Highway {

    /**
     * Reads the server's private "more" list and scans the JSON array named list in each SnowPaths
     * entry. It returns the first object whose key field, as a string, equals value, or null when
     * nothing matches. Every scanned object must carry key, or get(key) gives null and the lookup
     * throws. Gson's getAsJsonObject returns the element itself, so a caller can keep the object
     * and read it again after later requests, as the snowfall test does.
     */
    static JsonObject snow(HighwayServer server, String list, String key, String value) {
        try {
            Field f = server.getClass().getDeclaredField("more");
            f.setAccessible(true);
            for (Object paths : (java.util.List<?>) f.get(server))
                if (paths instanceof SnowPaths)
                    for (JsonElement e : ((SnowPaths) paths).data.getAsJsonArray(list))
                        if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        } catch (ReflectiveOperationException e) {
            // Turns a missing field or refused access into an unchecked exception, so callers need
            // not declare reflection exceptions.
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * Removal X1 is the record the process-management tests walk through. It is looked up again on
     * each call, so polling sees whatever the server holds at that moment.
     */
    JsonObject removal() {
        return snow(server, "removals", "snowRemovalId", "X1");
    }

    static void endTomorrow(Activity flow) {
        endOn(flow, 1);
    }

    /** Picks the day so many days from today as the end time in the step's date and time dialogs. */
    static void endOn(Activity flow, int days) {
        // Opens the date dialog from the field labelled 结束时间 (end time). The assertion fails if
        // the current step shows no such field.
        assertTrue(tapShown(flow.findViewById(R.id.container), "结束时间"));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add carries the month and year over, so one day after 31 December is 1 January
        // of the next year. A negative days value gives a past date, which the refusal test uses.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date confirmation open the time dialog, so the next getLatestDialog call
        // returns that AlertDialog and not the closed date picker.
        AppLauncher.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
    }

    /** Taps the flow's main button and waits for the next step to show. */
    void next(Activity flow, String action, String shows) throws Exception {
        // Checking the label first makes a test fail at the step it expected, rather than tapping
        // a button whose step has already moved on.
        assertEquals(action, ((TextView) flow.findViewById(R.id.button)).getText().toString());
        flow.findViewById(R.id.button).performClick();
        waitFor(() -> shown(flow).contains(shows));
        // Repeats the check after the wait with the screen text as the message, so a failure shows
        // what was on screen.
        assertTrue(shown(flow), shown(flow).contains(shows));
    }

    /** The editable result field of the step's row with that name. */
    static EditText result(Activity flow, String name) {
        // Matches each row's key label exactly. When no row carries the name, it throws an
        // AssertionError holding that name.
        ViewGroup rows = flow.findViewById(R.id.resources2);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.key)).getText().toString()))
                return rows.getChildAt(i).findViewById(R.id.value_in);
        throw new AssertionError(name);
    }

    /**
     * Walks removal X1 from the start through pre-spread (预撒布), mechanical removal (机械除雪) and
     * post-spread (后撒布) to done. After each submit it checks the server's record.
     */
    @Test
    public void snowRemovalWalksThroughItsStepsToTheEnd() throws Exception {
        Activity list = workbench(loggedIn("300", "fangming", "sh2026"), "过程管理");
        tapWhenShown(list, "红岛除雪班");
        Activity flow = opened(list);
        waitFor(() -> shown(flow).contains("开始除雪"));
        next(flow, "开始除雪", "当前步骤：预撒布");
        waitFor(() -> shown(flow).contains("中型撒布机"));
        assertTrue(tapShown(flow.findViewById(R.id.container), "进度"));
        // The picked 60% reaches pre.progress on the server while pre-spread is still open, before
        // its end button is tapped.
        pick("60%");
        waitFor(() -> "60%".equals(removal().getAsJsonObject("pre").get("progress").getAsString()));
        next(flow, "结束预撒布", "提交预撒布结果");
        // The five result rows appear only after the step changes, so the count is awaited before
        // any row is looked up.
        waitFor(() -> ((ViewGroup) flow.findViewById(R.id.resources2)).getChildCount() == 5);
        result(flow, "防滑盐（吨）").setText("9");
        // Setting 9 raises the toast at once without a submit: the amount check runs as the text
        // changes, and a result may not exceed the amount put in.
        assertEquals("结果不能大于投入量！", ShadowToast.getTextOfLatestToast());
        result(flow, "防滑盐（吨）").setText("3");
        endTomorrow(flow);
        next(flow, "提交预撒布结果", "当前步骤：机械除雪");
        // The 3 entered for 防滑盐 arrives on the server as pre.preSprSaltTotal 3.0.
        assertEquals(3.0, removal().getAsJsonObject("pre").get("preSprSaltTotal").getAsDouble(), 0);
        assertEquals(120.0, removal().getAsJsonObject("pre").get("preSprNum").getAsDouble(), 0);

        // Waits until the mechanical-removal step has filled tv2 before setting its end time.
        waitFor(() -> ((TextView) flow.findViewById(R.id.tv2)).getText().length() > 0);
        endTomorrow(flow);
        next(flow, "结束机械除雪", "当前步骤：后撒布");
        // Only checks that mecToal came out positive, not that it has a fixed value.
        assertTrue(removal().getAsJsonObject("mec").get("mecToal").getAsDouble() > 0);
        waitFor(() -> ((ViewGroup) flow.findViewById(R.id.resources2)).getChildCount() == 5);
        result(flow, "固态融雪剂（吨）").setText("1.5");
        endTomorrow(flow);
        next(flow, "提交后撒布结果", "当前步骤：已完成");
        // Step 6 is the finished state, shown as 当前步骤：已完成. At that point the main button is
        // hidden.
        assertEquals("6", removal().get("step").getAsString());
        assertEquals(1.5, removal().getAsJsonObject("af").get("preSprSSnowmeltTotal").getAsDouble(), 0);
        assertEquals(View.GONE, flow.findViewById(R.id.button).getVisibility());
    }

    /**
     * Reports a snowfall for station 010301 twice, first as a first report and then as an end
     * report. It checks the record's status, history and level after each.
     */
    @Test
    public void snowfallIsReportedFirstThenEndedAndShowsInTheHistory() throws Exception {
        Activity detail = workbench(loggedIn("300", "dujuan", "xb2026"), "降雪上报");
        waitFor(() -> shown(detail).contains("青岛高速公司"));
        detail.findViewById(R.id.button).performClick();
        Activity report = opened(detail);
        // The report screen opens in the first-report mode (首次上报).
        assertEquals("首次上报", ((TextView) report.findViewById(R.id.tv2)).getText().toString());
        report.findViewById(R.id.button).performClick();
        // Submitting with the fields still empty is refused with a toast, and the screen stays
        // open.
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.f1).performClick();
        pick("中雪");
        type(report, R.id.value_in, "5.2");
        report.findViewById(R.id.button).performClick();
        assertEquals("上报成功！", closes(report));
        JsonObject fall = snow(server, "snowfalls", "stationId", "010301");
        // Status is 0 after the first report. The same object is read again after the end report,
        // where the status must have become 2.
        assertEquals("0", fall.get("submitStatus").getAsString());
        // Passes the report screen's result back to the detail screen, which is then waited on
        // until it shows the new value 5.2.
        returnResult(detail, report);
        waitFor(() -> shown(detail).contains("5.2"));

        detail.findViewById(R.id.button).performClick();
        Activity end = opened(detail);
        // f2 switches the report type to 结束上报 (end report) before the level and value are set.
        end.findViewById(R.id.f2).performClick();
        pick("结束上报");
        end.findViewById(R.id.f1).performClick();
        pick("小雪");
        type(end, R.id.value_in, "0.8");
        end.findViewById(R.id.button).performClick();
        assertEquals("上报成功！", closes(end));
        assertEquals("2", fall.get("submitStatus").getAsString());
        // Both reports are kept in history, while snowInfo holds only the latest level, 小雪.
        assertEquals(2, fall.getAsJsonArray("history").size());
        assertEquals("小雪", fall.get("snowInfo").getAsString());
    }

    /** The row of the list showing the text. */
    static View rowWith(ViewGroup rows, String text) {
        // Joins every text of a row with "|" and returns the first row whose joined text contains
        // the given text. It throws an AssertionError with that text when no row matches.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (String.join("|", AppLauncher.texts(rows.getChildAt(i))).contains(text)) return rows.getChildAt(i);
        throw new AssertionError(text);
    }

    /**
     * Builds the pack 1月20日降雪 from the pick list. The 红岛 team's row is refused and the 城阳 row is
     * taken. The server's new pack then lists X2, and X2's record carries the pack's id.
     */
    @Test
    public void archivedRemovalIsPackedIntoANewSession() throws Exception {
        Activity packs = workbench(loggedIn("300", "zhoupeng", "db2026"), "场次打包");
        waitFor(() -> shown(packs).contains("1月18日降雪"));
        packs.findViewById(R.id.button2).performClick();
        Activity pack = opened(packs);
        type(pack, R.id.value_in, "1月20日降雪");
        shadowOf(pack).clickMenuItem(R.id.settings);
        Activity pickList = opened(pack);
        waitFor(() -> shown(pickList).contains("城阳除雪班"));
        // Clears earlier toasts, so the assertion below reads only the one raised by the refused
        // tap.
        ShadowToast.reset();
        rowWith(pickList.findViewById(R.id.rv), "红岛除雪班").findViewById(R.id.fl).performClick();
        assertEquals("只有归档状态或者未提交的除雪信息才可以提交！", ShadowToast.getTextOfLatestToast());
        rowWith(pickList.findViewById(R.id.rv), "城阳除雪班").findViewById(R.id.fl).performClick();
        // Confirms the pick, and the next line feeds the picked rows back to the pack screen.
        pickList.findViewById(R.id.button).performClick();
        returnResult(pack, pickList);
        assertTrue(shown(pack), shown(pack).contains("城阳除雪班"));
        pack.findViewById(R.id.button).performClick();
        // Packing asks for confirmation in a dialog, and it goes ahead only when that dialog's ok
        // is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("打包成功！", closes(pack));
        JsonObject created = snow(server, "packs", "packName", "1月20日降雪");
        // ids[0] being X2 shows that the picked 城阳 row is removal X2. The next assertion checks
        // the link from the removal's side.
        assertEquals("X2", created.getAsJsonArray("ids").get(0).getAsString());
        assertEquals(created.get("packId").getAsString(), snow(server, "removals", "snowRemovalId", "X2").get("packId").getAsString());
    }

    /**
     * An end time one day in the past is refused with 结束时间须晚于开始时间 (end must be after start). X1
     * then stays at step 1 with stauts 1.
     */
    @Test
    public void preSpreadEndingBeforeItsStartIsRefusedAndStaysOpen() throws Exception {
        Activity list = workbench(loggedIn("300", "fangming", "sh2026"), "过程管理");
        tapWhenShown(list, "红岛除雪班");
        Activity flow = opened(list);
        waitFor(() -> shown(flow).contains("开始除雪"));
        next(flow, "开始除雪", "结束预撒布");
        next(flow, "结束预撒布", "提交预撒布结果");
        waitFor(() -> ((ViewGroup) flow.findViewById(R.id.resources2)).getChildCount() == 5);
        endOn(flow, -1);
        // Resetting before the tap makes the wait react to the toast from this submit and not to
        // an older one.
        ShadowToast.reset();
        flow.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("1", removal().get("step").getAsString());
        assertEquals("1", removal().get("stauts").getAsString());
    }

    /**
     * The road-condition screen lists each team's reports under a heading of team, road and
     * section, with lines such as K10-K15 积雪3cm.
     */
    @Test
    public void roadConditionsShowTheGroupsReports() throws Exception {
        Activity conditions = workbench(loggedIn("300", "fangming", "sh2026"), "路面状况");
        waitFor(() -> shown(conditions).contains("积雪"));
        assertTrue(shown(conditions), shown(conditions).contains("红岛除雪班 G20 K10-K20"));
        assertTrue(shown(conditions).contains("K10-K15 积雪3cm"));
    }
}
