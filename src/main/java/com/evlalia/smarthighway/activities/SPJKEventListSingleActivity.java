/*
 * Shows a paged, pull-to-refresh list of events of the single type passed in the launching Intent
 * under "type". onCreate sets up the RecyclerView, swipe refresh and scroll listener, then calls
 * loadIfNeeded. That starts loadEvents, whose AsyncTask posts the username, type and page to the
 * event list URL in the background, then replaces or appends rows through EventListAdapter on the
 * main thread. The fields page, loaded and loadTask are shared by the task, the scroll listener
 * and refresh. page advances only after a non-empty page arrives, and loadTask is null whenever no
 * load is pending, which lets the scroll listener ask for the next page.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKEvnList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.SPJKCon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends LoginActivity2, from which it uses loginForm, loginProgress and showProgress2 for the
 * full-screen progress shown on first-page loads.
 */
public class SPJKEventListSingleActivity extends LoginActivity2 {

    private SwipeRefreshLayout refreshLayout;
    private EventListAdapter adapter;
    /**
     * Last state reported to onScrollStateChanged; onScrolled only triggers paging while this is
     * not SCROLL_STATE_IDLE, so scroll callbacks from layout changes with the list at rest never
     * load.
     */
    private int scrollState;
    private int firstPage = 1;
    /**
     * 1-based page number sent with the next request; reset to firstPage by refresh and
     * incremented only after a successful, non-empty response.
     */
    private int page = firstPage;
    /**
     * A response with at least this many rows is taken to mean more pages may exist, so the footer
     * is shown; the value is never sent to the server.
     */
    private int pageSize = 20;
    private String type;
    /**
     * Set once any load reaches onPostExecute, whether it succeeded or not, so loadIfNeeded only
     * ever triggers the initial fetch.
     */
    private boolean loaded;
    /**
     * Pending request, or null once its result has been handled; null is the scroll listener's
     * signal that another page may be fetched.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    private void loadEvents() {
        // Only one request runs at a time: a pending one is cancelled, and a cancelled AsyncTask
        // does not reach onPostExecute, so its rows are never applied.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Full-screen progress only when loading the first page, which includes pull-to-refresh
        // because refresh resets page; next-page loads show none here.
        if (page == firstPage) {
            showProgress2(true);
        }
        // Runs on AsyncTask.THREAD_POOL_EXECUTOR instead of the default serial executor, so this
        // request does not wait behind other AsyncTasks.
        loadTask = new AsyncTask<String, String, Boolean>() {
            // Filled on the worker thread by requestEvents and read by handleResult on the main
            // thread after the task completes; stays null if the request or parsing fails.
            public List<SPJKEvnList.EventListBean> eventList;

            @Override
            protected Boolean doInBackground(String... params) {
                return requestEvents(params);
            }

            protected Boolean requestEvents(String... params) {
                boolean success = false;
                List<NameValuePair> arrayList = new ArrayList<>();
                // The username comes through a chain of getters on the stored user info; if any
                // link throws, the exception is only logged and the request is still sent with
                // whatever pairs were added before it.
                try {
                    arrayList.add(new BasicNameValuePair("username", "" + App.getUserInfo().getData().getBaseUserForm().getUsername()));
                    arrayList.add(new BasicNameValuePair("eventtype", "" + type));
                    arrayList.add(new BasicNameValuePair("level", "" + ""));
                    arrayList.add(new BasicNameValuePair("keyword", "" + ""));
                    arrayList.add(new BasicNameValuePair("page", "" + page));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Blocking call with a 30000 ms timeout; strs[1] is parsed as the response body
                // only after HttpUtil.isSuccess accepts the array.
                String[] strs = HttpUtil.request(ApiUrls.videoEventListUrl, arrayList, 30000);
                boolean requestOk = HttpUtil.isSuccess(strs);
                if (requestOk) {
                    Gson gson = new Gson();
                    Type ctype = new TypeToken<SPJKEvnList>() {
                    }.getType();
                    SPJKEvnList response = null;
                    try {
                        response = gson.fromJson(strs[1], ctype);
                        if (response != null) {
                            // 1000 is the only code treated as success; any other code shows the
                            // server message and leaves success false.
                            if (1000 == response.getCode()) {
                                // A missing data or list still counts as success with eventList
                                // null, so handleResult treats it like an empty page.
                                try {
                                    eventList = response.getData().getList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    eventList = null;
                                    App.showTips(response.getMessage());
                                }
                                success = true;
                            } else {
                                App.showTips(response.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON is only logged and the method returns false, which hides
                        // the footer but keeps the existing rows.
                        e.printStackTrace();
                    }
                }
                return success;
            }

            // Runs on the main thread. Example: the first page returns 20 rows, so the list is
            // replaced, the footer is re-added because 20 >= pageSize, and page becomes 2; if page
            // 2 then returns 7 rows they are appended, no footer follows, and page becomes 3, so
            // the scroll listener stops asking.
            protected void handleResult(Boolean success) {
                super.onPostExecute(success);
                loaded = true;
                try {
                    if (success) {
                        if (eventList != null && !eventList.isEmpty()) {
                            // The footer is removed before rows are added so the new rows land at
                            // the end, then re-appended after them only if the page was full.
                            adapter.setFooterVisible(false);
                            if (page == firstPage) {
                                adapter.replaceItems(eventList);
                            } else {
                                adapter.addItems(eventList);
                            }
                            if (eventList.size() >= pageSize) {
                                adapter.setFooterVisible(true);
                            }
                            // page advances only here, so an empty or failed page is requested
                            // again with the same number.
                            page++;
                        } else {
                            // An empty first page clears the list, as after a refresh when no
                            // events remain; an empty later page just ends paging with a toast.
                            if (page == firstPage) {
                                adapter.replaceItems(new ArrayList<SPJKEvnList.EventListBean>());
                            } else {
                                adapter.setFooterVisible(false);
                                Toast.makeText(SPJKEventListSingleActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setFooterVisible(false);
                    }

                    // Stops the swipe indicator whether or not this load came from
                    // pull-to-refresh.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    App.showTips("");
                    // Clearing loadTask here is what re-enables paging in the scroll listener.
                    loadTask = null;
                    showProgress2(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            protected void onPostExecute(Boolean success) {
                handleResult(success);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Used for the initial fetch from onCreate; does nothing once any load has completed.
     */
    public void loadIfNeeded() {
        if (!loaded) {
            loadEvents();
        }
    }

