/*
 * Opens a centred confirmation dialog for the end-inspection control. The dialog is stored in a
 * field so that CancelClickListener and OkClickListener can dismiss it. Ok goes on to end the
 * inspection, and Cancel or a touch outside only closes the dialog.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.util.AppUtils;

class ConfirmClickListener implements View.OnClickListener {
    final PlanDetailTask task;
    /**
     * Replaced on every click, so the two button handlers always dismiss the dialog shown most
     * recently.
     */
    public Dialog dialog;

    ConfirmClickListener(PlanDetailTask planDetailTask) {
        task = planDetailTask;
    }

    @Override
    public void onClick(View v) {
        dialog = new Dialog(task.activity, R.style.dialog_editnickname);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = task.activity.getWindowManager().getDefaultDisplay();
        // The width is the screen width minus 12 dp, so the dialog spans almost the full width;
        // its height wraps the content.
        dialogWindow.setLayout((int) (AppUtils.getScreenWidth(display) - AppUtils.dipToPx(task.activity, 12.0F)),
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        dialog.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));
        dialog.show();
    }
}
