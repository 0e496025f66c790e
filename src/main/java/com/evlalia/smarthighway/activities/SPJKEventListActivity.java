/*
 * Shows a paged list of events fetched from ApiUrls.videoEventListUrl, with a row of per-category
 * counts at the top, a load-more footer at the bottom and pull-to-refresh. loadEvents runs an
 * AsyncTask that posts the user name and currentPage, parses the JSON body with Gson into
 * SPJKEvnList, and then, on the main thread, either replaces the adapter contents (first page) or
 * appends to them, advancing currentPage after each non-empty page. The adapter keeps a single
 * list in which row type 1 is the counts header at index 0, type 2 is the footer at the end, and
 * any other value is an event row. Tapping an event opens its detail screen. Tapping a header
 * counter opens a list filtered to that category.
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

public class SPJKEventListActivity extends LoginActivity2 {

    /**
     * Page numbers start at 1. Comparing currentPage with firstPage is how every step tells a
     * fresh load, which replaces the rows, from a load-more, which appends to them.
     */
    private int firstPage = 1;
    /**
     * Advanced only after a successful, non-empty page, and set back to firstPage by reload.
     */
    private int currentPage = firstPage;
    /**
     * Never sent with the request. It is used only as a threshold: a page with at least this many
     * events is taken to mean more may follow, so the footer is shown.
     */
    private int pageSize = 20;

    /**
     * Set once the first load finishes, whether it succeeded or not, so that loadIfNotLoaded does
     * not start it again.
     */
    private boolean loaded;
    /**
     * Non-null while a load is running. The scroll listener checks this so it does not act during
     * a load, and onPostExecute clears it when the load is done.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private EventListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Starts a request for currentPage. Callers choose fresh or append by setting currentPage
     * first: reload sets it to firstPage, and a completed page leaves it pointing at the next one.
     */
    private void loadEvents() {
        // A task that is still running is cancelled so that only the newest one delivers results.
        // A cancelled AsyncTask does not call onPostExecute, so its data never reaches the
        // adapter.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // The full-screen progress is shown only for the first page. Later pages rely on the
        // footer row.
        if (currentPage == firstPage) {
            showProgress2(true);
        }
        loadTask =
                new AsyncTask<String, String, Boolean>() {

                    // Filled on the background thread and read in onPostExecute. AsyncTask orders
                    // these two steps, so no extra synchronization is needed.
                    public List<SPJKEvnList.EventListBean> events;
                    // The per-category counts for the header. Bind reads indices 0 to 7 from it.
                    private int[] mLevelNums;

                    @Override
                    protected Boolean doInBackground(String... name) {
                        // If reading the login info throws, the exception is caught and the
                        // request still goes out with the pairs added before the failure.
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        try {
                            // Type, level and keyword filters are sent empty, so the whole list is
                            // requested and filtered only by page.
                            nameValuePairs.add(new BasicNameValuePair("username", App.getLoginInfo().getData().getBaseUserForm().getUsername() + ""));
                            nameValuePairs.add(new BasicNameValuePair("eventtype", ""));
                            nameValuePairs.add(new BasicNameValuePair("level", ""));
                            nameValuePairs.add(new BasicNameValuePair("keyword", ""));
                            nameValuePairs.add(new BasicNameValuePair("page", currentPage + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Element 1 of the returned array is used as the JSON body. The response
                        // is parsed only when HttpUtil.isSuccess accepts it.
                        String[] response =
                                HttpUtil.postForm(ApiUrls.videoEventListUrl, nameValuePairs, 30000);

                        if (HttpUtil.isSuccess(response)) {
                            Gson gson = new Gson();
                            Type entityType = new TypeToken<SPJKEvnList>() {
                            }.getType();
                            try {
                                SPJKEvnList list = gson.fromJson(response[1], entityType);

                                if (list != null) {
                                    // Only response code 1000 counts as success. Any other code
                                    // stores the server message in App for onPostExecute to show.
                                    if (1000 == list.getCode()) {
                                        try {
                                            // If the data section is missing or throws, events is
                                            // set to null and the task still returns true.
                                            // onPostExecute then treats this as an empty page
                                            // rather than a failure.
                                            events = list.getData().getList();
                                            mLevelNums = list.getData().getLevelNum();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            events = null;

                                            App.setMessage(list.getMessage());
                                        }
                                        return true;
                                    } else {
                                        App.setMessage(list.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on transport failure, a parse exception, a null parse result or
                        // a non-1000 code.
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        // Set before the try block, so a failure inside the try still marks the
                        // first load as done.
                        loaded = true;
                        try {
                            if (success) {
                                // The footer is removed before rows are added. New events
                                // therefore follow the old ones directly, and the footer is
                                // appended again at the very end. Example: 20 rows plus the
                                // footer, then a page of 20 more, gives the header, 40 events and
                                // one footer.
                                if (events != null && !events.isEmpty()) {
                                    adapter.setFooterVisible(false);
                                    if (currentPage == firstPage) {
                                        // On the first page the list is replaced, and the counts
                                        // header is rebuilt from the new mLevelNums.
                                        adapter.setItems(events, mLevelNums);
                                    } else {
                                        adapter.addItems(events);
                                    }
                                    // Example with pageSize 20: a page of 20 shows the footer and
                                    // moves currentPage from 1 to 2. A page of 7 leaves it hidden,
                                    // which marks the end of the list.
                                    if (events.size() >= pageSize) adapter.setFooterVisible(true);
                                    ++currentPage;
                                } else {
                                    // An empty first page still calls setItems, so the list
                                    // becomes just the header with fresh counts. An empty later
                                    // page only drops the footer and shows a toast.
                                    if (currentPage == firstPage) {
                                        adapter.setItems(new ArrayList<SPJKEvnList.EventListBean>(), mLevelNums);
                                    } else {
                                        adapter.setFooterVisible(false);
                                        Toast.makeText(SPJKEventListActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // One full refresh covers both the replace path and the append
                                // path. It runs only on success.
                                adapter.notifyDataSetChanged();
                            } else {
                                // On failure the footer is dropped. If no page had loaded yet, the
                                // activity closes and shows the server message, or a fallback text
                                // when App holds no message.
                                adapter.setFooterVisible(false);
                                adapter.notifyDataSetChanged();
                                if (currentPage == firstPage && adapter.getItemCount() <= 1) {
                                    finish();
                                    Toast.makeText(SPJKEventListActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Ends the pull-to-refresh spinner when a refresh started this load.
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            // The shared message is cleared so that a later load does not show a
                            // stale server message.
                            App.setMessage("");
                            // Clearing the task here is what lets the scroll listener react again.
                            loadTask = null;
                            showProgress2(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
        // Runs on the thread pool executor, so this load does not queue behind other AsyncTasks in
        // the app.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The last state reported by onScrollStateChanged, kept so onScrolled can ignore layout passes
     * that happen while the list is idle.
     */
    private int scrollState;

    /**
     * Watches scrolling and tests how close the list is to its bottom, but only while more pages
     * may exist and no load is running.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // All three conditions must hold: the footer shows that more may follow, the user is
            // actively scrolling, and no request is in progress.
            if (adapter.footerVisible
                    && scrollState != RecyclerView.SCROLL_STATE_IDLE
                    && loadTask == null) {
                if (!isAwayFromBottom(recyclerView)) loadEvents();
            }
        }

        /**
         * True when more than 900 scroll units remain below the visible area. Example: range 5000
         * and extent 1500 give a threshold of 2600, so an offset of 2000 returns true and an
         * offset of 3000 returns false.
         */
        public boolean isAwayFromBottom(RecyclerView recyclerView) {
            return recyclerView.computeVerticalScrollOffset() <
                    recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - 900;
        }
    }

    /**
     * Called at the end of onCreate. It starts the first page only once per activity instance.
     */
    public void loadIfNotLoaded() {
        if (!loaded) {
            loadEvents();
        }
    }

    /**
     * Used by pull-to-refresh. Resetting the page makes onPostExecute replace the rows instead of
     * appending.
     */
    public void reload() {
        currentPage = firstPage;
        loadEvents();
    }

    /**
     * Holds headers, events and the footer in one list. The view type of each row is its item's
     * rrrtype, so the row type travels with the data.
     */
    private class EventListAdapter extends RecyclerView.Adapter {

        private List<SPJKEvnList.EventListBean> items = new ArrayList<>();

        /**
         * The list passed in becomes the adapter's own list and is changed in place: a header item
         * of type 1 carrying levelNums is inserted at index 0. If null is passed, items stays null
         * and no header is added.
         */
        public EventListAdapter(List<SPJKEvnList.EventListBean> items, int[] levelNums) {
            this.items = items;
            if (this.items != null) {
                // Header row showing the per-type counts
                SPJKEvnList temp = new SPJKEvnList();
                SPJKEvnList.EventListBean mm = temp.new EventListBean();
                mm.setRrrtype(1);
                mm.setLn(levelNums);
                this.items.add(0, mm);
            }
        }

        /**
         * Tracks whether the footer item is currently in the list. setFooterVisible relies on it
         * to add or remove the footer only once.
         */
        private boolean footerVisible = false;
        /**
         * The footer instance in the list, kept so it can be removed later.
         */
        private SPJKEvnList.EventListBean footerItem;

        /**
         * Appends after whatever is last in the list. Callers remove the footer first so that
         * events do not land after it.
         */
        public void addItems(List<SPJKEvnList.EventListBean> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        /**
         * Replaces the contents with a copy of the given list, then inserts a new header at index
         * 0. The new header carries levelNums, so the counts come from the latest response.
         */
        public void setItems(List<SPJKEvnList.EventListBean> items, int[] levelNums) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            if (this.items != null) {
                SPJKEvnList temp = new SPJKEvnList();
                SPJKEvnList.EventListBean mm = temp.new EventListBean();
                mm.setRrrtype(1);
                mm.setLn(levelNums);
                this.items.add(0, mm);
            }

        }

        /**
         * Calling it again with the current state does nothing, so the list never holds two
         * footers.
         */
        public void setFooterVisible(boolean visible) {
            if (visible == footerVisible) {
                return;
            }
            footerVisible = visible;
            if (visible) {
                SPJKEvnList temp = new SPJKEvnList();
                footerItem = temp.new EventListBean();
                footerItem.setRrrtype(2);
                // A new footer of type 2 is added at the end of the list each time it is shown.
                items.add(footerItem);
            } else {
                items.remove(footerItem);
                footerItem = null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EventViewHolder) holder, position);
        }

        /**
         * The layout is chosen by row type: 1 gets the counts header layout, 2 gets the footer
         * layout, and any other type gets the event row layout. The type is also passed to the
         * holder, which uses it to decide click handling.
         */
        public EventViewHolder createHolder(ViewGroup parent, int viewType) {
            int layoutResId;
            switch (viewType) {
                case 1:
                    layoutResId = R.layout.activity_spjk_event_footer_demo;
                    break;
                case 2:
                    layoutResId = R.layout.list_footer;
                    break;
                default:
                    layoutResId = R.layout.activity_spjk_event_item;
                    break;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            return new EventViewHolder(view, viewType);
        }

        /**
         * Type 1 rows get their counters and the footer (type 2) is left as inflated. Every other
         * type goes to the default branch, which switches on the item's event type.
         */
        public void bindHolder(EventViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    int[] levelNums = items.get(position).getLn();

                    // At least eight counts are needed. A shorter array, such as the empty one the
                    // adapter starts with, leaves the counters showing whatever the layout already
                    // holds.
                    if (levelNums != null && levelNums.length > 7) {
                        holder.getTagJtsg().setText("" + levelNums[0]);
                        holder.getTagJtzs().setText("" + levelNums[1]);
                        holder.getTagTstq().setText("" + levelNums[2]);
                        holder.getTagLmyc().setText("" + levelNums[3]);
                        holder.getTagLcsh().setText("" + levelNums[4]);
                        holder.getTagJtgz().setText("" + levelNums[5]);
                        holder.getTagSlsg().setText("" + levelNums[6]);
                        holder.getTagQtsj().setText("" + levelNums[7]);
                    }
                    break;
                case 2:
                    break;
                default:
                    int resId;
                    // Location, department, status and event time are filled in for the ordinary event types only
                    boolean eventFields = true;
                    holder.getLevelView().setVisibility(View.VISIBLE);
                    holder.getLevelView().getLayoutParams().width = (int) AppUtils.dipToPx(SPJKEventListActivity.this, 40);
                    holder.getTitleView().setVisibility(View.VISIBLE);
                    holder.getTimeView().setVisibility(View.VISIBLE);
                    holder.getRangeView().setVisibility(View.GONE);
                    // Concatenating with an empty string turns the event type into a string
                    // whatever its declared type, and null becomes "null", which reaches the
                    // default case.
                    switch ("" + items.get(position).getEvnType()) {
                        // T_JTGZ and T_SLSG rows fill their own location, department and status,
                        // and show a start~end range in place of a single time. That is why
                        // eventFields is turned off for them.
                        case "T_JTGZ":
                            resId = R.drawable.spjk_tag_jtgz;
                            holder.getLevelView().setVisibility(View.GONE);
                            holder.getTitleView().setVisibility(View.GONE);
                            holder.getLocationView().setText(items.get(position).getTrafficArea());
                            holder.getDepartmentView().setText(items.get(position).getDepartment());
                            holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                            holder.getTimeView().setVisibility(View.GONE);
                            holder.getRangeView().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
                            holder.getRangeView().setVisibility(View.VISIBLE);
                            eventFields = false;
                            break;
                        case "T_SLSG":
                            resId = R.drawable.spjk_tag_slsg;
                            holder.getLevelView().setVisibility(View.GONE);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" + SPJKCon.getConstructType(items.get(position).getConstructType()));
                            holder.getLocationView().setText(items.get(position).getTrafficArea());
                            holder.getDepartmentView().setText(items.get(position).getDepartment());
                            holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                            holder.getTimeView().setVisibility(View.GONE);
                            holder.getRangeView().setText(items.get(position).getStartTime() + "~" + items.get(position).getEndTime());
                            holder.getRangeView().setVisibility(View.VISIBLE);
                            eventFields = false;
                            break;
                        case "1": {
                            resId = R.drawable.spjk_tag_jtsg;
                            int levelResId;
                            // Levels 1 to 4 pick matching badge drawables. Any other level falls
                            // back to the level-1 badge.
                            switch ("" + items.get(position).getEvnLevel()) {
                                case "1":
                                    levelResId = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    levelResId = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    levelResId = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    levelResId = R.drawable.spjk_level4;
                                    break;
                                default:
                                    levelResId = R.drawable.spjk_level1;
                                    break;
                            }
                            holder.getLevelView().setText("");
                            holder.getLevelView().setBackgroundResource(levelResId);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
                            break;
                        }
                        // The level badge is reused to show the block length with a km suffix, so
                        // it is widened to wrap its text and given the long background.
                        case "2":
                            resId = R.drawable.spjk_tag_jtzs;
                            holder.getLevelView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.getLevelView().setText(items.get(position).getBlockLength() + "km");
                            holder.getLevelView().setBackgroundResource(R.drawable.spjk_level_long);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
                            break;
                        case "3":
                            resId = R.drawable.spjk_tag_lmyc;
                            holder.getLevelView().setVisibility(View.GONE);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
                            break;
                        case "4": {
                            resId = R.drawable.spjk_tag_lcsh;
                            int levelResId;
                            switch ("" + items.get(position).getEvnLevel()) {
                                case "1":
                                    levelResId = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    levelResId = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    levelResId = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    levelResId = R.drawable.spjk_level4;
                                    break;
                                default:
                                    levelResId = R.drawable.spjk_level1;
                                    break;
                            }
                            holder.getLevelView().setText("");
                            holder.getLevelView().setBackgroundResource(levelResId);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()));
                            break;
                        }
                        case "5":
                            resId = R.drawable.spjk_tag_tstq;
                            holder.getLevelView().setVisibility(View.GONE);
                            holder.getTitleView().setText(SPJKCon.getEvnType2(items.get(position).getEvnSecondType()) + "-" + SPJKCon.getEvnType3(items.get(position).getEvnThirdType()));
                            break;
                        case "9":
                            resId = R.drawable.spjk_tag_qtsj;
                            holder.getLevelView().setVisibility(View.GONE);
                            holder.getTitleView().setText(SPJKCon.getEvnType(items.get(position).getEvnType()) + "-" + SPJKCon.getEvnType2(items.get(position).getEvnSecondType()));
                            break;
                        // An unknown type gets only the generic icon. The other fields keep what
                        // the recycled holder last showed.
                        default:
                            resId = R.drawable.spjk_tag_qtsj;
                            eventFields = false;
                            break;
                    }
                    // Runs for every branch of the switch, so each event row gets an icon.
                    holder.getIconView().setImageResource(resId);
                    // The shared fields are filled only for the numbered types 1 to 5 and 9.
                    if (eventFields) {
                        holder.getLocationView().setText(items.get(position).getEvnLocation());
                        holder.getDepartmentView().setText(items.get(position).getDepartment());
                        holder.getStatusView().setText(SPJKCon.getEvnStatus(items.get(position).getEvnStatus()));
                        holder.getTimeView().setText(items.get(position).getEvnTime());
                    }
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Reads the type stored on the item, so the header, footer and event rows are told apart
         * by data rather than by position.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getRrrtype();
        }

        /**
         * Looks up every view id in every layout. Views that a layout lacks come back null and are
         * not touched for that row type.
         */
        protected class EventViewHolder extends RecyclerView.ViewHolder {
            private final TextView tagJtsg;
            private final TextView tagJtzs;
            private final TextView tagTstq;
            private final TextView tagLmyc;
            private final TextView tagLcsh;
            private final TextView tagJtgz;
            private final TextView tagSlsg;
            private final TextView tagQtsj;
            private final ImageView iconView;
            private final TextView levelView;
            private final TextView titleView;
            private final TextView locationView;
            private final TextView departmentView;
            private final TextView statusView;
            private final TextView timeView;
            private final TextView rangeView;

            public EventViewHolder(View itemView, final int viewType) {
                super(itemView);
                // viewType is captured when the holder is created. Header and footer ignore taps.
                // Event rows read the item at the holder's current layout position when tapped, so
                // they open the event shown at that moment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (viewType) {
                            case 1:
                            case 2:
                                break;
                            default:
                                // The detail screen receives the event's id and type as the extras
                                // id and type.
                                Intent intent = new Intent(SPJKEventListActivity.this, SPJKEventDetailActivity.class)
                                        .putExtra("id", items.get(getLayoutPosition()).getEvnId())
                                        .putExtra("type", items.get(getLayoutPosition()).getEvnType());
                                startActivity(intent);
                                break;
                        }
                    }
                });

                tagJtsg = (TextView) itemView.findViewById(R.id.jtsg);
                tagJtzs = (TextView) itemView.findViewById(R.id.jtzs);
                tagTstq = (TextView) itemView.findViewById(R.id.tstq);
                tagLmyc = (TextView) itemView.findViewById(R.id.lmyc);
                tagLcsh = (TextView) itemView.findViewById(R.id.lcsh);
                tagJtgz = (TextView) itemView.findViewById(R.id.jtgz);
                tagSlsg = (TextView) itemView.findViewById(R.id.slsg);
                tagQtsj = (TextView) itemView.findViewById(R.id.qtsj);
                // Counter taps are wired only on the header. tagClickListener is a field
                // initializer, which Java runs right after super(itemView), so it is already set
                // here.
                if (viewType == 1) {
                    tagJtsg.setOnClickListener(tagClickListener);
                    tagJtzs.setOnClickListener(tagClickListener);
                    tagTstq.setOnClickListener(tagClickListener);
                    tagLmyc.setOnClickListener(tagClickListener);
                    tagLcsh.setOnClickListener(tagClickListener);
                    tagJtgz.setOnClickListener(tagClickListener);
                    tagSlsg.setOnClickListener(tagClickListener);
                    tagQtsj.setOnClickListener(tagClickListener);
                }
                iconView = (ImageView) itemView.findViewById(R.id.iv);
                levelView = (TextView) itemView.findViewById(R.id.level);
                titleView = (TextView) itemView.findViewById(R.id.title);
                locationView = (TextView) itemView.findViewById(R.id.des);
                departmentView = (TextView) itemView.findViewById(R.id.textView);
                statusView = (TextView) itemView.findViewById(R.id.is_read);
                timeView = (TextView) itemView.findViewById(R.id.tv);
                rangeView = (TextView) itemView.findViewById(R.id.tv2);
            }

            /**
             * Maps the tapped counter's view tag to an event type code, using the same codes
             * bindHolder switches on. A tag that matches nothing keeps 9.
             */
            View.OnClickListener tagClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = "9";
                    switch ("" + v.getTag().toString()) {
                        case "jtsg":
                            type = "1";
                            break;
                        case "jtzs":
                            type = "2";
                            break;
                        case "tstq":
                            type = "5";
                            break;
                        case "lmyc":
                            type = "3";
                            break;
                        case "lcsh":
                            type = "4";
                            break;
                        case "jtgz":
                            type = "T_JTGZ";
                            break;
                        case "slsg":
                            type = "T_SLSG";
                            break;
                        case "qtsj":
                            type = "9";
                            break;
                        default:
                            break;
                    }

                    // Type 1 opens SPJKEventListTabActivity. Every other type opens
                    // SPJKEventListSingleActivity. Both receive from=list and the type.
                    if ("1".equals(type)) {
                        startActivity(new Intent(SPJKEventListActivity.this, SPJKEventListTabActivity.class)
                                .putExtra("from", "list")
                                .putExtra("type", type));
                    } else {
                        startActivity(new Intent(SPJKEventListActivity.this, SPJKEventListSingleActivity.class)
                                .putExtra("from", "list")
                                .putExtra("type", type));
                    }
                }
            };

            public TextView getTagJtsg() {
                return tagJtsg;
            }

            public TextView getTagJtzs() {
                return tagJtzs;
            }

            public TextView getTagTstq() {
                return tagTstq;
            }

            public TextView getTagLmyc() {
                return tagLmyc;
            }

            public TextView getTagLcsh() {
                return tagLcsh;
            }

            public TextView getTagJtgz() {
                return tagJtgz;
            }

            public TextView getTagSlsg() {
                return tagSlsg;
            }

            public TextView getTagQtsj() {
                return tagQtsj;
            }

            public ImageView getIconView() {
                return iconView;
            }

            public TextView getLevelView() {
                return levelView;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getLocationView() {
                return locationView;
            }

            public TextView getDepartmentView() {
                return departmentView;
            }

            public TextView getStatusView() {
                return statusView;
            }

            public TextView getTimeView() {
                return timeView;
            }

            public TextView getRangeView() {
                return rangeView;
            }
        }
    }

    /**
     * Sets up the toolbar, the refresh handler and the list, then starts the first load last,
     * after swipeRefresh and adapter exist for onPostExecute to use.
     */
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
                finish();
            }
        });
        // These inherited fields are set before loadIfNotLoaded runs at the end of this method,
        // which is the first point where showProgress2 can be called.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        ((TextView) findViewById(R.id.toolbar_title)).setText("路网事件");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.workbench_card,
                R.color.spjk_blue
        );
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 200 ms after the pull gesture is detected, not inside the
                // refresh callback itself.
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 200);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        // Adds the listener that checks scroll position for load-more while the footer is showing.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        // Starts with an empty list and an empty count array, so the list shows only a header,
        // with counters left unfilled, until the first page arrives.
        adapter = new EventListAdapter(new ArrayList<SPJKEvnList.EventListBean>(), new int[]{});
        recyclerView.setAdapter(adapter);

        loadIfNotLoaded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.spjk_event, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search screen receives an empty type. The video entry opens the class returned by
     * SPJKCon.getVIdeoC(). Both then fall through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.search) {
            intent = new Intent(this, SPJKEventSearchActivity.class).putExtra("type", "");
            startActivity(intent);
        } else if (item.getItemId() == R.id.video) {
            intent = new Intent(this, SPJKCon.getVIdeoC());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a gap of 0.8 dp, converted to pixels, beneath every row.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int dividerHeight;

        public DividerDecoration(Context context) {
            dividerHeight = (int) AppUtils.dipToPx(SPJKEventListActivity.this, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The gap is reserved only at the bottom of each item view, and the header and footer
            // rows get it too.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
