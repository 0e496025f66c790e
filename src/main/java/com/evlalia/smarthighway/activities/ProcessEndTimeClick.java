/*
 * Lets the user pick an end date and then an end time, writes the result into the fragment's
 * finished-date view with seconds fixed at 00, and recomputes the machine work total from it. The
 * click opens a date picker preset to today. Its listener builds a zero-padded date and opens a
 * 24-hour time picker preset to the current hour and minute. The time listener joins both parts,
 * parses the joined text and the stored start time with the shared format, and writes the result
 * to the task's total view and the fragment's input map.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class ProcessEndTimeClick implements View.OnClickListener {
    final ProcessLoadTask task;
    final SimpleDateFormat format;

    ProcessEndTimeClick(final ProcessLoadTask task, SimpleDateFormat format){
        this.task = task;
        this.format = format;
    }

    @Override
    public void onClick(View view) {
        // 手动选择结束时间
        Calendar c = Calendar.getInstance();
        // Each click builds a new anonymous listener, so dateText and timeText start empty for
        // every pick.
        new DatePickerDialog(task.fragment.getActivity(), new DatePickerDialog.OnDateSetListener() {
            String dateText = "";
            String timeText = "";
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Only the first date delivered to this listener is used; a later call returns
                // before a second time picker can open.
                if(!TextUtils.isEmpty(dateText)){
                    return;
                }
                // The picker's month is zero-based: March arrives as 2 and is written as "03".
                int month = monthOfYear+1;
                try {
                    dateText = ""+year + "-"+((month < 10) ? ("0" + month) : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
                }catch(Exception e){
                    e.printStackTrace();
                }
                new TimePickerDialog(task.fragment.getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Same guard as for the date: only the first time delivered is used.
                        if(!TextUtils.isEmpty(timeText)){
                            return;
                        }
                        timeText = " " + ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay) + ":" + ((minute < 10) ? ("0" + minute) : minute);
                        String endTime = dateText + timeText;
                        task.fragment.finishedDateView.setText(endTime + ":00");

                        // 重新计算“机械作业时长”
                        // 机械作业时间(结束后结果)=(结束时间-开始时间)*投入量 等
                        Date endDate;
                        // A parse failure is only printed. The end text is already shown, but the
                        // total view and mecWorkNum keep their old values.
                        try {
                            Date startDate = format.parse("" + task.fragment.progressInfo.getMecRoundStart());
                            endDate = format.parse("" + task.fragment.finishedDateView.getText());
                            // The millisecond difference is converted to hours and clamped at 0,
                            // so an end before the start gives 0. For example, 08:00 to 12:30
                            // gives 4.5.
                            double hours = Math.max(0, ((endDate.getTime() - startDate.getTime()) / 1000.0 / 60.0 / 60.0));
                            try{
                                double r = hours * task.totalNum;
                                // Hours times task.totalNum, divided by 8 and rounded half-up to
                                // three decimals: 4.5 hours with totalNum 2 gives 9 / 8 = 1.125.
                                BigDecimal bg = new BigDecimal(r/8);
                                task.totalView.setText("" + bg.setScale(3, BigDecimal.ROUND_HALF_UP));
                                // The value stored under mecWorkNum is the rounded text just
                                // shown, not the raw double.
                                task.fragment.inputValues.put("mecWorkNum",task.totalView.getText().toString());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
