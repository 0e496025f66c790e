// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): the ViewPager that holds the
// calendar pages; viewHeight is the height of a full month (six rows).
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarViewAdapter;

public class MonthPager extends ViewPager {

    /** Position of the page that first shows the current date. */
    public static final int CURRENT_DAY_INDEX = 1000;

    private int viewHeight;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the full (month) height and gives the pager that height. */
    public void setViewheight(int viewHeight) {
        this.viewHeight = viewHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = viewHeight;
            setLayoutParams(lp);
        }
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /** Height of one calendar row. */
    public int getCellHeight() {
        return viewHeight / 6;
    }

    /** Row of the selected date on the current month page. */
    public int getRowIndex() {
        return getAdapter() instanceof CalendarViewAdapter
                ? ((CalendarViewAdapter) getAdapter()).getSelectedRowIndex() : 0;
    }

    /** Moves by the given number of pages (months on a month page). */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }
}
