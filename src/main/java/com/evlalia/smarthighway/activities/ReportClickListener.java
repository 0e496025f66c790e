/*
 * The report control's handler opens the owning diary activity's report dialog through the task's
 * activity reference.
 */
package com.evlalia.smarthighway.activities;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final PlanDetailTask task;

    ReportClickListener(PlanDetailTask planDetailTask) {
        task = planDetailTask;
    }

    @Override
    public void onClick(View v) {
        task.activity.showReportDialog();
    }
}
