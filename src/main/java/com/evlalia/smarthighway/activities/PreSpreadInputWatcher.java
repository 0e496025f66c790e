/*
 * Watches one numeric input for a plan item. It trims the text to at most one decimal place,
 * rejects values above that item's total, and stores accepted values in the fragment's shared
 * inputValues map keyed by item code. It then recomputes a per-area rate from three total entries,
 * writing it to a view and back into inputValues.
 */
package com.evlalia.smarthighway.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Map;

class PreSpreadInputWatcher implements TextWatcher {
    final PreSpreadLoadTask task;
    final EditText input;
    /**
     * totals maps item-code text to that item's upper bound as a string; item supplies the "code"
     * entry.
     */
    final Map totals;
    final Map item;

    PreSpreadInputWatcher(PreSpreadLoadTask task, EditText input, Map totals, Map item) {
        this.task = task;
        this.input = input;
        this.totals = totals;
        this.item = item;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Empty text counts as zero for the checks and the stored value, while the shown text
        // stays unchanged.
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        // A lone dot is rewritten to "0."; setText fires this watcher again, and that call handles
        // "0." normally.
        if (".".equals(value)) {
            input.setText("0.");
            input.setSelection(input.getText().length());
            return;
        }
        // keep at most one decimal place
        int dotIndex = value.indexOf(".");
        // Truncates rather than rounds: for "3.456" the dot is at 1 and the length is 5, so the
        // text becomes "3.4". A leading dot at index 0 is skipped. setText here also re-enters the
        // watcher.
        if (dotIndex > 0 && value.length() - dotIndex > 2) {
            value = value.substring(0, dotIndex + 2);
            input.setText(value);
            input.setSelection(input.getText().length());
        }
        // The cap is checked only when this code has a non-empty total; an unparseable total or
        // value is printed, and the value is still stored.
        if (!TextUtils.isEmpty((String) totals.get("" + item.get("code")))) {
            try {
                double totalVal = Double.parseDouble((String) totals.get("" + item.get("code")));
                if (Double.parseDouble(value) > totalVal) {
                    Toast.makeText(task.fragment.getActivity(), "结果不能大于投入量！",
                            Toast.LENGTH_SHORT).show();
                    // Restores the last accepted value for this item and returns without storing
                    // the rejected one.
                    input.setText(task.fragment.inputValues.get("" + item.get("code")));
                    input.setSelection(input.getText().length());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        task.fragment.inputValues.put("" + item.get("code"), value);
        try {
            // The three totals are summed, divided by road area and multiplied by 1,000,000, then
            // rounded half-up to one decimal. For example, totals 2, 1 and 0 over area 30000 give
            // 3 / 30000 * 1000000 = 100.0. A non-numeric entry skips the update.
            BigDecimal preSprNum = new BigDecimal((Double.valueOf
                    (task.fragment.inputValues.get("preSprSaltTotal")) +
                    Double.valueOf(task.fragment.inputValues.get("preSprSSnowmeltTotal")) +
                    Double.valueOf(task.fragment.inputValues.get("preSprLSnowmeltTotal"))) /
                    task.fragment.removalForm.getRoadArea().doubleValue() * 1000000);
            task.preSprNumView.setText("" + preSprNum.setScale(1, BigDecimal
                    .ROUND_HALF_UP));
            task.fragment.inputValues.put("preSprNum", task.preSprNumView.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
