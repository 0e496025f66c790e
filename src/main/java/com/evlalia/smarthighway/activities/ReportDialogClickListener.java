/*
 * On each click, builds a new bottom-anchored report dialog on the fragment, fills it with entries
 * through the fragment's ReportAdapter, and shows it.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.util.AppUtils;

@SuppressWarnings("ALL")
class ReportDialogClickListener implements View.OnClickListener {

    final PresprLoadTask outer;

    ReportDialogClickListener(PresprLoadTask task) {
        super();
        outer = task;
    }

    public void onClick(View v) {
        // The new dialog replaces any earlier one in fragment.reportDialog, and the adapter
        // receives it as well.
        outer.fragment.reportDialog = new Dialog(outer.fragment.getActivity(), R.style.dialog_editnickname);
        outer.fragment.reportDialog.setContentView(R.layout.dialog_report_road);
        outer.fragment.reportDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = outer.fragment.reportDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        int width = AppUtils.getScreenWidth(outer.fragment.getActivity().getWindowManager().getDefaultDisplay());
        // The width is the full screen width; -2 is WRAP_CONTENT, so the height follows the
        // content. The layout is set on the window after setContentView.
        dialogWindow.setLayout(width, -2);
        RecyclerView rv = (RecyclerView) outer.fragment.reportDialog.findViewById(R.id.rv);
        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(outer.fragment.getActivity());
        rv.setLayoutManager(layoutManager);
        // ReportAdapter is an inner class of the fragment, hence the fragment.new qualifier.
        rv.setAdapter(outer.fragment.new ReportAdapter(rv, outer.fragment.reportDialog));
        outer.fragment.reportDialog.show();
    }
}
