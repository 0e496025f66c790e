/*
 * On click, builds a bottom-docked dialog that lists roads in a RecyclerView and stores it in the
 * fragment's dialog field, so other fragment code can reach it. Each click creates a new dialog
 * and replaces the previous reference.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.util.AppUtils;

class ReportDialogClick implements View.OnClickListener {
    final PreSpreadLoadTask task;

    ReportDialogClick(PreSpreadLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.fragment.dialog = new Dialog(task.fragment.getActivity(), R.style.dialog_editnickname);
        task.fragment.dialog.setContentView(R.layout.dialog_report_road);
        // Tapping outside the dialog cancels it.
        task.fragment.dialog.setCanceledOnTouchOutside(true);
        Window w = task.fragment.dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        // full screen width, docked at the bottom
        w.setLayout(AppUtils.getScreenWidth(task.fragment.getActivity()
                .getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView)
                task.fragment.dialog.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(task.fragment.getActivity()));
        // ReportRoadAdapter is an inner class of the fragment, hence the task.fragment.new form;
        // it is given the dialog so it can work with it.
        recyclerView.setAdapter(task.fragment.new ReportRoadAdapter(recyclerView,
                task.fragment.dialog));
        task.fragment.dialog.show();
    }
}
