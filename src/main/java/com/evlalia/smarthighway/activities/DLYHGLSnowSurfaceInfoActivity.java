package com.evlalia.smarthighway.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLLMZK;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 路面状况：各除雪班组上报的路面状况列表
 */
public class DLYHGLSnowSurfaceInfoActivity extends LoginActivity2 {

    private final List<DLYHGLLMZK.RoadConditionListForm> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_info);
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
        ((TextView) findViewById(R.id.toolbar_title)).setText("路面状况");
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DLYHGLRoadConstructionActivity.ListDividerDecoration(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
                v.findViewById(R.id.status).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.v).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                DLYHGLLMZK.RoadConditionListForm c = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.title)).setText(c.getSnowGroupName() + " " + TextUtils.join("、", c.getAreaList()));
                ((TextView) holder.itemView.findViewById(R.id.tv)).setText("" + c.getConditionRemark());
                ((TextView) holder.itemView.findViewById(R.id.time)).setText("" + c.getReportDate());
                ((TextView) holder.itemView.findViewById(R.id.tv1)).setText("" + c.getConditionName());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        rv.setAdapter(adapter);
        load();
    }

    private void load() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            List<DLYHGLLMZK.RoadConditionListForm> list;

            @Override
            protected Boolean doInBackground(String... strings) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("deptId", "" + App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
                String[] r = HttpUtil.postForm(ApiUrls.roadConditionListUrl, params, 30000);
                if (!HttpUtil.isSuccess(r)) return false;
                try {
                    DLYHGLLMZK bean = new Gson().fromJson(r[1], DLYHGLLMZK.class);
                    if (bean.getCode() != 1000) {
                        App.setErrorMessage(bean.getMessage());
                        return false;
                    }
                    list = bean.getData().getList();
                    return list != null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                items.clear();
                if (ok) items.addAll(list);
                adapter.notifyDataSetChanged();
                if (!ok || items.isEmpty())
                    Toast.makeText(DLYHGLSnowSurfaceInfoActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                App.setErrorMessage("");
                refreshLayout.setRefreshing(false);
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
