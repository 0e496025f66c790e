/*
 * Robolectric tests that edit snow-removal steps from the process flow and then check both the
 * stored removal record and the screens. Finished removals are opened through the archive list,
 * and running ones straight from the process list. Each test opens an edit screen from a flow
 * button, changes an input or result row found by its label, submits and checks the toast, then
 * hands the result back and reads the flow or result screen. The last test edits a pack twice,
 * first adding a removal to it and then renaming it, and checks that the added removal stays in
 * the pack.
 */
package com.evlalia.smarthighway;

import static com.evlalia.smarthighway.MaintenanceTest.closes;
import static com.evlalia.smarthighway.MaintenanceTest.tapWhenShown;
import static com.evlalia.smarthighway.MaintenanceTest.workbench;
import static com.evlalia.smarthighway.MaintenanceTest.type;
import static com.evlalia.smarthighway.SnowTest.result;
import static com.evlalia.smarthighway.SnowTest.rowWith;
import static com.evlalia.smarthighway.SnowTest.snow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Editing the snow-removal steps from the flow: finished steps' results and inputs, the running step's inputs; editing a pack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SnowEditTest extends Highway {

    /** The flow of the group's removal: finished ones from the archive list, running ones from the process list. */
    Activity flow(String group, boolean finished) throws Exception {
        Activity list = workbench(loggedIn("300", "fangming", "sh2026"), "过程管理");
        // Finished removals sit one screen deeper: "操作" opens the archive list, and the group is
        // looked for there.
        if (finished) {
            tap(list.getWindow().getDecorView(), "操作");
            list = opened(list);
        }
        tapWhenShown(list, group);
        Activity flow = opened(list);
        waitFor(() -> shown(flow).contains("当前步骤"));
        return flow;
    }

    /** Taps the flow's button and opens the screen it starts for a result. */
    Activity open(Activity flow, int button) throws Exception {
        while (shadowOf(flow).getNextStartedActivityForResult() != null) ; // the screens started before: the app's record is shared
        flow.findViewById(button).performClick();
        // The click may start the screen only after asynchronous work, so the test waits until a
        // start for a result is recorded.
        waitFor(() -> shadowOf(flow).peekNextStartedActivityForResult() != null);
        Activity next = opened(flow);
        // The edit screen counts as ready once its input rows have loaded.
        waitFor(() -> ((ViewGroup) next.findViewById(R.id.resources)).getChildCount() > 0);
        return next;
    }

    /** The editable field of the input row with that name. */
    static EditText input(Activity a, String name) {
        ViewGroup rows = a.findViewById(R.id.resources);
        // Matches a row's key label exactly and returns that row's editable field. With no
        // matching label it throws AssertionError carrying the name.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.key)).getText().toString()))
                return rows.getChildAt(i).findViewById(R.id.value_in);
        throw new AssertionError(name);
    }

    /** Opens the result screen that the flow's button starts and returns what it shows. */
    static String results(Activity flow, int button) throws Exception {
        flow.findViewById(button).performClick();
        // The class is peeked and the same intent is then consumed, so the result screen is built
        // from the intent the button started.
        Activity res = AppLauncher.launch(shadowOf(flow).peekNextStartedActivity().getComponent().getClassName(), shadowOf(flow).getNextStartedActivity());
        waitFor(() -> ((ViewGroup) res.findViewById(R.id.resources)).getChildCount() > 0);
        return shown(res);
    }

    JsonObject step(String id, String key) {
        return snow(server, "removals", "snowRemovalId", id).getAsJsonObject(key);
    }

    @Test
    public void finishedPreSpreadIsEditedAndItsResultShowsTheEdit() throws Exception {
        Activity flow = flow("李村除雪班", true);
        Activity edit = open(flow, R.id.b1);
        // 7 is more than was put in, so the screen refuses it with a toast at once; 3.5 is then
        // accepted and stored as preSprSaltTotal.
        result(edit, "防滑盐（吨）").setText("7");
        assertEquals("结果不能大于投入量！", ShadowToast.getTextOfLatestToast());
        result(edit, "防滑盐（吨）").setText("3.5");
        edit.findViewById(R.id.button).performClick();
        assertEquals("提交完成！", closes(edit));
        assertEquals(3.5, step("X3", "pre").get("preSprSaltTotal").getAsDouble(), 0);
        returnResult(flow, edit);
        // Result rows appear in the shown text as label|value, so the edited amount is checked
        // together with its label.
        assertTrue(results(flow, R.id.button2).contains("防滑盐（吨）|3.5"));
    }

    @Test
    public void finishedAfterSpreadIsEditedAndItsResultShowsTheEdit() throws Exception {
        Activity flow = flow("李村除雪班", true);
        Activity edit = open(flow, R.id.b5);
        result(edit, "固态融雪剂（吨）").setText("1.5");
        edit.findViewById(R.id.button).performClick();
        assertEquals("提交完成！", closes(edit));
        // The edited amount lands in the second entry of the after-spread's marMarList.
        assertEquals(1.5, step("X3", "af").getAsJsonArray("marMarList").get(1).getAsJsonObject().get("num").getAsDouble(), 0);
        returnResult(flow, edit);
        assertTrue(results(flow, R.id.b4).contains("固态融雪剂（吨）|1.5"));
    }

    @Test
    public void inputCutBelowWhatWasUsedIsRefusedAndNothingChanges() throws Exception {
        Activity edit = open(flow("李村除雪班", true), R.id.b5);
        // Lowering an input below what was already used is refused on submit, and the stored
        // mecMarList entry keeps its earlier 2.0.
        input(edit, "固态融雪剂（吨）").setText("0.2");
        ShadowToast.reset();
        edit.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("使用量不能大于投入量", ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, step("X3", "af").getAsJsonArray("mecMarList").get(3).getAsJsonObject().get("num").getAsDouble(), 0);
    }

    @Test
    public void finishedRoundsMachinesAreEditedAndItsWorkRecounted() throws Exception {
        Activity flow = flow("李村除雪班", true);
        Activity edit = open(flow, R.id.b3);
        input(edit, "中型撒布机").setText("4");
        ShadowToast.reset();
        edit.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // (4 + 1 + 6 + 2 + 1) put in for the round's 4 hours, 8 hours a shift
        assertEquals(7.0, step("X3", "mec").get("mecToal").getAsDouble(), 0);
        // The recounted total is stored as a double, so the result screen shows it as 7.0.
        assertTrue(results(flow, R.id.b2).contains("台班数|7.0"));
    }

    @Test
    public void runningRoundsMachinesAreEditedAndShowInTheFlow() throws Exception {
        Activity flow = flow("流亭除雪班", false);
        Activity edit = open(flow, R.id.b6);
        input(edit, "中型撒布机").setText("3");
        ShadowToast.reset();
        edit.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        returnResult(flow, edit);
        // The flow refreshes only after the result is handed back, so the new machine count is
        // awaited before it is asserted.
        waitFor(() -> shown(flow).contains("中型撒布机|3"));
        assertTrue(shown(flow), shown(flow).contains("中型撒布机|3"));
    }

    @Test
    public void runningAfterSpreadsInputsAreEditedAndShowInTheFlow() throws Exception {
        Activity flow = flow("夏庄除雪班", false);
        // The flow's inputs must be loaded before the edit screen is opened from it.
        waitFor(() -> shown(flow).contains("氯化钠"));
        Activity edit = open(flow, R.id.b6);
        input(edit, "氯化钠").setText("5");
        edit.findViewById(R.id.button).performClick();
        assertEquals("提交完成！", closes(edit));
        returnResult(flow, edit);
        // The amount comes back as a double, so the flow shows 5.0 even though 5 was typed.
        waitFor(() -> shown(flow).contains("氯化钠|5.0"));
        assertTrue(shown(flow), shown(flow).contains("氯化钠|5.0"));
    }

    /** Opens the shown pack in edit mode. */
    static Activity editPack(Activity pack) throws Exception {
        // The pack screen's button changes to the edit label only once the pack has loaded, and
        // the edit screen is ready when its button reads "提交".
        waitFor(() -> "编辑打包信息".equals(((TextView) pack.findViewById(R.id.button)).getText().toString()));
        pack.findViewById(R.id.button).performClick();
        Activity edit = opened(pack);
        waitFor(() -> "提交".equals(((TextView) edit.findViewById(R.id.button)).getText().toString()));
        return edit;
    }

    @Test
    public void packGetsARecordAddedThenIsRenamedKeepingIt() throws Exception {
        Activity packs = workbench(loggedIn("300", "zhoupeng", "db2026"), "场次打包");
        tapWhenShown(packs, "1月18日降雪");
        Activity pack = opened(packs);
        Activity edit = editPack(pack);
        // The menu item opens the list of removals; the one tapped there is added to the pack when
        // its result is handed back.
        shadowOf(edit).clickMenuItem(R.id.settings);
        Activity pickList = opened(edit);
        waitFor(() -> shown(pickList).contains("城阳除雪班"));
        rowWith(pickList.findViewById(R.id.rv), "城阳除雪班").findViewById(R.id.fl).performClick();
        pickList.findViewById(R.id.button).performClick();
        returnResult(edit, pickList);
        edit.findViewById(R.id.button).performClick();
        assertEquals("编辑成功！", closes(edit));
        returnResult(pack, edit);

        Activity rename = editPack(pack);
        type(rename, R.id.value_in, "1月18日至19日降雪");
        rename.findViewById(R.id.button).performClick();
        assertEquals("编辑成功！", closes(rename));
        JsonObject saved = snow(server, "packs", "packId", "PK1");
        assertEquals("1月18日至19日降雪", saved.get("packName").getAsString());
        // After the rename the pack still lists X2, the removal added before, and X2 points back
        // to PK1.
        assertEquals("[\"X2\"]", saved.get("ids").toString());
        assertEquals("PK1", snow(server, "removals", "snowRemovalId", "X2").get("packId").getAsString());
    }
}
