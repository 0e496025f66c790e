/*
 * Shows one station's snowfall detail: company and station names, each snow group with its area,
 * and a list of past snowfall entries. It works in two modes chosen by the "isRep" extra. In
 * report mode the request is built from the logged-in user's ids, and a button opens
 * DLYHGLSnowInfoReportActivity. Otherwise it uses the record group passed in as "data" by the list
 * screen. loadDetail posts the request on a worker thread and fills the views in onPostExecute. A
 * successful return from the report screen triggers a fresh load.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLJXXX;
import com.evlalia.smarthighway.bean.DLYHGLJXXXDetail;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowInfoDetailActivity extends LoginActivity2 {
    private AsyncTask<String, String, Boolean> loadTask;

    private View infoPanel;

    private boolean loaded = false;

    /**
     * Read once in onCreate from the "isRep" extra; it decides both the request parameters and
     * whether the report button appears.
     */
    private boolean isReport;
    /**
     * True when the last load returned no history entries, either null or empty. It is sent to the
     * report screen as "isFirst".
     */
    private boolean hasHistory;
    /**
     * Set only outside report mode, and onCreate finishes before loading if the extra is missing,
     * so it is never null when loadDetail reads it.
     */
    private ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm> records;

    private LinearLayout historyContainer;

    private void loadDetail() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Shown on every load, including the reload after a report is submitted.
        showProgress2(true);

        loadTask = new AsyncTask<String, String, Boolean>() {
            public DLYHGLJXXXDetail detail;

            @Override
            protected Boolean doInBackground(String... params) {
                boolean isSuccess = false;

                List<NameValuePair> nvParams = new ArrayList<>();

                NameValuePair nvp2;
                // In report mode the user's deptId goes out as stationId, with the sub-company id.
                // Otherwise the station and snowfall ids come from the first record passed in,
                // with the sub-company id.
                if (isReport) {
                    nvParams.add(new BasicNameValuePair("stationId", App.getLoginInfo().getData().getBaseUserForm().getDeptId() + ""));
                    nvp2 = new BasicNameValuePair("companyId", App.getLoginInfo().getData().getBaseUserForm().getSubCompanyId() + "");
                } else {
                    // Relies on a non-empty group; the list screen only ever passes groups holding
                    // at least one record.
                    nvParams.add(new BasicNameValuePair("stationId", "" + records.get(0).getStationId()));
                    nvParams.add(new BasicNameValuePair("companyId", App.getLoginInfo().getData().getBaseUserForm().getSubCompanyId() + ""));
                    nvp2 = new BasicNameValuePair("snowfallId", "" + records.get(0).getSnowfallId());
                }

                // Added last, so in report mode companyId follows stationId, the same order as in
                // the other mode.
                nvParams.add(nvp2);

                String[] response = HttpUtil.postForm(ApiUrls.snowfallInfoDetailUrl, nvParams, 30000);

                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLJXXXDetail>() {
                    }.getType();

                    try {
                        detail = gson.fromJson(response[1], type);
                        if (detail != null) {
                            // As on the list screen, only code 1000 counts as success; other codes
                            // keep the server message for the toast.
                            if (1000 == detail.getCode()) {
                                // success

                                isSuccess = true;
                            } else {
                                // failed
                                App.setLastMessage(detail.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (isSuccess && detail != null) {
                    try {
                        // Here getList returns a single detail form, not a collection. A null data
                        // or field throws and is caught below, which leaves the views unfilled and
                        // the screen open.
                        DLYHGLJXXXDetail.SnowfallDetailForm data = detail.getData().getList();

                        ((TextView)findViewById(R.id.tv)).setText("" + data.getCompanyName());
                        ((TextView)findViewById(R.id.tv2)).setText("" + data.getStationName());

                        // start and end index of each group's area text
                        List<List<Integer>> indexList = new ArrayList<>();

                        // Builds "name\narea\n\n" per group and records where each area starts and
                        // ends. For example, name "G1" with area "A1": after "G1\n" the length is
                        // 3, the start; after "A1\n\n" it is 7, and 7 - 2 = 5 is the end. So the
                        // span covers "A1".
                        String snowInfo = "";
                        for (DLYHGLJXXXDetail.SnowGroupForm form : data.getSnowGroupInfo()) {
                            List<Integer> colorRange = new ArrayList<>();
                            snowInfo = snowInfo + form.getGroupName() + "\n";
                            colorRange.add(snowInfo.length());
                            snowInfo = snowInfo + form.getArea() + "\n\n";
                            colorRange.add(snowInfo.length()-2);

                            indexList.add(colorRange);
                        }

                        // Drops the trailing "\n\n". The last area's end index equals the new
                        // length, so every span stays in bounds.
                        SpannableString ss = new SpannableString(!TextUtils.isEmpty(snowInfo) ? snowInfo.substring(0, snowInfo.length() - 2) : snowInfo);

                        for (List<Integer> indexPair : indexList) {
                            ss.setSpan(new RelativeSizeSpan(0.9f), indexPair.get(0), indexPair.get(1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey1)), indexPair.get(0), indexPair.get(1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        }

                        ((TextView)findViewById(R.id.tv3)).setText(ss);

                        // Called last, so hasHistory is updated before the user can tap the report
                        // button on fresh data.
                        showHistory(data.getSnowfallHistory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any failed request closes the screen, with the server message or a fixed
                    // fallback text.
                    finish();
                    Toast.makeText(DLYHGLSnowInfoDetailActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "信息获取失败！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }
                // Cleared on both paths so a message cannot carry over into a later toast.
                App.setLastMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showHistory(ArrayList<DLYHGLJXXXDetail.SnowfallHistoryForm> records) {

        // Computed before the null check, so a null history still marks hasHistory as true.
        hasHistory = records == null || records.isEmpty();

        // With null history the rows from an earlier load stay on screen.
        if (records == null) {
            return;
        }

        LayoutInflater inflater = getLayoutInflater();

        // Removing the old rows first keeps a reload after a report from showing every entry
        // twice.
        historyContainer.removeAllViews();

        for (DLYHGLJXXXDetail.SnowfallHistoryForm form : records) {
            View container = inflater.inflate(R.layout.activity_dlyhgl_snow_info_detail_item, historyContainer, false);

            TextView historyTv1 = (TextView) container.findViewById(R.id.htv1);
            TextView historyTv2 = (TextView) container.findViewById(R.id.htv2);
            TextView historyTv3 = (TextView) container.findViewById(R.id.htv3);
            TextView historyTv4 = (TextView) container.findViewById(R.id.htv4);
            TextView historyTv5 = (TextView) container.findViewById(R.id.htv5);

            // Same trimming as on the list screen: "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm".
            historyTv1.setText(TextUtils.isEmpty(form.getCreateDate()) ? "" : form.getCreateDate().substring(0, form.getCreateDate().length() - 3).substring(5));
            historyTv2.setText(form.getSubWeather());
            historyTv3.setText(form.getSubSnowInfo());
            historyTv4.setText(form.getSubSnowfallNum() + "CM");
            historyTv5.setText(form.getStatus());

            historyContainer.addView(container);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result of RESULT_OK reloads the detail, whatever the request code; the report screen
        // is started with code 2.
        if (RESULT_OK==resultCode) {
            // submit success
            loadDetail();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_info_detail);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        isReport = getIntent().getBooleanExtra("isRep", false);

        if (!isReport) {
            Serializable intentExtra = getIntent().getSerializableExtra("data");

            // Without the group of records there is nothing to request, so the screen closes
            // before loadDetail can run.
            if (intentExtra == null) {
                Toast.makeText(this, "未找到记录信息！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            records = (ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>) intentExtra;
        }



        findViewById(R.id.ll).setVisibility(View.GONE);
        historyContainer = (LinearLayout) findViewById(R.id.ll1c);
        historyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        infoPanel = findViewById(R.id.ll2);

        // Starts before the report button is wired; the click listener reads hasHistory when
        // tapped, so it uses the latest load's value.
        loadDetail();

        if (isReport) {
            View reportButton = findViewById(R.id.button);
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(DLYHGLSnowInfoDetailActivity.this, DLYHGLSnowInfoReportActivity.class).putExtra("isFirst", hasHistory), 2);
                }
            });



        }
    }
}
