/*
 * Click handler for the start-time field. Each click takes a fresh Calendar, opens a date picker
 * preset to today, and passes a new date listener that later opens the time step.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DLYHGLCommitRepairActivity$18 implements View.OnClickListener {

    final DLYHGLCommitRepairActivity activity;

    DLYHGLCommitRepairActivity$18(DLYHGLCommitRepairActivity dlyhglCommitRepairActivity) {
        this.activity = dlyhglCommitRepairActivity;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        (new DatePickerDialog(this.activity, new DLYHGLCommitRepairActivity$18$1(this, calendar), calendar.get(1), calendar.get(2), calendar.get(5))).show();
    }
}
