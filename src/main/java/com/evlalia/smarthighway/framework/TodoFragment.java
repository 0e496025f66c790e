package com.evlalia.smarthighway.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.activities.DLYHGLDailyRepairActivity;
import com.evlalia.smarthighway.activities.DLYHGLDiseActivity;
import com.evlalia.smarthighway.activities.DLYHGLNoticeOrderActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionDetailActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionDetailPreActivity;
import com.evlalia.smarthighway.activities.DLYHGLRoadConstructionEditActivity;
import com.evlalia.smarthighway.activities.PatrolActivity;
import com.evlalia.smarthighway.activities.PatrolMapActivity;
import com.evlalia.smarthighway.bean.DLYHGLInspectMission;
import com.evlalia.smarthighway.bean.DLYHGLZDTZ;
import com.evlalia.smarthighway.bean.LZGLInspectMission;
import com.evlalia.smarthighway.bean.TodoList;
import com.evlalia.smarthighway.bean.TodoListData;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on LoginFragment for the content, mLoginFormView and mProgressView fields, showProgress
 * and refresh. A non-null content also marks that the role-specific view has already been built.
 */
public class TodoFragment extends LoginFragment {

    /**
     * Created only on the "100" path, so it stays null for other roles and only loadTodoTasks uses
     * it.
     */
    private TodoAdapter todoAdapter;
    /**
     * Holds the running list load; onPostExecute sets it back to null, so a non-null value means a
     * request is in flight. A task cancelled with cancel(true) gets onCancelled instead of
     * onPostExecute, so it never touches the adapter or this field.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    /**
     * Set only on the "300" path; refreshForRole and the page listener read it there.
     */
    private ViewPager viewPager;
    private String[] tabTitles;
    private TabLayout tabLayout;
    /**
     * Created only on the "200" path and filled by loadPatrolTasks.
     */
    private PlanAdapter planAdapter;

