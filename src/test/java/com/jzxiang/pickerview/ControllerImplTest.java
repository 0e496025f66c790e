/*
 * Checks the wheel ranges that ControllerImpl derives from PickerConfig. With a minimum calendar,
 * the month and day lower bounds apply only in the minimum's own year and month. Later months
 * start at 1, and the maximum day follows the month length, including leap years. Without a
 * minimum, isNoRange is true and each wheel starts at its first value.
 */
package com.jzxiang.pickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.WheelCalendar;

import java.util.Calendar;

import org.junit.Test;

public class ControllerImplTest {
    /**
     * Builds a picker whose minimum is the given date and hour; month is 1-based here and shifted
     * to Calendar's 0-based month, so 2 means February.
     */
    private static IController picker(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, 0, 0);
        PickerConfig config = new PickerConfig();
        config.mMinCalendar = new WheelCalendar(c.getTimeInMillis());
        return new ControllerImpl(config);
    }

    @Test
    public void wheelsOfferOnlyDatesFromTheMinimumOn() {
        IController p = picker(2020, 2, 10, 8);
        assertEquals(2020, p.getMinYear());
        // 2070 is 50 years past the minimum year 2020.
        assertEquals(2070, p.getMaxYear());
        assertEquals(2, p.getMinMonth(2020));
        // The month lower bound applies only in the minimum year; 2021 starts at January.
        assertEquals(1, p.getMinMonth(2021));
        assertEquals(10, p.getMinDay(2020, 2));
        // The day lower bound applies only in the minimum month; March starts at day 1.
        assertEquals(1, p.getMinDay(2020, 3));
        assertEquals(29, p.getMaxDay(2020, 2));   // leap year
        assertEquals(28, p.getMaxDay(2021, 2));
        assertTrue(p.isMinDay(2020, 2, 10));
        assertFalse(p.isMinDay(2020, 2, 11));
    }

    @Test
    public void withoutMinimumEveryWheelStartsAtItsFirstValue() {
        IController p = new ControllerImpl(new PickerConfig());
        assertTrue(p.isNoRange());
        // Without a minimum the year wheel starts at 2015.
        assertEquals(2015, p.getMinYear());
        assertEquals(1, p.getMinMonth(2015));
        assertEquals(1, p.getMinDay(2015, 1));
        assertEquals(0, p.getMinHour(2015, 1, 1));
    }
}
