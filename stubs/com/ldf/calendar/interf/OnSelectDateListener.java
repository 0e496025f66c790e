// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): told when a day is tapped.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    /** A day of the previous (-1) or next (+1) month was tapped on a month page. */
    void onSelectOtherMonth(int offset);
}
