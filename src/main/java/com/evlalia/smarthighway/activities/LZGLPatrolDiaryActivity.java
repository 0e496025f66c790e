/*
 * Shows the patrol log for one inspection plan. It loads the plan named by the "pid" extra, then
 * builds a tabbed pager. The first page lists events reported under the plan; unless the status
 * extra is "2", a second page lists events from the review event list URL. A bottom dialog of
 * report types opens ReportActivity with request code 8, and a successful return reloads the first
 * page. Every request runs on AsyncTask's thread pool: worker code puts server errors into App's
 * shared error message, and main-thread code reads and clears it. The plan form that
 * PlanDetailTask loads feeds the report dialog, the end-inspection request and both fragments, so
 * none of them may run before that load succeeds.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EvnList1;
import com.evlalia.smarthighway.bean.TMP;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 路政管理-巡查日志
 */


public class LZGLPatrolDiaryActivity extends LoginActivity2 {
    private int pageStart = 1;
    private int pageSize = 500;

    /**
     * Plan id from the "pid" extra. onCreate finishes the activity when it is null or empty, so
     * later code can count on a non-empty value.
     */
    private String planId;

    ViewPager viewPager;

    TabLayout tabLayout;

    /**
     * Written by PlanDetailTask's worker thread and null until that load succeeds. endInspection
     * and showReportDialog dereference it directly, and the pager adapter copies it into each
     * fragment's arguments.
     */
    ZHXCInspectMission.HrInspectPlanForm planForm;

    /**
     * Value of the "getZHXCInsStatus" extra. The string "2" cuts the pager to a single tab and
     * lets the toolbar show the department name.
     */
    private String insStatus;
    private String deptName;

    /**
     * Only request code 8 with RESULT_OK is handled; that is the code the report dialog uses when
     * it launches ReportActivity, so a finished report refreshes the first page.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            // Any failure here, such as a null or wrongly typed fragment, is caught and only
            // printed, so returning from a report cannot crash the activity.
            try {
                PatrolPagerAdapter adapter = (PatrolPagerAdapter) viewPager.getAdapter();
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached for
                // that position instead of building a new one, so re() reloads the page the user
                // sees; getItem always puts EventListFragment at position 0.
                EventListFragment fragment = (EventListFragment) adapter.instantiateSafely(viewPager, 0);
                fragment.re();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the toolbar and reads the extras before any request starts, because both the title
     * and the pager's tab count depend on insStatus.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_history1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        planId = getIntent().getStringExtra("pid");
        // TextUtils.isEmpty treats a missing extra and an empty one alike. The return stops
        // PlanDetailTask from being started with no id after finish().
        if (TextUtils.isEmpty(planId)) {
            Toast.makeText(this, "找不到巡查计划！！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        insStatus = getIntent().getStringExtra("getZHXCInsStatus");
        deptName = getIntent().getStringExtra("getDeptName");
        // The title changes only when the status is "2" and a department name is present.
        // Otherwise the action bar keeps the empty title set above.
        if ("2".equals(insStatus)) {
            // The layout's own title view is blanked so the action bar title, "设点执勤：" followed by
            // the department name, is the only heading shown.
            if (!TextUtils.isEmpty(deptName)) {
                ((TextView) findViewById(R.id.toolbar_title)).setText("");
                getSupportActionBar().setTitle("设点执勤：" + deptName);
            }
        }
        // When "sta" is true, RESULT_OK is set at once, so the caller gets OK however this screen
        // is left, not only after endInspection succeeds.
        boolean isEnd = getIntent().getBooleanExtra("sta", false);
        if (isEnd) {
            setResult(RESULT_OK);
        }
        // The plan load is the only request started at creation; the pager is built only after it
        // succeeds.
        showProgress2(true);
        loadTask = new PlanDetailTask(this, planId, 0.0, 0.0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One slot shared by endInspection and PlanDetailTask: endInspection cancels whichever is in
     * flight. A cancelled AsyncTask gets onCancelled rather than onPostExecute, so only the newest
     * task's result handler runs. Each one sets the slot back to null.
     */
    AsyncTask<String, String, Boolean> loadTask;