    // the prefix of the system code selects which list is shown
    private void refreshForRole() {
        // The outer catch swallows any exception here, such as a NullPointerException from a field
        // that the matching onCreateView branch did not set; nothing is loaded in that case.
        try {
            // Tests the prefixes in the same order as onCreateView, so the adapter or pager each
            // branch uses is the one that branch built.
            if (App.getSystemModule().systemCode.startsWith("100")) {
                loadTodoTasks();
            } else if (App.getSystemModule().systemCode.startsWith("200")) {
                loadPatrolTasks();
            } else if (App.getSystemModule().systemCode.startsWith("300")) {
                try {
                    // instantiate returns the page fragment already attached for the current
                    // position, or creates it through getItem. A page that is not a LoginFragment,
                    // such as the plain Fragment fallback, makes the cast throw, and the inner
                    // catch swallows that.
                    LoginFragment fragment = (LoginFragment) ((TodoPagerAdapter) viewPager.getAdapter())
                            .instantiate(viewPager, viewPager.getCurrentItem());
                    fragment.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTodoTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            // Filled on the background thread and handed to the adapter on the UI thread only
            // after doInBackground has returned, so the two threads never use it at the same time.
            private List<TodoListData> todos = new ArrayList<>();

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<BasicNameValuePair> paras = new ArrayList<>();
                // If any link of the login chain throws, the request is still sent, just without
                // the loginUsername parameter.
                try {
                    // The + "" turns a null username into the four-character text "null" instead
                    // of failing.
                    paras.add(new BasicNameValuePair("loginUsername", App.getLoginResult().getData().getBaseUserForm().getUsername() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The response is read as an array whose second element, res[1], holds the JSON
                // body.
                String[] res = HttpUtil.request(ApiUrls.todoListUrl, paras, 30000);
                // When the request fails, result stays false and the error message is usually
                // empty, so the fallback toast text is shown.
                if (HttpUtil.isSuccess(res)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TodoList>() {
                    }.getType();
                    try {
                        TodoList ins = gson.fromJson(res[1], type);
                        if (ins != null) {
                            // Only code 1000 counts as success. Any other code copies the server
                            // message into App's error message for the toast.
                            if (1000 == ins.getCode()) {
                                // If getInspectPlan returns null, the for-each throws a
                                // NullPointerException; the catch below swallows it and result
                                // stays false, so the toast path runs.
                                List<ZHXCInspectMission.HrInspectPlanForm> iplans = ins.getData().getInspectPlan();
                                for (ZHXCInspectMission.HrInspectPlanForm mission : iplans) {
                                    TodoListData tmp = new TodoListData();
                                    tmp.setInspectPlan(mission);
                                    todos.add(tmp);
                                }
                                result = true;
                            } else {
                                App.setErrorMessage(ins.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // On success the adapter's list is replaced, not appended to, so an empty response
                // clears the list.
                if (aBoolean) {
                    todoAdapter.setTodos(todos);
                } else {
                    // Shows the server message if one was stored; otherwise it shows the fixed
                    // fallback text.
                    Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared message stops it from showing up again on a later, unrelated
                // failure.
                App.setErrorMessage("");
                // Clearing the field here, after the result is applied, is what lets the next call
                // skip cancel.
                loadTask = null;
                showProgress(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Mirrors loadTodoTasks but sends userCode instead of loginUsername, parses the body as
     * LZGLInspectMission, and passes the plan list to planAdapter unchanged.
     */
    private void loadPatrolTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            private List<TodoListData> todos = new ArrayList<>();
            // Can be null if the response has no plan list; setPlans then just clears the adapter.
            public List<LZGLInspectMission.HrInspectPlanListForm> plans;

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<BasicNameValuePair> paras = new ArrayList<>();
                try {
                    paras.add(new BasicNameValuePair("userCode", App.getLoginResult().getData().getBaseUserForm().getUserCode() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] res = HttpUtil.request(ApiUrls.todoListUrl, paras, 30000);
                if (HttpUtil.isSuccess(res)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LZGLInspectMission>() {
                    }.getType();
                    try {
                        LZGLInspectMission ins = gson.fromJson(res[1], type);
                        if (ins != null) {
                            if (1000 == ins.getCode()) {
                                // Null is accepted here; PlanAdapter.setPlans handles it by
                                // showing an empty list.
                                plans = ins.getData().getPlanlist();
                                result = true;
                            } else {
                                App.setErrorMessage(ins.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    // setPlans copies the items into the adapter's own list and notifies it.
                    planAdapter.setPlans(plans);
                } else {
                    Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                loadTask = null;
                showProgress(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view and adapters only the first time. Later calls return the cached content
        // and only refresh its data.
        if (content == null) {
            if (App.getSystemModule().systemCode.startsWith("100")) {
                content = inflater.inflate(R.layout.ft_todo, container, false);
                List<TodoListData> todos = new ArrayList<>();
                // The adapter keeps this list as its backing list, and setTodos clears and refills
                // it in place.
                todoAdapter = new TodoAdapter(todos);
                RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Adds gaps between rows; see DividerItemDecoration for how they are sized.
                rv.addItemDecoration(new DividerItemDecoration(getActivity()));
                rv.setAdapter(todoAdapter);
            } else if (App.getSystemModule().systemCode.startsWith("200")) {
                // Same layout as the "100" path, but bound to PlanAdapter and patrol plans.
                content = inflater.inflate(R.layout.ft_todo, container, false);
                List<LZGLInspectMission.HrInspectPlanListForm> todos = new ArrayList<>();
                planAdapter = new PlanAdapter(todos);
                RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv.addItemDecoration(new DividerItemDecoration(getActivity()));
                rv.setAdapter(planAdapter);
            } else if (App.getSystemModule().systemCode.startsWith("300")) {
                // The tabbed layout is used only for the "300" prefix.
                content = inflater.inflate(R.layout.ft_todo_tabs, container, false);
                viewPager = (ViewPager) content.findViewById(R.id.viewpager);
                // A limit of 6 is larger than the number of tabs (at most four), so ViewPager
                // creates every page at setup and keeps them all attached. This is why instantiate
                // later finds existing pages.
                viewPager.setOffscreenPageLimit(6);
                tabLayout = (TabLayout) content.findViewById(R.id.sliding_tabs);
                // The same suffix test appears in getItem and in the audit row click handler. The
                // title order here must match getItem's switch positions.
                if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                    tabTitles = new String[]{"审核病害", "审核施工", "施工验收",
                            "调度通知"};
                } else {
                    tabTitles = new String[]{
                            "巡查任务", "接收工单", "调度通知"
                    };
                }
                // The child fragment manager makes the pages belong to this fragment, not to the
                // activity.
                viewPager.setAdapter(new TodoPagerAdapter(getChildFragmentManager(), getActivity()));
                // Creates one tab per adapter page, labelled with getPageTitle.
                tabLayout.setupWithViewPager(viewPager);
                // Only page selection matters here: each newly selected tab is told to refresh its
                // data.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // With all pages kept alive, instantiate returns the page already shown
                        // rather than building a new one.
                        try {
                            LoginFragment fragment = (LoginFragment) ((TodoPagerAdapter) viewPager.getAdapter())
                                    .instantiate(viewPager, position);
                            fragment.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            // If the system code matched none of the prefixes, content is still null and this
            // throws. The catch swallows it, refreshForRole then does nothing, and null is
            // returned as the view.
            try {
                mLoginFormView = content.findViewById(R.id.login_form);
                mProgressView = content.findViewById(R.id.login_progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, including when the cached view is reused, so the list is reloaded
        // each time the view is created again.
        refreshForRole();
        return content;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hide and show on the fragment trigger this callback instead of onCreateView, so the data
        // is reloaded each time the fragment becomes visible again.
        if (!hidden)
            refreshForRole();
    }

    /**
     * An inner class, because getCount and getPageTitle read the outer fragment's tabTitles.
     */
    public class TodoPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public TodoPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * A public wrapper around instantiateItem that returns null instead of throwing. A
         * caller's later refresh call on null then throws, and that caller's catch swallows it.
         */
        public Object instantiate(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Returns 4 or 3, depending on which title set onCreateView chose.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Uses the same suffix test that chose tabTitles, so every position from 0 to getCount
            // minus 1 maps to a page.
            if (App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                switch (position) {
                    case 0:
                        return DLYHGLDiseActivity.DiseaseListFragment.newInstance(2 + "");
                    case 1:
                        return DLYHGLRoadConstructionActivity.RoadListFragment.newInstance(position, "3");
                    case 2:
                        return DLYHGLDailyRepairActivity.RepairListFragment.newInstance(1 + "");
                    case 3:
                        // The same RelistFragment page is tab 3 in the four-tab set and tab 2 in
                        // the three-tab set, and receives that position.
                        return RelistFragment.newInstance(position, "");
                }
            } else {
                switch (position) {
                    case 0:
                        return InspectTaskFragment.newInstance();
                    case 1:
                        return DLYHGLNoticeOrderActivity.NoticeOrderFragment.newInstance("-1", "1");
                    case 2:
                        return RelistFragment.newInstance(position, "");
                }
            }
            // Reached only for a position that neither switch covers. With getCount tied to
            // tabTitles, positions 0 to 3 or 0 to 2 are always covered.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * Separates rows with empty space only: getItemOffsets sets the gaps and onDraw paints nothing
     * into them.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerHeight;
        private Context context;

        public DividerItemDecoration(Context context) {
            this.context = context;
            // The cast drops the fraction. For example, if dipToPx returns 1.6 the gap is 1 pixel,
            // and if it returns 2.4 the gap is 2 pixels.
            dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
            //分割线的颜色值
            divider = new ColorDrawable(Color.LTGRAY);
        }

        /**
         * The bottom value set on the first line is replaced right after by dividerHeight, so the
         * drawable's size has no effect on the gap.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //intrinsicHeight为分割线固有高度
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            outRect.bottom = dividerHeight;
            // Only adapter position 0 also gets a top gap, so the list opens with one. A view that
            // is being removed reports position -1 and gets no top gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = dividerHeight;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }

    /**
     * A tab page listing audit messages from auditMsgListUrl. It loads once on its own; after that
     * only a swipe refresh or a returning detail screen reloads it.
     */
    public static class RelistFragment extends LoginFragment {

        /**
         * The tab index taken from the arguments that newInstance stored.
         */
        private int position;
        private SwipeRefreshLayout refreshLayout;
        private AuditMsgAdapter auditAdapter;
        /**
         * Becomes true once the first load finishes, whether it succeeded or not. After that,
         * refresh does not fetch again, and only reload does.
         */
        private boolean loaded;
        private int scrollState;
        private int pageNo = 1;
        private int pageSize = 20;
        private AsyncTask<String, String, Boolean> loadTask;
        /**
         * Starts at pageNo; reload resets it to pageNo.
         */
        private int currentPage = pageNo;

        /**
         * Putting the values in the arguments Bundle lets them survive when the system recreates
         * the fragment.
         */
        public static RelistFragment newInstance(int position, String type) {

            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("type", type);
            RelistFragment fragment = new RelistFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Cancels any earlier request, posts the user value as userCode, and parses the body as
         * DLYHGLZDTZ.
         */
        private void loadAudits() {
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                public List<DLYHGLZDTZ.EmpConstructAuditMsgForm> audits;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<BasicNameValuePair> paras = new ArrayList<>();
                    paras.add(new BasicNameValuePair("userCode", App.getLoginResult().getData().getBaseUserForm().getUsername() + ""));
                    String[] res = HttpUtil.request(ApiUrls.auditMsgListUrl, paras, 30000);

                    if (HttpUtil.isSuccess(res)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLZDTZ>() {
                        }.getType();
                        try {
                            // Clearing the message before parsing means only this response's
                            // message can be stored.
                            App.setErrorMessage("");
                            DLYHGLZDTZ obj = gson.fromJson(res[1], type);
                            if (obj != null) {
                                if (1000 == obj.getCode()) {
                                    // Can be null; onPostExecute then keeps the current items
                                    // instead of clearing them.
                                    audits = obj.getData().getList();
                                    result = true;
                                } else {
                                    App.setErrorMessage(obj.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // Set on failure too, so a failed first load is not retried when the tab is
                    // selected again.
                    loaded = true;
                    try {
                        if (aBoolean) {
                            if (audits != null) {
                                // setItems does not notify the adapter itself, so the
                                // notifyDataSetChanged call that follows is what redraws the rows.
                                auditAdapter.setItems(audits);
                            }
                            auditAdapter.notifyDataSetChanged();
                        }
                        // Stops the swipe spinner after every load, whether it succeeded or not.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        App.setErrorMessage("");
                        loadTask = null;
                        showProgress(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Loads again no matter what loaded says. Swipe refresh and a returning detail screen both
         * use this.
         */
        public void reload() {
            currentPage = pageNo;
            loadAudits();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 11 is the one every audit row click uses, so only an OK result from
            // those screens reloads the list.
            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                reload();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is inflated again on every call, unlike the outer fragment, which caches
            // its view.
            content = inflater.inflate(R.layout.activity_relist_fragment, container, false);

            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // newInstance always sets arguments; a RelistFragment created any other way would make
            // getArguments return null and this line would throw.
            position = getArguments().getInt("position", 0);

            refreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.swipe_view);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.workbench_card, R.color.spjk_blue);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Waits 200 ms on the UI thread before reloading; the spinner keeps showing
                    // until onPostExecute stops it.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reload();
                        }
                    }, 200);
                }
            });

            RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.addItemDecoration(new DLYHGLRoadConstructionActivity.ListDividerDecoration(getActivity()));
            rv.addOnScrollListener(new LoadMoreListener());

            List<DLYHGLZDTZ.EmpConstructAuditMsgForm> audits = new ArrayList<>();
            auditAdapter = new AuditMsgAdapter(audits);
            rv.setAdapter(auditAdapter);
            // Fetches only while loaded is still false.
            refresh();
            return content;
        }

        @Override
        public void refresh() {
            // This is the path the outer tab listener calls, so switching tabs does not fetch
            // again once a load has finished.
            if (!loaded) {
                loadAudits();
            }
        }

        private class AuditMsgAdapter extends RecyclerView.Adapter {

            /**
             * The constructor replaces this list with the caller's list, so setItems clears and
             * refills the list that onCreateView created.
             */
            private List<DLYHGLZDTZ.EmpConstructAuditMsgForm> items = new ArrayList<>();
            private boolean hasMore = false;

            public AuditMsgAdapter(List<DLYHGLZDTZ.EmpConstructAuditMsgForm> items) {
                this.items = items;
            }

            protected class AuditMsgViewHolder extends RecyclerView.ViewHolder {

                private final ImageView icon;
                private final TextView titleView;
                private final TextView statusView;
                private final TextView isReadView;
                private final TextView timeView;

                /**
                 * viewType is captured for the click handler. Since getItemViewType always returns
                 * 0, every row uses branch 0.
                 */
                public AuditMsgViewHolder(View itemView, final int viewType) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (viewType) {
                                case 0:
                                    // Without the suffix, the row's status picks the screen: "0"
                                    // opens the edit screen with needSub set, "4" opens the
                                    // pre-detail screen, and any other status opens the detail
                                    // screen. With the suffix, the detail screen always opens.
                                    // Every branch uses request code 11.
                                    if (!App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb")) {
                                        // getLayoutPosition is read when the click happens, so it
                                        // matches the row's current place in the list.
                                        if ("0".equals(items.get(getLayoutPosition()).getStatus())) {
                                            startActivityForResult(new Intent(getActivity(), DLYHGLRoadConstructionEditActivity.class).putExtra("code", items.get(getLayoutPosition()).getConstructPlanCode()).putExtra("needSub", true), 11);
                                        } else if ("4".equals(items.get(getLayoutPosition()).getStatus())) {
                                            startActivityForResult(new Intent(getActivity(), DLYHGLRoadConstructionDetailPreActivity.class).putExtra("code", items.get(getLayoutPosition()).getConstructPlanCode()).putExtra("status", items.get(getLayoutPosition()).getStatus()), 11);
                                        } else {
                                            startActivityForResult(new Intent(getActivity(), DLYHGLRoadConstructionDetailActivity.class).putExtra("code", items.get(getLayoutPosition()).getConstructPlanCode()).putExtra("status", items.get(getLayoutPosition()).getStatus()), 11);
                                        }
                                    } else {
                                        startActivityForResult(new Intent(getActivity(), DLYHGLRoadConstructionDetailActivity.class).putExtra("code", items.get(getLayoutPosition()).getConstructPlanCode()).putExtra("status", items.get(getLayoutPosition()).getStatus()), 11);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    icon = (ImageView) itemView.findViewById(R.id.iv);
                    titleView = (TextView) itemView.findViewById(R.id.textView);
                    statusView = (TextView) itemView.findViewById(R.id.title);
                    isReadView = (TextView) itemView.findViewById(R.id.is_read);
                    timeView = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getTitleView() {
                    return titleView;
                }

                public TextView getStatusView() {
                    return statusView;
                }

                public TextView getTimeView() {
                    return timeView;
                }
            }

            public AuditMsgViewHolder createHolder(ViewGroup parent, int viewType) {
                View rootView;
                // A viewType of 1 inflates the footer layout; any other value inflates the item
                // layout.
                if (viewType == 1) {
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                } else {
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                }
                AuditMsgViewHolder vh = new AuditMsgViewHolder(rootView, viewType);
                return vh;
            }

            @Override
            public int getItemViewType(int position) {
                // Always returns 0, so every row is bound and clicked as an audit message.
                return 0;
            }

            public void bindHolder(AuditMsgViewHolder holder, int position) {
                if (getItemViewType(position) == 0) {
                    // The icon is hidden for every row. The + "" turns a null field into the text
                    // "null"; for example, a null getMsg shows as "null".
                    holder.getIcon().setVisibility(View.GONE);
                    holder.getTitleView().setText(items.get(position).getMsg() + "");
                    holder.getStatusView().setText(items.get(position).getConsName() + "");
                    holder.getTimeView().setText(items.get(position).getCreateDate() + "");
                }
            }

            /**
             * A null list leaves the current items unchanged. The method does not notify the
             * adapter, so the caller must.
             */
            public void setItems(List<DLYHGLZDTZ.EmpConstructAuditMsgForm> patrols) {
                if (patrols != null) {
                    items.clear();
                    items.addAll(patrols);
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((AuditMsgViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }
        }

        private class LoadMoreListener extends RecyclerView.OnScrollListener {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (auditAdapter.hasMore && scrollState != RecyclerView.SCROLL_STATE_IDLE && loadTask == null) {
                    isNearBottom(recyclerView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stores the latest state so onScrolled can tell active scrolling from idle.
                scrollState = newState;
            }

            // true while more than the threshold is left below the visible area
            public boolean isNearBottom(RecyclerView recyclerView) {
                int threadshold = 900;
                // For example, with a scroll range of 3000, an extent of 1200 and a threshold of
                // 900, the method returns true only while the offset is below 900.
                return recyclerView.computeVerticalScrollOffset() < recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - threadshold;
            }
        }
    }

    private class TodoAdapter extends RecyclerView.Adapter {

        private List<TodoListData> todos = new ArrayList<>();

        public TodoAdapter(List<TodoListData> todos) {
            // Keeps the caller's list as its backing list, so setTodos clears and refills it in
            // place.
            this.todos = todos;
        }

        protected class TodoViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView titleView;
            private final TextView subtitleView;
            private final TextView dateView;
            private final TextView isReadView;
            private final TextView dateTextView;

            public TodoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every position falls to the default branch, so each row opens
                        // PatrolActivity with that plan's insDate as text.
                        switch (getLayoutPosition()) {
                            default:
                                // A null insDate is passed as the text "null" because of the + "".
                                getActivity().startActivity(new Intent(getActivity(), PatrolActivity.class)
                                        .putExtra("insDate", todos.get(getLayoutPosition()).getInspectPlan().getInsDate() + ""));
                        }
                    }
                });
                icon = (ImageView) itemView.findViewById(R.id.iv);
                titleView = (TextView) itemView.findViewById(R.id.textView);
                subtitleView = (TextView) itemView.findViewById(R.id.title);
                dateView = (TextView) itemView.findViewById(R.id.sub_title);
                isReadView = (TextView) itemView.findViewById(R.id.is_read);
                dateTextView = (TextView) itemView.findViewById(R.id.textView7);
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getSubtitleView() {
                return subtitleView;
            }

            public TextView getDateTextView() {
                return dateTextView;
            }
        }

        public TodoViewHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_todo_item, parent, false);
            TodoViewHolder vh = new TodoViewHolder(rootView);
            return vh;
        }

        /**
         * The title is always the same fixed label; only the subtitle (plan name) and the start
         * time change from row to row.
         */
        public void bindHolder(TodoViewHolder holder, int position) {
            holder.getTitleView().setText("巡查任务");
            holder.getSubtitleView().setText(todos.get(position).getInspectPlan().getInsName());
            holder.getDateTextView().setText(todos.get(position).getInspectPlan().getInsStartTime() + "");
        }

        /**
         * Clears before copying, so a null argument leaves an empty list. The method then notifies
         * the adapter itself.
         */
        public void setTodos(List<TodoListData> todos) {
            this.todos.clear();
            if (todos != null)
                this.todos.addAll(todos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return todos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TodoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

    /**
     * A tab page that loads inspection tasks in pages of pageSize and fetches the next page when
     * the user scrolls near the bottom.
     */
    public static class InspectTaskFragment extends LoginFragment {

        /**
         * The next page to request. refresh resets it to 1, and it goes up by one only after a
         * page that has items.
         */
        private int pageNo = 1;
        private int pageSize = 10;
        /**
         * Once true, InspectScrollListener stops asking for more pages until a load of page 1
         * returns items again.
         */
        private boolean endReached = false;
        private int scrollState;
        private InspectTaskAdapter taskAdapter;
        private AsyncTask<String, String, Boolean> loadTask;

        public static InspectTaskFragment newInstance() {

            Bundle args = new Bundle();

            InspectTaskFragment fragment = new InspectTaskFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private void loadTasks() {
            if (loadTask != null)
                loadTask.cancel(true);
            // The progress view is shown only for page 1, so loading later pages does not cover
            // the list.
            if (pageNo == 1)
                showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                public List<DLYHGLInspectMission.MatTInspectTaskForm> tasks;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<BasicNameValuePair> paras = new ArrayList<>();
                    try {
                        try {
                            // The staff name is sent Base64-encoded. Base64.DEFAULT wraps lines at
                            // 76 characters and adds a trailing newline, and both are part of the
                            // value sent.
                            String encoded = new String(Base64.encode(App.getLoginResult().getData().getBaseUserForm().getStaffName().getBytes(), Base64.DEFAULT), "utf-8");
                            paras.add(new BasicNameValuePair("loginUsername", encoded + ""));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // pageNo is read on the background thread when this line runs, so the
                        // value sent is the one current at that moment.
                        paras.add(new BasicNameValuePair("pageNo", pageNo + ""));
                        paras.add(new BasicNameValuePair("pageSize", pageSize + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] res = HttpUtil.request(ApiUrls.inspectPlanListUrl, paras, 30000);
                    if (HttpUtil.isSuccess(res)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<DLYHGLInspectMission>() {
                        }.getType();
                        try {
                            DLYHGLInspectMission ins = gson.fromJson(res[1], type);
                            if (ins != null) {
                                if (1000 == ins.getCode()) {
                                    tasks = ins.getData().getTaskList();
                                    result = true;
                                } else {
                                    App.setErrorMessage(ins.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure leaves tasks null and result false, so the toast
                            // path runs.
                            tasks = null;
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    try {
                        if (aBoolean) {
                            // An empty first page clears the list and marks the end. For example,
                            // if pageNo is 1 and 0 tasks arrive, the list is empty and scrolling
                            // loads nothing more.
                            if ((tasks == null || tasks.isEmpty()) && 1 == pageNo) {
                                taskAdapter.setItems(null);
                                endReached = true;
                            } else {
                                // A first page with items replaces the list and moves pageNo to 2.
                                if (1 == pageNo) {
                                    pageNo++;
                                    endReached = false;
                                    taskAdapter.setItems(tasks);
                                } else if (tasks != null && !tasks.isEmpty()) {
                                    taskAdapter.appendItems(tasks);
                                    pageNo++;
                                    endReached = false;
                                } else {
                                    // An empty later page keeps pageNo where it is and stops
                                    // further scroll loads.
                                    endReached = true;
                                }
                            }
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            // On failure, pageNo and endReached stay as they were, so the next
                            // scroll near the bottom asks for the same page again.
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        App.setErrorMessage("");
                        loadTask = null;
                        showProgress(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Reloads from page 1 after any returning activity, whatever the request or result
            // code, including the code 66 that the row click uses.
            refresh();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.addItemDecoration(new PatrolActivity.ListDividerDecoration(getActivity()));

            List<DLYHGLInspectMission.MatTInspectTaskForm> tasks = new ArrayList<>();
            taskAdapter = new InspectTaskAdapter(tasks);
            // Scroll loading is wired in before the adapter is set; the first page comes from the
            // refresh call below.
            rv.addOnScrollListener(new InspectScrollListener());
            rv.setAdapter(taskAdapter);
            // Loads page 1 every time the view is created.
            refresh();
            return content;
        }

        @Override
        public void refresh() {
            // Resetting to 1 makes onPostExecute replace the list, not append to it. loadTasks
            // also cancels any page load still running.
            pageNo = 1;
            loadTasks();
        }

        private class InspectTaskAdapter extends RecyclerView.Adapter {

            private List<DLYHGLInspectMission.MatTInspectTaskForm> items = new ArrayList<>();

            /**
             * Keeps the caller's list as its backing list, so setItems and appendItems change that
             * list in place.
             */
            public InspectTaskAdapter(@NonNull List<DLYHGLInspectMission.MatTInspectTaskForm> items) {
                this.items = items;
                onDataChanged();
            }

            class InspectTaskViewHolder extends RecyclerView.ViewHolder {

                private final View rootView;
                private final View dividerView;
                private final TextView titleView;
                private final TextView typeView;
                private final TextView timeView;
                private final TextView vehicleView;
                private final TextView statusView;

                public InspectTaskViewHolder(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Placeholder rows (null items) are bound invisible, and this check
                            // makes them ignore clicks.
                            if (rootView.getVisibility() != View.VISIBLE)
                                return;
                            DLYHGLInspectMission.MatTInspectTaskForm data = items.get(getLayoutPosition());
                            // Opens the map screen with the task code and state, using request
                            // code 66. onActivityResult then reloads from page 1.
                            startActivityForResult(new Intent(getActivity(), PatrolMapActivity.class)
                                    .putExtra("pid", items.get(getLayoutPosition()).getInsTaskCode() + "")
                                    .putExtra("status", items.get(getLayoutPosition()).getInsState()), 66);
                        }
                    });
                    rootView = itemView.findViewById(R.id.root);
                    dividerView = itemView.findViewById(R.id.v);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    typeView = (TextView) itemView.findViewById(R.id.tv);
                    timeView = (TextView) itemView.findViewById(R.id.time);
                    vehicleView = (TextView) itemView.findViewById(R.id.tv1);
                    statusView = (TextView) itemView.findViewById(R.id.status);
                }

                public View getRootView() {
                    return rootView;
                }

                public View getDividerView() {
                    return dividerView;
                }

                public TextView getTitleView() {
                    return titleView;
                }

                public TextView getTypeView() {
                    return typeView;
                }

                public TextView getTimeView() {
                    return vehicleView;
                }

                public TextView getStatusView() {
                    return statusView;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            /**
             * Returns 3 for a null entry and 2 otherwise. This is not RecyclerView's
             * getItemViewType, so all rows share one layout, and bindHolder uses this value to
             * hide null rows.
             */
            public int getItemViewType2(int position) {
                if (items.get(position) == null)
                    return 3;
                return 2;
            }

            public InspectTaskViewHolder createHolder(ViewGroup parent, int viewType) {
                View rootView = null;
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
                return new InspectTaskViewHolder(rootView);
            }

            public void bindHolder(InspectTaskViewHolder holder, int position) {
                // The visibility is set in both branches, because a recycled holder may still
                // carry the state from its previous row.
                if (getItemViewType2(position) != 2) {
                    holder.getRootView().setVisibility(View.INVISIBLE);
                    return;
                } else {
                    holder.getRootView().setVisibility(View.VISIBLE);
                }
                holder.getTypeView().setText(items.get(position).getTimeslot());
                // The title is whatever text AppUtils.getInspectionType returns for the task's
                // inspect type.
                holder.getTitleView().setText(AppUtils.getInspectionType(items.get(position).getInspectType()));
                // Inspect type "2" gets a red divider; every other type gets dark gray #333333.
                if ("2".equals(items.get(position).getInspectType()))
                    holder.getDividerView().setBackgroundColor(Color.RED);
                else
                    holder.getDividerView().setBackgroundColor(Color.parseColor("#333333"));
                // Writes the vehicle number and area name, separated by a space, into the view
                // that getTimeView returns.
                holder.getTimeView().setText(items.get(position).getActuVehicleNo() + " " + items.get(position).getTaskAreaName());
                // AppUtils returns the status as HTML markup, and Html.fromHtml turns it into
                // styled text for the view.
                holder.getStatusView().setText(Html.fromHtml(AppUtils.getPlanStatusHtml(items.get(position).getInsState())));
            }

            /**
             * A null argument leaves the list empty. onDataChanged does nothing, so the caller
             * must call notifyDataSetChanged, as onPostExecute does.
             */
            public void setItems(List<DLYHGLInspectMission.MatTInspectTaskForm> tasks) {
                items.clear();
                if (tasks != null)
                    items.addAll(tasks);
                onDataChanged();
            }

            /**
             * Adds to the end without clearing; a null argument changes nothing.
             */
            public void appendItems(List<DLYHGLInspectMission.MatTInspectTaskForm> tasks) {
                if (tasks != null)
                    items.addAll(tasks);
                onDataChanged();
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((InspectTaskViewHolder) holder, position);
            }

            private void onDataChanged() {
            }
        }

        private class InspectScrollListener extends RecyclerView.OnScrollListener {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A new page loads only while the user is scrolling, no load is running, the end
                // has not been reached, and isNearBottom returns false, which means the bottom is
                // within the threshold.
                if (!endReached && scrollState != RecyclerView.SCROLL_STATE_IDLE && loadTask == null && !isNearBottom(recyclerView)) {
                    loadTasks();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            // true while more than the threshold is left below the visible area
            public boolean isNearBottom(RecyclerView recyclerView) {
                int threadshold = 900;
                // For example, with a range of 5000 and an extent of 1500, the limit is 5000 −
                // 1500 − 900 = 2600. An offset of 2000 returns true and nothing loads; an offset
                // of 2700 returns false and the next page is requested.
                return recyclerView.computeVerticalScrollOffset() < recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - threadshold;
            }
        }
    }

    /**
     * Backs the "200" list with patrol plans; each row shows an area and the road areas under it.
     */
    private class PlanAdapter extends RecyclerView.Adapter {

        private List<LZGLInspectMission.HrInspectPlanListForm> plans = new ArrayList<>();

        public PlanAdapter(List<LZGLInspectMission.HrInspectPlanListForm> plans) {
            this.plans = plans;
        }

        protected class PlanViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView titleView;
            private final TextView subtitleView;
            private final TextView dateView;
            private final TextView isReadView;
            private final TextView dateTextView;

            public PlanViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().startActivity(new Intent(getActivity(), PatrolActivity.class)
                                .putExtra("insDate", plans.get(getLayoutPosition()).getPatrolDay() + ""));
                    }
                });
                icon = (ImageView) itemView.findViewById(R.id.iv);
                titleView = (TextView) itemView.findViewById(R.id.textView);
                subtitleView = (TextView) itemView.findViewById(R.id.title);
                dateView = (TextView) itemView.findViewById(R.id.sub_title);
                isReadView = (TextView) itemView.findViewById(R.id.is_read);
                dateTextView = (TextView) itemView.findViewById(R.id.textView7);
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getSubtitleView() {
                return subtitleView;
            }

            public TextView getDateTextView() {
                return dateTextView;
            }
        }

        public PlanViewHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ft_todo_item, parent, false);
            PlanViewHolder vh = new PlanViewHolder(rootView);
            return vh;
        }

        public void bindHolder(PlanViewHolder holder, int position) {
            holder.getTitleView().setText(plans.get(position).getAreaName() + "");
            String str = "";
            // Joins the road area names, each followed by a newline. For example, two roads "A"
            // and "B" give "A\nB\n", and the next step trims this to "A\nB".
            for (LZGLInspectMission.HrAreaRoadForm form : plans.get(position).getAreaRoadList()) {
                str += form.getAreaName() + "\n";
            }
            // Cuts off the trailing newline. An empty road list leaves an empty string, which is
            // not changed.
            if (str.length() > 1)
                str = str.substring(0, str.length() - 1);
            holder.getSubtitleView().setText(str);
            holder.getDateTextView().setText(plans.get(position).getPatrolDay() + "");
        }

        /**
         * Clears before copying, so a null argument shows an empty list. The method then notifies
         * the adapter itself.
         */
        public void setPlans(List<LZGLInspectMission.HrInspectPlanListForm> inspects) {
            this.plans.clear();
            if (inspects != null)
                this.plans.addAll(inspects);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PlanViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }
}
