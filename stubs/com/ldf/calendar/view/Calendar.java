// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): one page of the calendar, a
// month grid (6 rows) or one week, drawn cell by cell through an IDayRenderer; a tap picks a day.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

public class Calendar extends View {

    private final CalendarViewAdapter adapter;
    private final IDayRenderer renderer;
    private final int touchSlop;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate;
    private boolean monthGrid = true;
    private int position = -1;
    private float downX, downY;

    public Calendar(Context context, CalendarViewAdapter adapter, IDayRenderer renderer) {
        super(context);
        this.adapter = adapter;
        this.renderer = renderer;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The date the page was built around; its month is the page's month. */
    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** The pager position this page currently shows, or -1. */
    public int getPosition() {
        return position;
    }

    public void showPage(int position, CalendarDate seed, CalendarAttr.CalendayType type, CalendarDate selected) {
        this.position = position;
        this.seedDate = seed;
        this.monthGrid = type == CalendarAttr.CalendayType.MONTH;
        this.selectedDate = selected;
        invalidate();
    }

    /** Row (0-5) of the date on this page's grid, or -1 when it is not on the page. */
    public int rowOf(CalendarDate date) {
        int index = Utils.daysBetween(Utils.gridStart(seedDate, monthGrid), date);
        return index < 0 || index >= rows() * 7 ? -1 : index / 7;
    }

    private int rows() {
        return monthGrid ? 6 : 1;
    }

    private int cellHeight() {
        if (getParent() instanceof MonthPager && ((MonthPager) getParent()).getCellHeight() > 0) {
            return ((MonthPager) getParent()).getCellHeight();
        }
        return getHeight() / rows();
    }

    private CalendarDate dateAt(int row, int col) {
        return Utils.addDays(Utils.gridStart(seedDate, monthGrid), row * 7 + col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() / 7, height = cellHeight();
        if (width <= 0 || height <= 0) return;
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++) {
                CalendarDate date = dateAt(row, col);
                State state;
                if (date.equals(selectedDate)) state = State.SELECT;
                else if (date.year * 12 + date.month < seedDate.year * 12 + seedDate.month) state = State.PAST_MONTH;
                else if (date.year * 12 + date.month > seedDate.year * 12 + seedDate.month) state = State.NEXT_MONTH;
                else state = State.CURRENT_MONTH;
                renderer.drawDay(canvas, new Day(state, date, row, col, width, height));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    int width = getWidth() / 7, height = cellHeight();
                    if (width <= 0 || height <= 0) return true;
                    int col = Math.min(6, (int) (event.getX() / width));
                    int row = (int) (event.getY() / height);
                    if (row >= 0 && row < rows()) adapter.onDayClicked(this, dateAt(row, col));
                }
                return true;
            default:
                return true;
        }
    }
}
