/*
 * Covers patrol on the map for a maintenance task, the event list of a special plan, and the
 * review tab that checks a point event off. Each test changes or reads the server's JSON rows
 * directly and reuses MaintenanceTest and PatrolTest helpers to open screens and tap entries.
 * Checks are made on screen, on the map's child views and state, and on the server rows the
 * screens update.
 */
package com.evlalia.smarthighway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.dalvonix.expressway.AppLauncher;
import com.baidu.mapapi.map.MyLocationData;
import com.evlalia.smarthighway.activities.EventListActivity;
import com.evlalia.smarthighway.activities.EventListActivity1;
import com.evlalia.smarthighway.activities.PatrolActivity;
import com.evlalia.smarthighway.activities.PatrolMapActivity;
import com.evlalia.smarthighway.framework.MainActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.highway.PatrolPaths;

/** Patrol on the map (system 300's inspection task), the special-plan events and the check-point review tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PatrolMapTest extends Highway {

    @Test
    public void mapPatrolStartsWithWeatherFollowsGpsShowsDiseaseMarkersAndEnds() throws Exception {
        JsonObject task = server.data.getAsJsonArray("tasks").get(0).getAsJsonObject();
        task.addProperty("insTaskDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00");
        MainActivity main = loggedIn("300", "wangqiang", "yh2024");
        // Fine location is granted before the map opens, so the later GPS fix can be delivered.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.main_todo).performClick();
        MaintenanceTest.tapWhenShown(main, "鲁B12345 G20 养护一段");
        Activity map = opened(main);
        assertEquals(PatrolMapActivity.class, map.getClass());
        waitFor(() -> shown(map).contains("重点查看K8坑槽"));
        assertTrue(shown(map), shown(map).contains("G20 养护一段|巡查时段|08:00-12:00|巡查人员|王强"));

        // Starting the patrol takes three steps in order: the start button, the confirm dialog's
        // ok, then the weather pick. The screen then shows R.id.ping, and the task's insState and
        // weather both become "2".
        map.findViewById(R.id.button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        MaintenanceTest.pick("阴天");
        waitFor(() -> map.findViewById(R.id.ping).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ping).getVisibility());
        assertEquals("2 2", task.get("insState").getAsString() + " " + task.get("weather").getAsString());
        // The MapView is the first child of R.id.content, and each disease marker is a child view
        // whose content description is the disease code.
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.content)).getChildAt(0);
        waitFor(() -> mapView.getChildCount() > 0);
        assertEquals("BH1", mapView.getChildAt(0).getContentDescription().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.3);
        fix.setLongitude(120.2);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix must reach the map's location layer; the private myLocationData
        // field is read by reflection to compare its latitude and longitude.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppLauncher.idle();
        java.lang.reflect.Field at = mapView.getMap().getClass().getDeclaredField("myLocationData");
        at.setAccessible(true);
        MyLocationData shownAt = (MyLocationData) at.get(mapView.getMap());
        assertEquals("36.3 120.2", shownAt.latitude + " " + shownAt.longitude);

        // Tapping the marker starts a screen for that disease, with its code as the "code" extra.
        mapView.getChildAt(0).performClick();
        assertEquals("BH1", shadowOf(map).getNextStartedActivity().getStringExtra("code"));
        // Ending the patrol through R.id.tv9 and confirming finishes the screen and sets insState
        // to "3".
        map.findViewById(R.id.tv9).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(map::isFinishing);
        assertEquals("3", task.get("insState").getAsString());
    }

    @Test
    public void specialPlanListsItsEventsWithoutReporting() throws Exception {
        PatrolActivity patrol = PatrolTest.calendar(loggedIn("100", "zhangwei", "xc2024"));
        assertTrue(PatrolTest.click(patrol.findViewById(R.id.list), "大雾特情巡查"));
        Activity special = opened(patrol);
        assertEquals(EventListActivity1.class, special.getClass());
        waitFor(() -> shown(special).contains("团雾 青银高速 K24-K26 能见度不足50米"));
        String screen = shown(special);
        assertTrue(screen, screen.contains("特情巡查点") && screen.contains("2024-05-06 14:25:00") && !screen.contains("护栏损坏"));
        // The special-plan list shows only its own events, and the report button R.id.b1 is gone.
        assertEquals(View.GONE, special.findViewById(R.id.b1).getVisibility());
    }

    @Test
    public void reviewTabChecksAPointEventOff() throws Exception {
        PatrolActivity patrol = PatrolTest.calendar(loggedIn("100", "zhangwei", "xc2024"));
        assertTrue(PatrolTest.click(patrol.findViewById(R.id.list), "青银高速K10-K40日常巡查"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // A one-element array holds the found intent, because the lambda cannot assign to a local
        // variable.
        android.content.Intent[] open = new android.content.Intent[1];
        waitFor(() -> { // the first started may be the calendar's own restart
            // Each poll drains the recorded intents and keeps only the first one that targets
            // EventListActivity.
            for (android.content.Intent i; open[0] == null && (i = shadowOf(patrol).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(EventListActivity.class.getName())) open[0] = i;
            return open[0] != null;
        });
        Activity events = AppLauncher.launch(EventListActivity.class.getName(), open[0]);
        // The tab views sit inside the first child of R.id.sliding_tabs, and the second tab is the
        // check-point tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) events.findViewById(R.id.sliding_tabs)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("必查点", AppLauncher.texts(tabs.getChildAt(1)).get(0));
        tabs.getChildAt(1).performClick();
        // The list belongs to the ReviewEventFragment, found among the activity's fragments. It
        // stays null if no such fragment is attached.
        RecyclerView points = null;
        for (Fragment f : ((FragmentActivity) events).getSupportFragmentManager().getFragments())
            if (f instanceof EventListActivity.ReviewEventFragment) points = f.getView().findViewById(R.id.rv);
        // An effectively final copy lets the wait lambdas use the list.
        RecyclerView list = points;
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The event checked off is the third entry of the events array in the last PatrolPaths
        // data.
        JsonObject point = PatrolPaths.last.data.getAsJsonArray("events").get(2).getAsJsonObject();
        // The wait needs both the server state "1" and an empty adapter, because the row leaves
        // the list only after the check goes through.
        waitFor(() -> "1".equals(point.get("evnState").getAsString()) && list.getAdapter().getItemCount() == 0);
        assertEquals("1", point.get("evnState").getAsString());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
