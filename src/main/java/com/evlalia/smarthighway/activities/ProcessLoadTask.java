/*
 * Loads mechanical snow-removal progress in the background and renders it into the fragment.
 * doInBackground posts the user number and removal id and parses the reply into
 * fragment.progressInfo. onPostExecute then builds one row per machine type, fills the total and
 * finish-time views, and clears the fragment's loadTask. totalNum is summed while the rows are
 * built and feeds the running work-shift estimate, so the rows must be built before that estimate
 * is computed.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("ALL")
class ProcessLoadTask extends AsyncTask<String, Void, Boolean> {

    final DLYHGLSnowCleanFlowActivity.ProcessFragment fragment;
    TextView totalView;
    /**
     * Sum of machine counts across the listed items; it starts at 0 because an AsyncTask instance
     * can only be executed once.
     */
    int totalNum = 0;

    ProcessLoadTask(DLYHGLSnowCleanFlowActivity.ProcessFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the worker thread and returns true only when the HTTP call succeeds and the reply
     * parses with code 1000; otherwise any reply message is left in App for the toast.
     */
    protected Boolean requestProcess(String... params) {
        List<NameValuePair> data = new ArrayList<>();
        // A failure while reading the ids is logged, and the request is still sent with whatever
        // parameters were added so far.
        try {
            data.add(new BasicNameValuePair("num", "" + fragment.userData.getNum()));
            data.add(new BasicNameValuePair("snowRemovalId", "" + fragment.snowRemoval.getSnowRemovalId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes a 30000 timeout to HttpUtil; the JSON body is taken from result[1] once isSuccess
        // accepts the array.
        String[] result = HttpUtil.request(ApiUrls.mecRemovalProgInfoUrl, data, 30000);
        if (HttpUtil.isSuccess(result)) {
            Gson gson = new Gson();
            // The token subclass lets Gson recover the generic target type at runtime.
            Type resultType = new ProcessLoadTypeToken(this).getType();
            try {
                DLYHGLCXMechProcess resultObj = gson.fromJson(result[1], resultType);
                if (resultObj != null) {
                    if (1000 == resultObj.getCode()) {
                        fragment.progressInfo = resultObj.getData().getList();
                        return true;
                    } else {
                        App.setMessage(resultObj.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected void showResult(final Boolean success) {
        super.onPostExecute(success);
        try {
            if (success && fragment.progressInfo != null) {
                LayoutInflater inflater = fragment.getLayoutInflater();
                // Old rows are removed first, so a reload does not duplicate machine entries.
                fragment.mechanicalContainer.removeAllViews();
                Map<String, String> values = new HashMap<>();
                for (DLYHGLCXMechProcess.HrListCommonForm e : fragment.progressInfo.getMecMarList()) {
                    View convertView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, fragment.mechanicalContainer, false);
                    TextView key = (TextView) convertView.findViewById(R.id.key);
                    TextView value = (TextView) convertView.findViewById(R.id.value);
                    key.setText(e.getName() + "");
                    value.setText(e.getNum().intValue() + "");
                    // Each count is truncated to int before it is shown and summed.
                    totalNum += e.getNum().intValue();
                    TextView unit = (TextView) convertView.findViewById(R.id.unit);
                    unit.setText(e.getUnit() + "");
                    fragment.mechanicalContainer.addView(convertView);
                }
                totalView = (TextView) fragment.content.findViewById(R.id.tv5);
                fragment.content.findViewById(R.id.f2).setVisibility(View.VISIBLE);
                String finishedDate;
                // Status "1" shows a finished round: the end time and total come from the server,
                // and f2 gets no click handler here.
                if ("1".equals(fragment.userData.getStauts())) {
                    fragment.content.findViewById(R.id.iv2).setVisibility(View.GONE);
                    finishedDate = fragment.progressInfo.getMecRoundEnd();
                    try {
                        double d = fragment.progressInfo.getMecToal();
                        BigDecimal bd = new BigDecimal(d);
                        totalView.setText(bd.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
                    } catch (NumberFormatException em) {
                        em.printStackTrace();
                    }
                } else {
                    Date d = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // A missing start becomes "null", whose parse throws and is caught,
                        // leaving the total view unchanged.
                        long time = format.parse(fragment.progressInfo.getMecRoundStart() + "").getTime();
                        double hours = ((double) (d.getTime() - time)) / 1000 / 60 / 60;
                        // 机械台班数 = 机械总数 × 已作业小时数 / 8
                        double mecWorkNum = totalNum * hours / 8;
                        BigDecimal bd = new BigDecimal(mecWorkNum);
                        totalView.setText(bd.setScale(3, BigDecimal.ROUND_HALF_UP) + "");
                        fragment.inputValues.put("mecWorkNum", totalView.getText().toString());
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In this branch the finish time shown is the current time, in the same
                    // pattern used to parse the start.
                    finishedDate = format.format(d);
                    // Removal states "6" and "7" leave f2 without a handler, so the end time
                    // cannot be picked from it.
                    if (!"6".equals(fragment.userData.getStautsRemoval()) && !"7".equals(fragment.userData.getStautsRemoval())) {
                        fragment.content.findViewById(R.id.f2).setOnClickListener(new ProcessEndTimeClick(ProcessLoadTask.this, format));
                    }
                }

                fragment.finishedDateView = (TextView) fragment.content.findViewById(R.id.tv2);
                fragment.finishedDateView.setText(finishedDate + "");

                fragment.showProgress(false);
            } else {
                fragment.showProgress(true);
                Toast.makeText(fragment.getActivity(), TextUtils.isEmpty(App.getMessage()) ? "预撒布进度获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The shared message is cleared so it does not reach a later toast, and the fragment's
            // loadTask reference is released.
            App.setMessage("");
            fragment.loadTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(String... objects) {
        return requestProcess(objects);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }
}