    /**
     * Starts again from the first page, so handleResult replaces all rows instead of appending.
     */
    public void refresh() {
        page = firstPage;
        loadEvents();
    }

    /**
     * Uses the current page, which handleResult already advanced past the last loaded page.
     */
    public void loadNextPage() {
        loadEvents();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spjk_event_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPJKEventListSingleActivity.this.onBackPressed();
            }
        });

        // Assigned before loadIfNeeded at the end of onCreate, since the first load calls
        // showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // The type key drives both the request's eventtype parameter and the toolbar title;
        // without it nothing can be loaded, so the screen finishes before any view setup or
        // request.
        type = getIntent().getStringExtra("type");

        if (TextUtils.isEmpty(type)) {
            Toast.makeText(SPJKEventListSingleActivity.this, "类型异常！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText(SPJKCon.getEvnType(type));


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.workbench_card, R.color.spjk_blue);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh starts 200 ms after the gesture instead of inside the callback.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 200);

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        // Starts empty; the adapter keeps this list and mutates it in place.
        adapter = new EventListAdapter(new ArrayList());
        recyclerView.setAdapter(adapter);
        loadIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.spjk_event, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        // Search receives this screen's type key; the video entry opens whatever Activity class
        // SPJKCon.getVIdeoC returns.
        if (item.getItemId() == R.id.search) {
            intent = new Intent(SPJKEventListSingleActivity.this, SPJKEventSearchActivity.class).
                    putExtra("type", "" + type);
            startActivity(intent);
        } else if (item.getItemId() == R.id.video) {
            intent = new Intent(SPJKEventListSingleActivity.this, SPJKCon.getVIdeoC());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Separates rows by reserving a gap below each one; onDraw paints nothing, so the gap shows
     * whatever lies behind the rows.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel height from AppUtils.dipToPx for 0.8 dp, truncated by the int cast, so for example
         * a result of 2.4 becomes 2.
         */
        private int dividerHeight = (int) AppUtils.dipToPx(SPJKEventListSingleActivity.this, 0.8f);
        private Drawable divider;

        public DividerItemDecoration(Context context) {
            this.divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Starts loadNextPage while the user scrolls toward the end of the list.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        public LoadMoreScrollListener() {
            super();
        }

        // true while more than 900px of content remain below the visible area
        public boolean isNearBottom(RecyclerView rv) {
            return rv.computeVerticalScrollOffset() < rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent() - 900;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Four conditions must all hold: a footer is present, meaning the last page was full;
            // the user is dragging or flinging; no request is pending; and the content is within
            // 900 px of its end. Example: range 5000, extent 1500 and offset 2700 give 2700 <
            // 2600, which is false, so the next page loads.
            if (adapter.footerShown && scrollState != RecyclerView.SCROLL_STATE_IDLE && loadTask == null) {
                if (!isNearBottom(recyclerView)) {
                    loadNextPage();
                }
            }
        }
    }

    /**
     * Holds event beans and an optional footer sentinel in one list; each bean's rrrtype is its
     * view type, with 2 meaning footer. footerItem is non-null only while footerShown is true.
     */
    private class EventListAdapter extends RecyclerView.Adapter {
        private List<SPJKEvnList.EventListBean> items = new ArrayList<>();
        private SPJKEvnList.EventListBean footerItem;
        private boolean footerShown = false;

        /**
         * Keeps the caller's list itself, replacing the default empty list.
         */
        public EventListAdapter(List<SPJKEvnList.EventListBean> i) {
            items = i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEventViewHolder(parent, viewType);
        }

        public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
            View v;
            // View type 2 gets the footer layout; every other type inflates the event row layout
            // that EventViewHolder's lookups target.
            if (viewType == 2) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_footer, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_spjk_event_item, parent, false);
            }

            return new EventViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EventViewHolder) holder, position);
        }

        public void bindItem(EventViewHolder holder, int position) {
            // Rows of type 1 and the footer (type 2) are left unbound.
            int rrType = getItemViewType(position);
            if (rrType == 1 || rrType == 2) {
                return;
            }
            // Default icon for any type not matched below; evnType is concatenated into a string,
            // so a null becomes "null" and also falls through to this default.
            int evnIcon = R.drawable.spjk_tag_qtsj;
            switch ("" + items.get(position).getEvnType()) {
                case "1":
                    evnIcon = R.drawable.spjk_tag_jtsg;
                    // Levels 2 to 4 pick their own badge; any other level, null included, keeps
                    // the level 1 badge.
                    int evnLevel = R.drawable.spjk_level1;
                    switch ("" + items.get(position).getEvnLevel()) {
                        case "2":
                            evnLevel = R.drawable.spjk_level2;
                            break;
                        case "3":
                            evnLevel = R.drawable.spjk_level3;
                            break;
                        case "4":
                            evnLevel = R.drawable.spjk_level4;
                            break;
                    }
                    holder.getLevelView().setText("");
                    holder.getLevelView().setBackgroundResource(evnLevel);

                    // The title joins the main type name and the second type name with "-".
                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType())
                            + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));

                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                case "2":
                    evnIcon = R.drawable.spjk_tag_jtzs;

                    // Type 2 rows widen the level badge to fit text built from the block length,
                    // so a block length of 3.5 shows "3.5km".
                    holder.getLevelView().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.getLevelView().setText(items.get(position).getBlockLength() + "km");
                    holder.getLevelView().setBackgroundResource(R.drawable.spjk_level_long);
                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                case "3":
                    evnIcon = R.drawable.spjk_tag_lmyc;
                    holder.getLevelView().setVisibility(View.GONE);
                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType())
                            + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));

                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                case "5":
                    evnIcon = R.drawable.spjk_tag_tstq;
                    holder.getLevelView().setVisibility(View.GONE);
                    // Type 5 titles use the second and third type names instead of the main type
                    // name.
                    holder.getTitleView().setText(SPJKCon.getEvnType2(items.get(position).getEvnSecondType())
                            + "-" + SPJKCon.getEvnType3(items.get(position).getEvnThirdType()));

                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                case "4":
                    evnIcon = R.drawable.spjk_tag_lcsh;
                    // evnLevel is declared in the case "1" branch but is scoped to the whole
                    // switch block, so it is assigned afresh here before use.
                    evnLevel = R.drawable.spjk_level1;
                    switch ("" + items.get(position).getEvnLevel()) {
                        case "2":
                            evnLevel = R.drawable.spjk_level2;
                            break;
                        case "3":
                            evnLevel = R.drawable.spjk_level3;
                            break;
                        case "4":
                            evnLevel = R.drawable.spjk_level4;
                            break;
                    }
                    holder.getLevelView().setText("");
                    holder.getLevelView().setBackgroundResource(evnLevel);
                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                case "9":
                    evnIcon = R.drawable.spjk_tag_qtsj;
                    holder.getLevelView().setVisibility(View.GONE);

                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType())
                            + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));

                    holder.getDescriptionView().setText(items.get(position).getEvnLocation());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setText(items.get(position).getEvnTime());
                    break;
                // T_SLSG and T_JTGZ rows show the traffic area and a start~end range, hiding the
                // single time view and showing the range view in its place.
                case "T_SLSG":
                    evnIcon = R.drawable.spjk_tag_slsg;
                    holder.getLevelView().setVisibility(View.GONE);
                    holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType())
                            + "-" + SPJKCon.getConstructType(items.get(position).getConstructType()));


                    holder.getDescriptionView().setText(items.get(position).getTrafficArea());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setVisibility(View.GONE);
                    holder.getTimeRangeView().setVisibility(View.VISIBLE);
                    holder.getTimeRangeView().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
                    break;

                case "T_JTGZ":
                    evnIcon = R.drawable.spjk_tag_jtgz;
                    holder.getLevelView().setVisibility(View.GONE);
                    // T_JTGZ rows also hide the title.
                    holder.getTitleView().setVisibility(View.GONE);
                    holder.getDescriptionView().setText(items.get(position).getTrafficArea());
                    holder.getLocationView().setText(items.get(position).getDepartment());
                    holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                    holder.getTimeView().setVisibility(View.GONE);
                    holder.getTimeRangeView().setVisibility(View.VISIBLE);


                    holder.getTimeRangeView().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
                    break;
            }
            // Set after the switch so every bound row gets an icon, the default one when no case
            // matched.
            holder.getIcon().setImageResource(evnIcon);
        }

        /**
         * Keeps the footer last when rows are appended while it is visible; a null list changes
         * nothing.
         */
        public void addItems(List<SPJKEvnList.EventListBean> itemsResponse) {
            if (itemsResponse != null) {
                if (footerShown) {
                    items.remove(footerItem);
                }
                items.addAll(itemsResponse);
                if (footerShown) {
                    items.add(footerItem);
                }
            }
        }

        /**
         * Repeated calls with the same value are ignored, so at most one footer is ever added; a
         * new footer bean is made each time it is shown and removed later through the stored
         * footerItem reference.
         */
        public void setFooterVisible(boolean visible) {
            if (visible == footerShown) {
                return;
            }
            footerShown = visible;
            if (visible) {
                SPJKEvnList e = new SPJKEvnList();
                // EventListBean is an inner class of SPJKEvnList, so an outer instance is needed
                // to create one.
                footerItem = e.new EventListBean();
                footerItem.setRrrtype(2);
                items.add(footerItem);
            } else {
                items.remove(footerItem);
                footerItem = null;
            }
        }

        /**
         * Clears every row, the footer bean included, then copies the new rows in; a null list
         * leaves the rows as they are.
         */
        public void replaceItems(List<SPJKEvnList.EventListBean> itemsResponse) {
            if (itemsResponse != null) {
                items.clear();
                items.addAll(itemsResponse);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type is read from the bean at that position.
            return items.get(position).getRrrtype();
        }

        protected class EventViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView levelView;
            private final TextView titleView;
            private final TextView descriptionView;
            private final TextView statusView;
            private final TextView readView;
            private final TextView timeRangeView;
            private final TextView secondaryView;

            public EventViewHolder(View view, final int viewType) {
                super(view);
                // The listener keeps the view type from creation: only type 0 rows open the detail
                // screen, passing the event id and type of the row at its current layout position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (viewType) {
                            case 0:
                                Intent intent = new Intent(SPJKEventListSingleActivity.this, SPJKEventDetailActivity.class)
                                        .putExtra("id", items.get(getLayoutPosition()).getEvnId())
                                        .putExtra("type", items.get(getLayoutPosition()).getEvnType());
                                startActivity(intent);
                                break;
                            case 1:
                                break;
                        }


                    }
                });
                // The getters below return views by layout id, not by matching field name:
                // getLocationView gives R.id.textView, getStatusView R.id.is_read, getTimeView
                // R.id.tv and getTimeRangeView R.id.tv2.
                icon = (ImageView) view.findViewById(R.id.iv);
                levelView = (TextView) view.findViewById(R.id.level);
                titleView = (TextView) view.findViewById(R.id.title);
                descriptionView = (TextView) view.findViewById(R.id.des);
                statusView = (TextView) view.findViewById(R.id.textView);
                readView = (TextView) view.findViewById(R.id.is_read);
                timeRangeView = (TextView) view.findViewById(R.id.tv);
                secondaryView = (TextView) view.findViewById(R.id.tv2);
            }

            public ImageView getIcon() {
                return icon;
            }

            public TextView getLevelView() {
                return levelView;
            }

            public TextView getTimeRangeView() {
                return secondaryView;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getDescriptionView() {
                return descriptionView;
            }

            public TextView getLocationView() {
                return statusView;
            }

            public TextView getStatusView() {
                return readView;
            }

            public TextView getTimeView() {
                return timeRangeView;
            }

        }
    }
}
