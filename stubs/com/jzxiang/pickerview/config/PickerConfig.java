/*
 * Stand-in for the date-time wheel picker library's PickerConfig (not served by a registry):
 * the minimum and the initially shown time. By default there is no minimum and the current time
 * is shown.
 */
package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.data.WheelCalendar;

public class PickerConfig {
    public WheelCalendar mMinCalendar = new WheelCalendar(0);
    public WheelCalendar mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());
}
