/*
 * Stand-in for the date-time wheel picker library's Utils (not served by a registry).
 */
package com.jzxiang.pickerview.utils;

import com.jzxiang.pickerview.data.WheelCalendar;

public class Utils {
    /** Whether the calendar's year, month, day, hour (as many as given) equal the values. */
    public static boolean isTimeEquals(WheelCalendar calendar, int... params) {
        int[] fields = {calendar.year, calendar.month, calendar.day, calendar.hour};
        for (int i = 0; i < params.length; i++) {
            if (fields[i] != params[i]) {
                return false;
            }
        }
        return true;
    }
}
