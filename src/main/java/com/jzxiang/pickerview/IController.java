/*
 * Contract the picker queries to size each wheel: lower and upper bounds per unit, where lower
 * bounds take the enclosing units as arguments. It also provides tests for sitting on the minimum
 * date and the calendar to start from.
 */
package com.jzxiang.pickerview;

import com.jzxiang.pickerview.data.WheelCalendar;

public interface IController {

    int getMinYear();

    int getMaxYear();

    int getMaxMonth();

    int getMinMonth(int year);

    int getMinDay(int year, int month);

    int getMaxDay(int year, int month);

    int getMinHour(int year, int month, int day);

    int getMaxHour();

    int getMaxMinute();

    int getMinMinute();

    boolean isMinYear(int year);

    boolean isMinMonth(int year, int month);

    boolean isMinDay(int year, int month, int day);

    boolean isNoRange();

    WheelCalendar getDefaultCalendar();

}
