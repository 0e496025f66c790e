/*
 * Lists the current user's inspection plans, one row per plan, showing area, patrol day, the roads
 * of that area and a status. Tapping a row opens LZGLPatrolDiaryActivity for that plan. Loading
 * runs from onResume, so the list reloads whenever the screen comes back to the front, including
 * on return from a diary. loadDiaries posts the user code in the background and parses an
 * LZGLInspectMission reply. onPostExecute then replaces the shared plans list on the UI thread and
 * refreshes the adapter.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.LZGLInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 巡查日记：当前用户各天的巡查计划，点击打开当天的巡查日记（LZGLPatrolDiaryActivity），返回时重新加载。
 */
public class LZGLPatrolDiaryDetailActivity extends LoginActivity2 {

    /**
     * Backing list shared by the adapter and the row click handler. It is changed only in
     * onPostExecute on the UI thread, followed by notifyDataSetChanged.
     */
    private final List<LZGLInspectMission.HrInspectPlanListForm> plans = new ArrayList<>();
    private final RecyclerView.Adapter<DiaryHolder> adapter = new RecyclerView.Adapter<DiaryHolder>() {
        @Override
        public DiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DiaryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DiaryHolder holder, int position) {
            LZGLInspectMission.HrInspectPlanListForm plan = plans.get(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(plan.getAreaName());
            ((TextView) holder.itemView.findViewById(R.id.tv)).setText(plan.getPatrolDay());
            // Road names are put one per line: roads "A" and "B" give "A\nB", and an empty road
            // list leaves the text empty.
            String roads = "";
            for (LZGLInspectMission.HrAreaRoadForm road : plan.getAreaRoadList()) {
                roads += (roads.isEmpty() ? "" : "\n") + road.getAreaName();
            }
            ((TextView) holder.itemView.findViewById(R.id.tv1)).setText(roads);
            ((TextView) holder.itemView.findViewById(R.id.status)).setText(Html.fromHtml(AppUtils.getTaskStatusHtml(plan.getExeState())));
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }
    };
    /**
     * The load currently running, or null when none is. Keeping it lets a new load cancel the one
     * before it.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    private class DiaryHolder extends RecyclerView.ViewHolder {
        DiaryHolder(View itemView) {
            super(itemView);
            // The shared item layout has a time field that this list does not use, so it is hidden
            // once per holder.
            itemView.findViewById(R.id.time).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition picks the plan for the row as it is currently laid out.
                    LZGLInspectMission.HrInspectPlanListForm plan = plans.get(getLayoutPosition());
                    // The diary screen receives the plan detail id under "pid" and the
                    // organisation name under "getDeptName".
                    startActivity(new Intent(LZGLPatrolDiaryDetailActivity.this, LZGLPatrolDiaryActivity.class)
                            .putExtra("pid", plan.getRadPatPlanDetV1Id()).putExtra("getDeptName", plan.getSysOrgName()));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzgl_patrol_diary_detail);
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
        ((TextView) findViewById(R.id.toolbar_title)).setText("巡查日记");
        // The RecyclerView itself serves as loginForm, the view that showProgress2 handles
        // together with loginProgress.
        loginForm = findViewById(R.id.rv);
        loginProgress = findViewById(R.id.login_progress);
        RecyclerView rv = (RecyclerView) loginForm;
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate refreshes the list after the user returns from a
        // diary.
        loadDiaries();
    }

    private void loadDiaries() {
        // An AsyncTask cancelled this way does not reach onPostExecute, so an older reply cannot
        // overwrite the plans of a newer load.
        if (loadTask != null) loadTask.cancel(true);
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            List<LZGLInspectMission.HrInspectPlanListForm> loaded;

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("userCode", "" + App.getLoginInfo().getData().getBaseUserForm().getUserCode()));
                String[] result = HttpUtil.postForm(ApiUrls.inspectPlanListUrl, form, 30000);
                if (HttpUtil.isSuccess(result)) {
                    try {
                        LZGLInspectMission mission = new Gson().fromJson(result[1], LZGLInspectMission.class);
                        // Only code 1000 counts as success. Any other code stores the server
                        // message, which the toast shows later.
                        if (mission.getCode() == 1000) {
                            loaded = mission.getData().getPlanlist();
                            return true;
                        }
                        App.setErrorMessage(mission.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on an HTTP failure, a parse exception or a non-1000 code.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The list is cleared first, so a failed load shows an empty list rather than the
                // previous rows.
                plans.clear();
                if (success && loaded != null) plans.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The toast appears on failure and also when the load worked but returned no
                // plans. It shows the stored error message, or the "no inspection diaries" text
                // when no message was stored.
                if (!success || plans.isEmpty()) {
                    Toast.makeText(LZGLPatrolDiaryDetailActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "无巡查日记！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // The message is reset so that a later empty result does not repeat an old error.
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
