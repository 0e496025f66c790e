/*
 * Loads the spreading and machine progress of one snow-removal round for a SpreadFlowFragment and
 * builds its screen rows. doInBackground posts the fragment's num and snowRemovalId and, on code
 * 1000, stores the reply list in fragment.processInfo. onPostExecute first fills resourcesLayout
 * with the machine and material rows, adding up the machine count and noting the material amounts.
 * If statusData's status is "0", it builds editable result rows, works out preSprNum and
 * mecWorkNum automatically, and offers a pickable end time. Otherwise it shows the server's result
 * rows and end time read-only. Values land in fragment.inputValues, endView and task, so
 * statusData, removalForm, unitItems and content must be set before execute.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class MechLoadTask extends AsyncTask<String, Void, Boolean>{
    /**
     * The fragment is both the source of the request inputs and the target of every result this
     * task writes.
     */
    final DLYHGLSnowCleanFlowActivity.SpreadFlowFragment fragment;

    MechLoadTask(DLYHGLSnowCleanFlowActivity.SpreadFlowFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Sum of the integer parts of the amounts whose code is zxsbj or qyssbj, built in the first
     * loop of onPostExecute and used as the multiplier for mecWorkNum. It starts at 0 for each
     * run, since an AsyncTask instance executes only once.
     */
    int total=0;

    @Override
    protected Boolean doInBackground(String[] objects) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // If statusData or removalForm is missing, the exception is printed and the request is
        // still sent with whatever pairs were already added.
        try {
            nameValuePairs.add(new BasicNameValuePair("num", "" + fragment.statusData.getNum()));
            nameValuePairs.add(new BasicNameValuePair("snowRemovalId",""+fragment.removalForm.getSnowRemovalId()));

        }catch(Exception e){
            e.printStackTrace();
        }

        String[] response = HttpUtil.request(ApiUrls.afSpringInfoUrl, nameValuePairs, 30000);

        boolean success = HttpUtil.isSuccess(response);
        if(success){
            Gson gson = new Gson();
            // The Gson target type comes from MechLoadTypeToken built on this task.
            Type type = new MechLoadTypeToken(this).getType();
            try{
                DLYHGLCXMechProcess data = gson.fromJson(response[1], type);
                if(data != null){
                    if(1000 == data.getCode()){
                        // processInfo is written on the worker thread and read in onPostExecute,
                        // which AsyncTask runs on the UI thread after doInBackground returns.
                        fragment.processInfo = data.getData().getList();
                        return true;
                    } else {
                        // A non-1000 reply keeps the server message in App, so the failure toast
                        // can show it.
                        App.setMessage(data.getMessage());
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Display-only views of the preSprNum and mecWorkNum rows, which only the calculations write
     * to. They stay null if unitItems has no row with that code, and the surrounding catch blocks
     * absorb the resulting exceptions.
     */
    TextView preSprNumView;
    TextView mecWorkNumView;
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        try {
            // A null processInfo is treated like a failed request: the spinner stops and the
            // message or the fixed failure text is shown.
            if (!isSuccess || fragment.processInfo == null) {
                fragment.showProgress(false);
                Toast.makeText(fragment.getActivity(), TextUtils.isEmpty(App.getMessage()) ? "后撒布进度获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                LayoutInflater inflater = fragment.getLayoutInflater();

                // The old rows are removed first, so running the task again does not stack
                // duplicate rows.
                fragment.resourcesLayout.removeAllViews();

                // Local map of the amounts the server reports, keyed preSprSaltTotal,
                // preSprSSnowmeltTotal and preSprLSnowmeltTotal. It serves both as the prefill and
                // as the upper limit for the editable rows, while fragment.inputValues holds the
                // values the user has accepted.
                final Map<String,String> inputValues = new HashMap<String,String>();
                final Map<Integer,DLYHGLCXMechProcess.HrListCommonForm> items = new HashMap<Integer,DLYHGLCXMechProcess.HrListCommonForm>();
                for (DLYHGLCXMechProcess.HrListCommonForm commonForm : fragment.processInfo.getMecMarList()) {
                    View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, fragment.resourcesLayout, false);
                    TextView key = (TextView) itemView.findViewById(R.id.key);
                    TextView value = (TextView) itemView.findViewById(R.id.value);
                    key.setText("" + commonForm.getName());
                    // The integer part is taken before adding: zxsbj 2.0 and qyssbj 3.6 give total
                    // 2 + 3 = 5.
                    if("zxsbj".equals(commonForm.getCode())||"qyssbj".equals(commonForm.getCode())){
                        total += commonForm.getNum().intValue();
                        value.setText(""+commonForm.getNum().intValue());
                    }

                    // Each of these three codes is recorded under its own key. An editable row
                    // whose code equals that key is prefilled with it and capped by it.
                    if ("fhy".equals(commonForm.getCode())) {
                        value.setText("" + commonForm.getNum());
                        // 自动计算
                        inputValues.put("preSprSaltTotal", "" + commonForm.getNum());
                    }else if ("gtrxj".equals(commonForm.getCode())) {
                        value.setText("" + commonForm.getNum());
                        // 自动计算
                        inputValues.put("preSprSSnowmeltTotal", "" + commonForm.getNum());
                    }else if ("ytrxj".equals(commonForm.getCode())) {
                        value.setText("" + commonForm.getNum());
                        // 自动计算
                        inputValues.put("preSprLSnowmeltTotal", "" + commonForm.getNum());
                    }

                    TextView unit = (TextView) itemView.findViewById(R.id.unit);
                    unit.setText("" + commonForm.getUnit());

                    fragment.resourcesLayout.addView(itemView);
                }

                // Without unit items the method returns here, before the second list is built. The
                // progress, message and task resets further down are skipped on this path.
                if(fragment.unitItems == null){
                    return;
                }

                fragment.resources2Layout.removeAllViews();

                // Status "0" builds editable result rows with automatic calculation. Any other
                // status shows the server's final figures.
                if("0".equals(fragment.statusData.getStauts())){
                    for (Map<String, Object> item : fragment.unitItems) {
                        View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, fragment.resourcesLayout, false);
                        TextView key = (TextView) itemView.findViewById(R.id.key);
                        final TextView value = (TextView) itemView.findViewById(R.id.value);
                        key.setText("" + item.get("name"));
                        // 预撒布量和机械作业时间不能手动输入
                        if("preSprNum".equals(item.get("code"))){
                            preSprNumView = value;
                        }else if("mecWorkNum".equals(item.get("code"))){
                            mecWorkNumView = value;
                        }else{
                            value.setVisibility(View.GONE);
                            // All other rows swap the value label for an EditText.
                            final EditText text = (EditText) itemView.findViewById(R.id.value_in);
                            text.setVisibility(View.VISIBLE);
                            // The prefill is set before the watcher is attached, so it does not
                            // trigger the watcher. That is why it is copied into
                            // fragment.inputValues separately afterwards.
                            text.setText(inputValues.get(""+item.get("code")));
                            // Rows whose unit is "吨" get a numeric keypad that allows a decimal
                            // point.
                            if("吨".equals(item.get("unit"))) {
                                text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            }
                            // 输入监控
                            text.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    String s = editable.toString();
                                    // An empty field is treated as "0", both for the limit check
                                    // and for the value stored.
                                    if(TextUtils.isEmpty(s)){
                                        s = "0";
                                    }
                                    // A lone "." becomes "0.". The setText runs this watcher again
                                    // with "0.", so this call stops here.
                                    if(".".equals(s)){
                                        text.setText("0.");
                                        text.setSelection(text.getText().length());
                                        return;
                                    }
                                    // Trimming keeps one digit after the point and applies only
                                    // when a digit comes before it: "1.25" has dot 1 and length 4,
                                    // 4 - 1 = 3 > 2, so the text becomes "1.2". The setText runs
                                    // the watcher again with the trimmed text.
                                    int dot = s.indexOf(".");
                                    if(dot > 0) {
                                        if (s.length() - dot > 2) {
                                            s = s.substring(0, dot + 2);
                                            text.setText(s);
                                            text.setSelection(text.getText().length());
                                        }
                                    }

                                    // The limit applies only when the server reported an amount
                                    // for this code. Typing 5 against an amount of 3 shows the
                                    // toast and rejects the entry.
                                    if(!TextUtils.isEmpty(inputValues.get(""+item.get("code")))){
                                        try {
                                            double x = Double.parseDouble(inputValues.get(""+item.get("code")));
                                            if(Double.parseDouble(s) > x){
                                                Toast.makeText(fragment.getActivity(),"结果不能大于投入量！",Toast.LENGTH_SHORT).show();
                                                // A rejected entry is replaced by the last accepted
                                                // value in fragment.inputValues, not by the server
                                                // amount.
                                                text.setText(fragment.inputValues.get(""+item.get("code")));
                                                text.setSelection(text.getText().length());
                                                return;
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    fragment.inputValues.put(""+item.get("code"),s);

                                    // 自动重新计算预撒布量(=使用量/路面面积)
                                    try{
                                        // Example: amounts 2 + 1 + 1 = 4 over a road area of 20000
                                        // give 4 / 20000 * 1000000 = 200, shown as "200.0". A
                                        // missing key makes Double.valueOf throw
                                        // NullPointerException, and a zero area gives infinity,
                                        // which BigDecimal rejects with NumberFormatException.
                                        // Both are caught, leaving the previous preSprNum in
                                        // place.
                                        double r = (
                                                (Double.valueOf(fragment.inputValues.get("preSprSaltTotal"))
                                                        +Double.valueOf(fragment.inputValues.get("preSprSSnowmeltTotal"))
                                                        +Double.valueOf(fragment.inputValues.get("preSprLSnowmeltTotal"))
                                                )/fragment.removalForm.getRoadArea()*1000000);
                                        BigDecimal bg = new BigDecimal(r);
                                        preSprNumView.setText("" + bg.setScale(1, BigDecimal.ROUND_HALF_UP));
                                        fragment.inputValues.put("preSprNum", preSprNumView.getText().toString());
                                    }catch(NumberFormatException | NullPointerException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Stores the prefill (possibly null) so that the first calculation
                            // below sees the server amounts.
                            fragment.inputValues.put(""+item.get("code"),inputValues.get(""+item.get("code")));
                        }
                        TextView unit = (TextView) itemView.findViewById(R.id.unit);
                        unit.setText((CharSequence) item.get("unit"));
                        fragment.resources2Layout.addView(itemView);
                    }

                    // 初次计算
                    try{
                        // The first calculation uses the same formula and the same caught failures
                        // as the one in the watcher, applied to the prefilled amounts.
                        double r = (
                                (Double.valueOf(fragment.inputValues.get("preSprSaltTotal"))
                                        +Double.valueOf(fragment.inputValues.get("preSprSSnowmeltTotal"))
                                        +Double.valueOf(fragment.inputValues.get("preSprLSnowmeltTotal"))
                                )/fragment.removalForm.getRoadArea()*1000000);
                        BigDecimal bg = new BigDecimal(r);
                        preSprNumView.setText("" + bg.setScale(1, BigDecimal.ROUND_HALF_UP));
                        fragment.inputValues.put("preSprNum",preSprNumView.getText().toString());
                    }catch(NumberFormatException | NullPointerException e){
                        e.printStackTrace();
                    }

                    // 机械作业时间(结束后结果)=(结束时间-开始时间)*投入量 等
                    Date endDate = new Date();
                    // A single format object serves both this parse and the picker callbacks. Both
                    // the start and end strings must match "yyyy-MM-dd HH:mm:ss", or parsing
                    // throws and mecWorkNum stays unset.
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date startDate = format.parse("" + fragment.processInfo.getMecRoundStart());
                        // Milliseconds are converted to hours: a 4.5-hour gap gives 4.5.
                        double hours = ((endDate.getTime() - startDate.getTime()) / 1000.0 / 60.0 / 60.0);
                        try{
                            double r = hours * total;
                            // With 4.5 hours and total 2: 4.5 * 2 / 8 = 1.125, shown as "1.125".
                            BigDecimal bg = new BigDecimal(r/8);
                            mecWorkNumView.setText("" + bg.setScale(3, BigDecimal.ROUND_HALF_UP));
                            fragment.inputValues.put("mecWorkNum",mecWorkNumView.getText().toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // The default end time is written in the same pattern, so the picker's
                    // recalculation can parse it back.
                    String time = format.format(endDate);
                    fragment.endView = (TextView) fragment.content.findViewById(R.id.tv2);
                    fragment.endView.setText(time);
                    fragment.content.findViewById(R.id.f2).setVisibility(View.VISIBLE);
                    fragment.content.findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 手动选择结束时间
                            Calendar c = Calendar.getInstance();
                            new DatePickerDialog(fragment.getActivity(), new DatePickerDialog.OnDateSetListener() {
                                // These fields belong to each listener, which is created anew on
                                // each click. The guards make a listener act only on its first
                                // date and first time callback.
                                String dateText = "";
                                String timeText = "";
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                    if(!TextUtils.isEmpty(dateText)){
                                        return;
                                    }
                                    // DatePicker months count from zero, so 1 is added before the
                                    // month is padded to two digits: monthOfYear 2 becomes "03".
                                    int month = monthOfYear+1;
                                    try {
                                        dateText = ""+year + "-"+((month < 10) ? ("0" + month) : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    new TimePickerDialog(fragment.getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                            if(!TextUtils.isEmpty(timeText)){
                                                return;
                                            }
                                            // Hour and minute are padded the same way: 9:05
                                            // becomes " 09:05".
                                            timeText = " " + ((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay) + ":" + ((minute < 10) ? ("0" + minute) : minute);
                                            String endTime = dateText + timeText;
                                            // ":00" is appended so that the text matches the
                                            // seconds field of the parse pattern.
                                            fragment.endView.setText(endTime + ":00");

                                            // 重新计算“机械作业时长”
                                            // 机械作业时间(结束后结果)=(结束时间-开始时间)*投入量 等
                                            Date endDate;
                                            try {
                                                Date startDate = format.parse("" + fragment.processInfo.getMecRoundStart());
                                                endDate = format.parse("" + fragment.endView.getText());
                                                // A picked end earlier than the start is clamped to
                                                // 0 hours, so mecWorkNum becomes "0.000".
                                                double hours = Math.max(0, ((endDate.getTime() - startDate.getTime()) / 1000.0 / 60.0 / 60.0));
                                                try{
                                                    double r = hours * total;
                                                    BigDecimal bg = new BigDecimal(r/8);
                                                    mecWorkNumView.setText("" + bg.setScale(3, BigDecimal.ROUND_HALF_UP));
                                                    fragment.inputValues.put("mecWorkNum",mecWorkNumView.getText().toString());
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
                    });
                }else {
                    // Read-only branch: rows come from getMarMarList with the server's figures and
                    // are placed in resources2Layout.
                    for (DLYHGLCXMechProcess.HrListCommonForm commonForm : fragment.processInfo.getMarMarList()) {
                        View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, fragment.resourcesLayout, false);
                        TextView key = (TextView) itemView.findViewById(R.id.key);
                        TextView value = (TextView) itemView.findViewById(R.id.value);
                        key.setText("" + commonForm.getName());
                        value.setText("" + commonForm.getNum());
                        TextView unit = (TextView) itemView.findViewById(R.id.unit);
                        unit.setText("" + commonForm.getUnit());

                        fragment.resources2Layout.addView(itemView);
                    }
                    fragment.endView = (TextView) fragment.content.findViewById(R.id.tv2);
                    // The end time comes from the server, and iv2 is hidden on the next line.
                    fragment.endView.setText(fragment.processInfo.getMecRoundEnd());
                    fragment.content.findViewById(R.id.f2).setVisibility(View.VISIBLE);
                    fragment.content.findViewById(R.id.iv2).setVisibility(View.GONE);
                }

                // The spinner is stopped only when onPostExecute gets this far. Failures handled
                // above stop it themselves.
                fragment.showProgress(false);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // An exception anywhere above returns here, so the message and task resets below are
            // not run.
            return;
        }
        try {
            // Resets the shared message and clears the fragment's task reference once the result
            // has been handled.
            App.setMessage("");
            fragment.task = null;
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
