/*
 * Receives the picked date, stores it as zero-padded year-month-day text, and then opens a time
 * picker whose listener appends the time. dateText and timeText are shared with that listener and
 * act as once-only guards, so one listener instance fills each of them at most once.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

class PreSpreadDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PreSpreadDateClick dateClick;
    final Calendar calendar;
    String dateText;
    String timeText;

    PreSpreadDateSetListener(PreSpreadDateClick dateClick, Calendar calendar) {
        this.dateClick = dateClick;
        this.calendar = calendar;
        dateText = "";
        timeText = "";
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Returns early if a date is already recorded, so a repeated callback does not open a
        // second time picker.
        if (!TextUtils.isEmpty(dateText)) {
            return;
        }
        try {
            String m;
            // DatePicker months are zero-based, so month 2 with day 5 becomes "-03-05".
            if (month + 1 < 10)
                m = "0" + (month + 1);
            else
                m = (month + 1) + "";
            String d;
            if (day < 10)
                d = "0" + day;
            else
                d = day + "";
            dateText = year + "-" + m + "-" + d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true selects 24-hour mode; the picker starts at the hour and minute captured when the
        // button was clicked.
        new TimePickerDialog(dateClick.task.fragment.getActivity(),
                new PreSpreadTimeSetListener(PreSpreadDateSetListener.this),
                calendar.get(Calendar
                        .HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}
