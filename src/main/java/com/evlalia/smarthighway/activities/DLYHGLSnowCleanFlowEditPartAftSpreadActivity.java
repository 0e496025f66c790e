/*
 * Lets the user edit the saved post-spread quantities of one snow-clearing step and sends them
 * back to the server. onCreate checks the intent extras, works out the work hours from the step's
 * start and end times, and builds two editable lists from the step's material rows. The first list
 * holds the amounts put in, which also act as upper limits. The second list holds the results,
 * which are checked against those limits and drive two derived totals. Every edit is kept in the
 * shared inputValues map, and submit posts the whole map on a background task and returns the row
 * position to the caller on success.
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
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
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

import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑局部后撒布
 * <p>
 * preSprId——流程Id
 * preSprSaltTotal——卸盐总计
 * preSprSSnowmeltTotal——使用化雪剂总计
 * preSprLSnowmeltTotal——使用液态融雪剂总计
 * mecWorkNum——机械总工作量
 * createBdfUm——login用户的 username
 */
public class DLYHGLSnowCleanFlowEditPartAftSpreadActivity extends LoginActivity2 {
    private LinearLayout resourcesLayout;
    private LinearLayout resources2Layout;
    TextView preSprNumView;// 撒布量（按路面面积折算）
    TextView mecWorkNumView;// 机械总工作量

