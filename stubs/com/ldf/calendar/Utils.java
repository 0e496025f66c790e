// Stand-in for SuperCalendar's Utils (com.ldf.calendar, not served by Maven): day marks, size
// conversion, the pager's collapse/expand animation and the date arithmetic of the calendar pages.
package com.ldf.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.MonthPager;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class Utils {

    private static HashMap<String, String> markData = new HashMap<>();
    private static int top;

    /** Marks keyed by CalendarDate.toString(). */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    /** Remembers the list's top offset (the height the calendar last took). */
    public static void saveTop(int y) {
        top = y;
    }

    public static int dpi2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives the MonthPager inside parent the height y over duration ms, so the list laid out below
     * it (e.g. both in a vertical LinearLayout) starts at y: one cell shows a week, the full view
     * height a month.
     */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
        final MonthPager pager = findPager(parent);
        saveTop(y);
        if (pager == null) return;
        final ViewGroup.LayoutParams lp = pager.getLayoutParams();
        int from = lp != null && lp.height >= 0 ? lp.height : pager.getHeight();
        if (lp == null || duration <= 0 || from == y) {
            setHeight(pager, y);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, y);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(pager, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private static MonthPager findPager(View view) {
        if (view instanceof MonthPager) return (MonthPager) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MonthPager found = findPager(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static CalendarDate addDays(CalendarDate date, int days) {
        GregorianCalendar c = toCalendar(date);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return fromCalendar(c);
    }

    /** Same day in the month offset away, clamped to that month's last day. */
    public static CalendarDate addMonths(CalendarDate date, int months) {
        GregorianCalendar c = toCalendar(new CalendarDate(date.year, date.month, 1));
        c.add(java.util.Calendar.MONTH, months);
        int last = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(date.day, last));
        return fromCalendar(c);
    }

    public static int daysBetween(CalendarDate from, CalendarDate to) {
        return (int) ((toCalendar(to).getTimeInMillis() - toCalendar(from).getTimeInMillis()) / 86400000L);
    }

    /** The Sunday that starts the first row of the page: of the month grid, or of the seed's week. */
    public static CalendarDate gridStart(CalendarDate seed, boolean monthGrid) {
        CalendarDate first = monthGrid ? new CalendarDate(seed.year, seed.month, 1) : seed;
        int dayOfWeek = toCalendar(first).get(java.util.Calendar.DAY_OF_WEEK);
        return addDays(first, java.util.Calendar.SUNDAY - dayOfWeek);
    }

    private static GregorianCalendar toCalendar(CalendarDate date) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(date.year, date.month - 1, date.day);
        return c;
    }

    private static CalendarDate fromCalendar(GregorianCalendar c) {
        return new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
