/*
 * Shows the detail screen for one monitored road event, identified by the "id" and "type" extras
 * of the starting intent. onCreate checks both extras, wires the two header links and calls
 * loadDetail, which posts them as a form on a worker thread and parses the JSON reply into an
 * SPJKEvnDetail. Back on the UI thread, bindDetail fills a fixed set of numbered label/value rows
 * according to the event type and appends one row per report through addReportRows and
 * addDetailRow. It also fills a strip of tappable thumbnails, and an error toast is shown when the
 * request or parsing fails.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnDetail;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 事件详情
 */
public class SPJKEventDetailActivity extends LoginActivity2 {


    /**
     * Container that report rows are appended to; it is looked up only inside bindDetail, so
     * addDetailRow and addReportRows can run only after that lookup.
     */
    private LinearLayout detailContainer;
    /**
     * Event id from the "id" extra; onCreate finishes the activity before any request if it is
     * empty, and it is sent as the "eventid" form field.
     */
    private String eventId;
    /**
     * Event type from the "type" extra, sent as "eventtype" and passed on to the related and deal
     * screens; like the id, it must be non-empty.
     */
    private String eventType;
    private ImageLoader imageLoader;

    /**
     * The request currently in flight, kept so a new load can cancel it; bindDetail resets it to
     * null once a result has been handled.
     */
    private AsyncTask<String, String, Boolean> detailTask;

