/*
 * Lets the user edit the machinery resource amounts recorded for one snow-removal job, one round
 * at a time. On creation it reads the job id from the intent and calls loadRoundInfo, which
 * fetches the round count and then chains into loadProgress for round 1. loadProgress fills an
 * editable row per resource and mirrors every edit into valueMap. A bottom dialog backed by
 * RoundAdapter lets the user pick another round, which reloads the rows. submitEdit posts valueMap
 * for the selected round and, on success, reloads that round and sets RESULT_OK with the caller's
 * list position.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXStatus;
import com.evlalia.smarthighway.bean.SysDicForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests run on AsyncTask background threads. Their results are applied in onPostExecute, and
 * error text passes between the two through App's shared error message, which each handler resets
 * to "" when done.
 */
public class DLYHGLSnowCleanFlowEditMechActivity extends LoginActivity2 {

    /**
     * Job id taken from the "SnowRemovalId" extra. Every request sends it, and onCreate finishes
     * the activity when it is null or empty.
     */
    private String snowRemovalId;

    /**
     * Resource code mapped to the amount typed for the current round, stored as text. loadProgress
     * rebuilds it on every load, and submitEdit sends each entry as a request parameter named by
     * its code.
     */
    Map<String, String> valueMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_clean_flow_3_edit);

        // The toolbar title is left blank, and its navigation icon behaves like the back key.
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

        // The activity cannot work without a job id, so it closes at once with a toast; the return
        // stops the rest of setup from running on a finishing activity.
        snowRemovalId = getIntent().getStringExtra("SnowRemovalId");
        if (TextUtils.isEmpty(snowRemovalId)) {
            Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this, "未找到除雪信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Index of the edited entry in the caller's list, or -1 if absent. It is handed back
        // unchanged in the result intent after a successful save.
        position = getIntent().getIntExtra("position", -1);
        // Cleared first so the four fixed equipment entries below are never added twice; each
        // entry's display name comes from DictUtil by its code.
        roundList.clear();
        Map<String, String> item = new HashMap<>();

        item.put("code", "kscxc");
        item.put("name", DictUtil.getEquipmentName("kscxc"));
        roundList.add(item);

        item = new HashMap<>();
        item.put("code", "pdj");
        item.put("name", DictUtil.getEquipmentName("pdj"));
        roundList.add(item);

        item = new HashMap<>();
        item.put("code", "gs");
        item.put("name", DictUtil.getEquipmentName("gs"));
        roundList.add(item);

        item = new HashMap<>();
        item.put("code", "zzj");
        item.put("name", DictUtil.getEquipmentName("zzj"));
        roundList.add(item);

        resourcesLayout = (LinearLayout) findViewById(R.id.resources);
        resourcesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the round picker as a full-width dialog anchored to the bottom of the screen. A
        // new adapter is built on each open, so the list matches roundCount at that moment.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLSnowCleanFlowEditMechActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(DLYHGLSnowCleanFlowEditMechActivity.this));
                RoundAdapter adapter = new RoundAdapter(dialog, rv);
                rv.setAdapter(adapter);
                dialog.show();
            }
        });
        roundView = (TextView) findViewById(R.id.tv);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEdit();
            }
        });
        // Setup ends by loading the round count; the rows stay empty until that request and the
        // chained progress load finish.
        loadRoundInfo();
    }

    /**
     * Submission needs a selected round, which exists only after the round count loaded with at
     * least one round, or after a pick in the dialog.
     */
    private void submitEdit() {
        if (selectedRound == null) {
            Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any submission still in flight is cancelled, so only the latest request's result is
        // acted on.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        showProgress2(true);
        submitTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                // String concatenation turns a null value into the text "null" instead of failing.
                nameValuePairList.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
                nameValuePairList.add(new BasicNameValuePair("num", "" + selectedRound.get("code")));
                // Every resource amount for the round goes as its own parameter, keyed by resource
                // code. Keys come from the server's list, so the parameter set changes with the
                // round.
                for (String key : valueMap.keySet()) {
                    String value = valueMap.get(key);
                    nameValuePairList.add(new BasicNameValuePair("" + key, "" + value));
                }

                // 30000 is the timeout passed to HttpUtil. Element 1 of the returned array is
                // parsed as the JSON body once isSuccess accepts the response.
                String[] responseContent = HttpUtil.request(ApiUrls.updateMecConsumeUrl, nameValuePairList, 30000);
                boolean success = HttpUtil.isSuccess(responseContent);
                if (success) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<SysDicForm>() {
                    }.getType();
                    try {
                        SysDicForm result = gson.fromJson(responseContent[1], typeOfT);
                        if (result != null) {
                            // A transport-level success still counts as a failure unless the
                            // body's code is 1000. Otherwise the server message is stored for
                            // onPostExecute to show.
                            if (1000 == (result.getCode())) {
                                success = true;
                            } else {
                                App.setErrorMessage(result.getMessage());
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } catch (Exception ex) {
                        success = false;
                        ex.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean param) {
                super.onPostExecute(param);

                try {
                    // On success the progress indicator stays up, because loadProgress shows it
                    // again and only hides it when the reload of the same round ends. That reload
                    // also resets valueMap to the values the server now holds.
                    if (param) {
                        setResult(RESULT_OK, new Intent().putExtra("position", position));
                        loadProgress(selectedRound.get("code"));
                        Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this,
                                TextUtils.isEmpty(App.getErrorMessage()) ? "修改失败！" : App.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                        // Only the failure branch hides the progress indicator here, since no
                        // reload follows it.
                        showProgress2(false);
                    }
                    App.setErrorMessage("");
                    submitTask = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared by loadRoundInfo and loadProgress. Starting either one cancels whichever of the two
     * is still running, so their results never overlap.
     */
    private AsyncTask<String, String, Boolean> statusTask;
    private List<Map<String, String>> roundList = new ArrayList<>();
    /**
     * Written on the background thread in loadRoundInfo and read in its onPostExecute, which runs
     * after doInBackground returns.
     */
    private DLYHGLCXStatus.UserData statusData;
    private Dialog dialog;
    private TextView roundView;
    /**
     * Number of rounds for the job, from the status response. RoundAdapter offers rounds 1 through
     * this value.
     */
    private int roundCount;
    /**
     * Holds "code" (the round number as text) and "name". Its code is the num sent on submit and
     * on progress reloads.
     */
    private Map<String, String> selectedRound;
    private int position;
    private LinearLayout resourcesLayout;
    private AsyncTask<String, String, Boolean> submitTask;

    /**
     * Fetches the job's status to learn how many rounds exist. This request must finish before
     * anything else, since round selection and submission depend on roundCount and selectedRound.
     */
    private void loadRoundInfo() {
        if (statusTask != null) {
            statusTask.cancel(true);
        }
        showProgress2(true);
        statusTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean success = false;
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] responseContent = HttpUtil.request(ApiUrls.mecRemovalStatusUrl, nameValuePairList, 30000);
                success = HttpUtil.isSuccess(responseContent);
                if (success) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<DLYHGLCXStatus>() {
                    }.getType();
                    try {
                        DLYHGLCXStatus result = gson.fromJson(responseContent[1], typeOfT);
                        if (result != null) {
                            if (1000 == (result.getCode())) {

                                //成功
                                statusData = result.getData();
                                success = true;
                            } else {
                                App.setErrorMessage(result.getMessage());
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } catch (Exception ex) {
                        success = false;
                        ex.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean param) {
                super.onPostExecute(param);
                try {
                    if (param) {

                        // Zero or negative rounds leave nothing to edit, so the activity closes. A
                        // status load failure also closes it, showing the server message if one
                        // was stored.
                        roundCount = statusData.getNum();
                        if (roundCount < 1) {
                            finish();
                            Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this, "未找到轮次信息！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Round 1 is chosen by default and its progress is loaded at once, so
                            // the screen never shows an editor without a round.
                            loadProgress("1");
                            selectedRound = new HashMap<>();
                            selectedRound.put("code", "" + 1);
                            selectedRound.put("name", "轮次 " + 1);
                            roundView.setText("1");
                        }
                    } else {
                        finish();
                        Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this,
                                TextUtils.isEmpty(App.getErrorMessage()) ? "状态获取失败！" : App.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    // loadProgress("1") above has already replaced statusTask with its own task.
                    // This check keeps that new task's reference instead of clearing it.
                    if (statusTask == this) {
                        statusTask = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the resource list for round num of this job and rebuilds the editable rows and
     * valueMap from it. Each call replaces the previous rows, so switching rounds discards any
     * edits not yet submitted.
     */
    private void loadProgress(final String num) {
        if (statusTask != null) {
            statusTask.cancel(true);
        }
        showProgress2(true);
        statusTask = new AsyncTask<String, String, Boolean>() {
            // Set in doInBackground and read in onPostExecute of the same task instance, so each
            // load keeps its own result.
            private DLYHGLCXMechProcess.ProgressInfoForm progressInfo;

            @Override
            protected Boolean doInBackground(String... params) {
                boolean success = false;
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                try {
                    nameValuePairList.add(new BasicNameValuePair("num", "" + num));
                    nameValuePairList.add(new BasicNameValuePair("snowRemovalId", "" + snowRemovalId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] responseContent = HttpUtil.request(ApiUrls.mecRemovalProgInfoUrl, nameValuePairList, 30000);
                success = HttpUtil.isSuccess(responseContent);
                if (success) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<DLYHGLCXMechProcess>() {
                    }.getType();
                    try {
                        DLYHGLCXMechProcess result = gson.fromJson(responseContent[1], typeOfT);
                        if (result != null) {
                            if (1000 == (result.getCode())) {

                                //成功
                                progressInfo = result.getData().getList();
                                success = true;
                            } else {
                                App.setErrorMessage(result.getMessage());
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } catch (Exception ex) {
                        success = false;
                        ex.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean param) {
                super.onPostExecute(param);
                try {
                    // A successful response without a list gets the same error toast as a failed
                    // request.
                    if (param && progressInfo != null) {
                        if (roundList == null) {
                            return;
                        }
                        LayoutInflater layoutInflater = getLayoutInflater();
                        //填充资源项目
                        resourcesLayout.removeAllViews();
                        // Cleared together with the views so that codes from a previously loaded
                        // round cannot leak into the next submission.
                        valueMap.clear();
                        Map<String, String> codeMap = new HashMap<>();
                        for (final DLYHGLCXMechProcess.HrListCommonForm form : progressInfo.getMecMarList()) {
                            View item = layoutInflater.inflate(R.layout.activity_dlyhgl_snow_clean_flow_start_item, resourcesLayout, false);
                            TextView key = (TextView) item.findViewById(R.id.key);
                            TextView value = (TextView) item.findViewById(R.id.value);
                            // Each row's read-only value view is hidden and the editable value_in
                            // view shown in its place, so amounts can be changed.
                            value.setVisibility(View.GONE);
                            value = (TextView) item.findViewById(R.id.value_in);
                            value.setVisibility(View.VISIBLE);
                            key.setText("" + form.getName());
                            // The server amount is truncated to an integer for display; for
                            // example 3.0 shows as "3".
                            value.setText("" + form.getNum().intValue());
                            // The watcher is attached after the initial setText, so loading the
                            // row does not trigger it; from then on each edit overwrites this
                            // resource's entry.
                            value.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    String realValue = s.toString();
                                    if (TextUtils.isEmpty(realValue)) {
                                        // An emptied field is stored as "0" rather than an empty
                                        // string, so the parameter is still sent with a number.
                                        realValue = "0";
                                    }
                                    valueMap.put(form.getCode() + "", realValue);
                                }
                            });
                            // The watcher did not see the initial text, so the starting value is
                            // put into valueMap here. A submit without edits then sends the loaded
                            // amounts.
                            String realValue = value.getText().toString();
                            if (TextUtils.isEmpty(realValue)) {
                                realValue = "0";
                            }
                            valueMap.put("" + form.getCode(), "" + realValue);
                            ((TextView) item.findViewById(R.id.unit)).setText("" + form.getUnit());
                            resourcesLayout.addView(item);
                        }
                        showProgress2(false);
                    } else {
                        showProgress2(false);
                        Toast.makeText(DLYHGLSnowCleanFlowEditMechActivity.this,
                                TextUtils.isEmpty(App.getErrorMessage()) ? "进度获取失败！" : App.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    // Cleared even if a newer load has replaced it meanwhile; the next load's
                    // cancel check then skips that task.
                    statusTask = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists rounds 1..roundCount in the picker dialog. Selecting a row updates selectedRound and
     * the round label, closes the dialog and reloads that round's resources.
     */
    private class RoundAdapter extends RecyclerView.Adapter {
        private List<Map<String, String>> rounds = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public RoundAdapter(Dialog dialog, RecyclerView recyclerView) {
            this.dialog = dialog;
            this.recyclerView = recyclerView;
            Map<String, String> item;

            item = new HashMap<>();
            // Codes and names are built from the loop index; with roundCount 3 the rows read "轮次
            // 1", "轮次 2", "轮次 3" with codes "1", "2", "3". A roundCount of 0 yields an empty list.
            for (int i = 1; i <= roundCount; i++) {
                item = new HashMap<>();
                item.put("code", "" + i);
                item.put("name", "轮次 " + i);
                rounds.add(item);
            }
        }

        /**
         * Called from onCreateViewHolder; every row uses the same layout, so viewType is ignored.
         */
        public RoundAdapter.RoundHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.dialog_report_road_item, parent, false);
            return new RoundAdapter.RoundHolder(view);
        }

        /**
         * Called from onBindViewHolder; position indexes straight into rounds, which never changes
         * after construction.
         */
        public void bindHolder(RoundAdapter.RoundHolder holder, int position) {
            Map<String, String> round = rounds.get(position);
            holder.getTextView().setText(round.get("name"));
        }

        @Override
        public int getItemCount() {
            return rounds.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RoundAdapter.RoundHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class RoundHolder extends RecyclerView.ViewHolder {
            private final TextView textView;
            private final View iconView;

            public RoundHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row index maps straight onto rounds, so index 0 selects round "1".
                        int position = getLayoutPosition();
                        Map<String, String> item = rounds.get(position);
                        selectedRound = item;
                        roundView.setText("" + item.get("code"));
                        dialog.dismiss();
                        // Loading starts after the dialog closes and uses the code just stored, so
                        // later submissions go to this round.
                        loadProgress(selectedRound.get("code"));
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                textView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getTextView() {
                return textView;
            }
        }
    }
}
