/*
 * Receives the date picked for the start time and stores it as a zero-padded year-month-day
 * string. It then opens a 24-hour time picker preset to the current hour and minute, and that
 * picker's listener reads this object's date and time fields.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

class DLYHGLCommitRepairActivity$18$1 implements DatePickerDialog.OnDateSetListener {

    final DLYHGLCommitRepairActivity$18 this$0;
    final Calendar val$calendar;
    String date = "";
    String time = "";

    DLYHGLCommitRepairActivity$18$1(DLYHGLCommitRepairActivity$18 clickType, Calendar calendar) {
        this.this$0 = clickType;
        this.val$calendar = calendar;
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
            this.date = year + "-" + (month < 10 ? "0" + month : Integer.valueOf(month)) + "-" + (day < 10 ? "0" + day : Integer.valueOf(day));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        (new TimePickerDialog(this.this$0.activity, new DLYHGLCommitRepairActivity$18$1$1(this), this.val$calendar.get(11), this.val$calendar.get(12), true)).show();
    }
}
