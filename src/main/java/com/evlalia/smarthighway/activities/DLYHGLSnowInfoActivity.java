/*
 * Shows one row per snowfall station for the logged-in user's department, built from a single form
 * POST whose records are grouped by station id. onCreate wires the toolbar, pull-to-refresh and
 * RecyclerView, then calls loadIfNeeded. loadSnowInfo runs an AsyncTask that fetches and parses
 * the list and groups it on a worker thread. onPostExecute then hands the groups to
 * SnowInfoAdapter on the UI thread, or closes the screen with a toast when nothing usable came
 * back. Tapping a row opens DLYHGLSnowInfoDetailActivity and passes that station's whole group of
 * records.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLJXXX;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLSnowInfoActivity extends LoginActivity2 {
    /**
     * The request now in flight; a new load cancels it, and the task clears it to null when it
     * finishes.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private SnowInfoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private int FIRST_PAGE = 1;
    private int currentPage = FIRST_PAGE;
    private int pageSize = 20;

    /**
     * Set after the first result arrives, whether or not it succeeded, so loadIfNeeded never
     * repeats an initial load that failed.
     */
    private boolean loaded;

    private void loadSnowInfo() {

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // request can update the adapter and the spinner.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // The full-screen progress is shown only for the first page, which refresh always resets
        // to; pull-to-refresh has its own spinner.
        if (currentPage==FIRST_PAGE) {
            showProgress2(true);
        }

        loadTask = new AsyncTask<String, String, Boolean>() {
            // Results are kept in task fields so doInBackground can fill them and onPostExecute
            // can read them on the UI thread.
            public List<DLYHGLJXXX.MatTSnowRemovalSnowfallForm> snowList;
            public ArrayList<ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>> groupedList;

            @Override
            protected Boolean doInBackground(String... params) {

                boolean isSuccess = false;

                List<NameValuePair> nvParams = new ArrayList<>();

                try {
                    // If any link in the login-info chain throws, the error is only printed and
                    // the request goes out without a deptId parameter.
                    nvParams.add(new BasicNameValuePair("deptId", App.getLoginInfo().getData().getBaseUserForm().getDeptId()+""));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String[] response = HttpUtil.postForm(ApiUrls.snowfallInfoUrl, nvParams, 30000);

                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLJXXX>() {
                    }.getType();

                    try {
                        DLYHGLJXXX dlyhgljxxx = gson.fromJson(response[1], type);
                        if (dlyhgljxxx !=null) {
                            // Only code 1000 counts as success; any other code stores the server
                            // message so onPostExecute can show it in its toast.
                            if (1000 == dlyhgljxxx.getCode()) {
                                // success
                                try {
                                    snowList = dlyhgljxxx.getData().getList();

                                    // group the records by station
                                    Map<String, ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>> group = new HashMap<>();

                                    // Each record is appended to the list for its station id,
                                    // keeping the response order within a station. For example,
                                    // records for stations A, B, A give A→[r1, r3] and B→[r2]. A
                                    // null id is a valid HashMap key, so records without an id
                                    // form one group.
                                    for (final DLYHGLJXXX.MatTSnowRemovalSnowfallForm snowfallForm : snowList) {
                                        String stationId = snowfallForm.getStationId();
                                        ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm> list = group.get(stationId);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            list.add(snowfallForm);
                                            group.put(stationId, list);
                                        } else {
                                            list.add(snowfallForm);
                                        }
                                    }

                                    groupedList = new ArrayList<>();

                                    // HashMap key order is unspecified, so station rows are not
                                    // guaranteed to follow the order the server sent.
                                    for (String stationId : group.keySet()) {
                                        ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm> snowfallForms = group.get(stationId);

                                        // Every list is created holding one record, so this check
                                        // never drops a group here.
                                        if (snowfallForms != null && !snowfallForms.isEmpty()) {
                                            groupedList.add(snowfallForms);
                                        }
                                    }

                                } catch (Exception e) {
                                    // If getData() or getList() is null, the exception lands here
                                    // before groupedList is assigned. onPostExecute then sees null
                                    // and closes the screen with the server message.
                                    e.printStackTrace();
                                    snowList = null;
                                    App.setLastMessage(dlyhgljxxx.getMessage());
                                }

                                // Set even when grouping failed; onPostExecute also requires
                                // groupedList to be non-null, so a failed grouping is still
                                // treated as a failure.
                                isSuccess = true;
                            } else {
                                // failed
                                App.setLastMessage(dlyhgljxxx.getMessage());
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
                loaded = true;
                try {
                    // A successful reply with no records yields an empty, non-null groupedList, so
                    // the list simply shows no rows and no toast appears.
                    if (isSuccess && groupedList != null) {
                        adapter.setData(groupedList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The screen closes on any failure. The toast falls back to a fixed text
                        // when no server message was stored.
                        finish();
                        Toast.makeText(DLYHGLSnowInfoActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Clears the shared message so a stale error cannot show up in a later toast.
                    App.setLastMessage("");
                    loadTask = null;
                    showProgress2(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads only until the first result has arrived; onCreate uses this for the initial load.
     */
    public void loadIfNeeded() {
        if (!loaded) {
            loadSnowInfo();
        }
    }

    /**
     * Always restarts from the first page and cancels any load in progress.
     */
    public void refresh() {
        currentPage = FIRST_PAGE;
        loadSnowInfo();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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

        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.workbench_card, R.color.spjk_blue);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 200 before reloading; the refresh spinner keeps turning until
                // onPostExecute turns it off.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 200);

            }
        });

        ((TextView)findViewById(R.id.toolbar_title)).setText("降雪信息");

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SnowInfoItemDecoration(this));

        // Starts empty, so no rows show until setData is called with the first result.
        adapter = new SnowInfoAdapter(new ArrayList<ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>>());
        rv.setAdapter(adapter);

        loadIfNeeded();
    }

    public class SnowInfoItemDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight = (int)AppUtils.dipToPx(DLYHGLSnowInfoActivity.this, 0.8f);
        private Drawable divider = new ColorDrawable(Color.LTGRAY);

        public SnowInfoItemDecoration(Context context){
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a gap of 0.8 dp, converted to pixels, under every row. onDraw paints nothing,
            // so the gap shows whatever lies behind the list.
            outRect.set(0,0,0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

    }

    /**
     * One row per station group. The row shows the group's last record, plus the group names of
     * all its records.
     */
    private class SnowInfoAdapter extends RecyclerView.Adapter {

        private ArrayList<ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>> groups = new ArrayList<>();
        private boolean hasMore = false;

        public SnowInfoAdapter(ArrayList<ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>> records) {
            // Keeps the caller's list object itself; setData later clears and refills this same
            // list.
            groups = records;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports view type 0, so createHolder only ever uses the normal item layout
            // and the click handler takes its default branch.
            return 0;
        }

        public SnowInfoViewHolder createHolder(ViewGroup parent, int viewType) {
            final View v;

            switch (viewType) {
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_dlyhgl_snow_info_item, parent, false);
                    break;
            }

            return new SnowInfoViewHolder(v, viewType);
        }

        public void bindHolder(SnowInfoViewHolder holder, int position) {
            getItemViewType(position);

            List<DLYHGLJXXX.MatTSnowRemovalSnowfallForm> list = groups.get(position);

            // the last record of the station is shown
            DLYHGLJXXX.MatTSnowRemovalSnowfallForm snowfall = list.get(list.size()-1);

            holder.getStationName().setText("" + snowfall.getStationName());
            // A value shaped "yyyy-MM-dd HH:mm:ss" loses its last three characters and then its
            // first five, leaving "MM-dd HH:mm". A non-empty value shorter than eight characters
            // throws.
            holder.getDate().setText("" + (TextUtils.isEmpty(snowfall.getStartSnowfallDate()) ? "" : snowfall.getStartSnowfallDate().substring(0, snowfall.getStartSnowfallDate().length() - 3).substring(5)));
            holder.getStatus().setText("" + snowfall.getSubmitStatus());
            holder.getWeather().setText("实时天气 " + snowfall.getSubWeather());
            holder.getSnowInfo().setText("实际雪情 " + snowfall.getSnowInfo());
            holder.getSnowfallAmount().setText("实际雪量 " + snowfall.getSnowfallNum() + "CM");
            String groupNames = "";
            // Joins every record's group name with newlines, and the last newline is trimmed
            // below. For example, names X and Y give "X\nY\n", shown as "X\nY". A null name
            // appears as "null" through string concatenation.
            for (DLYHGLJXXX.MatTSnowRemovalSnowfallForm form : list) {
                groupNames = groupNames + form.getSnowGroupName() + "\n";
            }

            holder.getGroupNames().setText(!TextUtils.isEmpty(groupNames) ? groupNames.substring(0, groupNames.length() - 1) : groupNames);
        }


        /**
         * Copies the new groups into the list the adapter already holds; null is ignored and
         * leaves the current rows in place. Callers must still call notifyDataSetChanged.
         */
        public void setData(ArrayList<ArrayList<DLYHGLJXXX.MatTSnowRemovalSnowfallForm>> data) {
            if (data!=null) {
                groups.clear();
                groups.addAll(data);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SnowInfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        protected class SnowInfoViewHolder extends RecyclerView.ViewHolder {

            private final TextView stationName;
            private final TextView submitStatus;
            private final TextView weather;
            private final TextView snowInfo;
            private final TextView snowfallAmount;
            private final TextView groupNames;
            private final TextView extraText;

            public SnowInfoViewHolder(View itemView, final int viewType) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (viewType) {
                            case 1:
                                break;
                            case 2:
                                break;
                            default:
                                Intent intent = new Intent(DLYHGLSnowInfoActivity.this, DLYHGLSnowInfoDetailActivity.class);
                                // getLayoutPosition picks the tapped group. The ArrayList goes out
                                // as a Serializable extra under "data", and the detail screen
                                // reads its first record.
                                intent.putExtra("data", groups.get(getLayoutPosition()));
                                startActivity(intent);
                                break;
                        }

                    }

                });

                stationName = (TextView) itemView.findViewById(R.id.tv1);
                submitStatus = (TextView) itemView.findViewById(R.id.tv2);
                weather = (TextView) itemView.findViewById(R.id.tv3);

                snowInfo = (TextView) itemView.findViewById(R.id.tv21);
                snowfallAmount = (TextView) itemView.findViewById(R.id.tv22);
                groupNames = (TextView) itemView.findViewById(R.id.tv23);

                extraText = (TextView) itemView.findViewById(R.id.tv31);
            }

            /**
             * The getters do not follow the field names: getDate returns the tv2 view, getStatus
             * tv3, getWeather tv21, getSnowInfo tv22, getSnowfallAmount tv23 and getGroupNames
             * tv31. So bindHolder's texts land in those views.
             */
            public TextView getStationName() {
                return stationName;
            }
            public TextView getDate() {
                return submitStatus;
            }
            public TextView getStatus() {
                return weather;
            }

            public TextView getWeather() {
                return snowInfo;
            }
            public TextView getSnowInfo() {
                return snowfallAmount;
            }
            public TextView getSnowfallAmount() {
                return groupNames;
            }
            public TextView getGroupNames() {
                return extraText;
            }
        }

    }

}
