/*
 * Drives system 300's construction screens and checks the server's construct records after three
 * changes to existing plans: an approved plan adjusted with its description edited, an approved
 * plan cancelled, and a draft deleted. Each test logs in as the applicant and opens the
 * workbench's construction list. It then follows each opened activity by hand and uses
 * returnResult to hand every finished screen's result back to its opener, which is what lets the
 * opener refresh its list or detail. The base class starts the server before each test and stops
 * it after.
 */
package com.evlalia.smarthighway;

import static com.evlalia.smarthighway.MaintenanceTest.closes;
import static com.evlalia.smarthighway.MaintenanceTest.tapWhenShown;
import static com.evlalia.smarthighway.MaintenanceTest.type;
import static com.evlalia.smarthighway.MaintenanceTest.workbench;
import static com.evlalia.smarthighway.SnowTest.snow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Road construction plans changed after drafting (system 300): adjusted, cancelled, drafts deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ConstructionChangeTest extends Highway {

    /** The approved plan C2's detail, from the workbench's list of plans to begin. */
    Activity approved() throws Exception {
        Activity list = workbench(loggedIn("300", "chenjing", "yh2026"), "涉路施工");
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        tapWhenShown(list, "路面铣刨重铺");
        Activity detail = opened(list);
        // b1 becoming visible marks a detail that has loaded its plan, so callers can tap b2 or b3
        // straight away.
        waitFor(() -> detail.findViewById(R.id.b1).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void approvedPlanIsAdjustedWithItsPlanEdited() throws Exception {
        Activity detail = approved();
        // b2 opens the adjust screen, and f2 on that screen opens the plan's edit screen.
        detail.findViewById(R.id.b2).performClick();
        Activity adjust = opened(detail);
        adjust.findViewById(R.id.f2).performClick();
        Activity edit = opened(adjust);
        // Waits until the edit screen shows the plan's current description, so the typed text
        // replaces a loaded value.
        waitFor(() -> "路面铣刨重铺".equals(((TextView) edit.findViewById(R.id.editText2)).getText().toString()));
        type(edit, R.id.editText2, "路面铣刨重铺及标线");
        edit.findViewById(R.id.button).performClick();
        assertEquals("保存完成！", closes(edit));
        // The saved edit goes back to the adjust screen before the adjust reason is typed and
        // sent.
        returnResult(adjust, edit);
        type(adjust, R.id.editText, "雨天顺延");
        adjust.findViewById(R.id.button).performClick();
        assertEquals("操作完成！", closes(adjust));
        // Status is still 1, the value a passing audit gives in ConstructionTest, while consDesc
        // carries the edit.
        JsonObject plan = snow(server, "constructs", "constructPlanCode", "C2");
        assertEquals("路面铣刨重铺及标线", plan.get("consDesc").getAsString());
        assertEquals("1", plan.get("status").getAsString());
        // The opers log stores the action label joined to the typed reason.
        assertTrue(snow(server, "opers", "operContent", "申请调整施工：雨天顺延") != null);
    }

    @Test
    public void approvedPlanIsCancelledAndShowsSo() throws Exception {
        Activity detail = approved();
        detail.findViewById(R.id.b3).performClick();
        Activity cancel = opened(detail);
        type(cancel, R.id.editText, "设备故障");
        cancel.findViewById(R.id.button).performClick();
        assertEquals("操作完成！", closes(cancel));
        // The server's status is already 5 before any result is returned, so the cancel screen
        // itself wrote it.
        assertEquals("5", snow(server, "constructs", "constructPlanCode", "C2").get("status").getAsString());
        returnResult(detail, cancel);
        // Only after the result comes back does the detail reload, show 已取消 and hide b1.
        waitFor(() -> shown(detail).contains("已取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.b1).getVisibility());
    }

    @Test
    public void draftIsDeletedAndLeavesTheList() throws Exception {
        Activity list = workbench(loggedIn("300", "chenjing", "yh2026"), "涉路施工");
        tapWhenShown(list, "护栏更换");
        Activity edit = opened(list);
        waitFor(() -> "护栏更换".equals(((TextView) edit.findViewById(R.id.editText2)).getText().toString()));
        edit.findViewById(R.id.button3).performClick();
        assertEquals("删除完成！", closes(edit));
        // A deleted draft leaves no record, so the lookup returns null.
        assertNull(snow(server, "constructs", "constructPlanCode", "C1"));
        returnResult(list, edit);
        // waitFor gives up silently after its limit, so the assertFalse below is what fails the
        // test if the row stays.
        waitFor(() -> !shown(list).contains("护栏更换"));
        assertFalse(shown(list).contains("护栏更换"));
    }
}
