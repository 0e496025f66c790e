/*
 * Receives the picked date, stores it as a zero-padded year-month-day string, then opens a 24-hour
 * time picker whose listener completes the timestamp.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

@SuppressWarnings("ALL")
class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener clickListener;
    final Calendar calendar;
    String date;
    String time;

    DateSetListener(DatePickerClickListener datePickerClickListener, Calendar calendar) {
        super();
        clickListener = datePickerClickListener;
        this.calendar = calendar;
        date = "";
        time = "";
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the first date callback for this listener is used; later ones return without
        // opening another time picker.
        if (!TextUtils.isEmpty(date)) return;
        try {
            // The picker month is zero-based, so monthOfYear 2 with dayOfMonth 7 becomes "-03-07".
            date = year + "-" + ((monthOfYear + 1 < 10) ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new TimePickerDialog(clickListener.outer.fragment.getActivity(), new TimeSetListener(DateSetListener.this), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}
