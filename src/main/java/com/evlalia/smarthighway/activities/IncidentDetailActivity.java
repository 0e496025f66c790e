/*
 * Shows one event's details. onCreate reads the "id" and "from" extras, sets up the toolbar and an
 * action row that opens IncidentDealActivity, then starts a background POST for the event.
 * onPostExecute fills the text views and adds image thumbnails. For the "xubao" and "sp" entries
 * with a non-empty "spid" extra, the inspect-plan detail is fetched first and its first event id
 * is passed on to the event load. All loads share currentTask, so starting one cancels whichever
 * is still running.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EventDetail;
import com.evlalia.smarthighway.bean.InspectDetail;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IncidentDetailActivity extends LoginActivity2 {

    /**
     * Set only in the "xubao" and "sp" branches of onCreate; when true, leaving the screen also
     * starts patrol widget mode.
     */
    private boolean returnResult = false;

    @Override
    public void onBackPressed() {
        // The widget call is made before super.onBackPressed() runs the default back handling; the
        // toolbar's up arrow reaches this method too.
        if (returnResult) {
            AppUtils.startPatrolWidgetMode(this, new Intent());
        }
        super.onBackPressed();
    }

    /**
     * Posts eventId as empEvnBaseId and shows the result; only one load is tracked at a time
     * through currentTask.
     */
    private void loadEventDetail(final String eventId) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older request
        // cannot overwrite the views filled by this one.
        if (currentTask != null)
            currentTask.cancel(true);
        showProgress2(true);
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                final List<NameValuePair> requestParams = new ArrayList<>();
                // String concatenation turns a null eventId into the text "null"; an empty id from
                // loadInspectDetail is sent as an empty value.
                requestParams.add(new BasicNameValuePair("empEvnBaseId", eventId + ""));
                // Waits up to 30000 ms; when isSuccess passes, content[1] is parsed below as the
                // JSON body.
                String[] content = HttpUtil.postForm(ApiUrls.eventDetailUrl, requestParams, 30000);
                if (HttpUtil.isSuccess(content)) {
                    final Gson gson = new Gson();
                    final Type type = new TypeToken<EventDetail>() {
                    }.getType();
                    try {
                        final EventDetail eventDetail = gson.fromJson(content[1], type);
                        if (null != eventDetail) {
                            // Only code 1000 counts as success; any other code stores the server
                            // message in App so onPostExecute can show it in the failure toast.
                            if (1000 == eventDetail.getCode()) {
                                this.eventDetail = eventDetail;
                                return true;
                            } else {
                                App.setLastMessage(eventDetail.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A JSON parse error is logged and falls through to return false, which
                        // gives the failure toast.
                        e.printStackTrace();
                    }
                }
                return false;
            }

            // Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
            // thread after the background work has finished.
            public EventDetail eventDetail;

            @Override
            protected void onPostExecute(Boolean paramVoid) {
                super.onPostExecute(paramVoid);
                showProgress2(false);
                // The text fields all come from getEmpEvnBaseForm(); if success was reported but
                // the nested data is missing, these calls throw on the UI thread.
                if (paramVoid && eventDetail != null) {
                    ((TextView)findViewById(R.id.tv)).setText(eventDetail.getData().getEmpEvnBaseForm().getOccurDate());
                    ((TextView)findViewById(R.id.tv2)).setText(eventDetail.getData().getEmpEvnBaseForm().getOccurLocation());
                    ((TextView)findViewById(R.id.tv3)).setText(eventDetail.getData().getEmpEvnBaseForm().getEvnType());
                    ((TextView)findViewById(R.id.tv4)).setText(eventDetail.getData().getEmpEvnBaseForm().getEvnSencondType());
                    ((TextView)findViewById(R.id.tv6)).setText(eventDetail.getData().getEmpEvnBaseForm().getCheckName());
                    String strings = "";
                    // Maps the enrInfo code to a fixed label. For example "3" selects the case 3
                    // label, while "1" or any unlisted value falls to the default label. A null or
                    // empty enrInfo hides the hjzk row instead.
                    if (!TextUtils.isEmpty(eventDetail.getData().getEmpEvnBaseForm().getEnrInfo())) {
                        switch (eventDetail.getData().getEmpEvnBaseForm().getEnrInfo()) {
                            case "2":
                                strings = "施工";
                                break;
                            case "3":
                                strings = "事故";
                                break;
                            case "4":
                                strings = "特殊天气";
                                break;
                            case "5":
                                strings = "不良路面";
                                break;
                            case "6":
                                strings = "施工加事故";
                                break;
                            case "7":
                                strings = "特殊天气加事故";
                                break;
                            case "8":
                                strings = "冰雪路面";
                                break;
                            default:
                                strings = "正常";
                        }
                        if (!TextUtils.isEmpty(strings)) {
                            ((TextView)findViewById(R.id.textView2)).setText(strings);
                        } else {
                            findViewById(R.id.hjzk).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.hjzk).setVisibility(View.GONE);
                    }
                    ((TextView)findViewById(R.id.tv5)).setText(eventDetail.getData().getEmpEvnBaseForm().getDescription());

                    try {
                        // The try block covers only the images, so a null image list or a layout
                        // lookup failure skips the thumbnails and keeps the text already set
                        // above.
                        if (!eventDetail.getData().getEvnImage().isEmpty()) {
                            // 事件有上报过图片
                            LinearLayout layoutPics = (LinearLayout)findViewById(R.id.pic);
                            LinearLayout linearLayout = (LinearLayout)layoutPics.findViewById(R.id.ll1);
                            layoutPics.setVisibility(View.VISIBLE);
                            // One thumbnail is inflated and appended to ll1 for each URL, in list
                            // order; for example, three URLs give three views.
                            for (final String url : eventDetail.getData().getEvnImage()) {
                                // 添加图片
                                View pic = getLayoutInflater()
                                        .inflate(R.layout.activity_report_img, linearLayout, false);
                                // INVISIBLE keeps the delete button's space in the inflated
                                // layout, so thumbnails keep the same size as on the report
                                // screen.
                                pic.findViewById(R.id.del).setVisibility(View.INVISIBLE); // 不允许删除
                                linearLayout.addView(pic);
                                // imageLoader is assigned at the end of onCreate. That is always
                                // done before this runs, because onPostExecute is queued on the
                                // same UI thread that runs onCreate.
                                imageLoader.displayImage(url, (ImageView)pic.findViewById(R.id.iv));
                                // Each listener captures its own final url, so tapping a thumbnail
                                // opens that image in PicActivity under the "p" extra.
                                pic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 跳转到PicActivity
                                        startActivity(new Intent(IncidentDetailActivity.this, PicActivity.class)
                                                    .putExtra("p", url));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Uses the message stored by doInBackground, or the generic text when none was
                    // stored.
                    Toast.makeText(IncidentDetailActivity.this,
                            TextUtils.isEmpty(App.getLastMessage()) ? "操作失败！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }

                // Clearing the shared message stops a later failure that has no server message
                // from showing stale text. Clearing currentTask marks that no load is running.
                App.setLastMessage("");
                currentTask = null;
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Posts id as inspectPlanId, keeps the plan from the response, then always chains to
     * loadEventDetail with the plan's first event id.
     */
    private void loadInspectDetail(String id, final double lat, final double lng) {
        if (currentTask != null)
            currentTask.cancel(true);
        showProgress2(true);
        final String inspectPlanId = id;
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                final List<NameValuePair> requestParams = new ArrayList<>();
                requestParams.add(new BasicNameValuePair("inspectPlanId", inspectPlanId));
                String[] content = HttpUtil.postForm(ApiUrls.specialInspectPlansDetailUrl, requestParams, 30000);
                if (HttpUtil.isSuccess(content)) {
                    final Gson gson = new Gson();
                    final Type type = new TypeToken<InspectDetail>() {
                    }.getType();
                    try {
                        final InspectDetail inspectDetail = gson.fromJson(content[1], type);
                        if (null != inspectDetail) {
                            if (1000 == inspectDetail.getCode()) {
                                // The plan object comes from getData().getDetail() and is kept on
                                // the task for onPostExecute.
                                this.inspectPlan = inspectDetail.getData().getDetail();
                                return true;
                            } else {
                                App.setLastMessage(inspectDetail.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            public ZHXCInspectMission.HrInspectPlanForm inspectPlan;

            @Override
            protected void onPostExecute(Boolean paramVoid) {
                super.onPostExecute(paramVoid);
                showProgress2(false);
                if (paramVoid) {
                } else {
                    Toast.makeText(IncidentDetailActivity.this,
                            TextUtils.isEmpty(App.getLastMessage()) ? "操作失败！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }

                // currentTask is cleared before loadEventDetail is called, so that call does not
                // try to cancel this task, which is finishing.
                App.setLastMessage("");
                currentTask = null;

                // If the request failed, inspectPlan is null. If the plan has no events, get(0)
                // throws. Either way the exception is caught, id stays "", and no event load runs.
                String id = "";
                try {
                    id = inspectPlan.getEmpEvnBaseList().get(0).getEmpEvnBaseId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(id)) {
                    if (paramVoid)
                        Toast.makeText(IncidentDetailActivity.this, "事件信息不正确！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadEventDetail(id);
            }
        };
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Read and written only on the UI thread: by the load methods and by each task's
     * onPostExecute.
     */
    private android.os.AsyncTask<String, String, Boolean> currentTask;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_detail);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These inherited view fields are set before any load calls showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // A missing or empty id ends the activity at once; the return keeps the switch and loads
        // from running.
        final String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "事件信息不正确！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The "from" extra decides what the action row opens and which load path runs. "list"
        // opens the deal screen with from=detail. Values other than "list", "xubao" and "sp" do
        // not touch the action row and just load the event.
        String from = getIntent().getStringExtra("from");
        switch (from == null ? "" : from) {
            case "list": {
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(IncidentDetailActivity.this, IncidentDealActivity.class)
                                .putExtra("from", "detail")
                                .putExtra("id", id));
                    }
                });
                loadEventDetail(id);
                break;
            }
            case "xubao": {
                returnResult = true;
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(IncidentDetailActivity.this, IncidentDealActivity.class)
                                .putExtra("from", "deal")
                                .putExtra("id", id));
                    }
                });
                if (!TextUtils.isEmpty(getIntent().getStringExtra("spid"))) {
                    loadInspectDetail(getIntent().getStringExtra("spid"), 0, 0);
                } else {
                    loadEventDetail(id);
                }
                break;
            }
            // This branch is the same as "xubao": both set returnResult and open the deal screen
            // with from=deal.
            case "sp": {
                returnResult = true;
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(IncidentDetailActivity.this, IncidentDealActivity.class)
                                .putExtra("from", "deal")
                                .putExtra("id", id));
                    }
                });
                if (!TextUtils.isEmpty(getIntent().getStringExtra("spid"))) {
                    loadInspectDetail(getIntent().getStringExtra("spid"), 0, 0);
                } else {
                    loadEventDetail(id);
                }
                break;
            }
            default: {
                loadEventDetail(id);
                break;
            }
        }

        // Assigned after the load has started; it is only used in onPostExecute, which runs after
        // onCreate returns.
        imageLoader = ImageLoader.getInstance();
    }

}
