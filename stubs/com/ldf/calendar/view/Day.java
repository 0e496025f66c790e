// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): one cell of a calendar page.
package com.ldf.calendar.view;

import com.ldf.calendar.component.State;
import com.ldf.calendar.model.CalendarDate;

public class Day {

    private final State state;
    private final CalendarDate date;
    final int row, col, width, height;

    Day(State state, CalendarDate date, int row, int col, int width, int height) {
        this.state = state;
        this.date = date;
        this.row = row;
        this.col = col;
        this.width = width;
        this.height = height;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }
}
