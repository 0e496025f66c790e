/*
 * Stand-in for the date-time wheel picker library's WheelCalendar (not served by a registry):
 * the fields of one point in time, months counted from 1. A time of 0 means "no range".
 */
package com.jzxiang.pickerview.data;

import java.util.Calendar;

public class WheelCalendar {
    public int year, month, day, hour;
    private final boolean noRange;

    public WheelCalendar(long millis) {
        noRange = millis == 0;
        if (!noRange) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
        }
    }

    public boolean isNoRange() {
        return noRange;
    }
}
