/*
 * The finish control's handler closes the diary activity that the task's activity reference points
 * to.
 */
package com.evlalia.smarthighway.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PlanDetailTask task;

    FinishClickListener(PlanDetailTask planDetailTask) {
        task = planDetailTask;
    }

    @Override
    public void onClick(View v) {
        task.activity.finish();
    }
}