    /**
     * Posts the plan's id with eventStatus "2" to the end-inspection URL. Success sets RESULT_OK
     * and closes the screen; failure shows a toast. This needs planForm to be non-null, so it must
     * not run before PlanDetailTask succeeds.
     */
    final void endInspection() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<String, String, Boolean>() {
            @WorkerThread
            protected Boolean runRequest(final String... s) {
                List<NameValuePair> params = new ArrayList<>();
                // String concatenation turns a null id into the text "null" rather than throwing.
                params.add(new BasicNameValuePair("subplanId", planForm.getInspectPlanId() + ""));
                params.add(new BasicNameValuePair("eventStatus", "2"));
                // postForm returns a String array; isSuccess judges it, and the second element
                // holds the JSON body read below.
                String[] resp = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, params, 30 * 1000);
                if (HttpUtil.isSuccess(resp)) {
                    Gson gson = new Gson();
                    // The reply is parsed as User only for its code and message. A code of 1000 is
                    // the only success; any other code stores the server's message for the toast.
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(resp[1], type);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                return true;
                            } else {
                                App.setErrorMessage(user.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON is printed and falls through to false, so the toast uses
                        // the generic text unless a message was stored first.
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @MainThread
            protected void handleResult(final Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    setResult(RESULT_OK);
                    Toast.makeText(LZGLPatrolDiaryActivity.this, "结束巡查计划！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(LZGLPatrolDiaryActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "结束巡查失败，请联系管理员！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared message after the toast keeps a later task from showing
                // stale text.
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }

            @Override
            protected Boolean doInBackground(final String[] objects) {
                return runRequest(objects);
            }

            @Override
            protected void onPostExecute(final Boolean aBoolean) {
                handleResult(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    /**
     * GETs the plan detail URL with pid appended and keeps the nested plan form. On the main
     * thread it builds the pager on success, or shows a toast and finishes on failure, since
     * nothing on this screen works without the plan.
     */
    private void loadPlanDetail(final String pid, final double lat, final double lng) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @WorkerThread
            protected Boolean runRequest(final String... s) {
                String[] resp = HttpUtil.get(ApiUrls.inspectDetailUrl + pid, 30 * 1000);

                if (HttpUtil.isSuccess(resp)) {
                    Gson gson = new Gson();
                    ZHXCInspectMission mission = gson.fromJson(resp[1], ZHXCInspectMission.class);
                    // There are three outcomes. Code 1000 with a result sets planForm and returns
                    // true. Any other code stores the server's message. A null parse stores a
                    // fallback message. Code 1000 with a null result returns false without a
                    // message.
                    if (mission != null && mission.getCode() == 1000) {
                        ZHXCInspectMission.MissionForm form = mission.getResult();
                        try {
                            if (form != null) {
                                // Written on the worker thread and read on the main thread only
                                // after AsyncTask posts the result, which orders the write before
                                // those reads.
                                planForm = form.getHrInspectPlanForm();
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mission != null && mission.getCode() != 1000) {
                        App.setErrorMessage(mission.getMessage());
                    } else {
                        App.setErrorMessage("加载计划失败，请联系管理员！");
                    }
                }
                return false;
            }

            @MainThread
            protected void handleResult(final Boolean success) {
                super.onPostExecute(success);
                loadTask = null;
                if (success) {
                    // The adapter is made only now because its getItem passes planForm into each
                    // fragment's arguments. setupWithViewPager then builds one tab per page from
                    // getPageTitle.
                    PatrolPagerAdapter adapter = new PatrolPagerAdapter(getSupportFragmentManager(), LZGLPatrolDiaryActivity.this);
                    viewPager = findViewById(R.id.viewpager);
                    tabLayout = findViewById(R.id.sliding_tabs);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    Toast.makeText(LZGLPatrolDiaryActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "加载计划信息失败，请联系管理员！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    // Leaving on failure stops the report dialog and end request from running
                    // against a null planForm.
                    finish();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }

            @Override
            protected Boolean doInBackground(final String[] objects) {
                return runRequest(objects);
            }

            @Override
            protected void onPostExecute(final Boolean aBoolean) {
                handleResult(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Opens a bottom dialog with a grid of report types. Needs planForm to be non-null; a plan
     * with an empty id only gets a toast, because ReportActivity would receive no plan to file
     * under.
     */
    final void showReportDialog() {
        if (TextUtils.isEmpty(planForm.getInspectPlanId())) {
            Toast.makeText(this, "获取巡查计划信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(LZGLPatrolDiaryActivity.this, R.style.dialog_editnickname);
        dialog.setContentView(R.layout.dialog_report);//准备对话框界面内容, 传入了自定义布局的id
        dialog.setCanceledOnTouchOutside(true);
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        // Full screen width with wrapped height, docked at the bottom by the gravity above.
        // RadioGroup.LayoutParams inherits WRAP_CONTENT from ViewGroup.LayoutParams, so it is the
        // usual constant.
        mWindow.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), RadioGroup.LayoutParams.WRAP_CONTENT);

        GridView gv = (GridView) dialog.findViewById(R.id.gv);
        List<String> items = new ArrayList<>();

        // Each string is one of system 200's type codes, which AppUtils.getIncidentType maps to an
        // icon and a label, such as "0" to 交通事故 and "5" to 其他. The order added here is the
        // order shown in the grid.
        items.add("0");
        items.add("1");
        items.add("4");
        items.add("2");
        items.add("3");
        items.add("5");

        // pad the grid with empty cells
        int rem;
        // With more than three items the list is padded to an even count; with three or fewer it
        // is padded to exactly three. Example: the six codes above give 6 % 2 = 0 padding cells;
        // five codes would give 1, making 6 cells; two codes would give 3 - 2 = 1, making 3.
        if (items.size() > 3) {
            rem = items.size() % 2;
        } else {
            rem = 3 - items.size();
        }
        for (int i = 0; i < rem; i++) {
            items.add(null);
        }

        // The dialog is passed in so a tapped cell can dismiss it after starting the report
        // screen.
        ReportTypeAdapter adapter = new ReportTypeAdapter(items, planForm, dialog);
        gv.setAdapter(adapter);

        dialog.show();
    }

    /**
     * Grid adapter over report type codes, where null entries are blank padding cells. The
     * constructor copies the list, so later changes to the caller's list do not reach the grid.
     */
    private class ReportTypeAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();
        private ZHXCInspectMission.HrInspectPlanForm planForm;

        private Dialog dialog;

        public ReportTypeAdapter(final List<String> items, final ZHXCInspectMission.HrInspectPlanForm planForm, final Dialog dialog) {
            this.planForm = planForm;
            this.dialog = dialog;
            this.items.addAll(items);
        }

        public String itemAt(final int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final String item = itemAt(position);
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.ft_workbench_item, parent, false);
            } else {
                view = convertView;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The code goes out as "type", its label as "title" and the plan id as
                    // "pid", with request code 8 so onActivityResult can refresh the list.
                    String text = AppUtils.getIncidentType(item).getS1();
                    startActivityForResult(new Intent(LZGLPatrolDiaryActivity.this, ReportActivity.class).putExtra("type", item).putExtra("title", text).putExtra("pid", planForm.getInspectPlanId()), 8);
                    // The grid closes only after the report screen has been started.
                    dialog.dismiss();
                }
            });
            // A null item is a padding cell. Disabling it keeps taps from reaching the click
            // listener, whose switch would throw on a null String. Because views are recycled,
            // both branches set the enabled state, icon and text, so a reused cell never keeps old
            // content.
            if (item == null) {
                view.setEnabled(false);
                ((ImageView) view.findViewById(R.id.iv)).setImageBitmap(null);
                ((TextView) view.findViewById(R.id.tv)).setText("");
            } else {
                view.setEnabled(true);
                // Same code-to-label mapping as the click listener.
                TMP tmp = AppUtils.getIncidentType(item);
                int iconId = tmp.getI1();
                String text = tmp.getS1();
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(iconId);
                ((TextView) view.findViewById(R.id.tv)).setText(text);
            }
            return view;
        }
    }

    /**
     * Inner class, so it reads the activity's insStatus, planId and planForm when it is built and
     * when each page is made.
     */
    public class PatrolPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        private String[] titles = {"上报事件", "必查点"};

        public PatrolPagerAdapter(final FragmentManager fm, final Context context) {
            super(fm);
            this.context = context;
            // The titles array fixes the page count: status "2" gives one page (events only); any
            // other value gives both pages.
            if ("2".equals(insStatus)) {
                titles = new String[]{"上报事件"};
            } else {
                titles = new String[]{"上报事件", "必查点"};
            }

        }

        /**
         * Wraps instantiateItem so that a failed lookup prints the error and returns null instead
         * of throwing.
         */
        public Object instantiateSafely(ViewGroup container, int position) {
            Object object;
            try {
                object = this.instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Called only when the FragmentManager holds no fragment for that position. Position 0 is
         * the event list and 1 is the review list; the default case also returns the event list.
         */
        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return EventListFragment.newInstance(planId, planForm);
                case 1:
                    return EventReviewFragment.newInstance(planId, planForm);
                default:
                    return EventListFragment.newInstance(planId, planForm);
            }


        }

        @Nullable
        @Override
        public CharSequence getPageTitle(final int position) {
            return titles[position];
        }
    }

    /**
     * Lists the plan's events from the review event list URL. When the plan's insStatus is "1",
     * each row's check view opens a confirm dialog that posts the event to the review URL and then
     * reloads the list.
     */
    public static class EventReviewFragment extends LoginFragment {

        private EventAdapter adapter;
        private String planId;
        private ZHXCInspectMission.HrInspectPlanForm planForm;

        /**
         * The arguments go in a Bundle so the framework can restore them when it recreates the
         * fragment. The plan form travels as a Serializable and may be null, which the row holder
         * checks for.
         */
        public static EventReviewFragment newInstance(final String pid, ZHXCInspectMission.HrInspectPlanForm planForm) {
            Bundle args = new Bundle();
            args.putString("pid", pid);
            args.putSerializable("e", planForm);
            EventReviewFragment fragment = new EventReviewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Shared by loadEvents and reviewEvent: starting either cancels the other, so at most one
         * request per fragment runs.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        private void loadEvents(final String pid) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                // Filled on the worker thread and handed to the adapter in handleResult.
                public List<ZHXCInspectMission.EmpEvnBaseForm> events;
                private String errorMessage;

                @WorkerThread
                protected Boolean runRequest(final String... s) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("inspectPlanId", pid + ""));
                    String[] resp = HttpUtil.postForm(ApiUrls.checkEventListByPlanUrl, params, 30 * 1000);
                    if (HttpUtil.isSuccess(resp)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<EvnList1>() {
                        }.getType();
                        try {
                            EvnList1 result = gson.fromJson(resp[1], type);
                            if (result != null) {
                                // Code 1000 always returns true. A missing payload or an empty
                                // list sets events to null and stores the server's message.
                                // Example: an empty list throws "无数据", events becomes null,
                                // setEvents(null) empties the adapter, and this fragment shows no
                                // toast for it.
                                if (1000 == result.getCode()) {
                                    try {
                                        events = result.getData().getEventlist();
                                        if (events.isEmpty()) {
                                            throw new Exception("无数据");
                                        }
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                            events = null;
                                            errorMessage = result.getMessage();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    return true;
                                } else {
                                    errorMessage = result.getMessage();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @MainThread
                protected void handleResult(final Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        // setEvents replaces the adapter's contents but does not notify, so the
                        // notify call after it is what redraws the list.
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        // The toast appears only on failure, with 无事件数据！ used when no server
                        // message was stored.
                        Toast.makeText(getActivity(), TextUtils.isEmpty(errorMessage) ? "无事件数据！" : errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    loadTask = null;
                    showProgress(false);
                }

                @Override
                protected Boolean doInBackground(final String[] objects) {
                    return runRequest(objects);
                }

                @Override
                protected void onPostExecute(final Boolean aBoolean) {
                    handleResult(aBoolean);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // Falls back to "" if the argument is missing, so planId is never null here.
            planId = getArguments().getString("pid", "");
            planForm = (ZHXCInspectMission.HrInspectPlanForm) getArguments().getSerializable("e");

            // The adapter starts with an empty list, so the RecyclerView has something to show
            // before the load returns.
            List<ZHXCInspectMission.EmpEvnBaseForm> eventList = new ArrayList<>();
            RecyclerView rv = content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.addItemDecoration(new LZGLPatrolDiaryActivity.DividerDecoration(getActivity()));
            adapter = new EventAdapter(eventList);
            rv.setAdapter(adapter);

            // The list is reloaded every time the view is created, for example after the pager
            // rebuilds this page.
            loadEvents(planId);

            return content;
        }

        /**
         * Posts one event id to the review URL. On a code of 1000 the list is reloaded to show the
         * new state; otherwise the server's message or a fallback is shown in a toast.
         */
        private void reviewEvent(final String eventId) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                @WorkerThread
                protected Boolean runRequest(final String... s) {
                    List<NameValuePair> params = new ArrayList<>();
                    // Concatenating with "" sends the text "null" when the id is null.
                    params.add(new BasicNameValuePair("eventId", eventId + ""));
                    String[] resp = HttpUtil.postForm(ApiUrls.modifyEvnCheckStateUrl, params, 30 * 1000);
                    if (HttpUtil.isSuccess(resp)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {
                        }.getType();
                        try {
                            User user = gson.fromJson(resp[1], type);
                            if (user != null) {
                                if (1000 == user.getCode()) {
                                    return true;
                                } else {
                                    App.setErrorMessage(user.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @MainThread
                protected void handleResult(final Boolean success) {
                    super.onPostExecute(success);
                    loadTask = null;
                    if (success) {
                        loadEvents(planId);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "复核失败，请联系管理员！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    showProgress(false);
                }

                @Override
                protected Boolean doInBackground(final String[] objects) {
                    return runRequest(objects);
                }

                @Override
                protected void onPostExecute(final Boolean aBoolean) {
                    handleResult(aBoolean);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        /**
         * Inner class, so rows can read the fragment's planForm and call its startActivity and
         * reviewEvent. The constructor keeps the list it is given rather than copying it, so
         * setEvents changes the same list that onCreateView created.
         */
        private class EventAdapter extends RecyclerView.Adapter {

            private List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();

            public EventAdapter(final List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events = events;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                return createItemView(parent, viewType);
            }

            public EventViewHolder createItemView(final ViewGroup parent, final int viewType) {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item1, parent, false);
                return new EventViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindItem((EventViewHolder) holder, position);
            }

            public void bindItem(final EventViewHolder holder, final int position) {
                int iconId = R.drawable.patrol_ing_qksb_red;
                String text = "情况上报";

                // Prefixing "" turns the type into a String of any kind, null included, so the
                // switch cannot throw, and unknown types fall to the 情况上报 default.
                switch ("" + events.get(position).getEvnType()) {
                    case "0":
                        iconId = R.drawable.patrol_ing_jtsg_red;
                        text = "交通事故";
                        break;
                    case "1":
                        iconId = R.drawable.patrol_ing_jtzs_red;
                        text = "交通阻塞";
                        break;
                    case "2":
                        iconId = R.drawable.patrol_ing_lmyc_red;
                        text = "路面异常";
                        break;
                    case "3":
                        iconId = R.drawable.patrol_ing_lmsh_red;
                        text = "路产损毁";
                        break;
                    case "4":
                        iconId = R.drawable.patrol_ing_tstq_red;
                        text = "特殊天气";
                        break;
                    case "5":
                        iconId = R.drawable.patrol_ing_qksb_red;
                        text = "其他";
                        break;
                    case "T_JTGZ":
                        iconId = R.drawable.patrol_ing_jtgz_red;
                        text = "交通管制";
                        break;
                }

                holder.getIconView().setImageResource(iconId);
                holder.getTextView().setText(text);
                holder.getTitleView().setText(events.get(position).getEvnName());
                holder.getBodyView().setText(events.get(position).getRepDate());
            }

            /**
             * Clears the list and copies the new events in; null leaves the list empty. The caller
             * must notify the adapter afterwards.
             */
            public void setEvents(List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events.clear();
                if (events != null) {
                    this.events.addAll(events);
                }
            }

            @Override
            public int getItemCount() {
                return events.size();
            }

            protected class EventViewHolder extends RecyclerView.ViewHolder {

                private final ImageView iconView;
                private final TextView textView;
                private final TextView titleView;
                private final TextView bodyView;
                private final View checkView;
                private final ImageView newsImageView;
                private final TextView newsTitleView;

                public EventViewHolder(final View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // "from" is "xubao" when the plan's insStatus is "1" and "list"
                            // otherwise. The detail screen also gets the event id and the whole
                            // event as a Serializable extra.
                            String from = planForm != null && "1".equals(planForm.getInsStatus()) ? "xubao" : "list";
                            // getLayoutPosition is read at tap time, so the event opened matches
                            // the row's current position rather than its position when the holder
                            // was made.
                            startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", from).putExtra("id", events.get(getLayoutPosition()).getEmpEvnBaseId()).putExtra("data", (Serializable) events.get(getLayoutPosition())));

                        }
                    });

                    iconView = (ImageView) itemView.findViewById(R.id.iv);
                    textView = (TextView) itemView.findViewById(R.id.textView);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    bodyView = (TextView) itemView.findViewById(R.id.tv);
                    checkView = itemView.findViewById(R.id.check);
                    newsImageView = (ImageView) itemView.findViewById(R.id.imageView);
                    newsTitleView = (TextView) itemView.findViewById(R.id.news_title);
                    // The review action is bound only for a non-null plan with insStatus "1";
                    // otherwise the check view has no listener. planForm is fixed for the
                    // fragment, so every holder gets the same choice.
                    if (planForm != null && "1".equals(planForm.getInsStatus())) {
                        checkView.setOnClickListener(new View.OnClickListener() {
                            // Kept as a field so the button listeners created inside onClick can
                            // dismiss this dialog.
                            public Dialog dialog;

                            @Override
                            public void onClick(final View v) {
                                dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_confirm);//准备对话框界面内容, 传入了自定义布局的id
                                dialog.setCanceledOnTouchOutside(true);
                                Window mWindow = dialog.getWindow();
                                mWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                // Width is the screen width minus 12dp, with wrapped height,
                                // centred by the gravity above.
                                mWindow.setLayout((int) (AppUtils.getScreenWidth(getActivity().getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(getActivity(), 12)), RadioGroup.LayoutParams.WRAP_CONTENT);

                                ((TextView) dialog.findViewById(R.id.tv)).setText("确认复核");
                                ((TextView) dialog.findViewById(R.id.tv1)).setText("确认进行复核吗？");

                                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // The dialog is dismissed before the request starts, and
                                        // the event is looked up by the row's position at the
                                        // moment of the tap.
                                        dialog.dismiss();
                                        reviewEvent(events.get(getLayoutPosition()).getEmpEvnBaseId());
                                    }
                                });

                                dialog.show();
                            }
                        });
                    }
                }

                public ImageView getIconView() {
                    return iconView;
                }

                public TextView getTextView() {
                    return textView;
                }

                public TextView getTitleView() {
                    return titleView;
                }

                public TextView getBodyView() {
                    return bodyView;
                }
            }
        }
    }

    /**
     * Lists the events reported under the plan from the event list URL, using the same row mapping
     * as the review page but without a review action. Unlike the review page, it also shows a
     * toast when the list comes back empty. re() lets the activity reload it after a report is
     * filed.
     */
    public static class EventListFragment extends LoginFragment {

        private EventAdapter adapter;
        private String planId;
        private ZHXCInspectMission.HrInspectPlanForm planForm;

        /**
         * Arguments travel in a Bundle so a recreated fragment gets the same plan id and plan form
         * back.
         */
        public static EventListFragment newInstance(final String pid, ZHXCInspectMission.HrInspectPlanForm planForm) {
            Bundle args = new Bundle();
            args.putString("pid", pid);
            args.putSerializable("e", planForm);
            EventListFragment fragment = new EventListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Only loadEvents uses this slot here, so a reload from re() cancels a load that is still
         * running.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        private void loadEvents(final String pid) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                public List<ZHXCInspectMission.EmpEvnBaseForm> events;

                @WorkerThread
                protected Boolean runRequest(final String... s) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("inspectPlanId", pid + ""));
                    String[] resp = HttpUtil.postForm(ApiUrls.eventListByPlanUrl, params, 30 * 1000);
                    if (HttpUtil.isSuccess(resp)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<EvnList1>() {
                        }.getType();
                        try {
                            EvnList1 result = gson.fromJson(resp[1], type);
                            if (result != null) {
                                if (1000 == result.getCode()) {
                                    try {
                                        // Code 1000 always returns true. An empty or missing list
                                        // is turned into events = null plus the server's message,
                                        // which handleResult then shows.
                                        events = result.getData().getEventlist();
                                        if (events.isEmpty()) {
                                            throw new Exception("无数据");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        events = null;
                                        App.setErrorMessage(result.getMessage());
                                    }
                                    return true;
                                } else {
                                    App.setErrorMessage(result.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @MainThread
                protected void handleResult(final Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                        // null here means the server answered but sent no events. The list has
                        // just been cleared, and a toast explains why it is empty.
                        if (events == null && getActivity() != null) {
                            Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无事件数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getErrorMessage()) ? "无事件数据！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setErrorMessage("");
                    loadTask = null;
                    showProgress(false);
                }

                @Override
                protected Boolean doInBackground(final String[] objects) {
                    return runRequest(objects);
                }

                @Override
                protected void onPostExecute(final Boolean aBoolean) {
                    handleResult(aBoolean);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // Falls back to "" if the argument is missing, so planId is never null after the view
            // is made.
            planId = getArguments().getString("pid", "");
            planForm = (ZHXCInspectMission.HrInspectPlanForm) getArguments().getSerializable("e");


            List<ZHXCInspectMission.EmpEvnBaseForm> eventList = new ArrayList<>();
            RecyclerView rv = content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.addItemDecoration(new LZGLPatrolDiaryActivity.DividerDecoration(getActivity()));
            adapter = new EventAdapter(eventList);
            rv.setAdapter(adapter);

            // Loading begins as soon as the view exists, and again on each re().
            loadEvents(planId);

            return content;
        }

        /**
         * Reloads with the plan id from this fragment's arguments; the activity calls it after a
         * report returns RESULT_OK.
         */
        @Override
        public void re() {
            loadEvents(planId);
        }

        private class EventAdapter extends RecyclerView.Adapter {

            /**
             * Replaced by the constructor's list, which is the one onCreateView builds and
             * setEvents later refills.
             */
            private List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();

            public EventAdapter(final List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events = events;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                return createItemView(parent, viewType);
            }

            public EventViewHolder createItemView(final ViewGroup parent, final int viewType) {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                return new EventViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindItem((EventViewHolder) holder, position);
            }

            public void bindItem(final EventViewHolder holder, final int position) {
                int iconId = R.drawable.patrol_ing_qksb_red;
                String text = "情况上报";

                // Prefixing "" turns the type into a String, null included, so the switch never
                // throws and unknown types show the 情况上报 icon and label.
                switch ("" + events.get(position).getEvnType()) {
                    case "0":
                        iconId = R.drawable.patrol_ing_jtsg_red;
                        text = "交通事故";
                        break;
                    case "1":
                        iconId = R.drawable.patrol_ing_jtzs_red;
                        text = "交通阻塞";
                        break;
                    case "2":
                        iconId = R.drawable.patrol_ing_lmyc_red;
                        text = "路面异常";
                        break;
                    case "3":
                        iconId = R.drawable.patrol_ing_lmsh_red;
                        text = "路产损毁";
                        break;
                    case "4":
                        iconId = R.drawable.patrol_ing_tstq_red;
                        text = "特殊天气";
                        break;
                    case "5":
                        iconId = R.drawable.patrol_ing_qksb_red;
                        text = "其他";
                        break;
                    case "T_JTGZ":
                        iconId = R.drawable.patrol_ing_jtgz_red;
                        text = "交通管制";
                        break;
                }

                holder.getIconView().setImageResource(iconId);
                holder.getTextView().setText(text);
                holder.getTitleView().setText(events.get(position).getEvnName());
                holder.getBodyView().setText(events.get(position).getRepDate());
            }

            /**
             * Clears the list and copies the new events in; null leaves it empty. The caller must
             * notify the adapter.
             */
            public void setEvents(List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events.clear();
                if (events != null) {
                    this.events.addAll(events);
                }
            }

            @Override
            public int getItemCount() {
                return events.size();
            }

            protected class EventViewHolder extends RecyclerView.ViewHolder {

                private final ImageView iconView;
                private final TextView textView;
                private final TextView titleView;
                private final TextView bodyView;

                public EventViewHolder(final View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // "from" is "xubao" for a non-null plan with insStatus "1" and "list"
                            // otherwise. The row position is read at tap time.
                            String from = planForm != null && "1".equals(planForm.getInsStatus()) ? "xubao" : "list";
                            startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", from).putExtra("id", events.get(getLayoutPosition()).getEmpEvnBaseId()).putExtra("data", (Serializable) events.get(getLayoutPosition())));
                        }
                    });

                    iconView = (ImageView) itemView.findViewById(R.id.iv);
                    textView = (TextView) itemView.findViewById(R.id.textView);
                    titleView = (TextView) itemView.findViewById(R.id.title);
                    bodyView = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIconView() {
                    return iconView;
                }

                public TextView getTextView() {
                    return textView;
                }

                public TextView getTitleView() {
                    return titleView;
                }

                public TextView getBodyView() {
                    return bodyView;
                }
            }
        }
    }

    /**
     * Static, so both fragments can create it from their own context with no activity instance.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {

        private Context context;

        private int dividerHeight;

        private Drawable dividerDrawable;

        public DividerDecoration(final Context context) {
            this.context = context;
            // The cast drops any fractional pixel left from converting 0.8dp.
            this.dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
            this.dividerDrawable = new ColorDrawable(Color.LTGRAY);
        }

        /**
         * Paints nothing, so the reserved gap shows whatever lies behind the list.
         */
        @Override
        public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            // Reserves dividerHeight below every item, the last one included, and no space on the
            // other sides.
            outRect.set(0, 0, 0, dividerHeight);
        }
    }
}
