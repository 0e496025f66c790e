/*
 * Shows the events of one patrol plan and lets the user report new events or end the plan.
 * onCreate reads the plan id from the intent, and loadPlan fetches the plan detail in the
 * background; only after it succeeds is planForm set and the pager built, so every fragment and
 * dialog that reads planForm runs after that load. Each pager page is an EventListFragment that
 * fetches the event list itself and shows it in a RecyclerView. When the plan state is "1", the
 * bottom buttons open a report-type grid, which starts the report screen with request code 8, and
 * a confirm dialog that ends the plan on the server. The activity's background tasks share one
 * loadTask field and the App error message, which each task clears when it finishes.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.LZGLEvnList;
import com.evlalia.smarthighway.bean.LZGLInspectDetail;
import com.evlalia.smarthighway.bean.TMP;
import com.evlalia.smarthighway.bean.User;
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

//巡查计划事件列表界面
public class LZGLEventListActivity extends LoginActivity2 {

    private int defaultPage = 1;
    private int timeoutMillis = 500;
    /**
     * Holds the running plan-load or end-plan task. Starting either one cancels whatever is held
     * here, and onPostExecute sets the field back to null, so a newer request replaces an older
     * one.
     */
    AsyncTask<String, String, Boolean> loadTask;

    /**
     * Plan id taken from the "pid" extra; onCreate finishes the activity when it is empty or
     * missing.
     */
    private String planId;
    /**
     * Plan detail set by loadPlan's background step on success. It stays null before then, and the
     * report grid, the pager fragments and finishInspection all read it.
     */
    LZGLInspectDetail.HrRadPatPlanDetForm planForm;

    //底部按钮功能
    final void showReportDialog() {
        // Builds a bottom dialog as wide as the screen that holds a grid of report types. The
        // strings "0" to "5" are the type codes passed to AppUtils.getIncidentType for each cell's
        // icon and label.
        final Dialog dialog = new Dialog(this, R.style.dialog_editnickname);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                WindowManager.LayoutParams.WRAP_CONTENT);
        GridView gv = (GridView) dialog.findViewById(R.id.gv);
        List<String> items = new ArrayList<>();
        items.add("0");
        items.add("1");
        items.add("2");
        items.add("3");
        items.add("4");
        items.add("5");
        // Pads the list with null cells so the last grid row is filled: with more than three items
        // it adds size % 2 cells, otherwise 3 - size. With the six codes here 6 % 2 is 0, so
        // nothing is added; with five it would add one, and with two it would add one to reach
        // three.
        int o = items.size() > 3 ? items.size() % 2 : 3 - items.size();
        for (int i = 0; i < o; i++) {
            items.add(null);
        }
        // The adapter copies the list, and a tap on a cell opens the report screen and dismisses
        // this dialog.
        gv.setAdapter(new LZGLEventListActivity.ReportTypeAdapter(items, planForm, dialog));
        dialog.show();
    }

    //构造Base适配器
    private class ReportTypeAdapter extends BaseAdapter {

        /**
         * Own copy of the codes, filled in the constructor, so later changes to the caller's list
         * are not seen here.
         */
        private List<String> items = new ArrayList<>();
        private Dialog dialog;
        /**
         * The plan whose road list is sent to the report screen; it is the activity's planForm at
         * the time the dialog opened.
         */
        private LZGLInspectDetail.HrRadPatPlanDetForm planForm;

        public ReportTypeAdapter(List<String> items, LZGLInspectDetail.HrRadPatPlanDetForm planForm,
                                 Dialog dialog) {
            this.planForm = planForm;
            this.dialog = dialog;
            this.items.addAll(items);
        }

        public String getItemName(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell returns id 0, so ids cannot tell cells apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String name = getItemName(position);
            // The view is created only when no recycled view is passed in; the click listener is
            // set on every call, so it captures the name of the position being bound now.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ft_workbench_item, parent, false);
            }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title comes from the same type lookup used for the cell label and
                        // travels with the code and the plan's road list. Request code 8 is what
                        // onActivityResult checks before refreshing the list.
                        final String title = AppUtils.getIncidentType(name).getS1();
                        startActivityForResult(new Intent(LZGLEventListActivity.this, LZGLReportActivity.class)
                                        .putExtra("type", name).putExtra("title", title)
                                        .putExtra("data", (Serializable) planForm.getAreaRoadList()),
                                8);
                        dialog.dismiss();
                    }
                });
            // Padding cells are disabled and cleared, since a recycled view may still carry
            // another type's icon and label.
            if (name == null) {
                convertView.setEnabled(false);
                ((ImageView) convertView.findViewById(R.id.iv)).setImageBitmap(null);
                ((TextView) convertView.findViewById(R.id.tv)).setText("");
            } else {
                // Re-enabled because this view may have been a disabled padding cell before it was
                // recycled.
                convertView.setEnabled(true);
                TMP tmp = AppUtils.getIncidentType(name);
                int iv = tmp.getI1();
                String tv = tmp.getS1();
                ((ImageView) convertView.findViewById(R.id.iv)).setImageResource(iv);
                ((TextView) convertView.findViewById(R.id.tv)).setText(tv);
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 is the request used when opening the report screen; only a successful report
        // triggers a reload.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            try {
                // instantiateItem on a FragmentPagerAdapter returns the fragment already added for
                // page 0 when one exists, so this reaches the live list fragment. If the pager was
                // never built or the cast fails, the exception is caught and the reload is
                // skipped.
                EventListFragment tf = (EventListFragment) ((EventPagerAdapter) viewPager.getAdapter())
                        .instantiateSafely(viewPager, 0);
                tf.re();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Both are set only in loadPlan's success path, so they are null until the plan loads.
     */
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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

        // loginForm and loginProgress are inherited fields, assigned here before any load calls
        // showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        planId = getIntent().getStringExtra("pid");
        // An empty or missing id ends the activity at once; the return keeps the rest of onCreate
        // from running on a finishing activity.
        if (TextUtils.isEmpty(planId)) {
            Toast.makeText(this, "找不到巡查计划！！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // With the "sta" extra set, the result is OK from the start, so the caller sees RESULT_OK
        // even if the user just goes back.
        if (getIntent().getBooleanExtra("sta", false))
            setResult(Activity.RESULT_OK);
        // Starts the plan load that builds the rest of the screen.
        loadPlan(planId, 0, 0);
    }

    private void loadPlan(final String planId, double lat, double lon) {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the newest load
        // builds the screen.
        if (loadTask != null) loadTask.cancel(true);
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("planId", planId));
                // Posts the plan id as a form; index 1 of the returned array is parsed as JSON
                // only after HttpUtil.isSuccess accepts the result.
                String[] params2 = HttpUtil.postForm(ApiUrls.inspectDetailUrl, list, 30000);
                if (HttpUtil.isSuccess(params2)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LZGLInspectDetail>() {
                    }.getType();
                    try {
                        LZGLInspectDetail data = gson.fromJson(params2[1], type);
                        if (null != data) {
                            // A code of 1000 marks success. Any other code keeps result false and
                            // stores the server's message for onPostExecute to show; parse errors
                            // are only printed, which also leaves result false.
                            if (1000 == data.getCode()) {
                                // planForm is written on the worker thread and read in
                                // onPostExecute on the main thread after this returns.
                                planForm = data.getData().getPlan();
                                result = true;
                            } else
                                App.setErrorMessage(data.getMessage());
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
                // The pager is built only here, after planForm exists, because each page's
                // fragment receives planForm in its arguments.
                if (aBoolean) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    viewPager.setOffscreenPageLimit(6);
                    tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                    viewPager.setAdapter(new EventPagerAdapter(getSupportFragmentManager(),
                            LZGLEventListActivity.this));
                    tabLayout.setupWithViewPager(viewPager);
                    // Only a plan whose state is "1" gets the report, leave and end actions; any
                    // other state hides all three buttons.
                    if ("1".equals(planForm.getExeState())) {
                        //计划状态为1时,底部按钮可用
                        findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReportDialog();
                            }
                        });
                        // Leaves the screen without ending the plan; the result stays whatever
                        // onCreate set.
                        findViewById(R.id.tv8).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        findViewById(R.id.tv9).setOnClickListener(new View.OnClickListener() {
                            // Reassigned on each tap so the cancel and ok listeners close the
                            // dialog that was just built.
                            Dialog dialog;

                            @Override
                            public void onClick(View v1) {
                                dialog = new Dialog(LZGLEventListActivity.this,
                                        R.style.dialog_editnickname);
                                dialog.setContentView(R.layout.dialog_confirm);
                                dialog.setCanceledOnTouchOutside(true);
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                // Width is the screen width minus 12 dp converted to pixels, which
                                // leaves a margin around the centered dialog.
                                window.setLayout((int) (AppUtils.getScreenWidth(getWindowManager()
                                        .getDefaultDisplay()) - AppUtils.dipToPx(LZGLEventListActivity.this, 12.0f)),
                                        WindowManager.LayoutParams.WRAP_CONTENT);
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
                                        // The dialog is dismissed first, so it is gone before the
                                        // end-plan request starts.
                                        finishInspection();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        findViewById(R.id.b1).setVisibility(View.GONE);
                        findViewById(R.id.tv8).setVisibility(View.GONE);
                        findViewById(R.id.tv9).setVisibility(View.GONE);
                    }
                } else {
                    // Without a plan the screen cannot be built, so it closes and shows the stored
                    // server message, or a default text when none was stored.
                    finish();
                    Toast.makeText(LZGLEventListActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "无事件数据！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared App message keeps it out of the toast of a later task.
                App.setErrorMessage("");

                // Clearing the field marks that no task is running, so the next cancel call has
                // nothing to cancel.
                loadTask = null;
                showProgress2(false);
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Adds a gap under each list row without drawing into it, so the gap shows whatever lies
     * behind the row.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Drawable divider;
        private Context context;

        public DividerItemDecoration(Context context) {
            this.context = context;
            // 0.8 dp is converted to pixels and truncated by the int cast; a result such as 1.6
            // becomes 1 pixel.
            dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
            divider = new ColorDrawable(0xffcccccc);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the bottom offset is set, so rows are separated but there is no gap above the
            // first row.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * One page of the pager. It gets the plan id and plan detail through its arguments, and re()
     * lets the activity reload its events after a report.
     */
    public static class EventListFragment extends LoginFragment {

        private String planId;
        private LZGLInspectDetail.HrRadPatPlanDetForm planForm;
        private EventAdapter adapter;
        private AsyncTask<String, String, Boolean> loadTask;

        /**
         * Passing data through arguments lets the fragment manager recreate the fragment with the
         * same values; planForm goes in as a Serializable.
         */
        public static EventListFragment newInstance(String pid,
                                                    LZGLInspectDetail.HrRadPatPlanDetForm planForm) {
            Bundle args = new Bundle();
            args.putString("pid", pid);
            args.putSerializable("e", planForm);
            EventListFragment fragment = new EventListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void re() {
            loadEvents(planId);
        }

        private void loadEvents(final String planId) {
            // Cancelling stops the older task's onPostExecute, so a slow earlier response cannot
            // replace newer rows.
            if (loadTask != null) loadTask.cancel(true);
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {
                // Filled on the worker thread and handed to the adapter in onPostExecute.
                List<LZGLEvnList.HrEventListForm> events;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean result = false;
                    List<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("planId", planId));
                    String[] params2 = HttpUtil.postForm(ApiUrls.eventListUrl, list, 30000);
                    if (HttpUtil.isSuccess(params2)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<LZGLEvnList>() {
                        }.getType();
                        try {
                            LZGLEvnList data = gson.fromJson(params2[1], type);
                            if (null != data) {
                                if (1000 == data.getCode()) {
                                    events = data.getData().getList();
                                    result = true;
                                } else
                                    App.setErrorMessage(data.getMessage());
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
                        // setEvents refills the adapter's list in place, and the full change
                        // notification redraws every row.
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                TextUtils.isEmpty(App.getErrorMessage()) ? "无事件数据！" : App.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the shared App message keeps it out of a later task's toast.
                    App.setErrorMessage("");

                    loadTask = null;
                    showProgress(false);
                }
            };
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // content, mLoginFormView and mProgressView are inherited fields, set here before
            // loadEvents calls showProgress.
            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // A missing id becomes an empty string rather than null.
            planId = getArguments().getString("pid", "");
            planForm = (LZGLInspectDetail.HrRadPatPlanDetForm) getArguments().getSerializable("e");

            // The adapter keeps this very list instance, and setEvents clears and refills it, so
            // rows change only through setEvents.
            List<LZGLEvnList.HrEventListForm> events = new ArrayList<>();
            RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration((getActivity())));
            adapter = new EventAdapter(events);
            recyclerView.setAdapter(adapter);
            // Each new view triggers a fresh load, so the events are fetched again whenever the
            // page's view is recreated.
            loadEvents(planId);
            return content;
        }

        /**
         * Shows one row per event, with the type label from AppUtils.getIncidentType, the event
         * name and the time it occurred.
         */
        private class EventAdapter extends RecyclerView.Adapter {

            private List<LZGLEvnList.HrEventListForm> events = new ArrayList<>();

            public EventAdapter(List<LZGLEvnList.HrEventListForm> events) {
                // The initializer's empty list is replaced by the caller's list; from here on the
                // adapter works on that shared instance.
                this.events = events;
            }

            public void setEvents(List<LZGLEvnList.HrEventListForm> events) {
                // A null list from the server leaves the adapter empty instead of failing.
                this.events.clear();
                if (events != null)
                    this.events.addAll(events);
            }

            public void bindItem(final EventViewHolder holder, int position) {
                // The icon view is always hidden in these rows.
                holder.getIcon().setVisibility(View.GONE);
                holder.getTextView().setText(AppUtils.getIncidentType(events.get(position).getEventType()).getS1());
                holder.getTitle().setText(events.get(position).getEvnName());
                holder.getDetail().setText(events.get(position).getOccurTime());
            }

            public EventViewHolder createItemHolder(ViewGroup parent, int viewType) {
                return new EventViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.activity_incident_history_item1,
                                parent, false));
            }

            @Override
            public int getItemCount() {
                return events.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((EventViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            /**
             * Finds the row's views once so binding does not repeat the lookups; bindItem reads
             * only the icon, type label, title and detail.
             */
            protected class EventViewHolder extends RecyclerView.ViewHolder {

                private final ImageView icon;
                private final TextView textView;
                private final TextView title;
                private final TextView detail;
                private final View check;
                private final ImageView image;
                private final TextView newsTitle;

                public EventViewHolder(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition picks the event under the tap at click time, and
                            // its id opens the detail screen with "from" set to "list".
                            startActivity(new Intent(getActivity(), LZGLIncidentDetailActivity.class)
                                    .putExtra("from", "list")
                                    .putExtra("id",
                                            events.get(getLayoutPosition()).getRadPatEvnBaseId()));
                        }
                    });

                    this.icon = (ImageView) itemView.findViewById(R.id.iv);
                    this.textView = (TextView) itemView.findViewById(R.id.textView);
                    this.title = (TextView) itemView.findViewById(R.id.title);
                    this.detail = (TextView) itemView.findViewById(R.id.tv);
                    this.check = itemView.findViewById(R.id.check);
                    this.image = (ImageView) itemView.findViewById(R.id.imageView);
                    this.newsTitle = (TextView) itemView.findViewById(R.id.news_title);

                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getTextView() {
                    return textView;
                }

                public TextView getTitle() {
                    return title;
                }

                public TextView getDetail() {
                    return detail;
                }

            }
        }
    }


    /**
     * Supplies the pages of the ViewPager; every position gets a new EventListFragment for the
     * same plan.
     */
    public class EventPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"上报事件", "必查点"};
        private Context context;

        public EventPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            // The array is replaced here with a single title, so getCount returns 1 and the pager
            // has one page.
            titles = new String[]{"必查点"};

        }

        /**
         * Wraps instantiateItem so that a failure returns null instead of throwing;
         * onActivityResult uses it to reach page 0.
         */
        public Object instantiateSafely(ViewGroup container, int position) {
            try {
                return instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already in
            // the fragment manager, so it runs once per page, not on every swipe.
            return EventListFragment.newInstance(planId, planForm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    //完成巡查
    final void finishInspection() {
        // Uses the same loadTask field as loadPlan, so a plan load still running is cancelled when
        // the plan is ended.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> list = new ArrayList<>();
                // Sends the plan detail's own id rather than the "pid" extra, status "2", and the
                // logged-in user's code; the empty-string prefix turns each value into text.
                list.add(new BasicNameValuePair("planId", "" + planForm.getRadPatPlanDetV1Id()));
                list.add(new BasicNameValuePair("status", "2"));
                list.add(new BasicNameValuePair("userCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getUserCode()));
                String[] params2 = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, list, 30000);
                if (HttpUtil.isSuccess(params2)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        // The response is parsed as User only to read its code and message.
                        User data = gson.fromJson(params2[1], type);
                        if (null != data) {
                            if (1000 == data.getCode()) {
                                result = true;
                            } else
                                App.setErrorMessage(data.getMessage());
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
                    // RESULT_OK tells the caller the plan changed before the screen closes.
                    setResult(Activity.RESULT_OK);
                    Toast.makeText(LZGLEventListActivity.this, "结束巡查计划！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the screen stays open and shows the server message, or a default
                    // text asking the user to contact the administrator.
                    Toast.makeText(LZGLEventListActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "结束巡查失败，请联系管理员！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");

                loadTask = null;
                showProgress2(false);
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
