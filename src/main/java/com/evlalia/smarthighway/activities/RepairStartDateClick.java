/*
 * Click handler for the start-time field. Each click takes a fresh Calendar, opens a date picker
 * preset to today, and passes a new date listener that later opens the time step.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class RepairStartDateClick implements View.OnClickListener {

    final DLYHGLCommitRepairActivity activity;

    RepairStartDateClick(DLYHGLCommitRepairActivity dlyhglCommitRepairActivity) {
        this.activity = dlyhglCommitRepairActivity;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        (new DatePickerDialog(this.activity, new RepairStartDateSetListener(this, calendar), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).show();
    }
}
