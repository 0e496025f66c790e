/*
 * The Ok button's handler dismisses the confirmation dialog first and then ends the inspection on
 * the owning diary activity.
 */
package com.evlalia.smarthighway.activities;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ConfirmClickListener listener;

    OkClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.dialog.dismiss();
        listener.task.activity.endInspection();
    }
}
