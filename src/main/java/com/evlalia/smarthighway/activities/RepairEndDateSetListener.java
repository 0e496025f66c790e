/*
 * Receives the date picked for the end time and stores it as a zero-padded year-month-day string.
 * It then opens a 24-hour time picker preset to the current hour and minute, and that picker's
 * listener reads this object's date and time fields.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

class RepairEndDateSetListener implements DatePickerDialog.OnDateSetListener {

    final RepairEndDateClick dateClick;
    final Calendar calendar;
    String date = "";
    String time = "";

    RepairEndDateSetListener(RepairEndDateClick dateClick, Calendar calendar) {
        this.dateClick = dateClick;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Keeps only the first date delivered to this listener.
        if (!TextUtils.isEmpty(this.date)) {
            return;
        }
        // DatePicker months are zero-based, so 0 becomes 1 for January.
        month += 1;

        try {
            this.date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        (new TimePickerDialog(this.dateClick.activity, new RepairEndTimeSetListener(this), this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true)).show();
    }
}
