/*
 * Tests the video-monitoring event screens: the paged event list with its per-type counts, the
 * type list with level tabs, keyword search, an event's detail with images, related information
 * and handling records, and the errors for an unknown event or a list without a type. Lists are
 * read through the RecyclerView rv. On the event list, rv's adapter count includes a counts
 * header, and while more rows remain it also includes a footer. Scrolling to the last row brings
 * in the next page.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvonix.expressway.AppLauncher;
import com.evlalia.smarthighway.activities.SPJKEventDetailActivity;
import com.evlalia.smarthighway.activities.SPJKEventDetailRelativeActivity;
import com.evlalia.smarthighway.activities.SPJKEventListActivity;
import com.evlalia.smarthighway.activities.SPJKEventListTabActivity;
import com.evlalia.smarthighway.util.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoEventTest extends Highway {

    /**
     * Returns 0 until the screen has set an adapter, so waitFor can poll it from the first frame.
     */
    private static int rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void scrollToEnd(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Scrolling to the last row is what requests the next page. Callers first wait for more
        // than one row, since with no rows the target would be -1.
        rv.smoothScrollToPosition(rows(a) - 1);
    }

    /**
     * Checks the first page and its counts header, loads the second page, then opens the type
     * lists from the header's count fields.
     */
    @Test
    public void eventListPagesWithCountsAndOpensTypeLists() throws Exception {
        Activity list = videoWorkbench("路网事件");
        assertTrue(list instanceof SPJKEventListActivity);
        waitFor(() -> rows(list) > 1);
        assertEquals(1 + 20 + 1, rows(list));   // counts header, first page, footer
        assertEquals("6", ((TextView) list.findViewById(R.id.jtsg)).getText().toString());
        String screen = shown(list);
        assertTrue(screen, screen.contains("交通事故-") && screen.contains("青岛分处"));

        scrollToEnd(list);
        // The count becomes 23, the header plus 22 rows, where before loading it was the header,
        // 20 rows and a footer.
        waitFor(() -> rows(list) == 1 + 22);
        ((RecyclerView) list.findViewById(R.id.rv)).scrollToPosition(0);
        // The list is idled at the top again before the header's count field is tapped.
        AppLauncher.idle();
        list.findViewById(R.id.jtsg).performClick();
        Activity tab = AppLauncher.follow(list, 1);
        waitFor(() -> rows(tab) > 0);
        assertEquals(7, rows(tab));
        TabLayout levels = tab.findViewById(R.id.sliding_tabs);
        assertEquals("IV级(轻微)", levels.getTabAt(4).getText().toString());
        // Tab index 4, IV级(轻微), narrows the type list from 7 rows to 2.
        levels.getTabAt(4).select();
        waitFor(() -> rows(tab) == 2);
        assertEquals(2, rows(tab));

        // jtzs opens a list for a single type, whose rows show 交通阻塞.
        list.findViewById(R.id.jtzs).performClick();
        Activity single = AppLauncher.follow(list, 1);
        waitFor(() -> rows(single) > 0);
        assertTrue(shown(single), shown(single).contains("交通阻塞"));
    }

    /** The events list's search screen, run for the keyword until it shows rows. */
    private Activity search(String keyword) throws Exception {
        Activity list = videoWorkbench("路网事件");
        // The list must have loaded before its search menu item is tapped. The search runs on
        // tapping tv, not on typing.
        waitFor(() -> rows(list) > 1);
        shadowOf(list).clickMenuItem(R.id.search);
        Activity search = AppLauncher.follow(list, 1);
        ((TextView) search.findViewById(R.id.et)).setText(keyword);
        search.findViewById(R.id.tv).performClick();
        waitFor(() -> rows(search) > 0);
        return search;
    }

    @Test
    public void searchFindsEventsByPlace() throws Exception {
        Activity search = search("沈海");
        // Four hits, all on the 沈海 route. Any 青银 route row would fail the check.
        assertEquals(4, rows(search));
        assertTrue(shown(search), shown(search).contains("G15沈海高速K550+150") && !shown(search).contains("G20青银高速"));
    }

    @Test
    public void searchPagesThroughAllHits() throws Exception {
        Activity search = search("高速");
        assertEquals(20 + 1, rows(search));   // first page, footer
        scrollToEnd(search);
        // After scrolling there are 22 rows and no footer, so the keyword matches 22 events in
        // all.
        waitFor(() -> rows(search) == 22);
    }

    /**
     * Opens the first event's detail, then its image, its related information and its handling
     * records.
     */
    @Test
    public void detailShowsEventImagesRelatedInformationAndHandlingRecords() throws Exception {
        Activity list = videoWorkbench("路网事件");
        // Position 1 is the first event, because position 0 holds the counts header.
        waitFor(() -> rows(list) > 1);
        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = AppLauncher.follow(list, 1);
        waitFor(() -> shown(detail).contains("SJ20240001"));
        String screen = shown(detail);
        assertTrue(screen, screen.contains("交通事故") && screen.contains("视频巡查发现事件1") && screen.contains("视频发现，已通知路政"));
        android.view.ViewGroup pics = detail.findViewById(R.id.ll1);
        // This event has one image. Tapping it starts the viewer with the image's full URL in
        // extra p.
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).performClick();
        Intent pic = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/videoApi/img/E01-1.jpg", pic.getStringExtra("p"));

        // ll opens related information and ll2 opens the handling records. Each is followed to the
        // activity it starts.
        detail.findViewById(R.id.ll).performClick();
        Activity related = AppLauncher.follow(detail, 1);
        waitFor(() -> shown(related).contains("信息来源"));
        assertTrue(shown(related), shown(related).contains("视频巡查") && shown(related).contains("轻伤人数|1"));

        detail.findViewById(R.id.ll2).performClick();
        Activity deal = AppLauncher.follow(detail, 1);
        waitFor(() -> rows(deal) > 0);
        assertTrue(shown(deal), shown(deal).contains("监控员(0532-80000009)"));
    }

    @Test
    public void unknownEventShowsServerMessageAndTypelessListCloses() throws Exception {
        // Logs in with the video module's account directly rather than through a workbench screen.
        assertTrue(LoginTask.login(server.baseUrl(), "", "admin", "VIDEO_PASSWORD"));
        // the module's error message is one shared field: let earlier background work end first
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        ShadowToast.reset();
        // E99 is an id the server has no event for. The same intent is given to the detail screen
        // and the related-information screen.
        Intent missing = new Intent().putExtra("id", "E99").putExtra("type", "1");
        AppLauncher.launch(SPJKEventDetailActivity.class.getName(), missing);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("事件不存在", ShadowToast.getTextOfLatestToast());
        // Reset between launches, so the second wait needs a new toast.
        ShadowToast.reset();
        AppLauncher.launch(SPJKEventDetailRelativeActivity.class.getName(), missing);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("事件不存在", ShadowToast.getTextOfLatestToast());

        // With no type extra, the tab list finishes during launch. Its toast is already the latest
        // when launch returns, so no wait is needed.
        Activity tab = AppLauncher.launch(SPJKEventListTabActivity.class.getName(), new Intent().putExtra("from", "list"));
        assertTrue(tab.isFinishing());
        assertEquals("类型异常！", ShadowToast.getTextOfLatestToast());
    }
}
