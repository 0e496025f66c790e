/*
 * Fetches the progress record for the fragment's snow-removal form and renders it. doInBackground
 * posts snowRemovalId to preSpringInfoUrl. On code 1000 it stores the data's list object in
 * fragment.preSpringInfo; otherwise the server message is left in App for the toast. onPostExecute
 * fills mechanicalContainer with one row per entry in fragment.mechanicals, then shows progress
 * and remark. Status "0" only wires the f1 click. Status "1" locks the remark, builds
 * finishContainer rows with editable totals, computes preSprNum and mecWorkNum into
 * fragment.inputValues, and shows the end-time row on f2.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PreSpreadLoadTask extends AsyncTask<String, Void, Boolean> {
    final DLYHGLSnowCleanFlowActivity.PreSpringFragment fragment;
    /**
     * Read-only views of the computed mecWorkNum and preSprNum rows, captured while building the
     * finish rows; each stays null when no item carries that code.
     */
    TextView mecWorkNumView;
    TextView preSprNumView;

    PreSpreadLoadTask(DLYHGLSnowCleanFlowActivity.PreSpringFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        try {
            // "" + turns a null id into the text null; if reading it throws, for example with no
            // removalForm, the request goes out without the parameter.
            postParameters.add(new BasicNameValuePair("snowRemovalId",
                    "" +
                            fragment.removalForm.getSnowRemovalId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] results = HttpUtil.request(ApiUrls
                .preSpringInfoUrl, postParameters, 30000);
        if (HttpUtil.isSuccess(results)) {
            Gson gson = new Gson();
            Type type = new PreSpreadTypeToken(PreSpreadLoadTask.this).getType();
            try {
                DLYHGLCXProcess process = gson.fromJson(results[1], type);
                if (process != null) {
                    // Only code 1000 counts as success; a null data object throws on the next
                    // line, is caught, and the method returns false.
                    if (1000 == process.getCode()) {
                        // Written on the worker thread and read afterwards in onPostExecute on the
                        // main thread.
                        fragment.preSpringInfo = process.getData().getList();
                        return true;
                    }
                    // Other codes leave the server message in App for the failure toast in
                    // onPostExecute.
                    App.setMessage(process.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try {
            // A true result with a null list still counts as a failure and takes the toast branch.
            if (success && fragment.preSpringInfo != null) {
                // This early exit, and the one for null items, skip the App.setMessage call at the
                // end, so any stored message stays.
                if (fragment.mechanicals == null) {
                    fragment.showProgress(false);
                    fragment.loadTask = null;
                    return;
                }
                LayoutInflater inflater = fragment.getLayoutInflater();
                // Cleared first so that a reload does not append duplicate rows.
                fragment.mechanicalContainer.removeAllViews();
                // values seeds the editable finish inputs, and totals goes to their text watchers.
                // Both get up to three equal entries from the fhy, gtrxj and ytrxj rows, keyed by
                // the finish item codes preSprSaltTotal, preSprSSnowmeltTotal and
                // preSprLSnowmeltTotal.
                Map<String, String> values = new HashMap<String, String>();
                Map<String, String> totals = new HashMap<String, String>();
                for (Map<String, String> mechanical : fragment.mechanicals) {
                    View item = inflater.inflate(R.layout
                                    .activity_dlyhgl_snow_clean_flow_start_item,
                            fragment.mechanicalContainer, false);
                    TextView key = item.findViewById(R.id.key);
                    TextView value = item.findViewById(R.id.value);
                    // "" + keeps a missing name or value from reaching setText as null; it shows
                    // the text null instead.
                    key.setText("" + mechanical.get("name"));
                    if ("zxsbj".equals(mechanical.get("code"))) {
                        value.setText("" + fragment.preSpringInfo.getZxsbj());
                    } else if ("qyssbj".equals(mechanical.get("code"))) {
                        value.setText("" + fragment.preSpringInfo.getQyssbj());
                    } else if ("fhy".equals(mechanical.get("code"))) {
                        value.setText("" + fragment.preSpringInfo.getFhy());
                        values.put("preSprSaltTotal", "" + fragment.preSpringInfo.getFhy());
                        totals.put("preSprSaltTotal", "" + fragment.preSpringInfo.getFhy());
                    } else if ("gtrxj".equals(mechanical.get("code"))) {
                        value.setText("" + fragment.preSpringInfo.getGtrxj());
                        values.put("preSprSSnowmeltTotal", "" + fragment.preSpringInfo.getGtrxj());
                        totals.put("preSprSSnowmeltTotal", "" + fragment.preSpringInfo.getGtrxj());
                    } else if ("ytrxj".equals(mechanical.get("code"))) {
                        value.setText("" + fragment.preSpringInfo.getYtrxj());
                        values.put("preSprLSnowmeltTotal", "" + fragment.preSpringInfo.getYtrxj());
                        totals.put("preSprLSnowmeltTotal", "" + fragment.preSpringInfo.getYtrxj());
                    }
                    TextView unit = item.findViewById(R.id.unit);
                    // Units here come from DictUtil by code, while the finish rows use each item's
                    // own unit field.
                    unit.setText(DictUtil.getEquipmentUnit
                            (mechanical.get("code")));
                    fragment.mechanicalContainer.addView(item);
                }
                TextView pro = fragment.content.findViewById(R.id.f1e);
                // An empty or null progress shows as 0%.
                pro.setText("" + (TextUtils.isEmpty(fragment.preSpringInfo.getProgress()) ?
                        "0%" :
                        fragment.preSpringInfo.getProgress()));
                EditText se = fragment.content.findViewById(R.id.editText2);
                se.setText("" + fragment.preSpringInfo.getPreProRemark());
                // Status 0 only wires the f1 click, status 1 builds the finish section, and any
                // other status shows just the rows above.
                if (fragment.statusData.getStauts().equals("0")) {
                    fragment.content.findViewById(R.id.f1).setOnClickListener(new
                            ReportDialogClick(PreSpreadLoadTask.this));
                } else if (fragment.statusData.getStauts().equals("1")) {
                    EditText se0 = fragment.content.findViewById(R.id.editText2);
                    // In status 1 the remark is read-only, and an empty one shows as 无.
                    se0.setFocusable(false);
                    se0.setFocusableInTouchMode(false);
                    if (TextUtils.isEmpty(((EditText) fragment.content.findViewById(R.id.editText2))
                            .getText()))
                        se0.setText
                                ("无");
                    // Null finish items stop here, after the mechanical rows and remark are
                    // already on screen.
                    if (fragment.items == null) {
                        fragment.showProgress(false);
                        fragment.loadTask = null;
                        return;
                    }
                    fragment.finishContainer.removeAllViews();
                    for (Map<String, String> mechanical : fragment.items) {
                        // mechanicalContainer only supplies layout parameters; the row is added to
                        // finishContainer below.
                        View item = inflater.inflate(R.layout
                                        .activity_dlyhgl_snow_clean_flow_start_item,
                                fragment.mechanicalContainer, false);
                        TextView key = item.findViewById(R.id.key);
                        TextView value = item.findViewById(R.id.value);
                        key.setText("" + mechanical.get("name"));
                        // The two computed codes keep their read-only TextView, and every other
                        // item switches to the EditText value_in.
                        if ("preSprNum".equals(mechanical.get("code"))) {
                            preSprNumView = value;
                        } else if ("mecWorkNum".equals
                                (mechanical.get("code"))) {
                            mecWorkNumView = value;
                        } else {
                            value.setVisibility(View.GONE);
                            EditText value0 = item.findViewById(R.id.value_in);
                            value0.setVisibility(View
                                    .VISIBLE);
                            // Prefilled from values by the item's code; a code without a matching
                            // total gets null, which TextView shows as an empty field.
                            value0.setText(values.get("" + mechanical.get
                                    ("code")));
                            // Items measured in 吨 get a decimal number keyboard, and others keep
                            // the layout's input type.
                            if ("吨".equals(mechanical.get("unit"))) {
                                value0.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                                        .TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            value0.addTextChangedListener(new
                                    PreSpreadInputWatcher
                                    (PreSpreadLoadTask.this, value0, totals,
                                            mechanical));
                            // Seeds inputValues with the same starting value, which is null where
                            // values had none.
                            fragment.inputValues
                                    .put("" + mechanical.get
                                                    ("code"),
                                            values.get("" + mechanical.get
                                                    ("code")));
                        }
                        TextView unit = item.findViewById(R.id.unit);
                        unit.setText(mechanical.get
                                ("unit"));
                        fragment.finishContainer.addView
                                (item);
                    }
                    try {
                        // preSprNum = (preSprSaltTotal + preSprSSnowmeltTotal +
                        // preSprLSnowmeltTotal) / road area × 1,000,000, rounded half up to one
                        // decimal. For example, 1.5 + 0.5 + 1.0 = 3.0 over an area of 20000 gives
                        // 150.0. A missing total, area or view throws NullPointerException, and a
                        // non-numeric total throws NumberFormatException; either way preSprNum is
                        // left unset.
                        BigDecimal preSprNum = new BigDecimal((Double.valueOf
                                (fragment.inputValues.get("preSprSaltTotal")) +
                                Double.valueOf(fragment.inputValues.get
                                        ("preSprSSnowmeltTotal")) +
                                Double.valueOf(fragment.inputValues.get
                                        ("preSprLSnowmeltTotal"))) /
                                fragment.removalForm.getRoadArea().doubleValue() * 1000000);
                        preSprNumView.setText("" + preSprNum.setScale
                                (1, BigDecimal.ROUND_HALF_UP));
                        fragment.inputValues.put("preSprNum", preSprNumView.getText()
                                .toString());
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // One formatter parses the start time, formats now as the default end time,
                    // and is handed to the f2 click so that all three use the same pattern.
                    Date now = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd " +
                            "HH:mm:ss");
                    try {
                        // A null start becomes the text null, fails to parse, and is caught,
                        // leaving mecWorkNum unset.
                        long mechTime = format.parse("" + fragment.preSpringInfo.getPreSprStart())
                                .getTime();
                        long preTime = now.getTime();
                        // hours elapsed since the start time
                        double hours = (preTime - mechTime) / 1000d / 60d / 60d;
                        try {
                            // mecWorkNum = (zxsbj + qyssbj) × hours / 8, rounded half up to three
                            // decimals. For example, 2 + 1 with a start 4 hours ago gives 3 × 4 /
                            // 8 = 1.500.
                            BigDecimal mechWorkNum = new BigDecimal((Double.valueOf
                                    (fragment.preSpringInfo.getZxsbj()) +
                                    Double.valueOf(fragment.preSpringInfo.getQyssbj()))
                                    * hours / 8);
                            mecWorkNumView.setText("" + mechWorkNum.setScale(3, BigDecimal
                                    .ROUND_HALF_UP));
                            fragment.inputValues.put("mecWorkNum", mecWorkNumView.getText()
                                    .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The end time defaults to now; the f2 row is shown only on this status 1
                    // path.
                    String date = format.format(now);
                    fragment.dateView = fragment.content.findViewById(R.id.tv2);
                    fragment.dateView.setText(date);
                    fragment.content.findViewById(R.id.f2).setVisibility(View.VISIBLE);
                    fragment.content.findViewById(R.id.f2).setOnClickListener(new
                            PreSpreadDateClick
                            (PreSpreadLoadTask.this, format));
                }
                // Both branches then clear the shared App message and loadTask, so a stale message
                // is not reused by the next toast.
                fragment.showProgress(false);
            } else {
                fragment.showProgress(false);
                Toast.makeText(fragment.getActivity(), TextUtils.isEmpty(App.getMessage()) ?
                        "后撒布进度获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
            }
            App.setMessage("");
            fragment.loadTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
