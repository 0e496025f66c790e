/*
 * Shows the resources recorded for one snow-removal job as rows of name, value and unit, and picks
 * the data source from the intent's "code" extra. Codes 1 and 3 fetch a pre-spreading form and
 * render two fixed item lists built in onCreate. Codes 2, 4 and 5 first fetch a status record,
 * then send its round number in a second request for machine figures. Every request runs as an
 * AsyncTask held in loadTask, and each loader cancels the previous task before starting its own.
 * Each task parses a JSON reply in which code 1000 marks success, and a failed reply leaves its
 * server message in App's shared error text for the toast.
 */
package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXPrespread;
import com.evlalia.smarthighway.bean.DLYHGLCXStatus;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//除雪
public class DLYHGLSnowCleanFlowPutResActivity extends LoginActivity2 {
    /**
     * Parent view that receives every loader's rows. Each loader removes the old rows before it
     * adds new ones, so only the latest reply is shown.
     */
    private LinearLayout resourceContainer;

    /**
     * Value of the "code" extra, which onCreate switches on to choose a loader. It must be
     * non-null, because a switch on a String dereferences it.
     */
    private String flowCode;
    /**
     * Value of the "name" extra, shown as the toolbar title. Because of the + "" concatenation, a
     * missing extra shows as the text "null".
     */
    private String flowName;
    /**
     * Job id read from the "SnowRemovalId" extra. Every request sends it as the snowRemovalId
     * parameter, and onCreate closes the screen before anything else if it is empty.
     */
    private String snowRemovalId;
    private int defaultPage = 1;

    private int currentPage = defaultPage;

