// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): a calendar day, month 1-12.
package com.ldf.calendar.model;

import java.io.Serializable;

public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        this.year = c.get(java.util.Calendar.YEAR);
        this.month = c.get(java.util.Calendar.MONTH) + 1;
        this.day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate d = (CalendarDate) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    /** year-month-day without padding, e.g. 2024-3-7. */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
