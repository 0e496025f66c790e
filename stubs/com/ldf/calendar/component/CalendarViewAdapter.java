// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): feeds calendar pages to a
// MonthPager. Page positions are counted from an anchor date shown at an anchor position, in months
// (MONTH) or weeks (WEEK); three Calendar views are reused for all positions.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final OnSelectDateListener listener;
    private CalendarAttr.CalendayType type;
    private CalendarDate anchor = new CalendarDate();
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate selected = new CalendarDate();

    public CalendarViewAdapter(Context context, OnSelectDateListener listener,
                               CalendarAttr.CalendayType type, IDayRenderer dayRenderer) {
        this.listener = listener;
        this.type = type;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, this, dayRenderer.copy()));
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        if (calendar.getParent() != null) ((ViewGroup) calendar.getParent()).removeView(calendar);
        calendar.showPage(position, seedFor(position), type, selected);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the view may already show another position (views are shared modulo 3)
        Calendar calendar = (Calendar) object;
        if (calendar.getPosition() == position) container.removeView(calendar);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return type;
    }

    /** Selects the date and rebuilds the pages around it, at the current position. */
    public void notifyDataChanged(CalendarDate date) {
        selected = date;
        anchor = date;
        anchorPosition = currentPosition;
        refresh();
    }

    public void switchToMonth() {
        if (type == CalendarAttr.CalendayType.MONTH) return;
        anchor = seedFor(currentPosition);
        anchorPosition = currentPosition;
        type = CalendarAttr.CalendayType.MONTH;
        refresh();
    }

    /** Shows, one week a page, the given row of the current month page. */
    public void switchToWeek(int rowIndex) {
        if (type == CalendarAttr.CalendayType.MONTH) {
            anchor = Utils.addDays(Utils.gridStart(seedFor(currentPosition), true), 7 * Math.max(0, rowIndex));
            anchorPosition = currentPosition;
            type = CalendarAttr.CalendayType.WEEK;
        }
        refresh();
    }

    /** Row of the selected date on the current month page, 0 when it is not there or in week mode. */
    public int getSelectedRowIndex() {
        if (type != CalendarAttr.CalendayType.MONTH) return 0;
        int index = Utils.daysBetween(Utils.gridStart(seedFor(currentPosition), true), selected);
        return index < 0 || index >= 42 ? 0 : index / 7;
    }

    /** Marks keyed by CalendarDate.toString(); safe to call from any thread. */
    public void setMarkData(HashMap<String, String> data) {
        Utils.setMarkData(data);
        for (Calendar calendar : calendars) calendar.postInvalidate();
    }

    /** Called by a page when one of its days is tapped. */
    public void onDayClicked(Calendar page, CalendarDate date) {
        CalendarDate seed = page.getSeedDate();
        int monthOffset = Integer.signum((date.year * 12 + date.month) - (seed.year * 12 + seed.month));
        selected = date;
        refresh();
        if (listener == null) return;
        if (type == CalendarAttr.CalendayType.MONTH && monthOffset != 0) listener.onSelectOtherMonth(monthOffset);
        listener.onSelectDate(date);
    }

    private CalendarDate seedFor(int position) {
        int offset = position - anchorPosition;
        return type == CalendarAttr.CalendayType.MONTH
                ? Utils.addMonths(anchor, offset) : Utils.addDays(anchor, 7 * offset);
    }

    private void refresh() {
        for (Calendar calendar : calendars) {
            if (calendar.getPosition() >= 0) {
                calendar.showPage(calendar.getPosition(), seedFor(calendar.getPosition()), type, selected);
            }
        }
    }
}