    /**
     * Each of the three status loaders sets this to true when its request completes, whether the
     * request succeeded or failed.
     */
    private boolean statusLoaded;
    /**
     * The request currently in flight. Each loader cancels the old value before replacing it, and
     * each onPostExecute sets it back to null on its normal path.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private int pageSize = 20;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is checked before setContentView, so a missing id closes the screen without
        // inflating the layout or starting a request. The return is needed because finish() does
        // not stop onCreate from running on.
        snowRemovalId = getIntent().getStringExtra("SnowRemovalId");
        if (TextUtils.isEmpty(snowRemovalId)) {
            Toast.makeText(this, "未找到除雪信息！", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        setContentView(R.layout.activity_dlyhgl_snow_clean_flow_putres);

        flowCode = getIntent().getStringExtra("code");
        flowName = getIntent().getStringExtra("name");

        // These inherited fields are assigned here, before the switch below starts a loader that
        // calls the inherited showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Routes the toolbar's up arrow to onBackPressed, which simply defers to the parent
        // activity's behaviour.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.toolbar_title)).setText(flowName + "");

        resourceContainer = findViewById(R.id.resources);
        resourceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Only codes 1 and 3 fill these lists. The other codes leave them empty, because their
        // loaders build rows from the server reply instead.
        topItems.clear();
        bottomItems.clear();
        // Each code maps to one chain: 1 loads the pre-spreading detail, 3 the pre-spreading
        // summary, 2 status then machine summary, 4 status then machine progress, and 5 status
        // then machine detail. Any other code starts no request and leaves the container as
        // inflated.
        switch (flowCode) {
            case "2": {
                loadStatusThenSummary();
                break;
            } case "1": {
            // A top item holds only a code and a name. At render time its value comes from the
            // form getter that matches the code, and its unit comes from DictUtil.getEquipmentUnit
            // for the same code.
            Map<String, String> itemTempNum = new HashMap<>();
            itemTempNum.put("code", "zxsbj");
            itemTempNum.put("name", DictUtil.getEquipmentName("zxsbj"));
            topItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "qyssbj");
            itemTempNum.put("name", DictUtil.getEquipmentName("qyssbj"));
            topItems.add(itemTempNum);

            // For a bottom item, "code" is the key into the values map built in onPostExecute,
            // while the name is looked up under a separate dictionary code. For example, the row
            // keyed preSprSaltTotal is labelled with the name for fhy and shown in 吨.
            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprSaltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("fhy"));
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprSSnowmeltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("gtrxj"));
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprLSnowmeltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("ytrxj"));
            bottomItems.add(itemTempNum);

            // Bottom rows take their unit from this map rather than from DictUtil. An empty unit,
            // as for 台班数, leaves the unit column blank.
            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprNum");
            itemTempNum.put("unit", "克");
            itemTempNum.put("name", "每平米撒布量");
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "mecWorkNum");
            itemTempNum.put("unit", "");
            itemTempNum.put("name", "台班数");
            bottomItems.add(itemTempNum);

            // Started only after both lists are filled, because onPostExecute iterates them to
            // build the rows.
            loadPreSpringDetail();
            break;
        } case "3": {
            // Uses the same item lists as code 1. Only the loader differs, reading
            // afSpringFinishedInfoUrl instead of preSpringFinishedInfoUrl.
            Map<String, String> itemTempNum = new HashMap<>();
            itemTempNum.put("code", "zxsbj");
            itemTempNum.put("name", DictUtil.getEquipmentName("zxsbj"));
            topItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "qyssbj");
            itemTempNum.put("name", DictUtil.getEquipmentName("qyssbj"));
            topItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprSaltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("fhy"));
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprSSnowmeltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("gtrxj"));
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprLSnowmeltTotal");
            itemTempNum.put("unit", "吨");
            itemTempNum.put("name", DictUtil.getEquipmentName("ytrxj"));
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "preSprNum");
            itemTempNum.put("unit", "克");
            itemTempNum.put("name", "每平米撒布量");
            bottomItems.add(itemTempNum);

            itemTempNum = new HashMap<>();
            itemTempNum.put("code", "mecWorkNum");
            itemTempNum.put("unit", "");
            itemTempNum.put("name", "台班数");
            bottomItems.add(itemTempNum);

            // Like code 1, the loader starts only once both lists are complete.
            loadPreSpringSummary();
            break;
        } case "4": {
            loadStatusThenProgress();
            break;
        } case "5": {
            loadStatusThenMechDetail();
            break;
        }
        }
    }

    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Row definitions for codes 1 and 3. Each map holds a code and a name, and bottom items also
     * hold a unit. The pre-spreading loaders render all of topItems first, then bottomItems, each
     * in list order.
     */
    private List<Map<String, String>> topItems = new ArrayList<>();
    private List<Map<String, String>> bottomItems = new ArrayList<>();
    Map<String, String> itemTempNum = new HashMap<>();
    /**
     * Fetches the pre-spreading form for this job and fills the container from topItems and
     * bottomItems. On failure it closes the screen and shows either the server message or 信息获取失败！.
     */
    private void loadPreSpringDetail() {
        // Cancelling with true allows the old background work to be interrupted. AsyncTask then
        // calls onCancelled instead of onPostExecute, so a superseded reply never reaches the
        // container.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Called before the task starts; showProgress2(false) is reached only after a successful
        // render.
        showProgress2(true);
        // Runs on THREAD_POOL_EXECUTOR, so this task does not queue behind other AsyncTasks on the
        // default serial executor.
        loadTask = new AsyncTask<String, String, Boolean>() {
            // Set by doInBackground and read by onPostExecute. It stays null on every failure
            // path.
            private DLYHGLCXPrespread.PreSpringFinishedForm finishedForm = null;


            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // result[1] is parsed as the JSON body only when HttpUtil.isSuccess accepts the
                // returned array.
                String[] result = HttpUtil.request(ApiUrls.preSpringFinishedInfoUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass gives Gson the reply type. For this
                    // non-generic class it has the same effect as passing the class itself.
                    Type type = new TypeToken<DLYHGLCXPrespread>() {
                    }.getType();

                    try {
                        // Writes the raw reply body to logcat under the tag "hash" before parsing
                        // it.
                        Log.d("hash", result[1]);
                        DLYHGLCXPrespread dlyhglcxPrespread = gson.fromJson(result[1], type);
                        if (dlyhglcxPrespread != null) {
                            // Code 1000 is the only value treated as success. Any other code
                            // stores the server's message in App, where onPostExecute reads it for
                            // the toast.
                            if (1000 == dlyhglcxPrespread.getCode()) {
                                // If getData() returns null, this line throws and the catch below
                                // handles it. The task then returns false with no stored message,
                                // so the default toast text is used.
                                finishedForm = dlyhglcxPrespread.getData().getList();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxPrespread.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a rejected transport result, an empty or unparsable body, a non-1000
                // code, or an exception while reading the reply.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                try {
                    // Both checks are needed, because getList() may have returned null even when
                    // the task reported true.
                    if (success && finishedForm != null) {
                        if (topItems == null) {
                            return;
                        }
                        final LayoutInflater inflater = getLayoutInflater();
                        // Clearing first makes a repeated load replace the rows instead of
                        // appending to them.
                        resourceContainer.removeAllViews();
                        // Getter results are turned into strings up front, so the bottom loop can
                        // look each one up by item code. A null getter result becomes the text
                        // "null".
                        final Map<String, String> values = new HashMap<>();
                        values.put("preSprSaltTotal", finishedForm.getPreSprSaltTotal() + "");
                        values.put("preSprSSnowmeltTotal", finishedForm.getPreSprSSnowmeltTotal() + "");
                        values.put("preSprLSnowmeltTotal", finishedForm.getPreSprLSnowmeltTotal() + "");
                        values.put("preSprNum", finishedForm.getPreSprNum() + "");
                        values.put("mecWorkNum", finishedForm.getMecWorkNum() + "");// 台班数
                        // Each top item chooses its value by comparing its code with the getter
                        // codes below. A code with no matching branch leaves the inflated value
                        // view unchanged.
                        for (Map<String, String> item : topItems) {
                            // Passing false for attachToRoot lets the row take the container's
                            // layout params without being attached yet. addView attaches it after
                            // its texts are set.
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            if ("zxsbj".equals(item.get("code"))) {
                                value.setText(finishedForm.getZxsbj() + "");
                            } else if ("qyssbj".equals(item.get("code"))) {
                                value.setText(finishedForm.getQyssbj() + "");
                            } else if ("fhy".equals(item.get("code"))) {
                                value.setText(finishedForm.getFhy() + "");
                            } else if ("gtrxj".equals(item.get("code"))) {
                                value.setText(finishedForm.getGtrxj() + "");
                            } else if ("ytrxj".equals(item.get("code"))) {
                                value.setText(finishedForm.getYtrxj() + "");
                            }

                            TextView unit = itemView.findViewById(R.id.unit);
                            // Top rows take their unit from the dictionary by item code, unlike
                            // bottom rows, which use the unit stored in the item.
                            unit.setText(DictUtil.getEquipmentUnit(item.get("code")));
                            resourceContainer.addView(itemView);
                        }
                        if (bottomItems == null) {
                            return;
                        }
                        for (Map<String, String> item : bottomItems) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            // Example: the item coded preSprNum looks up values.get("preSprNum").
                            // If getPreSprNum() turned into the string 12, the row reads 每平米撒布量,
                            // 12, 克.
                            value.setText(values.get(item.get("code") + ""));
                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText(item.get("unit"));
                            resourceContainer.addView(itemView);
                        }

                        // Reached only after every top and bottom row has been added.
                        showProgress2(false);
                    } else {
                        // finish() only schedules the close, so the calls below still run and the
                        // toast still uses this activity as its context.
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        // The server message from App is shown when present; an empty message
                        // falls back to the fixed failure text.
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "信息获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the shared message on both paths keeps a stale server text from
                    // appearing when a later request fails.
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Fetches machine and material figures for the round number in userData from
     * finisheRemovalInfoUrl and lists them. Unlike the other loaders, it also closes the screen
     * with a toast when an exception occurs during rendering.
     */
    private void loadMechDetail(final DLYHGLCXStatus.UserData userData) {
        // As in every loader, any older task is cancelled first, so only this request can fill the
        // container.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXMechProcess.ProgressInfoForm progressInfo = null;
            // Running sum of the num values of the machine rows listed below. It lives only inside
            // this task.
            int stationTotal = 0;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    // Both parameters are added inside one try. If userData is null, the first add
                    // throws and the request goes out with neither parameter.
                    nameValuePairList.add(new BasicNameValuePair("num", userData.getNum() + ""));
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reply uses the same envelope as the other requests, with code, message and
                // data.getList(), but here the list part is a ProgressInfoForm.
                String[] result = HttpUtil.request(ApiUrls.finisheRemovalInfoUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXMechProcess>() {
                    }.getType();

                    try {
                        DLYHGLCXMechProcess dlyhglcxMechProcess = gson.fromJson(result[1], type);
                        if (dlyhglcxMechProcess != null) {
                            // As in every loader, code 1000 is the only success value; any other
                            // code leaves the server message in App.
                            if (1000 == dlyhglcxMechProcess.getCode()) {
                                progressInfo = dlyhglcxMechProcess.getData().getList();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxMechProcess.getMessage());
                            }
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
                    if (success && progressInfo != null) {
                        final LayoutInflater inflater = getLayoutInflater();
                        resourceContainer.removeAllViews();
                        final Map<String, String> values = new HashMap<>();
                        // only machines with code 2 or 4 counted in "台" are listed
                        for (DLYHGLCXMechProcess.HrListCommonForm itemMar : progressInfo.getMecMarList()) {
                            // Example: the entries (2, 台, 3), (4, 台, 2) and (2, 吨, 5) produce two
                            // rows and a stationTotal of 5.
                            if ("2".equals(itemMar.getCode()) || "4".equals(itemMar.getCode())) {
                                if ("台".equals(itemMar.getUnit())) {
                                    View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                                    TextView key = itemView.findViewById(R.id.key);
                                    TextView value = itemView.findViewById(R.id.value);
                                    key.setText(itemMar.getName() + "");
                                    // intValue() drops any fraction, so a num of 2.7 shows as 2. A
                                    // null num throws and ends in the catch below.
                                    value.setText(itemMar.getNum().intValue() + "");
                                    if (("2".equals(itemMar.getCode()) || "4".equals(itemMar.getCode())) && "台".equals(itemMar.getUnit())) {
                                        stationTotal += itemMar.getNum().intValue();// 台班数
                                    }
                                    TextView unit = itemView.findViewById(R.id.unit);
                                    unit.setText(itemMar.getUnit() + "");
                                    resourceContainer.addView(itemView);
                                }
                            }
                        }
                        if (bottomItems == null) {
                            return;
                        }

                        // Every material entry is listed after the machine rows, with no filter on
                        // code or unit.
                        for (DLYHGLCXMechProcess.HrListCommonForm item : progressInfo.getMarMarList()) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.getName() + "");
                            value.setText(item.getNum().intValue() + "");
                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText(item.getUnit() + "");
                            resourceContainer.addView(itemView);
                        }

                        showProgress2(false);
                    } else {
                        // Same failure handling as the pre-spreading loaders, but with 获取失败！ as
                        // the fallback text.
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    // A null list, a null num or any other rendering error ends here. The task is
                    // released, the screen closes and a fixed message is shown, but App's message
                    // is not cleared.
                    e.printStackTrace();
                    loadTask = null;
                    DLYHGLSnowCleanFlowPutResActivity.this.finish();
                    Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, "获取失败！", Toast.LENGTH_SHORT).show();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Used for code 3. It has the same flow and rendering as loadPreSpringDetail, but reads the
     * form from afSpringFinishedInfoUrl and does not log the reply body.
     */
    private void loadPreSpringSummary() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        // The task's fields and steps match loadPreSpringDetail's task, so any change to the row
        // layout must be made in both.
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXPrespread.PreSpringFinishedForm finishedForm = null;


            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sends only the job id; the reply is parsed into the same DLYHGLCXPrespread
                // envelope as the detail request.
                String[] result = HttpUtil.request(ApiUrls.afSpringFinishedInfoUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXPrespread>() {
                    }.getType();

                    try {
                        DLYHGLCXPrespread dlyhglcxPrespread = gson.fromJson(result[1], type);
                        if (dlyhglcxPrespread != null) {
                            // As in the other loaders, a non-1000 code stores the server message
                            // for the toast in onPostExecute.
                            if (1000 == dlyhglcxPrespread.getCode()) {
                                finishedForm = dlyhglcxPrespread.getData().getList();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxPrespread.getMessage());
                            }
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
                    // getList() may be null even when the task reported true, so the form is
                    // checked as well.
                    if (success && finishedForm != null) {
                        if (topItems == null) {
                            return;
                        }
                        final LayoutInflater inflater = getLayoutInflater();
                        // Old rows are removed before the new form is rendered.
                        resourceContainer.removeAllViews();
                        final Map<String, String> values = new HashMap<>();
                        values.put("preSprSaltTotal", finishedForm.getPreSprSaltTotal() + "");
                        values.put("preSprSSnowmeltTotal", finishedForm.getPreSprSSnowmeltTotal() + "");
                        values.put("preSprLSnowmeltTotal", finishedForm.getPreSprLSnowmeltTotal() + "");
                        values.put("preSprNum", finishedForm.getPreSprNum() + "");
                        values.put("mecWorkNum", finishedForm.getMecWorkNum() + "");// 台班数
                        // Top rows show the form value for zxsbj or qyssbj, labelled and given
                        // units by the dictionary.
                        for (Map<String, String> item : topItems) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            if ("zxsbj".equals(item.get("code"))) {
                                value.setText(finishedForm.getZxsbj() + "");
                            } else if ("qyssbj".equals(item.get("code"))) {
                                value.setText(finishedForm.getQyssbj() + "");
                            } else if ("fhy".equals(item.get("code"))) {
                                value.setText(finishedForm.getFhy() + "");
                            } else if ("gtrxj".equals(item.get("code"))) {
                                value.setText(finishedForm.getGtrxj() + "");
                            } else if ("ytrxj".equals(item.get("code"))) {
                                value.setText(finishedForm.getYtrxj() + "");
                            }

                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText(DictUtil.getEquipmentUnit(item.get("code")));
                            resourceContainer.addView(itemView);
                        }
                        if (bottomItems == null) {
                            return;
                        }
                        for (Map<String, String> item : bottomItems) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            // Each bottom row's value is found by its code in the values map
                            // filled just above.
                            value.setText(values.get(item.get("code") + ""));
                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText(item.get("unit"));
                            resourceContainer.addView(itemView);
                        }

                        showProgress2(false);
                    } else {
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "信息获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The shared error text is cleared whether the load succeeded or failed.
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Second step for code 2. It sends the round number from the status reply to
     * finisheRemovalInfoPaUrl and shows two rows: the round, and the total from the reply.
     */
    private void loadMechSummary(final DLYHGLCXStatus.UserData userData) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXMechProcess.ProgressInfoForm progressInfo = null;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    // A null userData makes this add throw, so neither parameter is sent, the same
                    // as in loadMechDetail.
                    nameValuePairList.add(new BasicNameValuePair("num", userData.getNum() + ""));
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reply is read as a DLYHGLCXMechProcess, and only getMecToal() from its list
                // is shown.
                String[] result = HttpUtil.request(ApiUrls.finisheRemovalInfoPaUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXMechProcess>() {
                    }.getType();

                    try {
                        DLYHGLCXMechProcess dlyhglcxMechProcess = gson.fromJson(result[1], type);
                        if (dlyhglcxMechProcess != null) {
                            if (1000 == dlyhglcxMechProcess.getCode()) {
                                progressInfo = dlyhglcxMechProcess.getData().getList();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxMechProcess.getMessage());
                            }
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
                    // A null list from the reply counts as a failure, even when the task returned
                    // true.
                    if (success && progressInfo != null) {
                        final LayoutInflater inflater = getLayoutInflater();
                        resourceContainer.removeAllViews();
                        // Rows are built locally. Each map carries a code, but the loop below
                        // reads only name and value.
                        List<Map<String, String>> values = new ArrayList<>();
                        Map<String, String> itemNum = new HashMap<>();
                        itemNum.put("code", "1");
                        itemNum.put("name", "除雪轮次");
                        // The round shown is the one sent with the request, not a value read from
                        // the reply.
                        itemNum.put("value", userData.getNum() + "");
                        values.add(itemNum);

                        itemNum = new HashMap<>();
                        itemNum.put("code", "1");
                        itemNum.put("name", "台班数");
                        // Example: a status round of 2 and a reply total of 7 give the rows 除雪轮次 2
                        // and 台班数 7, both with a blank unit.
                        itemNum.put("value", progressInfo.getMecToal() + "");
                        values.add(itemNum);

                        for (Map<String, String> item : values) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            value.setText(item.get("value") + "");
                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText("");
                            resourceContainer.addView(itemView);
                        }

                        showProgress2(false);
                    } else {
                        // The close is scheduled first, then the server message or 获取失败！ is
                        // toasted.
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * First step for code 5. It fetches the job's status from mecRemovalStatusUrl, passes the
     * status data to loadMechDetail on success, and on failure closes the screen with the server
     * message or 状态获取失败！.
     */
    private void loadStatusThenMechDetail() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXStatus.UserData statusData = null;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the job id is sent; the round number needed by the next step comes from
                // this reply.
                String[] result = HttpUtil.request(ApiUrls.mecRemovalStatusUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXStatus>() {
                    }.getType();

                    try {
                        DLYHGLCXStatus dlyhglcxStatus = gson.fromJson(result[1], type);
                        if (dlyhglcxStatus != null) {
                            if (1000 == dlyhglcxStatus.getCode()) {
                                // getData() is passed on unchanged, and its getNum() becomes the
                                // round parameter of the next request.
                                statusData = dlyhglcxStatus.getData();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxStatus.getMessage());
                            }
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
                // Set before the outcome is checked, so it is also true after a failed status
                // request.
                statusLoaded = true;
                try {
                    if (success) {
                        // Starts the next request from the main thread. If the reply carried no
                        // data, statusData is null and that request is sent without parameters.
                        loadMechDetail(statusData);
                    } else {
                        // No second request is made when the status request fails.
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "状态获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Second step for code 4. It renders the same two rows as loadMechSummary, but its reply comes
     * from mecRemovalProgInfoUrl.
     */
    private void loadMechProgress(final DLYHGLCXStatus.UserData userData) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXMechProcess.ProgressInfoForm progressInfo = null;
            int stationTotal = 0;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("num", userData.getNum() + ""));
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sends the round number from the preSpringStatusUrl reply together with the job
                // id.
                String[] result = HttpUtil.request(ApiUrls.mecRemovalProgInfoUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXMechProcess>() {
                    }.getType();

                    try {
                        DLYHGLCXMechProcess dlyhglcxMechProcess = gson.fromJson(result[1], type);
                        if (dlyhglcxMechProcess != null) {
                            if (1000 == dlyhglcxMechProcess.getCode()) {
                                progressInfo = dlyhglcxMechProcess.getData().getList();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxMechProcess.getMessage());
                            }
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
                    // As in the other loaders, a null list counts as a failure even when the task
                    // reported true.
                    if (success && progressInfo != null) {
                        final LayoutInflater inflater = getLayoutInflater();
                        resourceContainer.removeAllViews();
                        List<Map<String, String>> values = new ArrayList<>();
                        Map<String, String> itemNum = new HashMap<>();
                        itemNum.put("code", "1");
                        itemNum.put("name", "除雪轮次");
                        itemNum.put("value", userData.getNum() + "");
                        values.add(itemNum);

                        itemNum = new HashMap<>();
                        itemNum.put("code", "1");
                        itemNum.put("name", "台班数");
                        // getMecToal() is turned into a string as returned, so a null total shows
                        // as "null".
                        itemNum.put("value", progressInfo.getMecToal() + "");
                        values.add(itemNum);

                        for (Map<String, String> item : values) {
                            View itemView = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourceContainer, false);
                            TextView key = itemView.findViewById(R.id.key);
                            TextView value = itemView.findViewById(R.id.value);
                            key.setText(item.get("name") + "");
                            value.setText(item.get("value") + "");
                            TextView unit = itemView.findViewById(R.id.unit);
                            unit.setText("");
                            resourceContainer.addView(itemView);
                        }

                        showProgress2(false);
                    } else {
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The shared error text is cleared on both paths, so it is not carried over to
                    // a later request.
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * First step for code 2. It reads the job's status from afSprStatusUrl, then runs
     * loadMechSummary with the returned data.
     */
    private void loadStatusThenSummary() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXStatus.UserData statusData = null;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the job id is sent; the reply supplies the round number that
                // loadMechSummary sends next.
                String[] result = HttpUtil.request(ApiUrls.afSprStatusUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXStatus>() {
                    }.getType();

                    try {
                        DLYHGLCXStatus dlyhglcxStatus = gson.fromJson(result[1], type);
                        if (dlyhglcxStatus != null) {
                            if (1000 == dlyhglcxStatus.getCode()) {
                                statusData = dlyhglcxStatus.getData();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxStatus.getMessage());
                            }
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
                // Set as soon as the status reply is handled, before the outcome is checked.
                statusLoaded = true;
                try {
                    if (success) {
                        // Hands the status data to the summary request, which then replaces this
                        // task in loadTask.
                        loadMechSummary(statusData);
                    } else {
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "状态获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * First step for code 4. It reads the job's status from preSpringStatusUrl, then runs
     * loadMechProgress with the returned data.
     */
    private void loadStatusThenProgress() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLCXStatus.UserData statusData = null;

            @Override
            protected Boolean doInBackground(String... arg) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", snowRemovalId + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The status reply is parsed with the same envelope and 1000 check as the other
                // two status loaders.
                String[] result = HttpUtil.request(ApiUrls.preSpringStatusUrl, nameValuePairList, 30000);
                if (HttpUtil.isSuccess(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLCXStatus>() {
                    }.getType();

                    try {
                        DLYHGLCXStatus dlyhglcxStatus = gson.fromJson(result[1], type);
                        if (dlyhglcxStatus != null) {
                            if (1000 == dlyhglcxStatus.getCode()) {
                                statusData = dlyhglcxStatus.getData();
                                return true;
                            } else {
                                App.setErrorMessage(dlyhglcxStatus.getMessage());
                            }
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
                // Set before the outcome is checked, the same as in the other status loaders.
                statusLoaded = true;
                try {
                    if (success) {
                        // On success the progress request starts at once, using the round number
                        // from this reply.
                        loadMechProgress(statusData);
                    } else {
                        DLYHGLSnowCleanFlowPutResActivity.this.finish();
                        showProgress2(true);
                        Toast.makeText(DLYHGLSnowCleanFlowPutResActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "状态获取失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

}
