/*
 * The Cancel button's handler only dismisses the confirmation dialog held by its
 * ConfirmClickListener; nothing else changes.
 */
package com.evlalia.smarthighway.activities;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfirmClickListener listener;

    CancelClickListener(ConfirmClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.dialog.dismiss();
    }
}
