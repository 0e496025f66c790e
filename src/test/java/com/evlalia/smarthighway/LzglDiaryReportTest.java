/*
 * Follows a patrol event written from system 200's diary through the general patrol report screen
 * and back, and checks that both the diary and a freshly reopened diary list it. diary() walks
 * from the workbench grid to the diary list and into the plan's diary, and waits for the plan's
 * known event row so that callers get a loaded screen. The test fills the report field by field,
 * answering each chooser dialog with PatrolTest's click helpers, opens sub-screens for the stake
 * range and the checked item, returns from each with PatrolTest.back, and submits.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.LZGLPatrolDiaryActivity;
import com.evlalia.smarthighway.activities.ReportActivity;
import com.evlalia.smarthighway.framework.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** System 200's patrol diary writes a report through the patrol report screen; the report is seen in the reopened diary. */
@RunWith(RobolectricTestRunner.class)
public class LzglDiaryReportTest extends Highway {

    private static Activity diary(MainActivity main) throws Exception {
        assertTrue(PatrolTest.click(main.findViewById(R.id.gv), "巡查日记"));
        // The diary list is started without a result request, so its intent comes from
        // getNextStartedActivity.
        Intent i = shadowOf(main).getNextStartedActivity();
        Activity diaries = AppLauncher.launch(i.getComponent().getClassName(), i);
        waitFor(() -> shown(diaries).contains("城阳路政片区"));
        assertTrue(PatrolTest.click(diaries.findViewById(R.id.rv), "城阳路政片区"));
        i = shadowOf(diaries).getNextStartedActivity();
        Activity diary = AppLauncher.launch(i.getComponent().getClassName(), i);
        waitFor(() -> shown(diary).contains("路面异常 坑槽 G20 K5-K25"));
        return diary;
    }

    @Test
    public void reportWrittenFromDiaryIsStoredForPlanAndSeenWhenReopened() throws Exception {
        MainActivity main = loggedIn("200", "lina", "lz2024");
        Activity diary = diary(main);
        assertEquals(LZGLPatrolDiaryActivity.class, diary.getClass());
        // b1 asks for the event type; choosing one opens ReportActivity for a result.
        diary.findViewById(R.id.b1).performClick();
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "路面异常"));
        Activity report = opened(diary);
        assertEquals(ReportActivity.class, report.getClass());
        // f4 gets its click listener only once the report is ready, so tapping fields earlier
        // could do nothing.
        waitFor(() -> report.findViewById(R.id.f4).hasOnClickListeners());
        report.findViewById(R.id.f2).performClick();
        // The road section and then the road part are chosen from two dialogs in turn.
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "G20 K5-K25"));
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "主线"));
        report.findViewById(R.id.f3).performClick();
        Activity local = opened(report);
        // Focus is moved to each field before its text is set, and back to the first field at the
        // end, so the end field also loses focus after it is filled.
        EditText s = local.findViewById(R.id.et1), e = local.findViewById(R.id.et2);
        s.requestFocus();
        s.setText("18.2");
        e.requestFocus();
        e.setText("18.25");
        s.requestFocus();
        local.findViewById(R.id.f4).performClick();
        // Option "1" is chosen and confirmed with the dialog's ok before the stake screen is
        // saved.
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        local.findViewById(R.id.button).performClick();
        PatrolTest.back(report, local);
        report.findViewById(R.id.f4).performClick();
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "抛洒物"));
        report.findViewById(R.id.f6).performClick();
        // f6 is answered 否 in its dialog.
        assertTrue(PatrolTest.clickIn(ShadowDialog.getLatestDialog(), "否"));
        report.findViewById(R.id.f7).performClick();
        Activity check = opened(report);
        waitFor(() -> shown(check).contains("交通安全设施"));
        // The checked item is chosen two levels deep: a category on one screen, then 护栏 on the
        // next.
        assertTrue(PatrolTest.click(check.getWindow().getDecorView(), "交通安全设施"));
        Activity item = opened(check);
        assertTrue(PatrolTest.click(item.getWindow().getDecorView(), "护栏"));
        PatrolTest.back(check, item);
        PatrolTest.back(report, check);
        ((TextView) report.findViewById(R.id.editText)).setText("护栏被撞");
        report.findViewById(R.id.button).performClick();
        waitFor(report::isFinishing);
        // The toast is read only after the screen finishes, when the server has answered.
        assertEquals("上报完成！", ShadowToast.getTextOfLatestToast());

        PatrolTest.back(diary, report);
        // The new row joins the type, the subtype chosen with f4 and the section.
        waitFor(() -> shown(diary).contains("路面异常 抛洒物 G20 K5-K25"));
        // The diary is closed and opened again so that the rows come from the server, not from the
        // returned result.
        diary.finish();
        Activity reopened = diary(main);
        // the stored event's name and the row's type label both come from the stored type
        assertTrue(shown(reopened), shown(reopened).contains("路面异常 抛洒物 G20 K5-K25|路面异常"));
    }
}
