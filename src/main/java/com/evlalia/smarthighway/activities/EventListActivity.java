/*
 * Shows the events of one inspection plan, identified by the "pid" intent extra, in tabs, and lets
 * the user report new events or review checkpoint events. onCreate validates the extras and starts
 * loadPlanDetail, whose background task fetches the plan form; only once it succeeds are the
 * pager, tabs and bottom buttons set up. The plan form then flows into each tab fragment through
 * its arguments. Each fragment runs its own single AsyncTask against a list endpoint. Report and
 * patrol-check screens are started for results with request codes 8 and 12, and onActivityResult
 * either reloads the first tab or finishes this screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.EvnList1;
import com.evlalia.smarthighway.bean.InspectDetail;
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

public class EventListActivity extends LoginActivity2 {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Plan id read from the "pid" extra; onCreate finishes the activity when it is empty, so later
     * code can rely on it being non-empty.
     */
    private String planId;

    private int pageIndex = 1;

    private int maxListSize = 500;

    /**
     * At most one plan-detail request runs at a time: a new load cancels this task, and
     * onPostExecute clears it back to null.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    /**
     * Null until loadPlanDetail succeeds. It is written on the worker thread and only read
     * afterwards on the main thread (pager setup, button handlers, report dialog). The same object
     * is handed to both tab fragments.
     */
    private ZHXCInspectMission.HrInspectPlanForm planForm;

    /**
     * Value of the "getZHXCInsStatus" extra; "2" changes the toolbar title in onCreate and cuts
     * the pager down to a single tab in InspectPagerAdapter.
     */
    private String inspectStatus;

    private String deptName;

    /**
     * Builds a bottom-anchored, full-width dialog whose grid offers one cell per event type;
     * tapping a cell opens ReportActivity. It is reachable only after the plan load succeeds,
     * because the b1 listener is attached then.
     */
    private void showReportDialog() {
        // Reporting needs the plan id that is sent to ReportActivity, so a plan form without one
        // stops here with a toast.
        if (TextUtils.isEmpty(planForm.getInspectPlanId())) {
            Toast.makeText(this, "获取巡查计划信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.dialog_editnickname);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog window is pinned to the screen bottom and stretched to the full display
        // width, with its height following the content.
        Window widow = dialog.getWindow();
        widow.setGravity(Gravity.BOTTOM);
        int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        widow.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        GridView grid = (GridView) dialog.findViewById(R.id.gv);
        // The order of this list is the order of the cells in the grid; each code is mapped to an
        // icon and title in ReportTypeAdapter.getView.
        List<String> types = new ArrayList<>();
        types.add("1");
        types.add("2");
        types.add("5");
        types.add("3");
        types.add("4");
        types.add("9");
        // pad the grid with empty cells
        if (types.size() > 3) {
            // Above three entries the list is padded to an even length; for example 6 % 2 = 0 adds
            // nothing, while 5 entries would get one null cell.
            int appendCount = types.size() % 2;
            for (int i = 0; i < appendCount; i++) {
                types.add(null);
            }
        } else {
            // With three entries or fewer the list is padded up to exactly three, so 2 types
            // become 2 real cells plus 1 empty one.
            int empty = 3 - types.size();
            for (int i = 0; i < empty; i++) {
                types.add(null);
            }
        }
        // The adapter copies the list into its own, so later changes to this local list would not
        // reach the grid.
        grid.setAdapter(new ReportTypeAdapter(types, planForm, dialog));
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Content and toolbar are set before the extras are checked, because finishing on a bad
        // extra still happens after the layout exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_history1);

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
        // These views are fields of the base class; its progress display toggles between them.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        planId = getIntent().getStringExtra("pid");
        // Without a plan id nothing can be loaded, so the screen closes right away after a toast.
        if (TextUtils.isEmpty(planId)) {
            Toast.makeText(EventListActivity.this, "找不到巡查计划！！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        inspectStatus = getIntent().getStringExtra("getZHXCInsStatus");
        deptName = getIntent().getStringExtra("getDeptName");
        // A non-empty department name is needed as well; when it is missing the default title
        // stays.
        if ("2".equals(inspectStatus) && !TextUtils.isEmpty(deptName)) {//是设点巡查
            ((TextView) findViewById(R.id.toolbar_title)).setText("");
            getSupportActionBar().setTitle("设点执勤：" + deptName);
        }
        // When "sta" is true the result is set to OK up front, so the caller sees RESULT_OK even
        // if the user simply backs out.
        boolean isProc = getIntent().getBooleanExtra("sta", false);
        if (isProc) {
            setResult(RESULT_OK);
        }
        // The first load sends zero coordinates; loadPlanDetail turns them into the strings "0.0".
        loadPlanDetail(planId, 0, 0);
    }

    /**
     * Posts the sub-plan id and coordinates, parses the reply as InspectDetail and stores the plan
     * detail in planForm. On success it builds the tabs and, for status "1", wires the report,
     * close and patrol-check buttons. On any failure it finishes the activity.
     */
    private void loadPlanDetail(final String subPlanId, final double latitude, final double longitude) {
        // Cancelling is only a request; a task that is already running still finishes its network
        // call, but its onPostExecute is skipped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> parame = new ArrayList<>();
                parame.add(new BasicNameValuePair("subplanId", subPlanId));
                // Concatenating a double with "" gives its Java text form, e.g. 0 becomes "0.0".
                parame.add(new BasicNameValuePair("latitude", latitude + ""));
                parame.add(new BasicNameValuePair("longitude", longitude + ""));
                // 30000 is passed to HttpUtil.postForm together with the form fields; only when
                // HttpUtil.isSuccess accepts the result is data[1] parsed as the JSON body.
                String[] data = HttpUtil.postForm(ApiUrls.inspectDetailUrl, parame, 30000);
                if (HttpUtil.isSuccess(data)) {
                    Gson gson = new Gson();
                    Type refcType = new TypeToken<InspectDetail>() {
                    }.getType();
                    try {
                        InspectDetail info = gson.fromJson(data[1], refcType);
                        if (null != info) {
                            // A code of 1000 is treated as success; any other code keeps the
                            // server message so onPostExecute can show it.
                            if (1000 == info.getCode()) {
                                planForm = info.getData().getDetail();
                                return true;
                            } else {
                                // The message goes through the shared App slot because
                                // doInBackground cannot show a toast; onPostExecute reads it and
                                // then clears it.
                                App.setLastMessage(info.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures and a null getData() both land here and fall through to
                        // false.
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);
                // The progress display is cleared before branching, so it is hidden on both
                // success and failure.
                showProgress2(false);
                if (success) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    // Six pages kept off screen is more than the one or two tabs that exist, so no
                    // tab fragment is destroyed while swiping.
                    viewPager.setOffscreenPageLimit(6);
                    tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                    // The adapter reads planId, planForm and inspectStatus from this activity, so
                    // it must be created only after planForm is set.
                    viewPager.setAdapter(new InspectPagerAdapter(getSupportFragmentManager(), EventListActivity.this));
                    tabLayout.setupWithViewPager(viewPager);
                    // Only plan status "1" enables reporting, closing and the patrol check; any
                    // other status hides all three controls.
                    if ("1".equals(planForm.getInsStatus())) {
                        findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReportDialog();
                            }
                        });
                        findViewById(R.id.tv8).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        findViewById(R.id.tv9).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 12 ties the patrol-check result to the branch in
                                // onActivityResult that finishes this screen.
                                startActivityForResult(new Intent(EventListActivity.this, ZHXCPatrolCheckActivity.class).
                                        putExtra("pc", planForm.getInspectPlanId()), 12);
                            }
                        });
                    } else {
                        findViewById(R.id.b1).setVisibility(View.GONE);
                        findViewById(R.id.tv8).setVisibility(View.GONE);
                        findViewById(R.id.tv9).setVisibility(View.GONE);
                    }
                } else {
                    // The activity is finished before the toast; the toast still shows because it
                    // is bound to the application window, not this activity.
                    finish();
                    Toast.makeText(EventListActivity.this, TextUtils.isEmpty(App.getLastMessage()) ? "无事件数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared message stops a stale server message from appearing on a
                // later, unrelated failure.
                App.setLastMessage("");
                loadTask = null;
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Grid adapter for the report dialog. Each position holds a type code or a null padding cell.
     * It keeps the plan form and the dialog so a tap can start ReportActivity and then close the
     * dialog.
     */
    private class ReportTypeAdapter extends BaseAdapter {

        private List<String> types = new ArrayList<>();

        private Dialog dialog;

        private ZHXCInspectMission.HrInspectPlanForm planForm;

        public ReportTypeAdapter(List<String> types, ZHXCInspectMission.HrInspectPlanForm form, Dialog dialog) {
            this.planForm = form;
            this.dialog = dialog;
            // The entries are copied, so this adapter owns its list independently of the caller's.
            this.types.addAll(types);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        public String typeAt(int position) {
            return types.get(position);
        }

        @Override
        public Object getItem(int position) {
            return typeAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item returns the same id, 0; the grid never relies on ids here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String type = typeAt(position);
            View view = null;
            // The click listener is attached only when a view is first inflated; it reads the
            // type from the view's tag, which every bind updates.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.ft_workbench_item, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = (String) v.getTag();
                        // The same code-to-title mapping as below, repeated here to choose the
                        // title extra; unknown codes keep the default icon and title.
                        int iconResId = R.drawable.patrol_ing_qksb;
                        String title = "情况上报";
                        switch (type) {
                            case "1":
                                iconResId = R.drawable.patrol_ing_jtsg;
                                title = "交通事故";
                                break;
                            case "2":
                                iconResId = R.drawable.patrol_ing_jtzs;
                                title = "交通阻塞";
                                break;
                            case "5":
                                iconResId = R.drawable.patrol_ing_tstq;
                                title = "特殊天气";
                                break;
                            case "3":
                                iconResId = R.drawable.patrol_ing_lmyc;
                                title = "路面异常";
                                break;
                            case "4":
                                iconResId = R.drawable.patrol_ing_lmsh;
                                title = "路产损毁";
                                break;
                            case "T_JTGZ":
                                iconResId = R.drawable.patrol_ing_jtgz;
                                title = "交通管制";
                                break;
                            case "9":
                                iconResId = R.drawable.patrol_ing_qksb;
                                title = "其他";
                                break;
                        }
                        // Request code 8 makes onActivityResult reload the first tab after a
                        // successful report; the dialog is dismissed once the activity has been
                        // started.
                        startActivityForResult(new Intent(EventListActivity.this, ReportActivity.class).putExtra("type", type).putExtra("title", title).
                                putExtra("pid", planForm.getInspectPlanId()), 8);
                        dialog.dismiss();
                    }
                });
            } else {
                view = convertView;
            }
            view.setTag(type);
            // Null padding cells are disabled and blanked, so a recycled view shows no leftover
            // icon or text.
            if (type == null) {
                view.setEnabled(false);
                ((ImageView) view.findViewById(R.id.iv)).setImageBitmap(null);
                ((TextView) view.findViewById(R.id.tv)).setText("");
            } else {
                view.setEnabled(true);
                // Defaults apply when the code matches no case.
                int iconResId = R.drawable.patrol_ing_qksb;
                String title = "情况上报";
                switch (type) {
                    case "1":
                        iconResId = R.drawable.patrol_ing_jtsg;
                        title = "交通事故";
                        break;
                    case "2":
                        iconResId = R.drawable.patrol_ing_jtzs;
                        title = "交通阻塞";
                        break;
                    case "5":
                        iconResId = R.drawable.patrol_ing_tstq;
                        title = "特殊天气";
                        break;
                    case "3":
                        iconResId = R.drawable.patrol_ing_lmyc;
                        title = "路面异常";
                        break;
                    case "4":
                        iconResId = R.drawable.patrol_ing_lmsh;
                        title = "路产损毁";
                        break;
                    case "T_JTGZ":
                        iconResId = R.drawable.patrol_ing_jtgz;
                        title = "交通管制";
                        break;
                    case "9":
                        iconResId = R.drawable.patrol_ing_qksb;
                        title = "其他";
                        break;
                }
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(iconResId);
                ((TextView) view.findViewById(R.id.tv)).setText(title);
            }
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultSet) {
        super.onActivityResult(requestCode, resultCode, resultSet);
        // After a successful report (code 8) the first tab's fragment is fetched through the pager
        // adapter and told to reload. A failed cast or a missing adapter is caught and only
        // printed.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            try {
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached for
                // position 0 when there is one, so this reaches the visible list instead of
                // creating a new one.
                HistoryEventFragment fragment = (HistoryEventFragment) ((EventListActivity.InspectPagerAdapter) viewPager.getAdapter()).instantiateSafely(viewPager, 0);
                fragment.re();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            // A successful patrol check (code 12) passes OK up to the caller and closes this
            // screen.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * First tab: lists the events already reported under the plan. It loads them in onCreateView
     * and again whenever re() is called.
     */
    public static class HistoryEventFragment extends LoginFragment {

        private HistoryEventAdapter adapter;

        private String planId;

        private AsyncTask<String, String, Boolean> loadTask;

        private ZHXCInspectMission.HrInspectPlanForm planForm;

        public HistoryEventFragment() {
        }

        /**
         * The plan id and form travel in the arguments bundle under "pid" and "e", so both are
         * restored when the system recreates the fragment.
         */
        public static HistoryEventFragment newInstance(String planId, ZHXCInspectMission.HrInspectPlanForm planForm) {
            Bundle args = new Bundle();
            args.putString("pid", planId);
            args.putSerializable("e", planForm);
            HistoryEventFragment fragment = new HistoryEventFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Reload hook used by the activity after a successful report.
         */
        @Override
        public void re() {
            loadEventHistory(planId);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            // The base class's progress display toggles between these two views.
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // A missing "pid" argument becomes an empty string rather than null.
            planId = getArguments().getString("pid", "");
            planForm = (ZHXCInspectMission.HrInspectPlanForm) getArguments().getSerializable("e");
            // This list instance becomes the adapter's backing list, so setEvents refills this
            // same object.
            List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();
            RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            ItemSpacingDecoration decoration = new ItemSpacingDecoration(getActivity());
            rv.addItemDecoration(decoration);
            adapter = new HistoryEventAdapter(events);
            rv.setAdapter(adapter);
            loadEventHistory(planId);
            return content;
        }

        /**
         * Posts the plan id and shows the returned event list. A success code with an empty list
         * is reported as success with no events, so the list is cleared and a toast is shown.
         */
        private void loadEventHistory(final String id) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                // Result held by the task between doInBackground and onPostExecute; null means
                // there is nothing to show.
                public List<ZHXCInspectMission.EmpEvnBaseForm> events;

                @Override
                protected Boolean doInBackground(String... params) {
                    List<NameValuePair> parame = new ArrayList<>();
                    // Prefixing "" turns a null id into the text "null" instead of failing.
                    parame.add(new BasicNameValuePair("inspectPlanId", "" + id));
                    String[] data = HttpUtil.postForm(ApiUrls.eventListByPlanUrl, parame, 30000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        Type refcType = new TypeToken<EvnList1>() {
                        }.getType();
                        try {
                            EvnList1 refc = gson.fromJson(data[1], refcType);
                            if (null != refc) {
                                if (1000 == refc.getCode()) {
                                    try {
                                        events = refc.getData().getEventlist();
                                        // An empty list is routed through the catch, the same as a
                                        // null getData() or list, so all three end with events set
                                        // to null and the server message kept.
                                        if (events.isEmpty()) {
                                            throw new Exception("无数据");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        events = null;
                                        App.setLastMessage(refc.getMessage());
                                    }
                                    // Code 1000 always returns true here, even when events ended
                                    // up null.
                                    return true;
                                } else {
                                    App.setLastMessage(refc.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    super.onPostExecute(success);
                    HistoryEventFragment.this.showProgress(false);
                    if (success) {
                        // setEvents treats null as empty, so a successful but empty load clears
                        // the old rows.
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                        // Shows the saved message, or the default text, when the success path had
                        // no events.
                        if (events == null && HistoryEventFragment.this.getActivity() != null) {
                            Toast.makeText(HistoryEventFragment.this.getActivity(), TextUtils.isEmpty(App.getLastMessage()) ? "无事件数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (HistoryEventFragment.this.getActivity() != null) {
                        Toast.makeText(HistoryEventFragment.this.getActivity(), TextUtils.isEmpty(App.getLastMessage()) ? "无事件数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setLastMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * RecyclerView adapter over the fragment's event list; each row shows a type icon, type
         * title, event name and report date.
         */
        private class HistoryEventAdapter extends RecyclerView.Adapter {

            private List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();

            /**
             * The given list is kept by reference, not copied; setEvents then mutates that same
             * list.
             */
            public HistoryEventAdapter(List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events = events;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                return new HistoryEventViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((HistoryEventViewHolder) holder, position);
            }

            public void bindItem(HistoryEventViewHolder holder, int position) {
                int iconResId = R.drawable.patrol_ing_qksb_red;
                String title = "情况上报";
                // Prefixing "" turns the event type into a string, so a null type becomes "null"
                // and falls to the default icon and title.
                switch ("" + events.get(position).getEvnType()) {
                    case "1":
                        iconResId = R.drawable.patrol_ing_jtsg_red;
                        title = "交通事故";
                        break;
                    case "2":
                        iconResId = R.drawable.patrol_ing_jtzs_red;
                        title = "交通阻塞";
                        break;
                    case "5":
                        iconResId = R.drawable.patrol_ing_tstq_red;
                        title = "特殊天气";
                        break;
                    case "3":
                        iconResId = R.drawable.patrol_ing_lmyc_red;
                        title = "路面异常";
                        break;
                    case "4":
                        iconResId = R.drawable.patrol_ing_lmsh_red;
                        title = "路产损毁";
                        break;
                    case "T_JTGZ":
                        iconResId = R.drawable.patrol_ing_jtgz_red;
                        title = "交通管制";
                        break;
                    case "9":
                        iconResId = R.drawable.patrol_ing_qksb_red;
                        title = "其他";
                        break;
                }
                holder.getIcon().setImageResource(iconResId);
                holder.getTypeText().setText(title);
                holder.getNameText().setText(events.get(position).getEvnName());
                holder.getDateText().setText(events.get(position).getRepDate());
            }

            /**
             * Clears first, then copies the new events in; passing null leaves the list empty.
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

            /**
             * Caches the row's views and opens the event detail screen when the row is tapped.
             */
            protected class HistoryEventViewHolder extends RecyclerView.ViewHolder {

                private final ImageView icon;

                private final TextView typeText;

                private final TextView nameText;

                private final TextView dateText;

                public HistoryEventViewHolder(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String from = "list";
                            // With a status "1" plan the detail screen is opened with
                            // from="xubao"; otherwise it gets from="list".
                            if (planForm != null && "1".equals(planForm.getInsStatus())) {
                                from = "xubao";
                            }
                            // getLayoutPosition is read at tap time, so the event matches the row
                            // as it is currently laid out; the event is also passed whole as a
                            // Serializable extra.
                            startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", from).
                                    putExtra("id", events.get(getLayoutPosition()).getEmpEvnBaseId()).putExtra("data", (Serializable) events.get(getLayoutPosition())));
                        }
                    });
                    icon = (ImageView) itemView.findViewById(R.id.iv);
                    typeText = (TextView) itemView.findViewById(R.id.textView);
                    nameText = (TextView) itemView.findViewById(R.id.title);
                    dateText = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getTypeText() {
                    return typeText;
                }

                public TextView getNameText() {
                    return nameText;
                }

                public TextView getDateText() {
                    return dateText;
                }

            }
        }
    }

    /**
     * Second tab: lists the plan's checkpoint events. For status "1" plans a check button on each
     * row asks for confirmation and then posts a review, after which the list reloads.
     */
    public static class ReviewEventFragment extends LoginFragment {

        private ReviewEventAdapter adapter;

        private String planId;

        private ZHXCInspectMission.HrInspectPlanForm planForm;

        /**
         * One task slot is shared by list loads and review posts, so starting either one cancels
         * whichever is still running.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        public ReviewEventFragment() {
        }

        public static ReviewEventFragment newInstance(String planId, ZHXCInspectMission.HrInspectPlanForm planForm) {
            Bundle args = new Bundle();
            args.putString("pid", planId);
            args.putSerializable("e", planForm);
            ReviewEventFragment fragment = new ReviewEventFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            planId = getArguments().getString("pid", "");
            planForm = (ZHXCInspectMission.HrInspectPlanForm) getArguments().getSerializable("e");
            List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();
            RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            ItemSpacingDecoration decoration = new ItemSpacingDecoration(getActivity());
            rv.addItemDecoration(decoration);
            adapter = new ReviewEventAdapter(events);
            rv.setAdapter(adapter);
            loadEventList(planId);
            return content;
        }

        /**
         * Same flow as the first tab's loader, but against the checkpoint event endpoint.
         */
        private void loadEventList(final String id) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                public List<ZHXCInspectMission.EmpEvnBaseForm> events;

                @Override
                protected Boolean doInBackground(String... params) {
                    List<NameValuePair> parame = new ArrayList<>();
                    parame.add(new BasicNameValuePair("inspectPlanId", "" + id));
                    String[] data = HttpUtil.postForm(ApiUrls.checkEventListByPlanUrl, parame, 30000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        Type refcType = new TypeToken<EvnList1>() {
                        }.getType();
                        try {
                            EvnList1 refc = gson.fromJson(data[1], refcType);
                            if (null != refc) {
                                if (1000 == refc.getCode()) {
                                    try {
                                        events = refc.getData().getEventlist();
                                        if (events.isEmpty()) {
                                            throw new Exception("无数据");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        events = null;
                                        App.setLastMessage(refc.getMessage());
                                    }
                                    return true;
                                } else {
                                    App.setLastMessage(refc.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    super.onPostExecute(success);
                    ReviewEventFragment.this.showProgress(false);
                    if (success) {
                        // Unlike the first tab, an empty result shows no toast here; the list is
                        // just cleared.
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                    } else if (ReviewEventFragment.this.getActivity() != null) {
                        Toast.makeText(ReviewEventFragment.this.getActivity(), TextUtils.isEmpty(App.getLastMessage()) ? "无事件数据！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setLastMessage("");
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Adapter for checkpoint rows. It binds the same icon, title, name and date as the first
         * tab, using a different row layout.
         */
        private class ReviewEventAdapter extends RecyclerView.Adapter {

            private List<ZHXCInspectMission.EmpEvnBaseForm> events = new ArrayList<>();

            public ReviewEventAdapter(List<ZHXCInspectMission.EmpEvnBaseForm> events) {
                this.events = events;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item1, parent, false);
                return new ReviewEventViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((ReviewEventViewHolder) holder, position);
            }

            public void bindItem(ReviewEventViewHolder holder, int position) {
                int iconResId = R.drawable.patrol_ing_qksb_red;
                String title = "情况上报";
                switch ("" + events.get(position).getEvnType()) {
                    case "1":
                        iconResId = R.drawable.patrol_ing_jtsg_red;
                        title = "交通事故";
                        break;
                    case "2":
                        iconResId = R.drawable.patrol_ing_jtzs_red;
                        title = "交通阻塞";
                        break;
                    case "5":
                        iconResId = R.drawable.patrol_ing_tstq_red;
                        title = "特殊天气";
                        break;
                    case "3":
                        iconResId = R.drawable.patrol_ing_lmyc_red;
                        title = "路面异常";
                        break;
                    case "4":
                        iconResId = R.drawable.patrol_ing_lmsh_red;
                        title = "路产损毁";
                        break;
                    case "T_JTGZ":
                        iconResId = R.drawable.patrol_ing_jtgz_red;
                        title = "交通管制";
                        break;
                    case "9":
                        iconResId = R.drawable.patrol_ing_qksb_red;
                        title = "其他";
                        break;
                }
                holder.getIcon().setImageResource(iconResId);
                holder.getTypeText().setText(title);
                holder.getNameText().setText(events.get(position).getEvnName());
                holder.getDateText().setText(events.get(position).getRepDate());
            }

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

            /**
             * Holds the row views; for status "1" plans it also wires the check button to a
             * confirm dialog.
             */
            protected class ReviewEventViewHolder extends RecyclerView.ViewHolder {

                private final ImageView icon;

                private final TextView typeText;

                private final TextView nameText;

                private final TextView dateText;

                private final View checkButton;

                private final ImageView thumbnail;

                private final TextView newsTitle;

                public ReviewEventViewHolder(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String from = "list";
                            if (planForm != null && "1".equals(planForm.getInsStatus())) {
                                from = "xubao";
                            }
                            startActivity(new Intent(getActivity(), IncidentDetailActivity.class).putExtra("from", from).
                                    putExtra("id", events.get(getLayoutPosition()).getEmpEvnBaseId()).putExtra("data", (Serializable) events.get(getLayoutPosition())));
                        }
                    });
                    icon = (ImageView) itemView.findViewById(R.id.iv);
                    typeText = (TextView) itemView.findViewById(R.id.textView);
                    nameText = (TextView) itemView.findViewById(R.id.title);
                    dateText = (TextView) itemView.findViewById(R.id.tv);
                    checkButton = itemView.findViewById(R.id.check);
                    thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
                    newsTitle = (TextView) itemView.findViewById(R.id.news_title);
                    // The check button gets a listener only for status "1" plans; otherwise
                    // tapping it does nothing.
                    if (planForm != null && "1".equals(planForm.getInsStatus())) {
                        checkButton.setOnClickListener(new View.OnClickListener() {
                            public Dialog dialog;

                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on each tap and kept in a field, so the
                                // cancel and ok handlers dismiss the dialog they belong to.
                                dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_confirm);
                                dialog.setCanceledOnTouchOutside(true);
                                Window widow = dialog.getWindow();
                                widow.setGravity(Gravity.CENTER);
                                int screenWidth = AppUtils.getScreenWidth(getActivity().getWindowManager().getDefaultDisplay());
                                // The width is the screen width minus 12dp, converted to pixels
                                // for this device.
                                widow.setLayout((int) (screenWidth - AppUtils.dipToPx(getActivity(), 12.0f)), ViewGroup.LayoutParams.WRAP_CONTENT);
                                ((TextView) dialog.findViewById(R.id.tv)).setText("确认复核");
                                ((TextView) dialog.findViewById(R.id.tv1)).setText("确认进行复核吗？");
                                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The row position is read when ok is tapped, after the
                                        // dialog is dismissed, and that row's event id is sent for
                                        // review.
                                        reviewEvent(events.get(getLayoutPosition()).getEmpEvnBaseId());
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getTypeText() {
                    return typeText;
                }

                public TextView getNameText() {
                    return nameText;
                }

                public TextView getDateText() {
                    return dateText;
                }

            }
        }

        /**
         * Posts the event id and only checks the result code; on success the checkpoint list is
         * reloaded to show the new state, and on failure a toast shows the server message or a
         * default text.
         */
        private void reviewEvent(final String eventId) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                @Override
                protected Boolean doInBackground(String... params) {
                    List<NameValuePair> parame = new ArrayList<>();
                    parame.add(new BasicNameValuePair("eventId", "" + eventId));
                    String[] data = HttpUtil.postForm(ApiUrls.modifyEvnCheckStateUrl, parame, 30000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        // The reply is parsed into User only to read its code and message.
                        Type refcType = new TypeToken<User>() {
                        }.getType();
                        try {
                            User info = gson.fromJson(data[1], refcType);
                            if (null != info) {
                                if (1000 == info.getCode()) {
                                    return true;
                                } else {
                                    App.setLastMessage(info.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    super.onPostExecute(success);
                    ReviewEventFragment.this.showProgress(false);
                    loadTask = null;
                    if (success) {
                        // loadEventList starts a new task and stores it in loadTask, which was
                        // cleared just above.
                        loadEventList(planId);
                    } else if (ReviewEventFragment.this.getActivity() != null) {
                        Toast.makeText(ReviewEventFragment.this.getActivity(),
                                TextUtils.isEmpty(App.getLastMessage()) ? "复核失败，请联系管理员！" : App.getLastMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setLastMessage("");
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Inner, non-static class because it reads planId, planForm and inspectStatus from the
     * activity; position 0 is the reported-event tab and position 1 the checkpoint tab.
     */
    public class InspectPagerAdapter extends FragmentPagerAdapter {

        private String[] titles = new String[]{"上报事件", "必查点"};

        private Context context;

        public InspectPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            // Status "2" leaves one title, so getCount returns 1 and the checkpoint tab never
            // appears.
            if ("2".equals(inspectStatus)) {//是设点巡查
                titles = new String[]{"上报事件"};
            } else {
                titles = new String[]{"上报事件", "必查点"};
            }
        }

        /**
         * Wraps instantiateItem so onActivityResult gets null instead of an exception when the
         * page cannot be produced.
         */
        public Object instantiateSafely(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 1 also produce a reported-event fragment.
            switch (position) {
                case 0:
                    return HistoryEventFragment.newInstance(planId, planForm);
                case 1:
                    return ReviewEventFragment.newInstance(planId, planForm);
                default:
                    return HistoryEventFragment.newInstance(planId, planForm);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Adds a thin gap under every row of both event lists.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private Context context;

        private int spacing;

        private Drawable divider;

        public ItemSpacingDecoration(Context context) {
            this.context = context;
            // 0.8dp is converted to whole pixels, and the cast truncates; on a screen with a
            // density of 1.0 this gives 0 pixels.
            this.spacing = (int) AppUtils.dipToPx(context, 0.8f);
            this.divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so the gap sits below each row, including the last
            // one.
            outRect.set(0, 0, 0, spacing);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
