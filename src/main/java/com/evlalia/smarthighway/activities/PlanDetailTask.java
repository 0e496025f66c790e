/*
 * Fetches one inspection subplan on a background thread and then sets up LZGLPatrolDiaryActivity
 * from the result. It posts the subplan id with the current latitude and longitude, parses the
 * reply into InspectDetail, and on code 1000 stores the plan form in the activity's planForm
 * field. Back on the main thread it builds the diary tabs and, only for plan status "1", wires the
 * report, finish and end-inspection controls. It shares the activity's loadTask, progress view and
 * App's error message, and clears all three when it is done.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.InspectDetail;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity and the request parameters are fixed at construction, so one instance serves
 * exactly one request.
 */
class PlanDetailTask extends AsyncTask<String, String, Boolean> {
    final LZGLPatrolDiaryActivity activity;
    final String planId;
    final double latitude;
    final double longitude;

    PlanDetailTask(LZGLPatrolDiaryActivity activity, String planId, double latitude, double longitude) {
        this.activity = activity;
        this.planId = planId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Boolean fetchDetail(String... objects) {
        boolean result = false;
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("subplanId", planId));
        // The coordinates are sent as decimal strings made with string concatenation.
        nvps.add(new BasicNameValuePair("latitude", latitude + ""));
        nvps.add(new BasicNameValuePair("longitude", longitude + ""));
        // Uses a 30 000 ms timeout; when the call succeeds, element 1 of the returned array holds
        // the JSON body.
        String[] responseText = HttpUtil.postForm(ApiUrls.inspectDetailUrl, nvps, 30 * 1000);
        if (HttpUtil.isSuccess(responseText)) {
            Gson gson = new Gson();
            Type type = new InspectDetailTypeToken(this).getType();
            try {
                InspectDetail detail = gson.fromJson(
                        responseText[1], type);
                if (detail != null) {
                    if (1000 == detail.getCode()) {
                        // planForm is written on the worker thread and read by showResult on the
                        // main thread after this method returns.
                        activity.planForm = detail.getData().getDetail();
                        result = true;
                    } else {
                        // Any code other than 1000 stores the server's message for the failure
                        // toast.
                        App.setErrorMessage(detail.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected void showResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            activity.viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
            // Up to 6 pages on each side of the current one stay in memory, so switching tabs does
            // not rebuild them.
            activity.viewPager.setOffscreenPageLimit(6);
            activity.tabLayout = (TabLayout) activity.findViewById(R.id.sliding_tabs);
            activity.viewPager.setAdapter(activity.new PatrolPagerAdapter(activity.getSupportFragmentManager(), activity));
            activity.tabLayout.setupWithViewPager(activity.viewPager);
            // Only insStatus "1" enables the actions. Any other value, including null, hides b1,
            // tv8 and tv9.
            if ("1".equals(activity.planForm.getInsStatus())) {
                activity.findViewById(R.id.b1).setOnClickListener(new ReportClickListener(this));
                activity.findViewById(R.id.tv8).setOnClickListener(new FinishClickListener(this));
                activity.findViewById(R.id.tv9).setOnClickListener(new ConfirmClickListener(this));
            } else {
                activity.findViewById(R.id.b1).setVisibility(View.GONE);
                activity.findViewById(R.id.tv8).setVisibility(View.GONE);
                activity.findViewById(R.id.tv9).setVisibility(View.GONE);
            }
        } else {
            // On failure the activity closes, and the toast shows the stored message or a fixed
            // default text.
            activity.finish();
            Toast.makeText(activity, TextUtils.isEmpty(App.getErrorMessage()) ? "无事件数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        App.setErrorMessage("");
        // Clears the activity's task slot so a new request can be started.
        activity.loadTask = null;
        activity.showProgress2(false);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return fetchDetail(strings);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }
}
