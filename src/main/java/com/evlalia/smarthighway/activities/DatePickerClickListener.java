/*
 * Click handler that starts the date-then-time picking chain: it opens a date picker and hands the
 * task, its date format and a calendar to the listeners that follow.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("ALL")
class DatePickerClickListener implements View.OnClickListener {

    final PresprLoadTask outer;
    final SimpleDateFormat format;

    DatePickerClickListener(PresprLoadTask task, SimpleDateFormat format) {
        super();
        outer = task;
        this.format = format;
    }

    public void onClick(View v) {
        // The same calendar later seeds the time picker's default hour and minute.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(outer.fragment.getActivity(), new DateSetListener(DatePickerClickListener.this, calendar), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
