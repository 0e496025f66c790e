/*
 * Drives the maintenance module's screens after logging in to system "300", then checks each
 * outcome on screen and in the server's JSON data. The static helpers find and tap views by their
 * visible text, confirm dialogs, fill fields and return a fake camera result. The JSON helpers
 * reach the server's maintenance data by reflection, so assertions can look up rows by a key
 * value. Most tests go from a list screen to a report or detail screen and save, then hand the
 * closed screen's result back with returnResult before checking the list. The helpers are static
 * so PatrolMapTest can reuse tapWhenShown and pick.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.component.RoadService;
import com.evlalia.smarthighway.framework.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.highway.YanghuPaths;

/** Road maintenance (system 300): diseases, notices, patrol records, the road service; driven through the module's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MaintenanceTest extends Highway {

    /** Taps the nearest clickable view around the shown TextView that contains the text; false when none shows it. */
    static boolean tapShown(View v, String text) {
        // The match uses contains, so "路面沉陷" also matches a label reading "路面沉陷扩大", and the first
        // match in depth-first order wins. From a matching TextView the loop climbs the parents
        // and clicks the first view with a click listener, which is how a list row is tapped
        // through its own label. A match with no clickable ancestor falls through to false, and
        // the search goes on with the next sibling.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown())
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        // Children are searched in index order and the recursion stops at the first successful
        // click, so one call clicks at most one view.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tapShown(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for the text on the screen and taps it. */
    static void tapWhenShown(Activity a, String text) throws Exception {
        // The assertion's message is the whole screen text, so a failed tap reports what was
        // visible.
        waitFor(() -> shown(a).contains(text));
        assertTrue(shown(a), tapShown(a.getWindow().getDecorView(), text));
        AppLauncher.idle();
    }

    /** Waits for a dialog showing the text and taps that entry. */
    static void pick(String text) throws Exception {
        // The tap is part of the wait condition, so it is retried until a showing dialog contains
        // the text. Because tapShown returns true only after it has clicked, the entry is clicked
        // exactly once and the wait then ends.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        AppLauncher.idle();
    }

    /** Taps the first entry of the open bottom dialog's list. */
    static void pickFirst() throws Exception {
        // Waits until the dialog's R.id.rv has at least one child view, because getChildAt(0)
        // returns null before any rows are laid out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv)).getChildCount() > 0);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv)).getChildAt(0).performClick();
        AppLauncher.idle();
    }

    /** Confirms the date dialog and then the time dialog it opens, as a user taking the preset values. */
    static void pickDateTime() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date dialog opens the time dialog, so the second getLatestDialog call
        // refers to a different dialog and must come after this first click.
        AppLauncher.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
    }

    /**
     * Sets the text directly, without focus or key events, so only the field's final content
     * matters to the screen.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Robolectric records the intent that a grid tap starts without launching it, so the recorded
     * intent is launched here and the new activity is returned; the assertion fails if no label in
     * R.id.gv matches.
     */
    static Activity workbench(MainActivity main, String item) throws Exception {
        assertTrue(tapShown(main.findViewById(R.id.gv), item));
        Intent next = shadowOf(main).getNextStartedActivity();
        return AppLauncher.launch(next.getComponent().getClassName(), next);
    }

    /** Waits for the screen to close with a toast; returns the toast. */
    static String closes(Activity a) throws Exception {
        // Clearing toasts first keeps a toast from an earlier step from being returned.
        ShadowToast.reset();
        // The first wait ends on either event. The second makes sure a toast exists even when the
        // screen finished first, so the returned text always comes from this save.
        waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Takes a photo for the screen's photo strip the way the camera app hands it back. */
    static void photo(Activity a) {
        // Storage state and both permissions are set before the photo strip is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) a.findViewById(R.id.ll)).getChildAt(0).performClick();
        // The capture entry of the photo dialog must start an ACTION_IMAGE_CAPTURE request; the
        // next two lines take that request and assert its action.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_capture).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 64×48 bitmap under the "data" extra, the thumbnail form a camera
        // app returns when no output file is requested.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        AppLauncher.idle();
    }

    /** The maintenance system's data as the stand-in server holds it now. */
    static JsonObject data(stub.highway.HighwayServer server) {
        try {
            // Reads the server's private "more" list and returns the data of the first YanghuPaths
            // entry in it. It returns null when there is none, and a missing field or failed
            // access becomes an IllegalStateException.
            Field f = server.getClass().getDeclaredField("more");
            f.setAccessible(true);
            for (Object paths : (java.util.List<?>) f.get(server))
                if (paths instanceof YanghuPaths) return ((YanghuPaths) paths).data;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * Uses the test's own server field.
     */
    JsonObject row(String list, String key, String value) {
        return row(server, list, key, value);
    }

    static JsonObject row(stub.highway.HighwayServer server, String list, String key, String value) {
        // Scans the named array and compares each row's key as a string; the first match wins and
        // null means no row matched. A row without the key throws NullPointerException. The
        // returned object is the Gson element held in the data, not a copy, so later reads see
        // changes the server makes to that row.
        for (JsonElement e : data(server).getAsJsonArray(list))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void reportDiseaseWithPhotoThenEditItAndFindItInTheList() throws Exception {
        Activity list = workbench(loggedIn("300", "chenjing", "yh2026"), "养护病害");
        // On the disease list, the R.id.settings menu item opens the report screen that
        // opened(list) returns.
        shadowOf(list).clickMenuItem(R.id.settings);
        Activity report = opened(list);
        // R.id.f2 opens a road choice followed by a section choice, so the two picks must come in
        // this order.
        report.findViewById(R.id.f2).performClick();
        pick("G20青银高速");
        pick("主线");
        report.findViewById(R.id.f6).performClick();
        pick("中分带");
        // The two stake values come back in the list entry as "G20青银高速 K8.5~K8.6", which is
        // checked further down.
        type(report, R.id.et1, "8.5");
        type(report, R.id.et2, "8.6");
        type(report, R.id.editText2, "路面沉陷");
        type(report, R.id.editText3, "铣刨重铺");
        photo(report);
        report.findViewById(R.id.button).performClick();
        // "保存完成！" is the save toast; closes also waits until it appears.
        assertEquals("保存完成！", closes(report));
        // The list only shows the new entry after it receives the report screen's result.
        returnResult(list, report);

        tapWhenShown(list, "路面沉陷");
        Activity edit = opened(list);
        // Waits for the edit screen to load the saved description before overwriting it, so the
        // load cannot replace the typed text.
        waitFor(() -> "路面沉陷".equals(((TextView) edit.findViewById(R.id.editText2)).getText().toString()));
        type(edit, R.id.editText2, "路面沉陷扩大");
        // R.id.f1 opens a date dialog and then a time dialog. updateDate(2024, 0, 2) uses a
        // zero-based month, meaning 2 January, and updateTime(7, 5) means 07:05, which gives the
        // stored "2024-01-02 07:05:00".
        edit.findViewById(R.id.f1).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        edit.findViewById(R.id.button).performClick();
        assertEquals("保存完成！", closes(edit));
        returnResult(list, edit);
        waitFor(() -> shown(list).contains("路面沉陷扩大"));
        assertTrue(shown(list), shown(list).contains("G20青银高速 K8.5~K8.6"));
        JsonObject d = row("diseases", "diseDecs", "路面沉陷扩大");
        // A plain save leaves diseState at "1", and the one photo taken is kept as one entry in
        // formPicList.
        assertEquals("1", d.get("diseState").getAsString());
        assertEquals(1, d.getAsJsonArray("formPicList").size());
        assertEquals("2024-01-02 07:05:00", d.get("diseSubDate").getAsString());
    }

    @Test
    public void submittedDiseaseIsAuditedAndNoLongerEditable() throws Exception {
        Activity list = workbench(loggedIn("300", "chenjing", "yh2026"), "养护病害");
        shadowOf(list).clickMenuItem(R.id.settings);
        Activity report = opened(list);
        // Submitting the empty form must be refused with the incomplete-form toast.
        report.findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.f2).performClick();
        pick("G20青银高速");
        pick("主线");
        report.findViewById(R.id.f6).performClick();
        pick("上行");
        type(report, R.id.et1, "12");
        type(report, R.id.et2, "12.1");
        type(report, R.id.editText2, "隧道口积水");
        type(report, R.id.editText3, "疏通边沟");
        // Resetting makes the next assertion read the toast from this click and not the earlier
        // one.
        ShadowToast.reset();
        report.findViewById(R.id.button2).performClick();
        // With road, section, stakes and texts filled in, submit is still refused until R.id.f3
        // and R.id.f9 are set.
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.f3).performClick();
        pick("1");
        // The choice under R.id.f3 only takes effect once the dialog's ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        report.findViewById(R.id.f9).performClick();
        pick("浮山隧道");
        report.findViewById(R.id.button2).performClick();
        assertEquals("提交完成！", closes(report));
        JsonObject d = row("diseases", "diseDecs", "隧道口积水");
        // Submitting sets diseState to "2" (compare "1" after a save), and the tunnel chosen under
        // R.id.f9 is stored as connTunnel "SD1".
        assertEquals("2", d.get("diseState").getAsString());
        assertEquals("SD1", d.get("connTunnel").getAsString());

        // A second login with another account on the same system opens the list that carries the
        // audit.
        MainActivity main = loggedIn("300", "zhaomin", "sh2024");
        Activity audit = workbench(main, "养护病害");
        ((android.support.v4.view.ViewPager) audit.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The submitted disease is tapped on the pager's second page, selected just above.
        tapWhenShown(audit, "隧道口积水");
        Activity detail = opened(audit);
        waitFor(() -> shown(detail).contains("疏通边沟"));
        ShadowToast.reset();
        // Auditing without a conclusion in R.id.editText is refused with a toast.
        detail.findViewById(R.id.button_long).performClick();
        assertEquals("请填写审核结论！", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.editText)).setText("确认病害");
        detail.findViewById(R.id.button_long).performClick();
        assertEquals("审核完成！", closes(detail));
        // d is the live server row read before the audit, so this checks the state and user
        // written by the audit itself.
        assertEquals("4", d.get("diseState").getAsString());
        assertEquals("zhaomin", d.get("diseApprUser").getAsString());
    }

    @Test
    public void openNoticeAndReceiveItMakesARepairRecord() throws Exception {
        Activity notices = workbench(loggedIn("300", "chenjing", "yh2026"), "养护通知单");
        tapWhenShown(notices, "波形护栏撞损");
        // Tapping the notice row opens a dialog whose R.id.tv1 text holds the deadline and the
        // requirement, and whose ok button reads "接收".
        Dialog notice = ShadowDialog.getLatestDialog();
        String text = ((TextView) notice.findViewById(R.id.tv1)).getText().toString();
        assertTrue(text, text.contains("完成期限：2024-05-13") && text.contains("要求：限期修复护栏"));
        assertEquals("接收", ((TextView) notice.findViewById(R.id.ok)).getText().toString());
        notice.findViewById(R.id.ok).performClick();
        waitFor(() -> row("repairs", "diseCode", "BH2") != null);   // the server sets the state, then adds the record
        // Receiving sets the disease to state "6" and creates a repair row for the same diseCode
        // with state "0".
        assertEquals("6", row("diseases", "diseCode", "BH2").get("diseState").getAsString());
        assertEquals("0", row("repairs", "diseCode", "BH2").get("state").getAsString());
        // The notice list must stop showing the pending label once the notice is received.
        waitFor(() -> !shown(notices).contains("待接收|"));

        // The repairs list shows the new record next to the one that already existed.
        Activity repairs = workbench(loggedIn("300", "chenjing", "yh2026"), "日常维修");
        waitFor(() -> shown(repairs).contains("波形护栏撞损"));
        assertTrue(shown(repairs).contains("路面网裂"));
    }

    @Test
    public void noticeIsReceivedFromTheTodoTab() throws Exception {
        MainActivity main = loggedIn("300", "wangqiang", "yh2024");
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the audit message that greets wangqiang first
        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> main.findViewById(R.id.viewpager) != null);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        tapWhenShown(main, "波形护栏撞损");
        ShadowToast.reset();
        pick("接收");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已接收，已生成维修记录！", ShadowToast.getTextOfLatestToast());
        assertEquals("6", row("diseases", "diseCode", "BH2").get("diseState").getAsString());
        // The repair row records the logged-in user as applUser.
        assertEquals("wangqiang", row("repairs", "diseCode", "BH2").get("applUser").getAsString());
    }

    @Test
    public void noticeFromConfirmedDiseasesOfTheArea() throws Exception {
        Activity notices = workbench(loggedIn("300", "chenjing", "yh2026"), "养护通知单");
        shadowOf(notices).clickMenuItem(R.id.settings);
        Activity select = opened(notices);
        // Selecting the row and pressing ok returns it to the notice list, which creates the
        // notice and moves disease BH1 to state "5".
        tapWhenShown(select, "路面坑槽");
        select.findViewById(R.id.ok).performClick();
        returnResult(notices, select);
        waitFor(() -> "5".equals(row("diseases", "diseCode", "BH1").get("diseState").getAsString()));
        assertEquals("5", row("diseases", "diseCode", "BH1").get("diseState").getAsString());
        waitFor(() -> shown(notices).contains("路面坑槽"));

        shadowOf(notices).clickMenuItem(R.id.settings);
        select = opened(notices);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Pressing ok with no row tapped ends with the toast asking for a confirmed disease.
        select.findViewById(R.id.ok).performClick();
        returnResult(notices, select);
        waitFor(() -> "请选择已确认的病害".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择已确认的病害", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patrolRecordReportedShowsInTheRecords() throws Exception {
        Activity records = workbench(loggedIn("300", "chenjing", "yh2026"), "巡查记录");
        waitFor(() -> shown(records).contains("2024-05-06 G20养护一工区"));
        shadowOf(records).clickMenuItem(R.id.settings);
        Activity report = opened(records);
        // R.id.f7 and R.id.f6 each open a bottom list whose first entry is taken, and R.id.f3
        // opens a dialog that is only confirmed.
        report.findViewById(R.id.f7).performClick();
        pickFirst();
        report.findViewById(R.id.f3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report.findViewById(R.id.f4).performClick();
        pickDateTime();
        report.findViewById(R.id.f6).performClick();
        pickFirst();
        type(report, R.id.editText, "路况良好");
        report.findViewById(R.id.button).performClick();
        // Everything except R.id.f5 is filled in, so submit must be refused.
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.f5).performClick();
        pick("陈静");
        // The person picked under R.id.f5 only counts once the dialog's ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        report.findViewById(R.id.button).performClick();
        // The toast text is not checked here; the finishing check below is what shows the submit
        // went through.
        closes(report);
        assertTrue(report.isFinishing());
        returnResult(records, report);
        waitFor(() -> shown(records).contains("G22养护二工区"));
        // The new row is found by its insTaskArea, and its note is the text typed into
        // R.id.editText.
        JsonObject r = row("records", "insTaskArea", "A2");
        assertEquals("路况良好", r.get("insNote").getAsString());
        assertEquals("鲁B12345", r.get("actuVehicleNo").getAsString());
    }

    @Test
    public void roadServiceRunsWhileLoggedInToMaintenance() throws Exception {
        loggedIn("300", "chenjing", "yh2026");
        Intent started;
        // Started services are taken from Robolectric's queue one by one until a RoadService
        // intent turns up. If none does, started ends up null and the extra reads below fail the
        // test.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !RoadService.class.getName().equals(started.getComponent().getClassName()));
        // The service must be started with stype 9 and a positive wid.
        assertEquals(9, started.getIntExtra("stype", 0));
        assertTrue(started.getIntExtra("wid", 0) > 0);
    }
}
