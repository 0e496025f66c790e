/*
 * Finishes the end-time pick by storing the chosen time in the enclosing date listener and writing
 * date, time and zero seconds into the activity's end field.
 */
package com.evlalia.smarthighway.activities;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.TimePicker;

class RepairEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final RepairEndDateSetListener dateSetListener;

    RepairEndTimeSetListener(RepairEndDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Only the first callback is kept, and later ones return early.
        if (!TextUtils.isEmpty(this.dateSetListener.time)) {
            return;
        }
        // For example, 9 and 5 give " 09:05", and the leading space separates the time from the
        // date.
        this.dateSetListener.time = " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
        this.dateSetListener.dateClick.activity.endView.setText(this.dateSetListener.date + this.dateSetListener.time + ":00");
    }
}