    /**
     * Starts one background fetch of the event detail, cancelling any earlier task first so two
     * results never bind into the same views; the progress display turned on here is turned off at
     * the start of bindDetail.
     */
    private void loadDetail() {
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        showProgress2(true);
        detailTask = new AsyncTask<String, String, Boolean>() {

            // Whole parsed reply, including the code and message; eventDetailBean below is set
            // only when the reply reports success.
            public SPJKEvnDetail detail;
            private SPJKEvnDetail.EventDetailBean eventDetailBean;

            // Runs on the worker thread: posts eventid and eventtype, and on a successful HTTP
            // result parses the body at index 1 of the returned array. Returns true only when
            // parsing yields an object whose code is 1000; any other code stores the server
            // message in App for the toast, and a parse exception just leaves the result false.
            protected Boolean requestDetail(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                // The empty-string prefix turns the field into a String; onCreate has already
                // ensured the value is non-empty.
                params.add(new BasicNameValuePair("eventid", "" + eventId));
                params.add(new BasicNameValuePair("eventtype", "" + eventType));
                String[] response = HttpUtil.postForm(ApiUrls.videoEventDetailUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<SPJKEvnDetail>() {
                    }.getType();
                    try {
                        detail = gson.fromJson(response[1], type);
                        if (detail != null) {
                            // Only code 1000 counts as success; the data object is kept for
                            // bindDetail, which also checks it for null.
                            if (1000 == detail.getCode()) {
                                eventDetailBean = detail.getData();
                                result = true;
                            } else {
                                App.setErrorMessage(detail.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends here, so the result stays false and bindDetail shows
                        // the generic failure toast unless a message was stored.
                        e.printStackTrace();
                    }
                }
                return result;
            }

            // Runs on the UI thread with the request result. It hides the progress display, then
            // either binds the fields for the event type or shows an error toast. In every case it
            // clears the shared error message and the task reference.
            protected void bindDetail(Boolean success) {
                super.onPostExecute(success);
                showProgress2(false);
                if (success && eventDetailBean != null) {
                    // This is the only place detailContainer is assigned, so every addReportRows
                    // call below must come after this line.
                    detailContainer = (LinearLayout)findViewById(R.id.llxbjz);
                    int res = R.drawable.spjk_tag_qtsj;
                    // Type is compared as text so the numeric codes and the "T_" codes share one
                    // switch; a null type becomes "null" and matches no case, so no fields or
                    // reports are bound, although pictures are still handled below.
                    switch (eventDetailBean.getEvnType() + "") {
                        case "1":
                            res = R.drawable.spjk_tag_jtsg;
                            // Level badge defaults to level 1, so any level outside 1 to 4 is
                            // drawn with the level-1 badge.
                            int leveRes = R.drawable.spjk_level1;
                            switch (eventDetailBean.getEvnLevel() + "") {
                                case "1":
                                    leveRes = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    leveRes = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    leveRes = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    leveRes = R.drawable.spjk_level4;
                                    break;
                            }
                            ((TextView) findViewById(R.id.level)).setBackgroundResource(leveRes);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + " " + eventDetailBean.getInfluenceLane());
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("处置结束时间");
                            // Passed without string concatenation, so a null value is not shown as
                            // the text "null"; any exception is logged and the remaining rows
                            // still bind.
                            try {
                                ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getDisposalEndTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((TextView) findViewById(R.id.tvn4)).setText("现场恢复时间");
                            try {
                                ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getRecoverTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((TextView) findViewById(R.id.tvn5)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getDepartment() + "");
                            // Row 6 is made visible only by the cases that fill it; types 3 and 9
                            // leave it untouched and use rows 1 to 5 only.
                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv6)).setText("" + eventDetailBean.getEvnDescription());
                            // Report rows are appended under the fixed rows; how each row is
                            // labelled depends on the type passed in.
                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());
                            break;
                        case "2":
                            // For this type the level badge shows the current blocked length as
                            // text instead of a level icon.
                            res = R.drawable.spjk_tag_jtzs;
                            ((TextView) findViewById(R.id.level)).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            try {
                                ((TextView) findViewById(R.id.level)).setText(eventDetailBean.getCurBlockLen() + "km");
                            } catch (Exception e) {
                                // If reading the length throws, the badge falls back to "0km".
                                e.printStackTrace();
                                ((TextView) findViewById(R.id.level)).setText("0km");
                            }
                            ((TextView) findViewById(R.id.level)).setBackgroundResource(R.drawable.spjk_level_long);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + "");
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("阻塞原因");
                            ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getBlockReaseon() + "");

                            ((TextView) findViewById(R.id.tvn5)).setText("当前阻塞长度（km）");
                            // The current and maximum lengths are set without "+ \"\"", so a null
                            // length leaves the row blank instead of printing "null".
                            try {
                                ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getCurBlockLen());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Type 2 uses two more rows than most types, so rows 6, 7 and 8 are
                            // shown here, for maximum length, branch office and description.
                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("最大阻塞长度（km）");
                            try {
                                ((TextView) findViewById(R.id.tv6)).setText(eventDetailBean.getMaxBlockLen());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            findViewById(R.id.tvl7).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn7)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv7)).setText(eventDetailBean.getDepartment() + "");

                            findViewById(R.id.tvl8).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn8)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv8)).setText("" + eventDetailBean.getEvnDescription());
                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());

                            break;
                        // Type 5 has no level badge; rows 4 and 5 hold current and minimum
                        // visibility in metres.
                        case "5":
                            res = R.drawable.spjk_tag_tstq;
                            ((TextView) findViewById(R.id.level)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + "");
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("当前能见度(m)");
                            // Visibility values are set raw inside try blocks, so a failure on one
                            // row does not stop the others from binding.
                            try {
                                ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getCurViewLen());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((TextView) findViewById(R.id.tvn5)).setText("最小能见度(m)");
                            try {
                                ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getMinViewLen());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv6)).setText(eventDetailBean.getDepartment() + "");
                            findViewById(R.id.tvl7).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn7)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv7)).setText("" + eventDetailBean.getEvnDescription());
                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());

                            break;
                        // Type 3 fills only rows 1 to 5 and never touches rows 6 and up.
                        case "3":
                            res = R.drawable.spjk_tag_lmyc;
                            ((TextView) findViewById(R.id.level)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + " " + eventDetailBean.getInfluenceLane());

                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getDepartment() + "");

                            ((TextView) findViewById(R.id.tvn5)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv5)).setText("" + eventDetailBean.getEvnDescription());

                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());
                            break;
                        case "4":
                            res = R.drawable.spjk_tag_lcsh;
                            // leveRes was declared in case "1"; a local declared in a switch block
                            // stays in scope for later cases, but it must be assigned again here
                            // because case "1" has not run.
                            leveRes = R.drawable.spjk_level1;
                            switch (eventDetailBean.getEvnLevel() + "") {
                                case "1":
                                    leveRes = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    leveRes = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    leveRes = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    leveRes = R.drawable.spjk_level4;
                                    break;
                            }
                            ((TextView) findViewById(R.id.level)).setText("");
                            ((TextView) findViewById(R.id.level)).setBackgroundResource(leveRes);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + " " + eventDetailBean.getInfluenceLane());
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("影响通行程度");
                            // The traffic-impact value is set without concatenation, so null shows
                            // as blank.
                            try {
                                ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getInfluenceTraffic());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((TextView) findViewById(R.id.tvn5)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getDepartment() + "");
                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv6)).setText("" + eventDetailBean.getEvnDescription());
                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());

                            break;
                        // Braces give this case its own scope for the locals used by the duration
                        // calculation below.
                        case "T_SLSG":{
                            res = R.drawable.spjk_tag_slsg;
                            ((TextView) findViewById(R.id.level)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.title)).setText(eventDetailBean.getTrafficType() + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getConstructArea() + " " + eventDetailBean.getInfluenceLane());
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("施工类型");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getConstructType() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("施工内容");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getConstructContent() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("计划开始时间");
                            ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getPlanStartTime() + "");

                            ((TextView) findViewById(R.id.tvn5)).setText("实际开始时间");
                            ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getTrueStartTime() + "");

                            // Construction events use rows 6 to 13, the largest layout of any
                            // type, and each of those rows is made visible before it is filled.
                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("预计结束时间");
                            ((TextView) findViewById(R.id.tv6)).setText(eventDetailBean.getPlanEndTime()+ "");

                            findViewById(R.id.tvl7).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn7)).setText("施工结束时间");
                            ((TextView) findViewById(R.id.tv7)).setText(eventDetailBean.getEndTime() + "");

                            findViewById(R.id.tvl8).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn8)).setText("预计施工时长");
                            // Works out the planned duration from the planned start and end; any
                            // failure anywhere in the calculation is caught, so row 8 still gets a
                            // value or stays as laid out.
                            try {
                                // The trailing 0 in the pattern is matched as a literal, so only
                                // timestamps ending in ".0" parse; anything else throws and the
                                // row shows "0分钟".
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                                String result = "";
                                String planEndTime = eventDetailBean.getPlanEndTime();
                                String planStartTime = eventDetailBean.getPlanStartTime();
                                try {
                                    Date ed = sdf.parse(planEndTime);
                                    Date st = sdf.parse(planStartTime);
                                    // Milliseconds are converted to whole minutes, dropping
                                    // leftover seconds by integer division.
                                    long dtl = (ed.getTime() - st.getTime()) / 1000 / 60;
                                    long hour = dtl / 60;
                                    // Example: start 08:00, end 10:30 on the same day gives 150
                                    // minutes, so 2 hours then 30 minutes, shown as "2小时 30分钟";
                                    // exactly 120 minutes gives "2小时 " with its trailing space.
                                    if (hour >= 1) {
                                        result = hour + "小时" + " ";
                                    }
                                    hour = dtl % 60;
                                    if (hour >= 1) {
                                        result = result + hour + "分钟";
                                    }
                                    // Zero, sub-minute or negative spans leave both parts empty,
                                    // so the text falls back to "0分钟".
                                    if (TextUtils.isEmpty(result)) {
                                        result = "0分钟";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result = "0分钟";
                                }
                                ((TextView) findViewById(R.id.tv8)).setText(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Rows 9 to 13 exist only for construction events.
                            findViewById(R.id.tvl9).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn9)).setText("创建时间");
                            ((TextView) findViewById(R.id.tv9)).setText(eventDetailBean.getBuildTime() + "");

                            findViewById(R.id.tvl10).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn10)).setText("上报时效");
                            ((TextView) findViewById(R.id.tv10)).setText(eventDetailBean.getReportInvalid() + "");

                            findViewById(R.id.tvl11).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn11)).setText("管制里程");
                            ((TextView) findViewById(R.id.tv11)).setText(eventDetailBean.getTrafficDistance() + "");

                            findViewById(R.id.tvl12).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn12)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv12)).setText(eventDetailBean.getDepartment() + "");

                            findViewById(R.id.tvl13).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn13)).setText("施工描述");
                            ((TextView) findViewById(R.id.tv13)).setText(eventDetailBean.getEvnDescription() + "");

                             addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());

                            // A view keeps a single click listener, so this replaces the one set
                            // in onCreate; for construction events the deal screen receives the
                            // event title as "id" instead of eventId.
                            findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(SPJKEventDetailActivity.this, SPJKEventDealActivity.class).putExtra("id", eventDetailBean.getEvnTitle()).putExtra("type", eventType));
                                }
                            });
                            break;
                        }

                        // Traffic-control events title the screen with the traffic type and use
                        // the traffic area in the location line.
                        case "T_JTGZ":
                            res = R.drawable.spjk_tag_jtgz;
                            ((TextView) findViewById(R.id.level)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.title)).setText(eventDetailBean.getTrafficType() + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getTrafficArea() + " " + eventDetailBean.getInfluenceLane());
                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("开始时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getPlanStartTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("预计结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getPlanEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("结束时间");
                            // End time is set raw, so a null value leaves the row blank.
                            try {
                                ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getEndTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((TextView) findViewById(R.id.tvn5)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv5)).setText(eventDetailBean.getDepartment() + "");
                            findViewById(R.id.tvl6).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvn6)).setText("管制描述");
                            ((TextView) findViewById(R.id.tv6)).setText("" + eventDetailBean.getEvnDescription());
                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());

                            break;
                        // Type 9 uses the same five-row layout as type 3 with the other-event tag.
                        case "9":
                            res = R.drawable.spjk_tag_qtsj;
                            ((TextView) findViewById(R.id.level)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.title)).setText(SPJKCon.getEvnType(eventDetailBean.getEvnType()) + "");
                            ((TextView) findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(eventDetailBean.getEvnStatus()) + "");
                            ((TextView) findViewById(R.id.des)).setText(eventDetailBean.getEvnLocation() + " " + eventDetailBean.getInfluenceLane());

                            ((TextView) findViewById(R.id.tvn)).setText("编号");
                            ((TextView) findViewById(R.id.tv)).setText(eventDetailBean.getEvnSeqCode() + "");

                            ((TextView) findViewById(R.id.tvn2)).setText("事发时间");
                            ((TextView) findViewById(R.id.tv2)).setText(eventDetailBean.getEvnTime() + "");

                            ((TextView) findViewById(R.id.tvn3)).setText("结束时间");
                            ((TextView) findViewById(R.id.tv3)).setText(eventDetailBean.getEndTime() + "");

                            ((TextView) findViewById(R.id.tvn4)).setText("所属分处");
                            ((TextView) findViewById(R.id.tv4)).setText(eventDetailBean.getDepartment() + "");

                            ((TextView) findViewById(R.id.tvn5)).setText("事件描述");
                            ((TextView) findViewById(R.id.tv5)).setText("" + eventDetailBean.getEvnDescription());

                            addReportRows(eventDetailBean.getEvnType(), eventDetailBean.getReportList());
                            break;
                    }
                    // Picture strip: a null image list throws inside this try, is logged, and
                    // leaves the strip as laid out.
                    try {
                        if (!eventDetailBean.getImgList().isEmpty()) {
                            LinearLayout pic = (LinearLayout) findViewById(R.id.pic);
                            LinearLayout piclLayout = (LinearLayout) pic.findViewById(R.id.ll1);
                            pic.setVisibility(View.VISIBLE);
                            for (final String pu : eventDetailBean.getImgList()) {
                                // Each thumbnail is inflated with attachToRoot false and then
                                // added explicitly, so addView is the only place it joins the row.
                                View picView = getLayoutInflater().inflate(R.layout.activity_report_img, piclLayout, false);
                                piclLayout.addView(picView);
                                // The delete control from the shared thumbnail layout is hidden
                                // but still takes up space, because it is set to INVISIBLE and not
                                // GONE.
                                picView.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                                imageLoader.displayImage(pu, ((ImageView) picView.findViewById(R.id.iv)));
                                picView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a thumbnail opens PicActivity with that image's
                                        // URL in the "p" extra; pu is final so the listener can
                                        // capture it.
                                        startActivity(new Intent(SPJKEventDetailActivity.this, PicActivity.class).putExtra("p", pu));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Shows the message stored by requestDetail when the server returned a
                    // non-success code, otherwise a generic failure text.
                    Toast.makeText(SPJKEventDetailActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message so a later failure elsewhere does not show this
                // event's stale text.
                App.setErrorMessage("");
                // Releasing the reference means the next loadDetail has no finished task to
                // cancel.
                detailTask = null;
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // Delegates to requestDetail on the executor's worker thread; the varargs are
                // unused because the id and type are read from the activity.
                return requestDetail(strings);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // AsyncTask calls this only when the task was not cancelled, so a cancelled fetch
                // never binds its result or resets the progress display.
                bindDetail(aBoolean);
            }
        };
        // Uses the shared thread pool instead of the default serial executor, so this fetch does
        // not wait behind other AsyncTasks.
        detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inflates one name/value row into detailContainer and appends it; null inputs become empty
     * strings so the row never shows "null".
     */
    private void addDetailRow(String name, String value) {
        View item = LayoutInflater.from(detailContainer.getContext()).inflate(R.layout.activity_spjk_event_deal_item, detailContainer, false);
        if (name == null) {
            name = "";
        }
        if (value == null) {
            value = "";
        }

        ((TextView) item.findViewById(R.id.textView)).setText(name);
        ((TextView) item.findViewById(R.id.tv1)).setText(value);
        detailContainer.addView(item);
    }

    /**
     * Appends one row per report map, or a single "无" row when the list is null or empty.
     * Traffic-control and construction types label the row with report time and reporter name;
     * other types use time, user name and phone, for example time "t", user "u" and empty phone
     * give "t\nu(无)". Missing fields show "无".
     */
    private void addReportRows(String evnType, List<Map<String , String >> reportList) {
        if(reportList==null || reportList.isEmpty()){
            addDetailRow("无","");
            return;
        }
        for (Map<String,String> map : reportList) {
            // A failure on one malformed report is logged and skipped, so the rest of the reports
            // are still listed.
            try {
                String name = "";
                String val = "";
                // These codes match the switch cases in bindDetail whose reports come with a
                // reportName field rather than a userName and phone.
                if ("T_JTGZ".equals(evnType) || "T_SLSG".equals(evnType)) {
                    name = (TextUtils.isEmpty(map.get("reportTime"))?"无":map.get("reportTime"))+"\n"+(TextUtils.isEmpty(map.get("reportName"))?"无":map.get("reportName"));
                    val = TextUtils.isEmpty(map.get("reportContent"))?"无":map.get("reportContent");
                } else {
                    name = (TextUtils.isEmpty(map.get("reportTime"))?"无":map.get("reportTime"))+"\n"+(TextUtils.isEmpty(map.get("userName"))?"无":map.get("userName"))+"("+(TextUtils.isEmpty(map.get("reportTel"))?"无":map.get("reportTel"))+")";
                    val = TextUtils.isEmpty(map.get("reportContent"))?"无":map.get("reportContent");
                }
                addDetailRow(name, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar, checks the required extras, wires the header links and starts the first
     * load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_event_detail);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar's navigation arrow routes through onBackPressed, so it behaves the same as
        // the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Inherited fields are assigned here, before loadDetail is called.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        // Both extras are required; if either is empty the screen shows a toast and finishes, and
        // the return stops the listeners from being wired and the request from being sent.
        eventId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(eventId)) {
            Toast.makeText(this, "未找到事件！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        eventType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(eventType)) {
            Toast.makeText(this, "未找到事件类型！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Opens the related-events screen for the same id and type.
        findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SPJKEventDetailActivity.this, SPJKEventDetailRelativeActivity.class).putExtra("id", eventId).putExtra("type", eventType));
            }
        });
        // Opens the deal screen with the event id; for construction events bindDetail later
        // replaces this listener.
        findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SPJKEventDetailActivity.this, SPJKEventDealActivity.class).putExtra("id", eventId).putExtra("type", eventType));
            }
        });
        // Called last, after the id and type have been checked, because the request reads both
        // fields.
        loadDetail();
    }
}
