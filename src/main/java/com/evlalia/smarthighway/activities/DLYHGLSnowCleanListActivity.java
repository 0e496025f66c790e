/*
 * Shows a list of snow-clearing team records fetched from the server in a pull-to-refresh
 * RecyclerView. onCreate builds the toolbar, swipe layout, list and adapter, then calls loadOnce.
 * loadList runs an AsyncTask that posts the user's sub-company id, parses the JSON reply with
 * Gson, and hands the list to SnowCleanAdapter on the UI thread. If the load fails, the screen
 * closes and shows a toast. The background step passes error text to the UI step through App's
 * shared message, which is cleared after each load. Screens opened from the button or a row use
 * request code 1, and a RESULT_OK reply reloads the list.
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
import com.evlalia.smarthighway.bean.DLYHGLGCGL;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//班组信息
public class DLYHGLSnowCleanListActivity extends LoginActivity2 {
    /**
     * Created in onCreate before the first load, so handleResult can always fill it.
     */
    private SnowCleanAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The task currently running, or null once its result has been handled; loadList uses it to
     * cancel an earlier request.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    /**
     * Set after the first result comes back, whether or not it succeeded, so loadOnce never loads
     * a second time.
     */
    private boolean loaded;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by the top button and by row clicks, so an OK reply from
        // either screen reloads the list.
        if (requestCode == 1 && resultCode == RESULT_OK) refresh();
    }

    private int firstPage = 1;
    /**
     * Only compared with firstPage to decide whether to show the full-screen progress; the request
     * itself sends no page number.
     */
    private int pageNumber = firstPage;
    private int pageSize = 20;

    /**
     * A cancelled AsyncTask never reaches onPostExecute, so a replaced task cannot overwrite the
     * list that the newer task loads.
     */
    private void loadList() {
        if (loadTask != null) loadTask.cancel(true); //取消可能存在的任务
        if (pageNumber == firstPage) showProgress2(true); //显示进度条
        loadTask = new AsyncTask<String, String, Boolean>() {
            public List<DLYHGLGCGL.SnowRemovalListForm> snowList;
            protected Boolean requestList(String... params) {
                /* 获取参数：记录筛选条件 */
                List<NameValuePair> body = new ArrayList<>();
                try {
                    // If any link of the login chain throws, deptId is left out and the request is
                    // still sent without it.
                    body.add(new BasicNameValuePair("deptId", App.getLoginData().getData().getBaseUserForm().getSubCompanyId() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /* 发起请求 */
                String[] res = HttpUtil.request(ApiUrls.snowRemovalInfoListNewUrl, body, 30000);
                boolean success = false;
                // isSuccess is checked first; after that, res[1] is read as the JSON body.
                if (HttpUtil.isSuccess(res)) {
                    /* 判断是否成功 */
                    DLYHGLGCGL resData;
                    try {
                        /* 获取JSON字符串对象 */
                        resData = new Gson().fromJson(res[1], new TypeToken<DLYHGLGCGL>(){}.getType());
                        if (resData != null) {
                            // A code of 1000 marks success; any other code only stores the server
                            // message for the toast.
                            if (1000 == resData.getCode()) {
                            /* 解析数据 */
                                try {
                                    // success stays true even when this throws, but snowList is
                                    // then null, so handleResult still treats the result as a
                                    // failure.
                                    snowList = resData.getData().getList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    snowList = null;
                                    App.setMessage(resData.getMessage());
                                }
                                success = true;
                            } else {
                                App.setMessage(resData.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A Gson parse error leaves success false, and no message is set, so the
                        // toast falls back to "无数据！".
                        e.printStackTrace();
                    }
                }
                return success;
            }

            // Runs on the UI thread. Every outcome clears the swipe spinner, the shared message
            // and loadTask, because the block continues after the success or failure branch.
            protected void handleResult(Boolean success) {
                super.onPostExecute(success);
                loaded = true; //记录已加载

                try {
                    /* 响应结果 */
                    if (!success || snowList == null) {
                        // Closes the whole screen on any failure, including an empty body, instead
                        // of showing an empty list.
                        finish();
                        // Shows the server text when requestList stored one, otherwise the default
                        // "no data" text.
                        Toast.makeText(DLYHGLSnowCleanListActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Replaces the adapter's contents rather than appending to them.
                        adapter.setItems(snowList);
                        adapter.notifyDataSetChanged();
                    }

                    // Stops the pull-to-refresh spinner that onRefresh left running.
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    App.setMessage(""); //清空缓存提示
                    loadTask = null;
                    showProgress2(false); //隐藏进度条
                } catch (Exception e) {e.printStackTrace();}
            } //end method handleResult()

            @Override
            protected Boolean doInBackground(String... params) {
                return requestList(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }
        };
        // Runs on the thread pool, so this load is not queued behind other AsyncTasks on the
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
  }

    public void loadOnce() { if (!loaded) loadList(); }
    /**
     * Resets to the first page so loadList shows the full-screen progress again.
     */
    public void refresh() { pageNumber = firstPage; loadList(); }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlyhgl_snow_info);

        // Set up the action bar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // loginForm and loginProgress are inherited fields that showProgress2 toggles, so they
        // must be set before loadOnce runs.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.workbench_card, R.color.spjk_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Delays the reload by 200 ms after the swipe gesture; refresh runs on the UI
                // thread, where loadList must start its task.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() { refresh(); }
                }, 200);
            }
        });

        ((TextView) findViewById(R.id.toolbar_title)).setText("班组信息");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // The adapter starts with an empty list and keeps this same list object; setItems later
        // fills it in place.
        adapter = new SnowCleanAdapter(new ArrayList<DLYHGLGCGL.SnowRemovalListForm>());

        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, because handleResult writes into adapter.
        loadOnce();

        findViewById(R.id.button).setVisibility(View.VISIBLE);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 lets onActivityResult reload the list when this screen returns
                // RESULT_OK.
                startActivityForResult(new Intent(DLYHGLSnowCleanListActivity.this, DLYHGLSnowCleanTaskListActivity.class), 1);
            }
        });
    }


  /* Adapter */
    private class SnowCleanAdapter extends RecyclerView.Adapter<SnowCleanAdapter.ItemViewHolder> {
        private ArrayList<DLYHGLGCGL.SnowRemovalListForm> items = new ArrayList<>();
        private boolean loadingMore = false;

        public SnowCleanAdapter(ArrayList<DLYHGLGCGL.SnowRemovalListForm> items) {
            // Replaces the field's own list with the caller's list, so setItems changes the list
            // that was passed in.
            this.items = items;
        }

        @Override
        public int getItemCount() { return items.size(); }

        @Override
        public int getItemViewType(int position) { return 0; }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, int position) { bindItem(viewHolder, position); }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * A view type of 2 inflates the footer layout; every other type inflates the item row. The
         * type is also passed to the holder to control click handling.
         */
        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View v;
            LayoutInflater inflater;
            if (viewType == 2) { // footer
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.list_footer, parent, false);
            } else {
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.activity_dlyhgl_snow_clean_item, parent, false);
            }

            return new ItemViewHolder(v, viewType);
        }

        public void bindItem(ItemViewHolder viewHolder, int position) {
            getItemViewType(position);

            DLYHGLGCGL.SnowRemovalListForm model = items.get(position);
            // 时间去掉年份和秒
            viewHolder.getTimeText().setText("" + (TextUtils.isEmpty(model.getUpdateTime())?"":model.getUpdateTime().substring(0, model.getUpdateTime().length()-3).substring(5)));
            // Appending "" turns null or numeric fields into text, so a null value shows as
            // "null".
            viewHolder.getStatusText().setText(model.getStatus()+"");
            viewHolder.getRoadText().setText(model.getRoadInfo() + "");
            viewHolder.getGroupText().setText(model.getSnowGroupName() + "");
        } // end method bindItem()

        /**
         * A null list is ignored and the current rows are kept.
         */
        public void setItems(List<DLYHGLGCGL.SnowRemovalListForm> list_temp) {
            if (list_temp != null) {
                items.clear();
                items.addAll(list_temp);
            }
        }


        protected class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView timeText;
            private final TextView statusText;
            private final TextView roadText;
            private final TextView groupText;

            public ItemViewHolder(View itemView, final int viewType) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 1 and 2 ignore clicks; any other type opens the detail flow for
                        // the tapped record.
                        switch (viewType) {
                            case 1:
                            case 2: {

                                break;
                            }
                            default: {
                                startActivityForResult(new Intent(DLYHGLSnowCleanListActivity.this, DLYHGLSnowCleanFlowActivity.class)
                                        .putExtra("data", (Serializable) items.get(getLayoutPosition())), 1);
                                break;
                            }
                        } // end switch statement
                    } // end onClick
                }); // end setOnClickListener

                timeText = (TextView) itemView.findViewById(R.id.tv21);
                statusText = (TextView) itemView.findViewById(R.id.tv22);
                roadText = (TextView) itemView.findViewById(R.id.tv23);
                groupText = (TextView) itemView.findViewById(R.id.tv31);
            } // end constructor



            public TextView getTimeText() {
                return timeText;
            }

            public TextView getStatusText() {
                return statusText;
            }

            public TextView getRoadText() {
                return roadText;
            }

            public TextView getGroupText() {
                return groupText;
            }
        }

  }


    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converts 0.8 dp to pixels, and the int cast drops the fraction.
         */
        private int dividerHeight = (int) AppUtils.dipToPx(DLYHGLSnowCleanListActivity.this, 0.8f);
        private Drawable dividerDrawable = new ColorDrawable(Color.LTGRAY);

        public DividerItemDecoration(Context context) {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a gap of dividerHeight pixels below every row, including the last one.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
