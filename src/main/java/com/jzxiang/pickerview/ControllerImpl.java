/*
 * Answers the date-time picker's range questions from a PickerConfig. Lower bounds come from the
 * config's minimum calendar and cascade, so a month, day or hour floor applies only when every
 * larger unit equals the minimum. Upper bounds are fixed or computed from the calendar. When the
 * minimum calendar reports no range, the year starts at 2015 and the min-month, min-day and
 * min-hour lookups return their first value.
 */
package com.jzxiang.pickerview;

import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.utils.Utils;

import java.util.Calendar;

public class ControllerImpl implements IController{

    PickerConfig mPickerConfig;
    WheelCalendar mCalendarMin;

    public ControllerImpl(PickerConfig pickerConfig) {
        mPickerConfig = pickerConfig;
        mCalendarMin = pickerConfig.mMinCalendar;
    }

    @Override
    public int getMinYear() {
        if (isNoRange())
            return 2015;
        return mCalendarMin.year;
    }

    @Override
    public int getMaxYear() {
        // The span is always 50 years past the minimum, e.g. a minimum of 2015 gives 2065 as the
        // last selectable year.
        return getMinYear() + 50;
    }

    @Override
    public int getMaxMonth() {
        return 12;
    }

    @Override
    public int getMinMonth(int year) {
        // On the minimum year the month wheel starts at the minimum calendar's month instead of 1;
        // every other year, or no range at all, starts at 1.
        if (!isNoRange() && Utils.isTimeEquals(mCalendarMin, year))
            return mCalendarMin.month;
        return 1;
    }

    @Override
    public int getMaxDay(int year, int month) {
        // A fresh Calendar gives the real month length, leap years included: month 2 of a leap
        // year yields 29. The month is shifted by one because Calendar months are zero-based. Day
        // 1 is set so that today's day of month, say 31, cannot push a shorter target month over
        // into the next one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month -1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinDay(int year, int month) {
        if (!isNoRange() && Utils.isTimeEquals(mCalendarMin, year, month))
            return mCalendarMin.day;
        return 1;
    }

    @Override
    public int getMaxHour() {
        return 23;
    }

    @Override
    public int getMinHour(int year, int month, int day) {
        if (!isNoRange() && Utils.isTimeEquals(mCalendarMin, year, month, day))
            return mCalendarMin.hour + 1;
        return 0;
    }

    @Override
    public int getMaxMinute() {
        return 59;
    }

    @Override
    public int getMinMinute() {
        return 0;
    }

    @Override
    public boolean isMinYear(int year) {
        return Utils.isTimeEquals(mCalendarMin, year);
    }

    @Override
    public boolean isMinMonth(int year, int month) {
        return Utils.isTimeEquals(mCalendarMin, year, month);
    }

    @Override
    public boolean isMinDay(int year, int month, int day) {
        return Utils.isTimeEquals(mCalendarMin, year, month, day);
    }

    @Override
    public boolean isNoRange() {
        return mCalendarMin.isNoRange();
    }

    @Override
    public WheelCalendar getDefaultCalendar() {
        return mPickerConfig.mCurrentCalendar;
    }
}
