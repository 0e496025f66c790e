// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): calendar display attributes.
package com.ldf.calendar.component;

public class CalendarAttr {

    /** WEEK shows one row per page, MONTH a six-row month grid per page. */
    public enum CalendayType {
        WEEK, MONTH
    }
}
