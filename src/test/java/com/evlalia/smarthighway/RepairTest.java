/*
 * Robolectric tests of road maintenance's daily repairs. They use the shared helpers from
 * MaintenanceTest to log in, open the workbench, pick from dialogs and type into fields. One test
 * enters repair work, adds a quantity and has an auditor accept it; the other files a road
 * application that must end after it starts and then shows it to a reviewer. Each flow checks the
 * toasts along the way and then reads the server's JSON rows through row.
 */
package com.evlalia.smarthighway;

import static com.evlalia.smarthighway.MaintenanceTest.closes;
import static com.evlalia.smarthighway.MaintenanceTest.pick;
import static com.evlalia.smarthighway.MaintenanceTest.pickDateTime;
import static com.evlalia.smarthighway.MaintenanceTest.pickFirst;
import static com.evlalia.smarthighway.MaintenanceTest.tapWhenShown;
import static com.evlalia.smarthighway.MaintenanceTest.type;
import static com.evlalia.smarthighway.MaintenanceTest.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily repairs of road maintenance: the list and detail, repair work with quantities and its acceptance, road applications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RepairTest extends Highway {

    /**
     * Looks up a row in the named server list whose key equals the value. The waits below test its
     * result against null to tell whether the row has been created yet.
     */
    JsonObject row(String list, String key, String value) {
        return MaintenanceTest.row(server, list, key, value);
    }

    /** Opens the repair record of the list's tab from the workbench and returns its detail screen. */
    static Activity repair(String user, String password, int tab, String text) throws Exception {
        Activity list = workbench(loggedIn("300", user, password), "日常维修");
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(tab);
        tapWhenShown(list, text);
        Activity detail = opened(list);
        // The detail is ready once it shows the same text that was tapped in the list.
        waitFor(() -> shown(detail).contains(text));
        return detail;
    }

    @Test
    public void submitRepairWorkWithAQuantityThenAuditorAcceptsIt() throws Exception {
        Activity detail = repair("wangqiang", "yh2024", 0, "路面网裂");
        detail.findViewById(R.id.b2).performClick();
        Activity commit = opened(detail);
        waitFor(() -> shown(commit).contains("维修中"));
        type(commit, R.id.editText, "铣刨重铺网裂路面");
        type(commit, R.id.editText2, "完成");
        commit.findViewById(R.id.f2).performClick();
        // Start and end are picked one after the other, and the shown time keeps the minute with
        // seconds fixed at 00, which the pattern below checks.
        pickDateTime();
        commit.findViewById(R.id.f3).performClick();
        pickDateTime();
        assertTrue(((TextView) commit.findViewById(R.id.tv2)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // Clearing earlier toasts means the wait sees only the refusal to submit without a
        // quantity.
        ShadowToast.reset();
        commit.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先添加工程量", ShadowToast.getTextOfLatestToast());

        commit.findViewById(R.id.f5).performClick();
        pickFirst();
        commit.findViewById(R.id.ll1).performClick();
        Activity items = opened(commit);
        tapWhenShown(items, "路面工程");
        tapWhenShown(items, "坑槽修补");
        items.findViewById(R.id.ok).performClick();
        // Hands the chosen work item back, after which the server gains a quantity row for WX1 and
        // the form shows one quantity row.
        returnResult(commit, items);
        waitFor(() -> row("quantities", "matRecCode", "WX1") != null);
        waitFor(() -> ((ViewGroup) commit.findViewById(R.id.ll1c)).getChildCount() == 1);
        ((ViewGroup) commit.findViewById(R.id.ll1c)).getChildAt(0).performClick();
        Activity rjl = opened(commit);
        // The quantity screen is used only after its progress view is gone, which means its data
        // has loaded.
        waitFor(() -> rjl.findViewById(R.id.login_progress).getVisibility() == View.GONE);
        rjl.findViewById(R.id.ll2).performClick();
        pick("人工 普工");
        assertEquals("人", ((TextView) ((ViewGroup) rjl.findViewById(R.id.ll1c)).getChildAt(0).findViewById(R.id.tv1)).getText().toString());
        ((TextView) ((ViewGroup) commit.findViewById(R.id.ll1c)).getChildAt(0).findViewById(R.id.tv2)).setText("6.5");
        commit.findViewById(R.id.button).performClick();
        closes(commit);
        assertTrue(commit.isFinishing());
        JsonObject record = row("repairs", "recordCode", "WX1");
        assertEquals("1", record.get("state").getAsString());
        assertEquals("完成", record.get("matFactout").getAsString());
        assertEquals(6.5, row("quantities", "matRecCode", "WX1").get("mayQuanNum").getAsDouble(), 0);

        // The auditor opens the same record from tab 2. Auditing is refused until the checkbox is
        // ticked, and afterwards the repair's state is "3" and disease BH3's diseState is "7".
        Activity audit = repair("zhaomin", "sh2024", 2, "路面网裂");
        waitFor(() -> shown(audit).contains("坑槽修补"));
        ShadowToast.reset();
        audit.findViewById(R.id.button).performClick();
        assertEquals("请勾选“已确认工程量信息”选项！", ShadowToast.getTextOfLatestToast());
        audit.findViewById(R.id.checkBox).performClick();
        audit.findViewById(R.id.button).performClick();
        assertEquals("审核完成！", closes(audit));
        assertEquals("3", record.get("state").getAsString());
        assertEquals("7", row("diseases", "diseCode", "BH3").get("diseState").getAsString());
    }

    @Test
    public void roadApplicationForARepairNeedsAnEndAfterTheStart() throws Exception {
        Activity detail = repair("chenjing", "yh2026", 0, "路面网裂");
        detail.findViewById(R.id.b1).performClick();
        Activity apply = opened(detail);
        apply.findViewById(R.id.f1).performClick();
        pickFirst();
        apply.findViewById(R.id.f6).performClick();
        pickFirst();
        apply.findViewById(R.id.f12).performClick();
        pick("G20青银高速");
        pickFirst();
        apply.findViewById(R.id.f16).performClick();
        pick("中分带");
        // The start and end stakes are typed as 15 and 15.1.
        type(apply, R.id.et11, "15");
        type(apply, R.id.et12, "15.1");
        type(apply, R.id.editText, "封闭行车道修补");
        // Clearing earlier toasts lets the wait catch the refusal caused by the end time not being
        // after the start.
        ShadowToast.reset();
        apply.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("计划结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());

        // A later end time is typed, and it is stored with ":00" seconds added, while the repair's
        // state becomes "2".
        type(apply, R.id.tv3, "2099-01-01 18:00");
        apply.findViewById(R.id.button).performClick();
        closes(apply);
        assertTrue(apply.isFinishing());
        JsonObject a = row("roadApplies", "recdCode", "WX1");
        assertEquals("封闭行车道修补", a.get("matDesc").getAsString());
        assertEquals("2099-01-01 18:00:00", a.get("matPlanEnd").getAsString());
        assertEquals("2", row("repairs", "recordCode", "WX1").get("state").getAsString());

        Activity review = repair("zhaomin", "sh2024", 1, "路面网裂");
        waitFor(() -> shown(review).contains("封闭行车道修补"));
    }
}