    /**
     * Row index handed back to the caller in the result intent so it can update that row; it is -1
     * when the extra is absent.
     */
    private int position;
    private int submitType;
    private DLYHGLCXMechProcess.ProgressInfoForm processData;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<Map<String, String>> mecMarRows = new ArrayList<>();
    private List<Map<String, String>> marMarRows = new ArrayList<>();
    /**
     * Shared store of every current value, keyed by item code; both loops' watchers read and write
     * it, and submit posts every entry as a form field.
     */
    Map<String, String> inputValues = new HashMap<String, String>();
    /**
     * Divisor for preSprNum; onCreate refuses to continue unless it is positive, so the division
     * can never be by zero.
     */
    private double roadArea;// 路面面积

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_clean_flow_2_edit);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("编辑局部后撒布");
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // Without the saved step there is nothing to edit, so the screen closes before any view is
        // filled.
        Serializable serializableExtra = getIntent().getSerializableExtra("processData");
        if (serializableExtra != null) {
            processData = (DLYHGLCXMechProcess.ProgressInfoForm) serializableExtra;
        } else {
            Toast.makeText(this, "未找到已保存的数据！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Missing, zero or negative area closes the screen, because preSprNum divides by this
        // value.
        roadArea = getIntent().getDoubleExtra("RoadArea", 0);
        if (roadArea <= 0) {
            Toast.makeText(this, "除雪组负责的路面面积异常！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        position = getIntent().getIntExtra("position", -1);

        resourcesLayout = (LinearLayout) findViewById(R.id.resources);
        resourcesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
        resources2Layout = (LinearLayout) findViewById(R.id.resources2);
        resources2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        findViewById(R.id.f3).setVisibility(View.GONE);
        findViewById(R.id.ll2).setVisibility(View.GONE);
        findViewById(R.id.ll3).setVisibility(View.VISIBLE);

        Button submitButton = (Button) findViewById(R.id.button);
        Button submitButton2 = (Button) findViewById(R.id.button2);
        submitButton.setVisibility(View.VISIBLE);
        submitButton2.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submit();
            }
        });

        // Differences between the start and end times give fractional hours, e.g. 08:00:00 to
        // 12:30:00 gives 4.5. If either time fails to parse, workHours keeps its default of 0, and
        // mecWorkNum then always computes to 0.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateStart = sdf.parse(processData.getMecRoundStart() + "");
            Date dateEnd = sdf.parse(processData.getMecRoundEnd() + "");
            long diff = dateEnd.getTime() - dateStart.getTime();
            workHours = diff / 1000.0 / 60 / 60;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LayoutInflater inflater = this.getLayoutInflater();

        // Clears any rows already present before the input list is added.
        resourcesLayout.removeAllViews();
        // 投入量（卸盐、化雪剂、液态融雪剂），作为后面结果的上限
        final Map<String, String> row2 = new HashMap<String, String>();
        {
            for (DLYHGLCXMechProcess.HrListCommonForm item : processData.getMecMarList()) {
                View showItem = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
                final TextView key = ((TextView) showItem.findViewById(R.id.key));
                final TextView value = ((TextView) showItem.findViewById(R.id.value));
                value.setVisibility(View.GONE);
                final EditText value2 = ((EditText) showItem.findViewById(R.id.value_in));
                value2.setVisibility(View.VISIBLE);
                key.setText(item.getName() + "");

                // Only these three codes become caps. Other codes show a truncated integer, e.g.
                // 2.7 shows as "2".
                if ("fhy".equals(item.getCode())) {
                    value2.setText(item.getNum() + "");
                    row2.put("preSprSaltTotal", "" + item.getNum());
                } else if ("gtrxj".equals(item.getCode())) {
                    value2.setText(item.getNum() + "");
                    row2.put("preSprSSnowmeltTotal", "" + item.getNum());
                } else if ("ytrxj".equals(item.getCode())) {
                    value2.setText(item.getNum() + "");
                    row2.put("preSprLSnowmeltTotal", "" + item.getNum());
                } else value2.setText(item.getNum().intValue() + "");
                // Only items whose unit is "吨" get a decimal-capable keyboard.
                if ("吨".equals(item.getUnit()))
                    value2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The watcher is attached after setText, so filling in the initial value does not
                // fire it.
                value2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        String input = s.toString();
                        // An empty field counts as 0. A lone "." is replaced by "0." and returns
                        // early; the setText call fires this watcher again with "0.".
                        if (TextUtils.isEmpty(input)) input = "0";
                        if (".".equals(input)) {
                            value2.setText("0.");
                            value2.setSelection(value2.getText().length());
                            return;
                        }
                        // 只保留一位小数
                        int dot = input.indexOf(".");
                        // The check needs at least one digit before the dot. For example, "12.345"
                        // has dot=2 and length 6, so it is cut to "12.3". The setText call fires
                        // the watcher again with "12.3", which passes unchanged.
                        if (dot > 0) {
                            if (input.length() - dot > 2) {
                                input = input.substring(0, dot + 2);
                                value2.setText(input);
                                value2.setSelection(value2.getText().length());
                            }
                        }

                        // Stored under the item's own code, so these input amounts are submitted
                        // under those codes as well.
                        inputValues.put("" + item.getCode(), input);

                        // Editing an input amount moves the matching cap at once, so later result
                        // edits are checked against the new value.
                        if ("fhy".equals(item.getCode())) {
                            row2.put("preSprSaltTotal", "" + input);
                        } else if ("gtrxj".equals(item.getCode())) {
                            row2.put("preSprSSnowmeltTotal", "" + input);
                        } else if ("ytrxj".equals(item.getCode())) {
                            row2.put("preSprLSnowmeltTotal", "" + input);
                        }

                        // mecWorkNum计算
                        if ("zxsbj".equals(item.getCode()) || "qyssbj".equals(item.getCode())) {
                            try {
                                BigDecimal res = new BigDecimal((Double.valueOf(inputValues.get("zxsbj")) +
                                        Double.valueOf(inputValues.get("qyssbj"))) * workHours / 8);
                                // mecWorkNumView is assigned only in the second loop, when a
                                // mecWorkNum row exists; the watcher runs only on later user
                                // edits.
                                mecWorkNumView.setText(res.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
                                inputValues.put("mecWorkNum", mecWorkNumView.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Seeds inputValues with the displayed text, so an input row is submitted even if
                // it is never edited.
                String value3 = value2.getText().toString();
                if (TextUtils.isEmpty(value3)) value3 = "0";
                inputValues.put("" + item.getCode(), "" + value3);

                final TextView value4 = ((TextView) showItem.findViewById(R.id.unit));
                value4.setText(item.getUnit());
                resourcesLayout.addView(showItem);
            }
        }
        {
            for (DLYHGLCXMechProcess.HrListCommonForm item : processData.getMarMarList()) {
                View showItem = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
                final TextView key = ((TextView) showItem.findViewById(R.id.key));
                final TextView value = ((TextView) showItem.findViewById(R.id.value));
                final EditText value2 = ((EditText) showItem.findViewById(R.id.value_in));

                key.setText(item.getName() + "");
                // preSprNum and mecWorkNum rows are computed, not typed: they keep the read-only
                // TextView, and their views are kept for the watchers to update.
                if ("preSprNum".equals(item.getCode())) {
                    preSprNumView = value;
                    value.setText(item.getNum() + "");
                } else if ("mecWorkNum".equals(item.getCode())) {
                    mecWorkNumView = value;
                    value.setText(item.getNum() + "");
                } else {
                    value.setVisibility(View.GONE);
                    value2.setVisibility(View.VISIBLE);
                    value2.setText(item.getNum() + "");
                    value2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                        }

                        @Override
                        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        }

                        @Override
                        public void afterTextChanged(final Editable s) {
                            String input = s.toString();
                            if (TextUtils.isEmpty(input)) input = "0";
                            if (".".equals(input)) {
                                value2.setText("0.");
                                value2.setSelection(value2.getText().length());
                                return;
                            }
                            // 只保留一位小数
                            int dot = input.indexOf(".");
                            if (dot > 0) {
                                if (input.length() - dot > 2) {
                                    input = input.substring(0, dot + 2);
                                    value2.setText(input);
                                    value2.setSelection(value2.getText().length());
                                }
                            }

                            // 与投入量进行比较，不能超标
                            if (!TextUtils.isEmpty(row2.get("" + item.getCode()))) {
                                try {
                                    double threshold = Double.parseDouble(row2.get("" + item.getCode()));
                                    double current = Double.parseDouble(input);
                                    if (current > threshold) {
                                        Toast.makeText(DLYHGLSnowCleanFlowEditPartAftSpreadActivity.this,
                                                "结果不能大于投入量！",
                                                Toast.LENGTH_SHORT).show();
                                        boolean old = false;
                                        try {
                                            double before = Double.parseDouble(inputValues.get("" + item.getCode()));
                                            if (before > threshold) {
                                                old = true;
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            old = true;
                                        }
                                        if (old) value2.setText(row2.get("" + item.getCode()));
                                        else value2.setText(inputValues.get("" + item.getCode()));
                                        value2.setSelection(value2.getText().length());
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The value is stored only after it passes the cap check, so
                            // inputValues never holds a rejected entry for a capped code.
                            inputValues.put("" + item.getCode(), input);
                            // Example: totals of 1.5, 0.5 and 0 with roadArea 10000 give
                            // 2/10000*1000*1000 = 200.0, rounded half-up to one decimal. A missing
                            // or unparsable total throws NumberFormatException and leaves the
                            // display as it was.
                            try {// preSprNum计算：三项总计之和按路面面积折算
                                BigDecimal preSprNum = new BigDecimal((Double.valueOf(inputValues.get("preSprSaltTotal")) +
                                        Double.valueOf(inputValues.get("preSprSSnowmeltTotal")) +
                                        Double.valueOf(inputValues.get("preSprLSnowmeltTotal"))
                                ) / roadArea * 1000 * 1000);
                                preSprNumView.setText(preSprNum.setScale(1, BigDecimal.ROUND_HALF_UP) + "");
                                inputValues.put("preSprNum", preSprNumView.getText().toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if ("吨".equals(item.getUnit()))
                    value2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Seeds the saved number as a double string, e.g. "5.0". The computed preSprNum
                // and mecWorkNum rows are seeded here too, so they are submitted even without
                // edits. A failure while reading the number leaves "0.0".
                double result = 0;
                try {
                    result = item.getNum().doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputValues.put("" + item.getCode(), "" + result);

                final TextView value4 = ((TextView) showItem.findViewById(R.id.unit));
                value4.setText(item.getUnit());
                resources2Layout.addView(showItem);
            }
        }
    }

    /**
     * Set once in onCreate and only read by the mecWorkNum calculation.
     */
    double workHours = 0;

    /**
     * Holds the request in flight so that a second submit can cancel it. Cleared in onPostExecute.
     */
    private AsyncTask<String, String, Boolean> submitTask;

    private void submit() {
        // A new tap cancels any earlier request that is still pending before the progress view is
        // shown and a new request starts.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        showProgress2(true);
        submitTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                Boolean result = false;

                List<BasicNameValuePair> action = new ArrayList<>();
                // The step id and the logged-in username are always sent, followed by every key in
                // inputValues, including the input-row codes and the computed totals.
                action.add(new BasicNameValuePair("preSprId", processData.getStepId() + ""));
                action.add(new BasicNameValuePair("createBdfUm", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                for (String key : inputValues.keySet()) {
                    action.add(new BasicNameValuePair("" + key, "" + inputValues.get(key)));
                }

                // Chooses the first URL only when submitType is 3, and the second otherwise. The
                // request times out after 30000 ms.
                String[] commit = HttpUtil.post(3 == submitType ? ApiUrls.updateAfSpringFinishedInfoUrl : ApiUrls.updateAfSpringFinishedInfoPaUrl,
                        action, 30000);

                boolean ok = HttpUtil.isSuccess(commit);
                // The body is parsed as a User only to read its code and message. Only code 1000
                // counts as success. Otherwise the server message is kept in App for the toast,
                // and a parse failure leaves the result false.
                if (ok) {
                    Gson gson = new Gson();
                    Type responseType = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(commit[1], responseType);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                result = true;
                            } else {
                                App.setMessage(user.getMessage());

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On success the row position is returned with RESULT_OK before finishing, so the
                // caller can tell which row changed.
                if (result) {
                    setResult(RESULT_OK, new Intent().putExtra("position", position));
                    finish();
                }
                // On failure, shows the server message if one was stored, or a generic failure
                // text otherwise. The message is then cleared so it is not shown again on a later
                // submit.
                Toast.makeText(DLYHGLSnowCleanFlowEditPartAftSpreadActivity.this,
                        result ? "提交完成！" : (TextUtils.isEmpty(App.getMessage()) ? "提交失败！" : App.getMessage()),
                        Toast.LENGTH_SHORT).show();
                App.setMessage("");
                submitTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
