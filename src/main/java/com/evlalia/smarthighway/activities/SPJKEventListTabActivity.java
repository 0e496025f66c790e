/*
 * Lists video events of one type, filtered by a level tab, with paging and pull-to-refresh. The
 * type comes from an intent extra, and the screen closes when it is empty. Selecting a tab or
 * pulling down calls reload, which resets to page 1. Scrolling to the bottom loads the next page,
 * but only while the last page came back full and no load is running. Each load runs on the thread
 * pool and, on success, either replaces the items (page 1) or appends to them. The adapter then
 * redraws from that shared list.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnList;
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
 * 路网事件：一类事件（交通事故）的列表，按事件等级分页签（全部、I–IV 级），分页加载，下拉刷新。
 */
public class SPJKEventListTabActivity extends LoginActivity2 {

    /**
     * Tab order and the level value sent to the server. The empty first entry is the "全部" tab and
     * sends an empty level.
     */
    private static final String[] LEVELS = {"", SPJKCon.T_JTSG_L1, SPJKCon.T_JTSG_L2, SPJKCon.T_JTSG_L3, SPJKCon.T_JTSG_L4};
    /**
     * A page with fewer items than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 20;

    /** extra "from" */
    String from;
    /** extra "type" */
    String type;
    /**
     * The level of the selected tab, the next page to request, and whether another page is
     * expected. These fields are written only on the main thread.
     */
    private String level = "";
    private int page = 1;
    private boolean hasMore;
    /**
     * Non-null while a request is running. The scroll listener checks it so that it never starts a
     * second page request.
     */
    private AsyncTask<String, String, List<SPJKEvnList.EventListBean>> loadTask;
    private final List<SPJKEvnList.EventListBean> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, "类型异常！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_spjk_event_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(SPJKCon.getEvnType(type));
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        TabLayout tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        for (String l : LEVELS) {
            // The tag keeps the raw level value, which the selection listener reads back.
            tabs.addTab(tabs.newTab().setText(l.isEmpty() ? "全部" : SPJKCon.getEvnLevel(l)).setTag(l));
        }
        // Registered after the tabs are added, so a selection made while adding them does not
        // reach reload. The first load comes from the reload call at the end of onCreate.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                level = (String) tab.getTag();
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EventAdapter();
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) being false means the list cannot move further down, so
                // the user is at the bottom.
                if (hasMore && loadTask == null && !recyclerView.canScrollVertically(1)) {
                    load();
                }
            }
        });
        reload();
    }

    /**
     * Resets the page counter; the items are cleared only once page 1 actually arrives.
     */
    private void reload() {
        page = 1;
        load();
    }

    private void load() {
        // A cancelled AsyncTask does not run onPostExecute, so a superseded request (for example,
        // from the previous tab) cannot write into the list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (page == 1) {
            showProgress2(true);
        }
        // The page number is captured so the request parameter and the check in onPostExecute
        // refer to the same page, even if page changes meanwhile.
        final int requested = page;
        loadTask = new AsyncTask<String, String, List<SPJKEvnList.EventListBean>>() {
            @Override
            protected List<SPJKEvnList.EventListBean> doInBackground(String... strings) {
                List<NameValuePair> pairs = new ArrayList<>();
                try {
                    // If the login info cannot be read, the error is printed and the request goes
                    // out without a username.
                    pairs.add(new BasicNameValuePair("username", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pairs.add(new BasicNameValuePair("eventtype", type));
                pairs.add(new BasicNameValuePair("level", level));
                pairs.add(new BasicNameValuePair("keyword", ""));
                pairs.add(new BasicNameValuePair("page", "" + requested));
                String[] response = HttpUtil.request(ApiUrls.videoEventListUrl, pairs, 30000);
                if (HttpUtil.isSuccess(response)) {
                    try {
                        SPJKEvnList list = new Gson().fromJson(response[1], SPJKEvnList.class);
                        if (list.getCode() == 1000) {
                            // A null list with code 1000 counts as success with zero items. A null
                            // data object throws, is caught, and ends as a failure.
                            return list.getData().getList() == null ? new ArrayList<SPJKEvnList.EventListBean>() : list.getData().getList();
                        }
                        App.setMessage(list.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<SPJKEvnList.EventListBean> result) {
                // Cleared first, so the scroll listener can start the next page after this result
                // is handled.
                loadTask = null;
                showProgress2(false);
                swipeRefresh.setRefreshing(false);
                // On failure, page and hasMore stay unchanged, so the next scroll to the bottom
                // retries the same page.
                if (result == null) {
                    Toast.makeText(SPJKEventListTabActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    App.setMessage("");
                    return;
                }
                // For example, page 1 with 20 items sets hasMore and page 2. Page 2 with 7 items
                // is appended, hasMore becomes false, and no further scroll loads start.
                if (requested == 1) {
                    items.clear();
                } else if (result.isEmpty()) {
                    Toast.makeText(SPJKEventListTabActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
                }
                items.addAll(result);
                hasMore = result.size() >= PAGE_SIZE;
                page = requested + 1;
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.spjk_event, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Search gets the current type and the level of the selected tab.
            startActivity(new Intent(this, SPJKEventSearchActivity.class).putExtra("type", type).putExtra("level", level));
        } else if (item.getItemId() == R.id.video) {
            startActivity(new Intent(this, SPJKCon.getVIdeoC()));
        }
        return super.onOptionsItemSelected(item);
    }

    private class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Views are looked up
            // again on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_spjk_event_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SPJKEvnList.EventListBean e = items.get(position);
            View v = holder.itemView;
            ((ImageView) v.findViewById(R.id.iv)).setImageResource(R.drawable.spjk_tag_jtsg);
            // Any level other than L2–L4, including an unknown or null one, keeps the level-1
            // badge.
            int badge = R.drawable.spjk_level1;
            if (SPJKCon.T_JTSG_L2.equals(e.getEvnLevel())) badge = R.drawable.spjk_level2;
            if (SPJKCon.T_JTSG_L3.equals(e.getEvnLevel())) badge = R.drawable.spjk_level3;
            if (SPJKCon.T_JTSG_L4.equals(e.getEvnLevel())) badge = R.drawable.spjk_level4;
            v.findViewById(R.id.level).setBackgroundResource(badge);
            ((TextView) v.findViewById(R.id.title)).setText(SPJKCon.getEvnType(e.getEvnType()) + "-" + SPJKCon.getEvnType2(e.getEvnSecondType()));
            ((TextView) v.findViewById(R.id.des)).setText(e.getEvnLocation());
            ((TextView) v.findViewById(R.id.textView)).setText(e.getDepartment());
            ((TextView) v.findViewById(R.id.is_read)).setText(SPJKCon.getEvnStatus(e.getEvnStatus()));
            ((TextView) v.findViewById(R.id.tv)).setText(e.getEvnTime());
            // The row's event is captured, so the click opens the detail screen with that event's
            // id and type.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SPJKEventListTabActivity.this, SPJKEventDetailActivity.class)
                            .putExtra("id", e.getEvnId()).putExtra("type", e.getEvnType()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
