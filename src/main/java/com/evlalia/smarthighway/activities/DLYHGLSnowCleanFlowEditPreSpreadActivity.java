/*
 * Shows an edit screen for a finished spreading record passed in the "endData" extra, lets the
 * user change equipment counts and material amounts, recomputes two derived figures as they type
 * and posts everything back to the server. onCreate builds input rows from inputItems into
 * resourcesLayout, then result rows from resultItems into summaryLayout. Text watchers on both
 * sets of rows write into the shared values map, which submit later sends entry by entry. The
 * input watchers write to mecWorkNumView, which is assigned only in the second loop, so that loop
 * must run before any user edit. A flowType of 3 switches both the title and the endpoint.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXPrespread;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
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

public class DLYHGLSnowCleanFlowEditPreSpreadActivity extends LoginActivity2 {
    private double roadArea;//除雪组的
    /**
     * Saved record being edited. It supplies the start and end times, the initial input and result
     * values and the id sent on submit.
     */
    private DLYHGLCXPrespread.PreSpringFinishedForm form;

    /**
     * Only one submit request is kept at a time; submit cancels a running one before starting
     * another.
     */
    private AsyncTask<String, String, Boolean> submitTask;
    /**
     * Echoed back to the caller in the result Intent so it can find the edited entry.
     */
    private int position;
    /**
     * Read from the "rcod" extra. The value 3 selects the post-spread title and update URL; any
     * other value, including the missing-extra default of -1, keeps the pre-spread ones.
     */
    private int flowType;

    private LinearLayout resourcesLayout;
    private LinearLayout summaryLayout;
    TextView preSprNumView;
    TextView mecWorkNumView;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Editable inputs, each a map with "code" and "name". The codes decide which form getter fills
     * the row and which derived value an edit recalculates.
     */
    private List<Map<String, String>> inputItems = new ArrayList<>();
    /**
     * Result rows, each with "code", "unit" and "name". Their codes are also the parameter names
     * sent on submit, and they match the keys of inputResults for the three material totals.
     */
    private List<Map<String, String>> resultItems = new ArrayList<>();
    /**
     * Every field sent on submit, keyed by parameter name. It is filled from the form in onCreate
     * and then overwritten by each text watcher.
     */
    Map<String, String> values = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_clean_flow_2_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("编辑预撒布");

        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // Without a saved record there is nothing to edit, so the screen closes at once.
        Serializable s = getIntent().getSerializableExtra("endData");
        if (s != null) {
            form = (DLYHGLCXPrespread.PreSpringFinishedForm) s;
            // The missing-extra default of 0 is rejected below, because roadArea is a divisor in
            // the per-square-metre figure and must be positive.
            roadArea = getIntent().getDoubleExtra("RoadArea", 0);
            if (roadArea <= 0) {
                Toast.makeText(this, "除雪组负责的路面面积异常！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            position = getIntent().getIntExtra("position", -1);
            flowType = getIntent().getIntExtra("rcod", -1);
            if (3 == flowType) {
                ((TextView) findViewById(R.id.toolbar_title)).setText("编辑后撒布");
            }
        } else {
            Toast.makeText(this, "未找到已保存的数据！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The list order sets the row order on screen. The codes are looked up in DictUtil for
        // their labels and units.
        inputItems.clear();
        Map<String, String> inputItem = new HashMap<>();
        inputItem.put("code", "zxsbj");
        inputItem.put("name", DictUtil.getEquipmentName("zxsbj"));
        inputItems.add(inputItem);

        inputItem = new HashMap<>();
        inputItem.put("code", "qyssbj");
        inputItem.put("name", DictUtil.getEquipmentName("qyssbj"));
        inputItems.add(inputItem);

        inputItem = new HashMap<>();
        inputItem.put("code", "fhy");
        inputItem.put("name", DictUtil.getEquipmentName("fhy"));
        inputItems.add(inputItem);

        inputItem = new HashMap<>();
        inputItem.put("code", "gtrxj");
        inputItem.put("name", DictUtil.getEquipmentName("gtrxj"));
        inputItems.add(inputItem);

        inputItem = new HashMap<>();
        inputItem.put("code", "ytrxj");
        inputItem.put("name", DictUtil.getEquipmentName("ytrxj"));
        inputItems.add(inputItem);

        resultItems.clear();
        // The three material totals reuse the labels of fhy, gtrxj and ytrxj, so each result row
        // reads as the result for the matching input.
        Map<String, String> resultItem = new HashMap<>();
        resultItem.put("code", "preSprSaltTotal");
        resultItem.put("unit", "吨");
        resultItem.put("name", DictUtil.getEquipmentName("fhy"));
        resultItems.add(resultItem);

        resultItem = new HashMap<>();
        resultItem.put("code", "preSprSSnowmeltTotal");
        resultItem.put("unit", "吨");
        resultItem.put("name", DictUtil.getEquipmentName("gtrxj"));
        resultItems.add(resultItem);

        resultItem = new HashMap<>();
        resultItem.put("code", "preSprLSnowmeltTotal");
        resultItem.put("unit", "吨");
        resultItem.put("name", DictUtil.getEquipmentName("ytrxj"));
        resultItems.add(resultItem);

        resultItem = new HashMap<>();
        resultItem.put("code", "preSprNum");
        resultItem.put("unit", "克");
        resultItem.put("name", "每平米撒布量");
        resultItems.add(resultItem);

        resultItem = new HashMap<>();
        resultItem.put("code", "mecWorkNum");
        resultItem.put("unit", "");
        resultItem.put("name", "台班数");
        resultItems.add(resultItem);

        resourcesLayout = (LinearLayout) findViewById(R.id.resources);
        resourcesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        summaryLayout = (LinearLayout) findViewById(R.id.resources2);
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The layout is shared with other flow screens. Here only ll3 and the first button, which
        // triggers submit, stay visible.
        findViewById(R.id.f3).setVisibility(View.GONE);
        findViewById(R.id.ll2).setVisibility(View.GONE);
        findViewById(R.id.ll3).setVisibility(View.VISIBLE);

        final Button startButton = (Button) findViewById(R.id.button);
        Button endButton = (Button) findViewById(R.id.button2);
        startButton.setVisibility(View.VISIBLE);
        endButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        values.clear();
        if (inputItems == null) {
            return;
        }
        final Map<String, String> inputResults = new HashMap<>();
        // hours between spreading start and end
        double workHours = 0;
        try {
            // This pattern includes seconds, so stored times without them fail to parse. In that
            // case workHours stays 0 and the equipment-shift figure computes as 0.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date from = f.parse("" + form.getPreSprStart());
            long fT = from.getTime();
            Date to = f.parse("" + form.getPreSprEnd());
            long tT = to.getTime();
            // Milliseconds to hours. For example, a start of 08:00:00 and an end of 10:30:00 on
            // the same day differ by 9,000,000 ms, which gives 2.5.
            workHours = (tT - fT) / 1000.0 / 60 / 60;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = getLayoutInflater();
        resourcesLayout.removeAllViews();
        for (final Map<String, String> item : inputItems) {
            final View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
            TextView key = (TextView) itemView.findViewById(R.id.key);
            final TextView value = (TextView) itemView.findViewById(R.id.value);
            value.setVisibility(View.GONE);
            final EditText valueIn = (EditText) itemView.findViewById(R.id.value_in);
            valueIn.setVisibility(View.VISIBLE);

            key.setText(item.get("name") + "");

            // These setText calls run before the watcher is attached, so filling in saved values
            // does not trigger a recalculation.
            if ("zxsbj".equals(item.get("code"))) {
                valueIn.setText(form.getZxsbj() + "");
                values.put(item.get("code") + "", form.getZxsbj() + "");
            }
            if ("qyssbj".equals(item.get("code"))) {
                valueIn.setText(form.getQyssbj() + "");
                values.put(item.get("code") + "", form.getQyssbj() + "");
            }
            if ("fhy".equals(item.get("code"))) {
                valueIn.setText(form.getFhy() + "");
                values.put(item.get("code") + "", form.getFhy() + "");
                // inputResults holds the amount put in for each material, keyed by the matching
                // result code. The result watcher uses it as the upper limit.
                inputResults.put("preSprSaltTotal", "" + form.getFhy());
            }
            if ("gtrxj".equals(item.get("code"))) {
                valueIn.setText(form.getGtrxj() + "");
                values.put(item.get("code") + "", form.getGtrxj() + "");
                inputResults.put("preSprSSnowmeltTotal", "" + form.getGtrxj());
            }
            if ("ytrxj".equals(item.get("code"))) {
                valueIn.setText(form.getYtrxj() + "");
                values.put(item.get("code") + "", form.getYtrxj() + "");
                inputResults.put("preSprLSnowmeltTotal", "" + form.getYtrxj());
            }
            if ("吨".equals(DictUtil.getEquipmentUnit(item.get("code")))) {
                valueIn.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // The lambda-style capture needs an effectively final copy, because workHours is
            // reassigned in the try block above.
            final double finalWorkHours = workHours;
            valueIn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field counts as 0, so the sums below always have a number for this
                    // code.
                    String s = editable.toString();
                    if (TextUtils.isEmpty(s)) {
                        s = "0";
                    }

                    // A lone "." is turned into "0.", and the method returns. The setText call
                    // fires this watcher again with "0.", which then parses as 0.
                    if (".".equals(s)) {
                        valueIn.setText("0.");
                        valueIn.setSelection(valueIn.getText().length());
                        return;
                    }

                    // Keeps at most one decimal digit. For "12.34", dp is 2 and 5-2 > 2, so the
                    // text becomes "12.3". The setText call re-enters the watcher with the
                    // shortened text. A leading "." (dp 0) is not trimmed.
                    int dp = s.indexOf(".");
                    if (dp > 0 && s.length() - dp > 2) {
                        s = s.substring(0, dp + 2);
                        valueIn.setText(s);
                        valueIn.setSelection(valueIn.getText().length());
                    }

                    values.put(item.get("code") + "", s);

                    if ("fhy".equals(item.get("code"))) {
                        inputResults.put("preSprSaltTotal", "" + s);
                    }
                    if ("gtrxj".equals(item.get("code"))) {
                        inputResults.put("preSprSSnowmeltTotal", "" + s);
                    }
                    if ("ytrxj".equals(item.get("code"))) {
                        inputResults.put("preSprLSnowmeltTotal", "" + s);
                    }
                    // Machine shifts equal work hours times the combined count of the two
                    // equipment kinds, divided by 8, rounded half-up to 3 decimals. For example,
                    // 2.5 hours with zxsbj 2 and qyssbj 1 gives 2.5*3/8 = 0.9375, shown as 0.938.
                    if ("zxsbj".equals(item.get("code")) || "qyssbj".equals(item.get("code"))) {
                        try {
                            BigDecimal bigDecimal =
                                    new BigDecimal(finalWorkHours * (Double.valueOf(values.get("zxsbj")) + Double.valueOf(values.get("qyssbj"))) / 8);
                            mecWorkNumView.setText(bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
                            values.put("mecWorkNum", mecWorkNumView.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Reads back what was just set, so values holds the field text, or "0" when empty.
            // This overwrites the raw getter string stored above.
            String text = valueIn.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            values.put(item.get("code") + "", text);
            TextView unit = (TextView) itemView.findViewById(R.id.unit);
            unit.setText(DictUtil.getEquipmentUnit(item.get("code")));

            resourcesLayout.addView(itemView);
        }

        if (resultItems == null) {
            return;
        }
        final Map<String, String> summaryValues = new HashMap<>();
        // String concatenation turns a null getter result into "null". That fails to parse below,
        // so the value stored becomes 0.
        summaryValues.put("preSprSaltTotal", "" + form.getPreSprSaltTotal());
        summaryValues.put("preSprSSnowmeltTotal", "" + form.getPreSprSSnowmeltTotal());
        summaryValues.put("preSprLSnowmeltTotal", "" + form.getPreSprLSnowmeltTotal());
        summaryValues.put("preSprNum", "" + form.getPreSprNum());
        summaryValues.put("mecWorkNum", "" + form.getMecWorkNum());

        summaryLayout.removeAllViews();
        for (final Map<String, String> item : resultItems) {
            final View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
            TextView key = (TextView) itemView.findViewById(R.id.key);
            final TextView value = (TextView) itemView.findViewById(R.id.value);
            final EditText valueIn = (EditText) itemView.findViewById(R.id.value_in);
            key.setText(item.get("name") + "");

            // preSprNum and mecWorkNum are derived, so they appear as read-only text. Their
            // TextViews are kept so the watchers can update them.
            if ("preSprNum".equals(item.get("code"))) {
                preSprNumView = value;
                value.setText(summaryValues.get(item.get("code") + ""));
            } else if (!"mecWorkNum".equals(item.get("code"))) {
                value.setVisibility(View.GONE);
                valueIn.setVisibility(View.VISIBLE);

                valueIn.setText(summaryValues.get(item.get("code") + ""));

                valueIn.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String s = editable.toString();
                        if (TextUtils.isEmpty(s)) {
                            s = "0";
                        }

                        if (".".equals(s)) {
                            valueIn.setText("0.");
                            valueIn.setSelection(valueIn.getText().length());
                            return;
                        }

                        int dp = s.indexOf(".");
                        if (dp > 0 && s.length() - dp > 2) {
                            s = s.substring(0, dp + 2);
                            valueIn.setText(s);
                            valueIn.setSelection(valueIn.getText().length());
                        }

                        // the result may not exceed the amount put in
                        if (!TextUtils.isEmpty(inputResults.get(item.get("code") + ""))) {
                            boolean v = false;
                            try {
                                double d = Double.parseDouble(inputResults.get(item.get("code") + ""));
                                double d1 = Double.parseDouble(s);
                                if (d1 > d) {
                                    Toast.makeText(DLYHGLSnowCleanFlowEditPreSpreadActivity.this, "结果不能大于投入量！", Toast.LENGTH_SHORT).show();
                                    try {
                                        // On an over-limit entry, the text reverts to the last
                                        // accepted value for this code. If that value also exceeds
                                        // the limit or fails to parse, the input amount is used
                                        // instead. For example, with an input of 2, a stored 1.5
                                        // and a typed 3, the field goes back to 1.5.
                                        d1 = Double.parseDouble(values.get(item.get("code") + ""));
                                        if (d1 > d) {
                                            v = true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        v = true;
                                    }
                                    // This setText re-enters the watcher with the reverted text.
                                    // That pass stores the value and recomputes preSprNum.
                                    valueIn.setText(v ? inputResults.get(item.get("code") + "") : values.get(item.get("code") + ""));
                                    valueIn.setSelection(valueIn.getText().length());
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        values.put(item.get("code") + "", s);

                        try {
                            // Grams per square metre: the three totals in tonnes, divided by
                            // roadArea and multiplied by 1,000,000, rounded to one decimal. For
                            // example, 1.5 + 0.5 + 0 tonnes over an area of 40000 gives 50.0.
                            BigDecimal bigDecimal =
                                    new BigDecimal((Double.valueOf(values.get("preSprSaltTotal")) + Double.valueOf(values.get("preSprSSnowmeltTotal")) + Double.valueOf(values.get("preSprLSnowmeltTotal"))) / roadArea * 1000000.0);
                            preSprNumView.setText(bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP) + "");
                            values.put("preSprNum", preSprNumView.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mecWorkNumView = value;
                value.setText(summaryValues.get(item.get("code") + ""));
            }

            if ("吨".equals(item.get("unit"))) {
                valueIn.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // Seeds values with the parsed form value, so "1.5" is stored as "1.5" and anything
            // unparsable as "0.0". This also overwrites the mecWorkNum key with the saved figure,
            // not the one computed from the inputs.
            String summaryText = summaryValues.get(item.get("code") + "");
            double v = 0;
            try {
                v = Double.valueOf(summaryText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            values.put(item.get("code") + "", v + "");

            TextView unit = (TextView) itemView.findViewById(R.id.unit);
            unit.setText(item.get("unit"));

            summaryLayout.addView(itemView);
        }
    }

    private void submit() {
        // Cancelling the earlier task lets repeated taps start a fresh request instead of stacking
        // several.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        showProgress2(true);
        submitTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String[] params) {
                List<NameValuePair> pairs = new ArrayList<>();
                // The id and user name are sent first, followed by every entry in values: the five
                // input codes, the three result totals, preSprNum and mecWorkNum.
                pairs.add(new BasicNameValuePair("preSprId", "" + form.getPreSprId()));
                pairs.add(new BasicNameValuePair("createBdfUm", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                for (String s : values.keySet()) {
                    pairs.add(new BasicNameValuePair("" + s, "" + values.get(s)));
                }

                String url = ApiUrls.updatePreSpringFinishedInfoUrl;
                if (3 == flowType) {
                    url = ApiUrls.updateAfSpringFinishedInfoUrl;//后撒布
                }

                String[] r = HttpUtil.post(url, pairs, 30000);
                // A successful HTTP exchange is not enough. The body in r[1] must also parse to a
                // User whose code is 1000. Any other code stores the server message for
                // onPostExecute to show.
                boolean b = HttpUtil.isSuccess(r);
                boolean ok = false;
                if (b) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User data = gson.fromJson(r[1], type);
                        if (data == null) {
                            return ok;
                        }
                        if (1000 == data.getCode()) {
                            ok = true;
                        } else {
                            App.setErrorMessage(data.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ok;
            }

            @Override
            protected void onPostExecute(final Boolean ok) {
                super.onPostExecute(ok);
                if (ok) {
                    // Returns position so the caller can refresh the matching entry, and closes
                    // this screen.
                    setResult(RESULT_OK, new Intent().putExtra("position", position));
                    finish();
                    Toast.makeText(DLYHGLSnowCleanFlowEditPreSpreadActivity.this, "提交完成！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DLYHGLSnowCleanFlowEditPreSpreadActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "提交失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared error message so a later screen does not show this one.
                // Resetting submitTask lets the next submit start without cancelling anything.
                App.setErrorMessage("");
                submitTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
