/*
 * Watches one numeric input row and keeps at most one decimal digit. It rejects values above the
 * row's limit in values. Each accepted change is stored in the fragment's inputValues, and the
 * preSprNum rate shown in preSprNumView is recomputed.
 */
package com.evlalia.smarthighway.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Map;

@SuppressWarnings("ALL")
class PresprInputWatcher implements TextWatcher {

    final PresprLoadTask outer;
    final EditText editText;
    final Map values;
    final Map row;

    PresprInputWatcher(PresprLoadTask task, EditText editText, Map values, Map row) {
        super();
        outer = task;
        this.editText = editText;
        this.values = values;
        this.row = row;
    }

    public void afterTextChanged(Editable editable) {
        // 小数点后只保留一位
        String temp = editable.toString();
        if (TextUtils.isEmpty(temp)) {
            // An emptied field counts as zero, both for the checks below and for the stored value.
            temp = "0";
        }
        if (".".equals(temp)) {
            // A lone dot becomes "0."; setText fires this watcher again, so the early return
            // leaves storing to that second call.
            editText.setText("0.");
            editText.setSelection(editText.getText().length());
            return;
        }
        int posDot = temp.indexOf(".");
        if (posDot > 0) {
            // Only a dot after the first character is checked; "12.345" has posDot 2, so it is cut
            // to "12.3".
            if (temp.length() - posDot > 2) {
                temp = temp.substring(0, posDot + 2);
                editText.setText(temp);
                editText.setSelection(editText.getText().length());
            }
        }
        if (!TextUtils.isEmpty((CharSequence) values.get("" + row.get("code")))) {
            try {
                double d = Double.parseDouble((String) values.get("" + row.get("code")));
                // Above the limit, the field reverts to the last stored value for this code, and
                // neither inputValues nor the rate is updated.
                if (Double.parseDouble(temp) > d) {
                    Toast.makeText(outer.fragment.getActivity(), "结果不能大于投入量！", Toast.LENGTH_SHORT).show();
                    editText.setText(outer.fragment.inputValues.get("" + row.get("code")));
                    editText.setSelection(editText.getText().length());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outer.fragment.inputValues.put("" + row.get("code"), temp);
        try {
            double d = Double.valueOf(outer.fragment.inputValues.get("preSprSaltTotal")).doubleValue() + Double.valueOf(outer.fragment.inputValues.get("preSprSSnowmeltTotal")).doubleValue() + Double.valueOf(outer.fragment.inputValues.get("preSprLSnowmeltTotal")).doubleValue();
            // The three totals are summed, divided by road area and multiplied by one million: a
            // sum of 3 over area 20000 gives 150.0 after rounding to one decimal.
            BigDecimal bd = new BigDecimal(d / outer.fragment.snowRemovalForm.getRoadArea().doubleValue() * 1000000);
            outer.preSprNumView.setText(bd.setScale(1, BigDecimal.ROUND_HALF_UP) + "");
            outer.fragment.inputValues.put("preSprNum", outer.preSprNumView.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
