/*
 * Follows one new construction plan of system 300 through its whole life on the screens and checks
 * its server record at each step. The applicant drafts it, edits and submits it, the auditor
 * returns it, it is resubmitted and passed, and then it is begun, finished and its log is read.
 * plans() logs the applicant in and audit() logs the auditor in on the same app, so each call
 * replaces whoever was logged in. The plan object fetched after the draft is saved is asserted
 * again after every step with no new lookup: status 0 after saving, 3 after submitting, 0 after
 * the return, 1 after the pass, 2 after beginning and 4 after finishing.
 */
package com.evlalia.smarthighway;

import static com.evlalia.smarthighway.MaintenanceTest.closes;
import static com.evlalia.smarthighway.MaintenanceTest.pick;
import static com.evlalia.smarthighway.MaintenanceTest.tapWhenShown;
import static com.evlalia.smarthighway.MaintenanceTest.type;
import static com.evlalia.smarthighway.MaintenanceTest.workbench;
import static com.evlalia.smarthighway.SnowTest.snow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlalia.smarthighway.framework.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Road construction of road maintenance (system 300): plans drafted, edited, submitted, audited, begun, finished, with their log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ConstructionTest extends Highway {

    /** The workbench's construction list of the applicant on the tab. */
    static Activity plans(int tab) throws Exception {
        // Logs in again on every call, so the list is rebuilt from the server; the test reopens
        // drafts from tab 0 and reaches a passed plan's detail from tab 2.
        Activity list = workbench(loggedIn("300", "chenjing", "yh2026"), "涉路施工");
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return list;
    }

    /** The auditor opens the plan from the todo tab 审核施工 and passes (b7) or returns (b8) it with the note. */
    static void audit(String plan, int button, String note) throws Exception {
        // The auditor's login logs out the applicant, which is why the test calls plans() again
        // afterwards.
        MainActivity main = loggedIn("300", "zhaomin", "sh2024");
        main.findViewById(R.id.main_todo).performClick();
        waitFor(() -> main.findViewById(R.id.viewpager) != null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        tapWhenShown(main, plan);
        Activity detail = opened(main);
        // fl, the audit form, becomes visible once the plan is loaded; the note is typed only
        // then.
        waitFor(() -> detail.findViewById(R.id.fl).getVisibility() == View.VISIBLE);
        type(detail, R.id.editText, note);
        // Pass and return both end with the same toast; only the server status tells them apart.
        detail.findViewById(button).performClick();
        assertEquals("审核完成！", closes(detail));
    }

    @Test
    public void newConstructionIsDraftedSubmittedAuditedBegunAndFinishedWithItsLog() throws Exception {
        Activity list = plans(0);
        // The report screen is opened from the list's settings menu item.
        shadowOf(list).clickMenuItem(R.id.settings);
        Activity report = opened(list);
        report.findViewById(R.id.f1).performClick();
        // Each f-field tap opens a chooser that pick answers with the named option.
        pick("计划型");
        report.findViewById(R.id.f2).performClick();
        pick("路面维修/养护");
        report.findViewById(R.id.f6).performClick();
        pick("G20青银高速");
        report.findViewById(R.id.f61).performClick();
        pick("主线");
        type(report, R.id.ett11, "12");
        type(report, R.id.ett12, "12.4");
        report.findViewById(R.id.f6t11).performClick();
        pick("上行");
        report.findViewById(R.id.f7).performClick();
        pick("单向封闭");
        // This first submit has neither a reviewer nor a description, so it is refused with a
        // toast and the report stays open.
        report.findViewById(R.id.button).performClick();
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.ll_review_info2).performClick();
        pick("赵敏");
        type(report, R.id.editText2, "波形护栏更换");
        report.findViewById(R.id.button).performClick();
        assertEquals("保存完成！", closes(report));
        returnResult(list, report);
        // The draft is found by its description, since the test never learns its plan code.
        JsonObject plan = snow(server, "constructs", "consDesc", "波形护栏更换");
        assertEquals("0", plan.get("status").getAsString());
        // auditCode is the same account that audit() logs in with.
        assertEquals("zhaomin", plan.get("auditCode").getAsString());

        tapWhenShown(list, "波形护栏更换");
        Activity edit = opened(list);
        waitFor(() -> "波形护栏更换".equals(((TextView) edit.findViewById(R.id.editText2)).getText().toString()));
        type(edit, R.id.editText2, "波形护栏及立柱更换");
        // button2 submits, while button on the report screen only saved; the edited text and the
        // chosen road reach the record.
        edit.findViewById(R.id.button2).performClick();
        assertEquals("提交完成！", closes(edit));
        assertEquals("波形护栏及立柱更换", plan.get("consDesc").getAsString());
        assertEquals("G20青银高速", plan.get("parRoadName").getAsString());
        assertEquals("3", plan.get("status").getAsString());

        audit("波形护栏及立柱更换", R.id.b8, "补充交通组织方案");
        assertEquals("0", plan.get("status").getAsString());
        // The applicant's earlier list belongs to a logged-out session, so a fresh list is opened.
        list = plans(0);
        tapWhenShown(list, "波形护栏及立柱更换");
        Activity again = opened(list);
        waitFor(() -> "波形护栏及立柱更换".equals(((TextView) again.findViewById(R.id.editText2)).getText().toString()));
        // Resubmits unchanged, which moves status from 0 back into audit.
        again.findViewById(R.id.button2).performClick();
        assertEquals("提交完成！", closes(again));
        audit("波形护栏及立柱更换", R.id.b7, "同意施工");
        assertEquals("1", plan.get("status").getAsString());

        list = plans(2);
        tapWhenShown(list, "波形护栏及立柱更换");
        Activity detail = opened(list);
        waitFor(() -> detail.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        // b5 stays hidden until the plan has begun.
        assertEquals(View.GONE, detail.findViewById(R.id.b5).getVisibility());
        detail.findViewById(R.id.b1).performClick();
        Activity begin = opened(detail);
        begin.findViewById(R.id.button).performClick();
        // Beginning without a note is refused the same way as an incomplete report.
        assertEquals("请填写完整信息后提交！", ShadowToast.getTextOfLatestToast());
        type(begin, R.id.editText, "人员设备已到位");
        begin.findViewById(R.id.button).performClick();
        // Here the screen's closing is checked through isFinishing, and the toast text is not
        // compared.
        closes(begin);
        assertTrue(begin.isFinishing());
        assertEquals("2", plan.get("status").getAsString());
        returnResult(detail, begin);
        // b5 appears only after the begin result reaches the detail and it reloads.
        waitFor(() -> detail.findViewById(R.id.b5).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.b5).performClick();
        Activity finish = opened(detail);
        type(finish, R.id.editText, "已恢复通行");
        finish.findViewById(R.id.button).performClick();
        closes(finish);
        // Finishing moves status from 2 to 4 before the detail is told.
        assertEquals("4", plan.get("status").getAsString());
        returnResult(detail, finish);
        waitFor(() -> shown(detail).contains("已完工"));

        // b6 starts the log screen without asking for a result, so it is launched from the
        // shadow's started-activity list rather than through opened().
        detail.findViewById(R.id.b6).performClick();
        Activity log = com.dalvonix.expressway.AppLauncher.launch(
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName(), shadowOf(detail).peekNextStartedActivity());
        // Each log entry is the action label joined to its note, so the three checks cover the
        // return, the pass, the begin and the finish.
        waitFor(() -> shown(log).contains("结束施工：已恢复通行"));
        assertTrue(shown(log), shown(log).contains("审核退回：补充交通组织方案") && shown(log).contains("审核通过：同意施工"));
        assertTrue(shown(log), shown(log).contains("申请开始施工：人员设备已到位"));
    }
}
