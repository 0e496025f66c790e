/*
 * Finishes the start-time pick by storing the chosen time in the enclosing date listener and
 * writing date, time and zero seconds into the activity's start field.
 */
package com.evlalia.smarthighway.activities;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.TimePicker;

class DLYHGLCommitRepairActivity$18$1$1 implements TimePickerDialog.OnTimeSetListener {

    final DLYHGLCommitRepairActivity$18$1 this$2;

    DLYHGLCommitRepairActivity$18$1$1(DLYHGLCommitRepairActivity$18$1 type) {
        this.this$2 = type;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Only the first callback is kept, and later ones return early.
        if (!TextUtils.isEmpty(this.this$2.time)) {
            return;
        }
        // For example, 9 and 5 give " 09:05", and the leading space separates the time from the
        // date.
        this.this$2.time = " " + (hour < 10 ? "0" + hour : Integer.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : Integer.valueOf(minute));
        this.this$2.this$0.activity.startView.setText(this.this$2.date + this.this$2.time + ":00");
    }
}
