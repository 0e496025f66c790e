/*
 * Finishes the date-time pick. It formats the chosen time, writes the full timestamp with zero
 * seconds into the fragment's date view, then parses both that text and the recorded start time
 * with the shared format to compute machine shifts. The result, at three decimals, goes to a view
 * and into inputValues under "mecWorkNum".
 */
package com.evlalia.smarthighway.activities;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.widget.TimePicker;
import android.widget.Toast;

import java.math.BigDecimal;

class PreSpreadTimeSetListener implements
        TimePickerDialog.OnTimeSetListener {
    final PreSpreadDateSetListener dateSetListener;

    PreSpreadTimeSetListener(PreSpreadDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Guards against a repeated callback, since timeText is set once per date listener.
        if (!TextUtils.isEmpty(dateSetListener.timeText)) {
            return;
        }
        String hour;
        String min;
        if (hourOfDay < 10) {
            hour = "0" + hourOfDay;
        } else {
            hour = hourOfDay + "";
        }
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = minute + "";
        }
        // The leading space separates date and time; hour 7 and minute 5 give " 07:05".
        dateSetListener.timeText = " " + hour + ":" + min;
        String date = dateSetListener.dateText + dateSetListener.timeText;
        // This text is parsed back below with the same format, so its shape and that format must
        // agree.
        dateSetListener.dateClick.task.fragment.dateView.setText(date + ":00");
        try {
            long mechTime = dateSetListener.dateClick.format.parse("" + dateSetListener.dateClick.task
                    .fragment.preSpringInfo.getPreSprStart())
                    .getTime();
            long preTime = dateSetListener.dateClick.format.parse("" + dateSetListener.dateClick
                    .task.fragment.dateView.getText()).getTime();
            // hours elapsed since the start time
            double hours = (preTime - mechTime) / 1000d / 60d / 60d;
            // The getZxsbj and getQyssbj values are summed and scaled by hours over an 8-hour
            // shift; 2 + 1 over 6 hours gives 3 * 6 / 8 = 2.250.
            BigDecimal mechWorkNum = new BigDecimal((Double.valueOf
                    (dateSetListener.dateClick.task.fragment.preSpringInfo.getZxsbj()) +
                    Double.valueOf(dateSetListener.dateClick.task.fragment.preSpringInfo
                            .getQyssbj()))
                    * hours / 8);
            dateSetListener.dateClick.task.mecWorkNumView.setText("" + mechWorkNum.setScale
                    (3,
                    BigDecimal.ROUND_HALF_UP));
            dateSetListener.dateClick.task.fragment.inputValues.put("mecWorkNum", dateSetListener
                    .dateClick
                    .task.mecWorkNumView.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(view.getContext(), "机械台班计算失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
