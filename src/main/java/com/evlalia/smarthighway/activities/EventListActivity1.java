/*
 * Shows the events recorded for one inspection plan. The plan id from the "pid" extra is posted to
 * the plan-detail endpoint, and the returned plan form is stored. Only then is a one-tab pager
 * built, whose fragment receives that id and form. The fragment first lists the events already
 * inside the plan form. It fetches a fresh list from the plan-event endpoint only when re() is
 * called, which the activity does after a child screen returns request code 8 with RESULT_OK.
 * Server messages travel between threads through App's shared message, which each load clears when
 * it ends.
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
import com.evlalia.smarthighway.bean.EvnList1;
import com.evlalia.smarthighway.bean.InspectDetail;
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
 * 事件列表
 */
public class EventListActivity1 extends LoginActivity2 {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Plan id taken from the "pid" extra; onCreate closes the activity before any load when it is
     * empty.
     */
    private String planId;
    private int startPage = 1;
    private int pageLimit = 500;

    /**
     * Posts the id as "inspectPlanId" with a 30-second timeout. On a parsed response whose code is
     * 1000, it stores the returned list as planForm and then builds the pager on the UI thread.
     */
    private void loadPlanDetail(final String id, final double lat, final double lon) {
        // Cancelling the running task keeps one load at a time. A cancelled AsyncTask skips
        // onPostExecute, so only the latest task clears the progress and resets loadTask.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("inspectPlanId", id));
                String[] res = HttpUtil.postForm(ApiUrls.specialInspectPlansDetailUrl, nvps, 30000);
                boolean success = HttpUtil.isSuccess(res);
                if (success) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InspectDetail>() {
                    }.getType();
                    try {
                        InspectDetail m = gson.fromJson(res[1], type);
                        if (m != null) {
                            // 1000 is the only code treated as success. Any other code leaves the
                            // server message in App for the toast in onPostExecute.
                            if (1000 == m.getCode()) {
                                planForm = m.getData().getDetail();
                                return true;
                            } else {
                                App.setMessage(m.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on transport failure, a null or unparsable body, or a non-1000 code; a
                // parse exception is only printed.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                // The pager is wired only here because EventPagerAdapter.getItem reads planForm,
                // which the successful task has just set.
                if (success) {
                    viewPager = (ViewPager) findViewById(R.id.viewpager);
                    viewPager.setOffscreenPageLimit(6);
                    tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                    viewPager.setAdapter(new EventPagerAdapter(getSupportFragmentManager(), EventListActivity1.this));
                    tabLayout.setupWithViewPager(viewPager);
                    findViewById(R.id.b1).setVisibility(View.GONE);
                    findViewById(R.id.tv8).setVisibility(View.GONE);
                    findViewById(R.id.tv9).setVisibility(View.GONE);

                } else {
                    // Without plan data the screen closes. The toast falls back to a default text
                    // when the server sent no message.
                    finish();
                    Toast.makeText(EventListActivity1.this, TextUtils.isEmpty(App.getMessage()) ? "无数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared message keeps it from appearing in the toast of a later
                // load.
                App.setMessage("");
                loadTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the first page's events after a successful return
        if (requestCode == 8 && resultCode == RESULT_OK) {
            // Any failure here is printed and ignored, such as viewPager still being null because
            // the plan load never succeeded.
            try {
                EventPagerAdapter adapter = (EventPagerAdapter) viewPager.getAdapter();
                // instantiateItem returns the fragment already attached at position 0 when one
                // exists, so re() reloads the list on screen.
                EventFragment eventFragment = (EventFragment) adapter.instantiateFragmentSafe(viewPager, 0);
                eventFragment.re();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        planId = getIntent().getStringExtra("pid");
        // Without a plan id there is nothing to request, so the activity finishes and returns
        // before the load.
        if (TextUtils.isEmpty(planId)) {
            Toast.makeText(this, "找不到巡查计划！！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When the caller passes "sta" as true, RESULT_OK is set at once, so it is reported
        // however this screen is later left.
        if (getIntent().getBooleanExtra("sta", false)) {
            setResult(RESULT_OK);
        }
        loadPlanDetail(planId, 0, 0);
    }

    /**
     * Written by the plan-detail task on its worker thread and read by getItem only after
     * onPostExecute has run on the UI thread.
     */
    private ZHXCInspectMission.HrInspectPlanForm planForm;
    private AsyncTask<String, String, Boolean> loadTask;

    /**
     * Single-page adapter: getItem ignores position and builds each page from the activity's
     * current planId and planForm.
     */
    public class EventPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private String[] titles = {"特情巡查点"};

        public EventPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Wraps instantiateItem so the caller gets null instead of an exception; onActivityResult
         * uses it to reach the live fragment.
         */
        public Object instantiateFragmentSafe(ViewGroup container, int position) {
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
            return EventFragment.newInstance(planId, planForm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public static class EventFragment extends LoginFragment {

        /**
         * The plan id and the serializable plan form travel as fragment arguments, so both can be
         * read back from the Bundle whenever the view is created.
         */
        public static EventFragment newInstance(String pid, ZHXCInspectMission.HrInspectPlanForm e) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            bundle.putSerializable("e", e);
            EventFragment f = new EventFragment();
            f.setArguments(bundle);
            return f;
        }

        private String planId;
        private ZHXCInspectMission.HrInspectPlanForm planForm;

        private EventAdapter adapter;

        public EventFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            content = inflater.inflate(R.layout.activity_event_fragment, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);

            // An absent "pid" becomes the empty string. The plan form is read as stored, and its
            // event list is added directly below.
            planId = getArguments().getString("pid", "");
            planForm = (ZHXCInspectMission.HrInspectPlanForm) getArguments().getSerializable("e");

            List<ZHXCInspectMission.EmpEvnBaseForm> items = new ArrayList<>();
            RecyclerView rv = (RecyclerView) content.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.addItemDecoration(new DividerDecoration(getActivity()));

            // The first display uses only the events carried in the plan form; no request is made
            // until re() runs.
            items.addAll(planForm.getEmpEvnBaseList());
            // The adapter keeps this same list instance, so later setItems calls clear and refill
            // it rather than replacing it.
            adapter = new EventAdapter(items);
            rv.setAdapter(adapter);

            return content;
        }

        /**
         * Separate from the activity's task. It holds the running event reload, so a second re()
         * cancels the first.
         */
        private AsyncTask<String, String, Boolean> loadTask;

        private void loadEvents(final String id) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            showProgress(true);
            loadTask = new AsyncTask<String, String, Boolean>() {

                // Filled in doInBackground and read in onPostExecute; AsyncTask hands it to the UI
                // thread between the two.
                List<ZHXCInspectMission.EmpEvnBaseForm> events;

                @Override
                protected Boolean doInBackground(String... params) {
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("inspectPlanId", "" + id));
                    // Sends the plan id as a string with a 30-second timeout. Only a parsed
                    // EvnList1 with code 1000 counts as success.
                    String[] res = HttpUtil.postForm(ApiUrls.eventListByPlanUrl, nvps, 30000);
                    boolean success = HttpUtil.isSuccess(res);
                    if (success) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<EvnList1>() {
                        }.getType();
                        try {
                            EvnList1 m = gson.fromJson(res[1], type);
                            if (m != null) {
                                if (1000 == m.getCode()) {
                                    events = m.getData().getEventlist();
                                    return true;
                                } else {
                                    App.setMessage(m.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);

                    if (success) {
                        // A null event list from a successful response leaves the list empty,
                        // because setItems skips the copy on null.
                        adapter.setItems(events);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the rows already shown stay as they were, and only a toast
                        // reports it.
                        Toast.makeText(getActivity(), TextUtils.isEmpty(App.getMessage()) ? "无事件！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    App.setMessage("");
                    loadTask = null;
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void re() {
            loadEvents(planId);
        }

        private class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

            private List<ZHXCInspectMission.EmpEvnBaseForm> items = new ArrayList<>();

            public EventAdapter(List<ZHXCInspectMission.EmpEvnBaseForm> items) {
                this.items = items;
            }

            /**
             * Clears and then copies the argument, so the passed list is never held; a null
             * argument empties the display.
             */
            public void setItems(@Nullable List<ZHXCInspectMission.EmpEvnBaseForm> items) {
                this.items.clear();
                if (items != null) {
                    this.items.addAll(items);
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_incident_history_item, parent, false);
                return new EventViewHolder(item);
            }

            @Override
            public void onBindViewHolder(EventViewHolder holder, int position) {
                // These are the label and icon used when the type matches no case below. Type "9"
                // shares this icon but has its own label.
                int iconRes = R.drawable.patrol_ing_qksb_red;
                String typeLabel = "情况上报";
                // Concatenating onto an empty string lets numeric and text codes, including
                // "T_JTGZ", share one string switch. A null type becomes "null" and takes the
                // default.
                switch ("" + items.get(position).getEvnType()) {
                    case "1":
                        typeLabel = "交通事故";
                        iconRes = R.drawable.patrol_ing_jtsg_red;
                        break;
                    case "2":
                        typeLabel = "交通阻塞";
                        iconRes = R.drawable.patrol_ing_jtzs_red;
                        break;
                    case "3":
                        typeLabel = "路面异常";
                        iconRes = R.drawable.patrol_ing_lmyc_red;
                        break;
                    case "4":
                        typeLabel = "路产损毁";
                        iconRes = R.drawable.patrol_ing_lmsh_red;
                        break;
                    case "5":
                        typeLabel = "特殊天气";
                        iconRes = R.drawable.patrol_ing_tstq_red;
                        break;
                    case "T_JTGZ":
                        typeLabel = "交通管制";
                        iconRes = R.drawable.patrol_ing_jtgz_red;
                        break;
                    case "9":
                        typeLabel = "其他";
                        iconRes = R.drawable.patrol_ing_qksb_red;
                        break;
                }
                holder.icon.setImageResource(iconRes);
                holder.typeLabel.setText(typeLabel);
                holder.nameText.setText(items.get(position).getEvnName());
                holder.dateText.setText(items.get(position).getRepDate());
            }

            protected class EventViewHolder extends RecyclerView.ViewHolder {
                private final ImageView icon;
                private final TextView typeLabel;
                private final TextView nameText;
                private final TextView dateText;

                public EventViewHolder(View itemView) {
                    super(itemView);
                    // The position is read at click time, so the tapped row's current item is
                    // opened even after the list has been refilled.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), IncidentDetailActivity.class);
                            // The detail screen receives "from" set to "sp", the event id, and the
                            // whole event as a Serializable under "data".
                            i.putExtra("from", "sp");
                            i.putExtra("id", items.get(getLayoutPosition()).getEmpEvnBaseId());
                            i.putExtra("data", (Serializable) items.get(getLayoutPosition()));
                            startActivity(i);
                        }
                    });
                    this.icon = (ImageView) itemView.findViewById(R.id.iv);
                    this.typeLabel = (TextView) itemView.findViewById(R.id.textView);
                    this.nameText = (TextView) itemView.findViewById(R.id.title);
                    this.dateText = (TextView) itemView.findViewById(R.id.tv);
                }

                public ImageView getIcon() {
                    return icon;
                }

                public TextView getTypeLabel() {
                    return typeLabel;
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
     * Adds a fixed gap under every row, sized from 0.8 dp converted by AppUtils.dipToPx. The int
     * cast drops the fraction, so a converted 2.4 gives 2 px and 0.8 gives 0 px.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private Drawable divider;
        private Context context;

        public DividerDecoration(Context context) {
            this.context = context;
            spacing = (int) AppUtils.dipToPx(context, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so there is a gap after each row, including the last,
            // and none above the first.
            outRect.set(0, 0, 0, spacing);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

    }
}
