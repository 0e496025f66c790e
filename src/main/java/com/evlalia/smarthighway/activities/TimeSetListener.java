/*
 * Completes the picked timestamp, shows it in the fragment's endTimeView, and recomputes the
 * machine work-shift count from the pre-spread start time to that end.
 */
package com.evlalia.smarthighway.activities;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.TimePicker;
import android.widget.Toast;

import java.math.BigDecimal;

@SuppressWarnings("ALL")
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final DateSetListener dateListener;

    TimeSetListener(DateSetListener listener) {
        super();
        dateListener = listener;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the first time callback is used, matching the guard on the date.
        if (!TextUtils.isEmpty(dateListener.time)) return;
        dateListener.time = " " + ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay) + ":" + ((minute < 10) ? ("0" + minute) : minute);
        String datetime = dateListener.date + dateListener.time;
        // Seconds are appended as ":00", and this text is parsed back below as the end time.
        dateListener.clickListener.outer.fragment.endTimeView.setText(datetime + ":00");

        double hours = 0;
        try {
            long startTime = dateListener.clickListener.format.parse(dateListener.clickListener.outer.fragment.preSpringInfo.getPreSprStart() + "").getTime();
            long endTime = dateListener.clickListener.format.parse(dateListener.clickListener.outer.fragment.endTimeView.getText() + "").getTime();
            // An end before the start clamps hours to 0, which gives 0.000 shifts.
            hours = Math.max(0, ((double) (endTime - startTime)) / 1000 / 60 / 60);
            // Shifts are the two machine counts summed, times hours, divided by 8: counts 3 and 1
            // over 6 hours give 3.000.
            double mecWorkNum = (Double.valueOf(dateListener.clickListener.outer.fragment.preSpringInfo.getZxsbj()) + Double.valueOf(dateListener.clickListener.outer.fragment.preSpringInfo.getQyssbj())) * hours / 8;
            BigDecimal bd = new BigDecimal(mecWorkNum);
            dateListener.clickListener.outer.mecWorkNumView.setText(bd.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
            dateListener.clickListener.outer.fragment.inputValues.put("mecWorkNum", dateListener.clickListener.outer.mecWorkNumView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(view.getContext(), "机械台班计算失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
