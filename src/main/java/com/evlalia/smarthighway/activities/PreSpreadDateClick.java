/*
 * Opens a date picker seeded with today's date when its view is clicked; the picked date goes to a
 * date listener, which opens a time picker, and the shared format later parses the combined text.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class PreSpreadDateClick implements View.OnClickListener {
    final PreSpreadLoadTask task;
    final SimpleDateFormat format;

    PreSpreadDateClick(PreSpreadLoadTask task, SimpleDateFormat format) {
        this.task = task;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        // This calendar also seeds the later time picker's hour and minute, because it is handed
        // on to the listener.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(task.fragment.getActivity(), new
                PreSpreadDateSetListener(PreSpreadDateClick.this, calendar),
                calendar
                        .get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }
}
