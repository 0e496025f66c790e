/*
 * Shows daily repair records in four swipeable tabs, each a RepairListFragment bound to one server
 * status value. The activity owns the ViewPager and its adapter. Selecting a tab, or receiving an
 * OK result, looks up the live fragment through instantiateItemSafely and calls re(), which
 * restarts paging at page one. Each fragment pages through its list with a background task that
 * posts the user's department, company and status fields, parses the JSON reply, and replaces or
 * appends adapter rows. A scroll listener requests the next page near the bottom until an empty
 * reply marks the list as exhausted.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DLYHGLDailyRepairActivity extends LoginActivity2 {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int initialPage = 1;
    private int debounceMillis = 500;

    /**
     * Only OK results (-1) refresh anything. Request code 8, which the list rows pass when opening
     * a detail screen, reloads the first tab, and any other OK result reloads the third tab. A
     * missing adapter or fragment lands in the catch and is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            if ((requestCode & 0xffff) == 8 && resultCode == RESULT_OK) {
                RepairListFragment fragment1 = (RepairListFragment) ((DailyRepairPagerAdapter) this.viewPager
                        .getAdapter()).instantiateItemSafely(this.viewPager, 0);
                fragment1.re();
            } else if (resultCode == RESULT_OK) {
                RepairListFragment fragment2 = (RepairListFragment) ((DailyRepairPagerAdapter) this.viewPager
                        .getAdapter()).instantiateItemSafely(this.viewPager, 2);
                fragment2.re();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_daily_repair);

        // tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DLYHGLDailyRepairActivity.this.onBackPressed();
            }
        });

        this.loginForm = this.findViewById(R.id.login_form);
        this.loginProgress = this.findViewById(R.id.login_progress);
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // A limit of 6 is more than the three neighbours any of the four pages can have, so each
        // tab's fragment stays alive once built and keeps its rows and page counter.
        this.viewPager.setOffscreenPageLimit(6);
        this.tabLayout = (TabLayout) this.findViewById(R.id.sliding_tabs);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every tab selection reloads that tab from page one. This is how tabs other than
            // status "0" get their first data, since onCreateView loads only that one.
            @Override
            public void onPageSelected(int position) {

                try {
                    LoginFragment fragment = (LoginFragment) ((DailyRepairPagerAdapter) DLYHGLDailyRepairActivity.this.viewPager
                            .getAdapter()).instantiateItemSafely(DLYHGLDailyRepairActivity.this.viewPager, position);
                    fragment.re();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        this.viewPager.setAdapter(new DailyRepairPagerAdapter(this.getSupportFragmentManager(), this));
        // setupWithViewPager builds the tab strip from this adapter's page titles.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Maps tab positions to status values and titles. FragmentPagerAdapter calls getItem only when
     * it has no fragment for a position yet, so each fragment's status is fixed for its lifetime
     * through its arguments.
     */
    public class DailyRepairPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles = new String[]{"维修中", "申请中", "待验收", "已解决"};
        private Context context;

        public DailyRepairPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Any exception is logged and turned into null. Callers cast the result and call re()
         * inside their own try, so a null is absorbed there as a logged exception.
         */
        public Object instantiateItemSafely(ViewGroup container, int position) {
            try {
                return this.instantiateItem(container, position);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            return this.tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Tab order and status order differ: positions 0, 1, 2 and 3 send "0", "2", "1" and
            // "3". The initial "0" covers any other position.
            String status = "0";

            switch (position) {
                case 0:
                    status = "0";
                    break;

                case 1:
                    status = "2";
                    break;

                case 2:
                    status = "1";
                    break;

                case 3:
                    status = "3";
                    break;
            }

            return DLYHGLDailyRepairActivity.RepairListFragment.newInstance(status);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }
    }

    /**
     * Reserves dividerHeight pixels below every row by setting the bottom offset. onDraw paints
     * nothing, so the gap shows whatever is behind the list.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private Drawable divider;
        private int dividerHeight;

        public DividerItemDecoration(Context context) {
            this.context = context;
            // The int cast truncates, so a converted value below 1 pixel leaves no gap at all.
            this.dividerHeight = (int) AppUtils.dipToPx(context, 0.8F);
            this.divider = new ColorDrawable(-3355444);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.set(0, 0, 0, this.dividerHeight);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * One tab's list. pageNumber is the next page to request and grows by one per non-empty reply.
     * noMoreData stops scroll loading after an empty reply until a later reply has rows. loadTask
     * is non-null while a request is pending, which keeps the scroll listener from starting
     * another.
     */
    public static class RepairListFragment extends LoginFragment {

        private RepairAdapter adapter;
        private AsyncTask<String, String, Boolean> loadTask;
        private String status;
        private int pageNumber = 1;
        private int pageSize = 10;
        private int scrollState;
        private boolean noMoreData = false;

        /**
         * The status is stored under the key "position", which onCreateView reads back with "0" as
         * default.
         */
        public static DLYHGLDailyRepairActivity.RepairListFragment newInstance(String status) {
            Bundle args = new Bundle();
            args.putString("position", status);
            DLYHGLDailyRepairActivity.RepairListFragment fragment = new DLYHGLDailyRepairActivity.RepairListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Cancels any running request first; a cancelled AsyncTask skips onPostExecute, so only
         * the newest reply updates the rows. The spinner is shown only for a page-one load, so
         * appending pages keeps the list visible.
         */
        private void loadPage(final String state) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
            }

            if (this.pageNumber == 1) {
                this.showProgress(true);
            }

            // The task is stored in loadTask before it runs, so the scroll listener sees a request
            // as pending until showResult clears it.
            this.loadTask = (new AsyncTask() {

                public List<DLYHGLDailyRepair.MatTDaylyRecordForm> repairs;

                // Runs on a pool thread. It returns true when the server answers code 1000, even
                // if the list cannot be read. It returns false on transport failure, unparseable
                // JSON or any other code, leaving the server message in App for showResult.
                protected Boolean fetchRepairs(String... args) {
                    boolean result = false;
                    List postParams = new ArrayList<>();

                    // A failure while reading the login data is logged, and the request still goes
                    // out with the fields added so far.
                    try {
                        postParams.add(new BasicNameValuePair("defaultDeptId", "" + App.getLoginResult().getData().getBaseUserForm().getDefaultDeptId()));
                        postParams.add(new BasicNameValuePair("thirdUser", "" + App.getLoginResult().getData().getBaseUserForm().getThirdUser()));
                        postParams.add(new BasicNameValuePair("subCompanyId", "" + App.getLoginResult().getData().getBaseUserForm().getSubCompanyId()));
                        postParams.add(new BasicNameValuePair("status", "" + state));
                        // pageStart sends the one-based page counter itself, not pageNumber times
                        // pageSize.
                        postParams.add(new BasicNameValuePair("pageStart", "" + RepairListFragment.this.pageNumber));
                        postParams.add(new BasicNameValuePair("pageSize", "" + RepairListFragment.this.pageSize));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Once isSuccess accepts the result, element 1 of the returned array is parsed
                    // as the JSON body.
                    String[] fetchResult = HttpUtil.postForm(ApiUrls.repairListUrl, postParams, 30000);
                    if (HttpUtil.isSuccess(fetchResult)) {
                        Gson gson = new Gson();
                        Type type = (new TypeToken<DLYHGLDailyRepair>() {
                        }).getType();

                        try {
                            // A null parse result, as Gson gives for an empty body, leaves result
                            // false with no message set.
                            DLYHGLDailyRepair result1 = (DLYHGLDailyRepair) gson.fromJson(fetchResult[1], type);
                            if (result1 != null) {

                                if (1000 == result1.getCode()) {

                                    // If data or its list is missing, repairs becomes null but
                                    // result still becomes true. showResult then treats it as an
                                    // empty page and shows the no-more-data toast rather than the
                                    // server message.
                                    try {
                                        this.repairs = result1.getData().getRepairList();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        this.repairs = null;
                                        App.setMessage(result1.getMessage());
                                    }

                                    result = true;
                                } else {
                                    App.setMessage(result1.getMessage());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    return result;
                }

                // Runs on the UI thread. A non-empty list replaces the rows on page 1 and is
                // appended otherwise, then pageNumber advances. For example, after pages 1 and 2
                // return 10 rows each, pageNumber is 3 and the adapter holds 20 rows. A null or
                // empty list sets noMoreData, and on page 1 it also clears the rows.
                protected void showResult(Boolean result) {
                    super.onPostExecute(result);

                    try {
                        Toast toast;

                        if (result.booleanValue()) {

                            if (this.repairs != null && !this.repairs.isEmpty()) {

                                if (RepairListFragment.this.pageNumber == 1) {
                                    RepairListFragment.this.adapter.replaceItems(this.repairs);
                                } else {
                                    RepairListFragment.this.adapter.appendItems(this.repairs);
                                }

                                RepairListFragment.this.adapter.notifyDataSetChanged();
                                RepairListFragment.this.pageNumber += 1;
                                RepairListFragment.this.noMoreData = false;
                            } else {
                                if (RepairListFragment.this.pageNumber == 1) {
                                    RepairListFragment.this.adapter.replaceItems(this.repairs);
                                    RepairListFragment.this.adapter.notifyDataSetChanged();
                                }
                                RepairListFragment.this.noMoreData = true;
                                toast = Toast.makeText(RepairListFragment.this.getActivity(), "无更多数据！", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            // Without a stored server message, a fixed default text is shown
                            // instead.
                            String message = TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage();
                            toast = Toast.makeText(RepairListFragment.this.getActivity(), message, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        // Clearing the shared message keeps it out of a later reply, and nulling
                        // loadTask re-enables scroll loading. These steps share the try above, so
                        // an exception earlier in it skips them.
                        App.setMessage("");
                        RepairListFragment.this.loadTask = null;
                        RepairListFragment.this.showProgress(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

                @Override
                protected Object doInBackground(Object[] objects) {
                    // The task is executed with an empty String array. The status comes from the
                    // captured state parameter, not from these arguments.
                    return this.fetchRepairs((String[]) objects);
                }

                @Override
                protected void onPostExecute(Object result) {
                    this.showResult((Boolean) result);
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        /**
         * Any OK result reloads this tab from page one, separately from the activity's own
         * handling.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            if (resultCode == RESULT_OK) {
                this.re();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            this.content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            this.mLoginFormView = this.content.findViewById(R.id.login_form);
            this.mProgressView = this.content.findViewById(R.id.login_progress);
            // Reads back the status given to newInstance.
            this.status = this.getArguments().getString("position", "0");

            RecyclerView rv = (RecyclerView) this.content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            rv.addItemDecoration(new DLYHGLDailyRepairActivity.DividerItemDecoration(this.getActivity()));
            // The adapter keeps this list object as its backing store, and replaceItems and
            // appendItems change it in place.
            this.adapter = new RepairAdapter(new ArrayList<>());
            rv.addOnScrollListener(new RepairListFragment.LoadMoreScrollListener());
            rv.setAdapter(this.adapter);

            // Only the status "0" tab loads on creation. The other tabs wait for onPageSelected to
            // call re().
            if ("0".equals(this.status)) {
                this.loadPage(this.status);
            }

            return this.content;
        }

        /**
         * Resets paging and reloads, so the page-one reply replaces all rows. noMoreData is left
         * as it is and is cleared by the next non-empty reply.
         */
        @Override
        public void re() {
            this.pageNumber = 1;
            this.loadPage(this.status);
        }

        private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

            public boolean isFarFromBottom(RecyclerView recyclerView) {
                // True while more than 900 pixels of content remain below the visible area. For
                // example, a range of 5000 and an extent of 1500 give a limit of 2600, so an
                // offset of 2700 counts as near the bottom and may trigger a load.
                return recyclerView.computeVerticalScrollOffset() < recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - 900;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RepairListFragment.this.scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page only while the user is scrolling (state not idle), no
                // request is pending, the last reply had rows, and the view is within 900 pixels
                // of the end.
                if (!RepairListFragment.this.noMoreData && RepairListFragment.this.scrollState != 0 && RepairListFragment.this.loadTask == null && !this.isFarFromBottom(recyclerView)) {
                    RepairListFragment.this.loadPage(RepairListFragment.this.status);
                }
            }
        }

        /**
         * Binds repair records into history-style rows. Callers must call notifyDataSetChanged
         * after replaceItems or appendItems.
         */
        private class RepairAdapter extends RecyclerView.Adapter {

            private List<DLYHGLDailyRepair.MatTDaylyRecordForm> items =
                    new ArrayList();

            public RepairAdapter(List<DLYHGLDailyRepair.MatTDaylyRecordForm> items) {
                this.items = items;
            }

            public DLYHGLDailyRepairActivity.RepairListFragment.RepairAdapter.RepairViewHolder createHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                DLYHGLDailyRepairActivity.RepairListFragment.RepairAdapter.RepairViewHolder holder = new DLYHGLDailyRepairActivity.RepairListFragment.RepairAdapter.RepairViewHolder(view);
                return holder;
            }

            public void bindHolder(DLYHGLDailyRepairActivity.RepairListFragment.RepairAdapter.RepairViewHolder holder, int position) {
                holder.getIcon().setVisibility(View.GONE);
                holder.getDescText().setText(this.items.get(position).getDiseDecs());
                holder.getRoadText().setTextColor(Color.LTGRAY);
                // The road line is the road name, a space, then the start and end stakes, each
                // formatted by AppUtils.formatVersion and joined by "~".
                holder.getRoadText().setText(this.items.get(position).getParRoadName() + " " +
                        AppUtils.formatVersion(this.items.get(position).getDiseStartStake()) + "~" +
                        AppUtils.formatVersion(this.items.get(position).getDiseEndStake()));
                // Concatenating with "" turns a null date into the text "null" instead of
                // throwing.
                holder.getDateText().setText("" + this.items.get(position).getSendDate());
                holder.getStatusText().setText("" + AppUtils.getRepairStatus(this.items.get(position).getState()));
            }

            public void appendItems(List<DLYHGLDailyRepair.MatTDaylyRecordForm> anotherList) {
                // A null list leaves the rows unchanged.
                if (anotherList != null) {
                    this.items.addAll(anotherList);
                }
            }

            public void replaceItems(List<DLYHGLDailyRepair.MatTDaylyRecordForm> anotherList) {
                // Rows are cleared even when the new list is null, which leaves the tab empty.
                this.items.clear();
                if (anotherList != null) {
                    this.items.addAll(anotherList);
                }
            }

            @Override
            public int getItemCount() {
                return this.items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                this.bindHolder((DLYHGLDailyRepairActivity.RepairListFragment.RepairAdapter.RepairViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return this.createHolder(parent, viewType);
            }

            protected class RepairViewHolder extends RecyclerView.ViewHolder {

                private final ImageView icon;
                private final TextView descText;
                private final TextView statusText;
                private final TextView roadText;
                private final TextView dateText;

                public RepairViewHolder(View itemView) {
                    super(itemView);
                    // The row's layout position is read at click time, so the item passed as
                    // "data" follows the list after replaces and appends. Request code 8 is the
                    // value the activity's onActivityResult checks.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RepairListFragment.this.startActivityForResult(
                                    new Intent(RepairListFragment.this.getActivity(), DLYHGLDailyRepairDetailActivity.class)
                                            .putExtra("from", "list")
                                            .putExtra("data", (Serializable) RepairAdapter.this.items.get(RepairViewHolder.this.getLayoutPosition())), 8);
                        }
                    });
                    // Layout ids do not follow the roles: title holds the road line, is_read the
                    // status, textView the description and tv the date.
                    this.icon = (ImageView) itemView.findViewById(R.id.iv);
                    this.descText = (TextView) itemView.findViewById(R.id.textView);
                    this.roadText = (TextView) itemView.findViewById(R.id.title);
                    this.statusText = (TextView) itemView.findViewById(R.id.is_read);
                    this.dateText = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIcon() {
                    return this.icon;
                }

                public TextView getDescText() {
                    return this.descText;
                }

                public TextView getRoadText() {
                    return this.roadText;
                }

                public TextView getStatusText() {
                    return this.statusText;
                }

                public TextView getDateText() {
                    return this.dateText;
                }
            }
        }
    }
}
