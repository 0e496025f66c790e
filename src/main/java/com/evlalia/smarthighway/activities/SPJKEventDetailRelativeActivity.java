/*
 * Shows the related information of one video event as a list of label/value rows. The event id and
 * type come from intent extras, and the screen closes at once if either is missing. A background
 * task posts both to the related-information endpoint and parses the reply with Gson. Only a reply
 * with code 1000 and non-null data is rendered. Any other outcome ends in a toast carrying the
 * message saved in App, or a default text. Rendering appends three common rows, then rows chosen
 * by event type, then two closing rows.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnRelative;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 相关信息：视频事件的相关信息（来源、报告人、现场情况，按事件类型列出伤亡、阻塞、天气或施工单位）
 */
public class SPJKEventDetailRelativeActivity extends LoginActivity2 {

    /** extra "id" */
    String eventId;
    /** extra "type" */
    String eventType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getIntent().getStringExtra("id");
        eventType = getIntent().getStringExtra("type");
        // Both extras are required. Returning before setContentView means no layout or request is
        // set up for an unknown event.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventType)) {
            Toast.makeText(this, "未找到事件！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_spjk_event_relative);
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
        ((TextView) findViewById(R.id.toolbar_title)).setText("相关信息");
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        // The progress indicator is turned off in onPostExecute on both the success and the
        // failure path.
        showProgress2(true);
        new AsyncTask<String, String, SPJKEvnRelative.RelatedInformationBean>() {
            @Override
            protected SPJKEvnRelative.RelatedInformationBean doInBackground(String... strings) {
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("eventid", eventId));
                pairs.add(new BasicNameValuePair("eventtype", eventType));
                String[] response = HttpUtil.request(ApiUrls.relatedInformationUrl, pairs, 30000);
                // Element 1 of the response array is taken as the JSON body. A failed request, a
                // Gson error or a null parse result all fall through to the null return.
                if (HttpUtil.isSuccess(response)) {
                    try {
                        SPJKEvnRelative r = new Gson().fromJson(response[1], SPJKEvnRelative.class);
                        // When the code is not 1000, or data is null, the server's message is
                        // saved in App so the main thread can show it in the toast.
                        if (r.getCode() == 1000 && r.getData() != null) {
                            return r.getData();
                        }
                        App.setErrorMessage(r.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(SPJKEvnRelative.RelatedInformationBean info) {
                showProgress2(false);
                if (info == null) {
                    // The shared message is cleared after it is shown. Otherwise a later failure
                    // with no message of its own would repeat this one instead of showing "操作失败！".
                    Toast.makeText(SPJKEventDetailRelativeActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    App.setErrorMessage("");
                    return;
                }
                show(info);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void show(SPJKEvnRelative.RelatedInformationBean i) {
        addRow("信息来源", i.getEvnSource());
        addRow("报告人", i.getReporter());
        // A null name becomes empty, and the phone number is added in parentheses only when
        // non-empty. For example, name "N" with phone "123" gives "N(123)", and an empty phone
        // gives just "N".
        addRow("现场负责人", (i.getScenePerson() == null ? "" : i.getScenePerson()) + (TextUtils.isEmpty(i.getScenePersonTel()) ? "" : "(" + i.getScenePersonTel() + ")"));
        // eventType is non-null here because onCreate finishes when it is empty, and a string
        // switch would throw on null. A type with no case gets only the common rows.
        switch (eventType) {
            case SPJKCon.T_JTSG:
                addRow("涉事车辆数", i.getVehicleNum());
                addRow("车辆类型", i.getVehicleType());
                addRow("车辆描述", i.getVehicleDesc());
                addRow("危化品车辆", i.getIsDangerVehicle());
                addRow("死亡人数", i.getDeathNum());
                addRow("重伤人数", i.getSeriousNum());
                addRow("轻伤人数", i.getSlightNum());
                break;
            case SPJKCon.T_JTZS:
                addRow("阻塞长度", i.getBlockLength());
                addRow("阻塞车道", i.getBlockNum());
                addRow("滞留车辆", i.getBlockCarNum());
                break;
            case SPJKCon.T_LCSH:
                addRow("损失数量", i.getLossAmount());
                addRow("损失金额", i.getLossMoney());
                break;
            case SPJKCon.T_TSTQ:
                addRow("积雪深度", i.getSnowDepth());
                addRow("积水深度", i.getWaterDepth());
                addRow("风向", i.getWindDirection());
                addRow("风力", i.getWindLevel());
                break;
            case SPJKCon.T_SLSG:
                addRow("施工单位", i.getConsDept());
                addRow("施工负责人", i.getConsPerson());
                addRow("联系电话", i.getConsDeptTel());
                break;
            default:
                break;
        }
        // These two rows come after the type-specific ones for every event type.
        addRow("道路状况", i.getRoadStatus());
        addRow("交通组织", i.getTrafficPlan());
    }

    /**
     * The container is looked up on each call and the row is inflated with attachToRoot false,
     * then added explicitly. Rows therefore appear in the order addRow is called.
     */
    private void addRow(String name, String value) {
        LinearLayout list = (LinearLayout) findViewById(R.id.ll);
        View row = LayoutInflater.from(this).inflate(R.layout.activity_spjk_event_deal_item, list, false);
        ((TextView) row.findViewById(R.id.textView)).setText(name);
        ((TextView) row.findViewById(R.id.tv1)).setText(value);
        list.addView(row);
    }
}
