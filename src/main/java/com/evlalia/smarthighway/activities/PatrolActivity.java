/*
 * Shows a calendar strip and, below it, the inspection plans or tasks for the selected day, and
 * loads both from the server. The prefix of the module's systemCode ("100", "200" or "300")
 * picks one of three parallel paths: which adapter is installed, which list request runs, which
 * month-status request runs and how a tapped row is opened. Tapping a day stores it in
 * selectedDate, which every request reads, and then reloads the list. Each finished list load asks
 * for that month's marks unless its year and month are already marked. refreshTask and monthTask
 * each hold at most one running request and cancel the earlier one.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLInspectMission;
import com.evlalia.smarthighway.bean.InspectMonth;
import com.evlalia.smarthighway.bean.LZGLInspectMission;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.DayView;
import com.ldf.calendar.view.MonthPager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uses the loginForm and loginProgress fields and the showProgress2 method of LoginActivity2.
 * showProgress2(true) is called before each list request and showProgress2(false) when a request
 * finishes.
 */
public class PatrolActivity extends LoginActivity2 {

    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private MonthPager monthPager;
    /**
     * Replaced with the adapter's pagers on every page change. The visible one is then picked by
     * position modulo the list size.
     */
    private ArrayList<Calendar> calendars = new ArrayList<>();
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener dateSelectListener;
    /**
     * Starts at the pager's current-day index and takes the position of each newly selected page.
     */
    private int currentPageIndex = MonthPager.CURRENT_DAY_INDEX;
    /**
     * The one date every request reads. initToday creates it, a day tap replaces it, a page swipe
     * replaces it with that page's seed date, and the delayed jump in onCreate changes the
     * existing object in place.
     */
    private CalendarDate selectedDate;
    private TextView dateText;
    private RecyclerView recyclerView;
    /**
     * Makes onWindowFocusChanged redraw the calendar around today only on the first focus gain,
     * not on every return to this window.
     */
    private boolean hasRefreshed = false;

    private PlanAdapter planAdapter;
    private PlanListAdapter planListAdapter;
    private TaskAdapter taskAdapter;
    /**
     * Given to PlanAdapter as its backing list, not copied. The adapter's padding and its setPlans
     * calls therefore change this same list.
     */
    private List<ZHXCInspectMission.HrInspectPlanForm> pendingPlans = new ArrayList<>();

    /**
     * Created and registered in onCreate and unregistered in onDestroy. The two calls must stay
     * paired.
     */
    private DateChangeReceiver dateReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.saveTop(-1);
        setContentView(R.layout.activity_patrol);
        // Fills the inherited loginForm and loginProgress fields from this layout. showProgress2
        // is first called later in onCreate, after this.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.content);
        monthPager = (MonthPager) findViewById(R.id.calendar_view);
        // Fixes the pager height at 270 dp, converted to pixels. setupCalendarToggle later scrolls
        // the list by this height when the calendar expands to month view.
        monthPager.setViewheight(Utils.dpi2px(context, 270));
        dateText = (TextView) findViewById(R.id.tv);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a light-grey line under every visible row (see ListDividerDecoration).
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        // Only one adapter is created, chosen by systemCode prefix. The fetch and click code for a
        // prefix uses only that prefix's adapter, so these prefixes must match the ones in
        // reloadPlanList and loadMonthMarksIfNeeded. A code with none of the three prefixes leaves
        // the list with no adapter, and no request is ever sent.
        if (App.getSystemModule().systemCode.startsWith("100")) {
            planAdapter = new PlanAdapter(pendingPlans);
            recyclerView.setAdapter(planAdapter);
        } else if (App.getSystemModule().systemCode.startsWith("200")) {
            planListAdapter = new PlanListAdapter(new ArrayList<LZGLInspectMission.HrInspectPlanListForm>());
            recyclerView.setAdapter(planListAdapter);
        } else if (App.getSystemModule().systemCode.startsWith("300")) {
            taskAdapter = new TaskAdapter(new ArrayList<DLYHGLInspectMission.MatTInspectTaskForm>());
            recyclerView.setAdapter(taskAdapter);
        }
        // The order matters. initToday creates selectedDate and needs dateText.
        // initCalendarAdapter builds calendarAdapter. setupCalendarToggle then uses that adapter
        // to collapse the calendar into week view.
        initToday();
        initCalendarAdapter();
        setupCalendarToggle();
        // Set only when the intent carries a usable date. It stops the list from also loading for
        // today while the delayed jump is pending.
        boolean hasExtras = false;
        try {
            // insDate is expected as year, month and day joined by '-'. A missing extra makes
            // split throw on null. Fewer than three parts or non-numeric parts also throw. The
            // outer catch takes all of these, so the screen just loads today's list.
            String dateStr = getIntent().getStringExtra("insDate");
            String[] arr = dateStr.split("-");
            final int year = Integer.valueOf(arr[0]);
            final int month = Integer.valueOf(arr[1]);
            final int day = Integer.valueOf(arr[2]);
            if (year != -1 && (month != -1 & day != -1)) {
                // A valid date was passed in: jump to it once the calendar has been laid out
                hasExtras = true;
                try {
                    // Shows the spinner now. The delayed run calls reloadPlanList, and that
                    // request's onPostExecute hides the spinner again.
                    showProgress2(true);
                    final CalendarDate insDate = new CalendarDate(year, month, day);
                    // Waits 500 ms before it runs. It then changes the fields of the existing
                    // selectedDate instead of replacing it, redraws the calendar around the passed
                    // date, updates the label and loads that day's list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedDate.setYear(year);
                            selectedDate.setMonth(month);
                            selectedDate.setDay(day);
                            dateText.setText(insDate.getMonth() + "月" + insDate.getDay() + "日");
                            calendarAdapter.notifyDataChanged(insDate);
                            reloadPlanList();
                        }
                    }, 500);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // Without a valid intent date, the list for today loads at once.
        if (!hasExtras) reloadPlanList();
        // Listens for the action.patrolList broadcast, which DateChangeReceiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.patrolList");
        dateReceiver = new DateChangeReceiver();
        registerReceiver(dateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with registerReceiver in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(dateReceiver);
    }

    /**
     * Handles the action.patrolList broadcast. If the selected day is the current day, it restarts
     * this screen so the list and marks are loaded fresh.
     */
    private class DateChangeReceiver extends BroadcastReceiver {

        /**
         * The pattern has no zero padding: month 3 and day 7 give year-3-7. The restart happens
         * only when selectedDate.toString() produces exactly this form.
         */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String nowDateStr = simpleDateFormat.format(new Date());
                if (nowDateStr.equals(selectedDate.toString())) {
                    // The new instance starts at today with empty month marks, and finish removes
                    // the current one from the back stack.
                    startActivity(new Intent(PatrolActivity.this, PatrolActivity.class));
                    finish();
                }
            } catch (Exception e) {
                // Any failure, such as a null selectedDate, is only logged. The screen stays as it
                // is.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK reloads the list for selectedDate, whatever the
        // request code. Every child screen here is started with request code 66.
        if (resultCode == RESULT_OK) {
            reloadPlanList();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first time the window gains focus, the calendar is redrawn around today. Later focus
        // changes do nothing, because hasRefreshed stays true.
        if (hasFocus && !hasRefreshed) {
            refreshCalendar();
            hasRefreshed = true;
        }
    }

    /**
     * Uses the same prefixes as onCreate, so each fetch method updates only the adapter that
     * onCreate created for that prefix.
     */
    private void reloadPlanList() {
        if (App.getSystemModule().systemCode.startsWith("100")) {
            fetchZhxcPlanList();
        } else if (App.getSystemModule().systemCode.startsWith("200")) {
            fetchLzglPlanList();
        } else if (App.getSystemModule().systemCode.startsWith("300")) {
            fetchDlyhglTaskList();
        }
    }

    /**
     * Redraws the calendar around a new CalendarDate, which initToday also treats as today.
     */
    private void refreshCalendar() {
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
    }

    /**
     * Paging values sent only by the ZHXC list request. One page of up to 500 plans is asked for,
     * and no later pages are ever requested.
     */
    private int pageNo = 1;
    private int pageSize = 500;
    /**
     * The running list request. Each onPostExecute sets it back to null, so a non-null value is a
     * request still pending, which the next fetch cancels.
     */
    private AsyncTask<String, String, Boolean> refreshTask;

    /**
     * The running month-status request. It is managed the same way as refreshTask, but separately,
     * so list and month requests can run at the same time.
     */
    private AsyncTask<String, String, Boolean> monthTask;

    /**
     * Loads the plans for selectedDate into planAdapter on a pool thread. When done, it updates
     * the list, shows any error and starts the month marks.
     */
    private void fetchZhxcPlanList() {
        if (refreshTask != null) {
            // cancel(true) means the old task's onPostExecute never runs. A slow earlier response
            // therefore cannot overwrite the list of the newer date.
            refreshTask.cancel(true);
        }
        showProgress2(true);
        refreshTask = new AsyncTask<String, String, Boolean>() {

            // Set on the background thread and read in onPostExecute. It stays null when parsing
            // fails.
            List<ZHXCInspectMission.HrInspectPlanForm> plans;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("pageNo", "" + pageNo));
                form.add(new BasicNameValuePair("pageSize", "" + pageSize));
                form.add(new BasicNameValuePair("loginUsername", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                // Pads month and day to two digits: month 3 and day 7 become "03" and "07", so the
                // date is sent as year-03-07.
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                form.add(new BasicNameValuePair("planInspectDate", selectedDate.getYear() + "-" + m + "-" + d));
                // Posts with a 30000 ms timeout. Once HttpUtil.isSuccess accepts the result, its
                // second element is parsed as the JSON body.
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectPlanListUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ZHXCInspectMission>() {
                    }.getType();
                    try {
                        ZHXCInspectMission zhxcInspectMission = gson.fromJson(codeResult[1], type);
                        if (zhxcInspectMission != null) {
                            // Only a server code of 1000 counts as success. Any other code stores
                            // the server's message in the shared App slot for onPostExecute to
                            // show.
                            if (1000 == zhxcInspectMission.getCode()) {
                                plans = zhxcInspectMission.getData().getPage().getEntities();
                                result = true;
                            } else {
                                App.setErrorMessage(zhxcInspectMission.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        plans = null;
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Success with no plans still empties the list. setPlans(null) leaves the five
                // blank placeholder rows.
                if (success) {
                    if (plans != null && !plans.isEmpty()) {
                        planAdapter.setPlans(plans);
                    } else {
                        planAdapter.setPlans(null);
                    }
                    planAdapter.notifyDataSetChanged();
                } else {
                    // A failed request also empties the list, so plans from an earlier date never
                    // stay on screen under a new date label.
                    planAdapter.setPlans(null);
                    planAdapter.notifyDataSetChanged();
                    // The message is the server text stored by doInBackground for a code other
                    // than 1000. If nothing was stored, a fixed fallback text is shown.
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "列表获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message after every run, so a stale server message cannot show
                // up in a later request's toast.
                App.setErrorMessage("");
                refreshTask = null;
                showProgress2(false);
                // Marks load only after the list finishes, and only for a month not yet in
                // loadedMonths. In practice this means one month request per newly visited month.
                loadMonthMarksIfNeeded();
            }
        };
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as fetchZhxcPlanList, with these differences: the user is sent by userCode, the
     * date goes under the "date" key with no paging fields, and the result list comes from
     * getPlanlist into planListAdapter.
     */
    private void fetchLzglPlanList() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        showProgress2(true);
        refreshTask = new AsyncTask<String, String, Boolean>() {

            public List<LZGLInspectMission.HrInspectPlanListForm> plans;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("userCode", "" + App.getLoginInfo().getData().getBaseUserForm().getUserCode()));
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                // The date is padded the same way: month 3 and day 7 are sent as year-03-07.
                nameValuePairs.add(new BasicNameValuePair("date", selectedDate.getYear() + "-" + m + "-" + d));
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectPlanListUrl, nameValuePairs, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LZGLInspectMission>() {
                    }.getType();
                    try {
                        LZGLInspectMission lzglInspectMission = gson.fromJson(codeResult[1], type);
                        if (lzglInspectMission != null) {
                            if (1000 == lzglInspectMission.getCode()) {
                                // Only the plan list is kept from the response. All other data
                                // fields are ignored.
                                plans = lzglInspectMission.getData().getPlanlist();
                                result = true;
                            } else {
                                App.setErrorMessage(lzglInspectMission.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        plans = null;
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Same handling as the ZHXC list: an empty or null list, or a failure, leaves only
                // placeholders.
                if (success) {
                    if (plans != null && !plans.isEmpty()) {
                        planListAdapter.setPlans(plans);
                    } else {
                        planListAdapter.setPlans(null);
                    }
                    planListAdapter.notifyDataSetChanged();
                } else {
                    planListAdapter.setPlans(null);
                    planListAdapter.notifyDataSetChanged();
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "列表获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                refreshTask = null;
                showProgress2(false);
                loadMonthMarksIfNeeded();
            }
        };
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow again. The user is identified by staff name, and tasks come from getTaskList into
     * taskAdapter.
     */
    private void fetchDlyhglTaskList() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        showProgress2(true);
        refreshTask = new AsyncTask<String, String, Boolean>() {

            public List<DLYHGLInspectMission.MatTInspectTaskForm> tasks;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                try {
                    // The staff name is turned into bytes with the platform default charset,
                    // Base64-encoded, and read back as a "utf-8" string. If that charset lookup
                    // throws, the exception is only logged and the request goes out without a
                    // loginUsername field.
                    nameValuePairs.add(new BasicNameValuePair("loginUsername", "" + new String(Base64.encode(App.getLoginInfo().getData().getBaseUserForm().getStaffName().getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                // Unlike the LZGL request, this sends the padded date under planInspectDate, as
                // the ZHXC request does.
                nameValuePairs.add(new BasicNameValuePair("planInspectDate", selectedDate.getYear() + "-" + m + "-" + d));
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectPlanListUrl, nameValuePairs, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLInspectMission>() {
                    }.getType();
                    try {
                        DLYHGLInspectMission lzglInspectMission = gson.fromJson(codeResult[1], type);
                        if (lzglInspectMission != null) {
                            if (1000 == lzglInspectMission.getCode()) {
                                // The field is named tasks, and the local variable reuses the LZGL
                                // name but holds the DLYHGL response.
                                tasks = lzglInspectMission.getData().getTaskList();
                                result = true;
                            } else {
                                App.setErrorMessage(lzglInspectMission.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        tasks = null;
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    if (tasks != null && !tasks.isEmpty()) {
                        taskAdapter.setTasks(tasks);
                    } else {
                        taskAdapter.setTasks(null);
                    }
                    taskAdapter.notifyDataSetChanged();
                } else {
                    taskAdapter.setTasks(null);
                    taskAdapter.notifyDataSetChanged();
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "列表获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                refreshTask = null;
                showProgress2(false);
                loadMonthMarksIfNeeded();
            }
        };
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupCalendarToggle() {
        findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In week view, a tap expands the calendar: the list scrolls by the full pager
                // height, then the adapter switches to month. In month view, the list scrolls back
                // to one cell height and the adapter collapses to the row the pager reports. Both
                // animations last 600 ms.
                if (calendarAdapter.getCalendarType() == CalendarAttr.CalendayType.WEEK) {
                    Utils.scrollTo(coordinatorLayout, recyclerView, monthPager.getViewHeight(), 600);
                    calendarAdapter.switchToMonth();
                } else {
                    Utils.scrollTo(coordinatorLayout, recyclerView, monthPager.getCellHeight(), 600);
                    calendarAdapter.switchToWeek(monthPager.getRowIndex());
                }
            }
        });
        // The screen starts collapsed. A scroll with a 0 ms duration jumps at once, which matches
        // the WEEK type the adapter was built with.
        Utils.scrollTo(coordinatorLayout, recyclerView, monthPager.getCellHeight(), 0);
        calendarAdapter.switchToWeek(monthPager.getRowIndex());
    }

    /**
     * Creates selectedDate for today. It sets the label in the month月day日 form that every later
     * date change also uses.
     */
    private void initToday() {
        selectedDate = new CalendarDate();
        dateText.setText(selectedDate.getMonth() + "月" + selectedDate.getDay() + "日");
    }

    /**
     * The listener must exist first because the adapter takes it in its constructor. The pager is
     * set up last because it needs the finished adapter.
     */
    private void initCalendarAdapter() {
        initDateListener();
        // Serves as the template cell. Further cells come from its copy method.
        PatrolDayView calendarView = new PatrolDayView(context, R.layout.activity_patrol_c_day);
        calendarAdapter = new CalendarViewAdapter(context, dateSelectListener, CalendarAttr.CalendayType.WEEK, calendarView);
        setupMonthPager();
    }

    private void setupMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // Opens at the library's current-day index, the same value currentPageIndex starts with.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages as they slide away. At position 0 alpha is 1, at 0.75 it is
                // sqrt(0.25) = 0.5, and at ±1 the page is fully transparent.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                calendars = calendarAdapter.getPagers();
                // Pages are looked up by position modulo the pager count. With 3 pagers, position
                // 1000 maps to pager 1. A null pager at that slot leaves selectedDate unchanged.
                if (calendars.get(position % calendars.size()) != null) {
                    CalendarDate date = calendars.get(position % calendars.size()).getSeedDate();
                    selectedDate = date;
                    loadMonthMarksIfNeeded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called from the calendar's tap listener. The date is stored before reloadPlanList runs, so
     * the request reads the new day.
     */
    private void setSelectedDate(CalendarDate date) {
        selectedDate = date;
        reloadPlanList();
        dateText.setText(selectedDate.getMonth() + "月" + selectedDate.getDay() + "日");
    }

    private void initDateListener() {
        dateSelectListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                setSelectedDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // A tap on a day shown from a neighbouring month moves the pager by the given
                // month offset.
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * Collects marks over every month loaded so far, keyed by the date strings the server returns.
     * markDates gives every entry the value "1".
     */
    private HashMap<String, String> markData = new HashMap<>();
    /**
     * Holds a tag for each month already marked, made of year and month without padding and joined
     * by a space (month 3 gives "<year> 3"). markDates adds a tag, so a month whose request failed
     * before reaching it is requested again on the next list load.
     */
    private ArrayList<String> loadedMonths = new ArrayList<>();
    /**
     * Tag of the month whose status request was started last, in the same form as loadedMonths.
     */
    private String requestedMonthTag;

    // Remembers the month as loaded and marks every returned date on the calendar
    private void markDates(String[] dates) {
        // The tag was built in loadMonthMarksIfNeeded when the request started, so the contains
        // check there matches the requested month.
        String tag = requestedMonthTag;
        loadedMonths.add(tag);
        // Every returned date maps to "1". A duplicate date overwrites the same key, and an empty
        // array still records the month as loaded.
        HashMap<String, String> fetched = new HashMap<>();
        for (String tmp : dates) {
            fetched.put(tmp, "1");
        }
        markData.putAll(fetched);
        // Passes the whole merged map, so earlier months keep their marks. This runs inside
        // onPostExecute, on the UI thread.
        calendarAdapter.setMarkData(markData);
    }

    /**
     * Skips the request when selectedDate's month tag is already in loadedMonths. Otherwise it
     * dispatches by systemCode prefix, as reloadPlanList does.
     */
    private void loadMonthMarksIfNeeded() {
        String tag = selectedDate.getYear() + " " + selectedDate.getMonth();
        if (!loadedMonths.contains(tag)) {
            requestedMonthTag = tag;
            if (App.getSystemModule().systemCode.startsWith("100")) {
                fetchMonthStatusByUsername();
            } else if (App.getSystemModule().systemCode.startsWith("200")) {
                fetchMonthStatusByUserCode();
            } else if (App.getSystemModule().systemCode.startsWith("300")) {
                fetchMonthStatusByStaffName();
            }
        }
    }

    /**
     * Posts the username and the padded full day of selectedDate to monthStatusUrl. The returned
     * status dates are recorded for the whole month. Only a code of 1000 marks anything, and any
     * failure ends in a toast.
     */
    private void fetchMonthStatusByUsername() {
        if (monthTask != null) {
            monthTask.cancel(true);
        }
        monthTask = new AsyncTask<String, String, Boolean>() {
            String[] statusDates;
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("loginUsername", "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                form.add(new BasicNameValuePair("planInspectDate", selectedDate.getYear() + "-" + m + "-" + d));
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectStateByMonthUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InspectMonth>() {
                    }.getType();
                    try {
                        InspectMonth inspectMonth = gson.fromJson(codeResult[1], type);
                        if (inspectMonth != null) {
                            if (1000 == inspectMonth.getCode()) {
                                // The dates are kept for onPostExecute, so a month is tagged as
                                // loaded only once a 1000 response has been parsed.
                                statusDates = inspectMonth.getData().getStatus();
                                result = true;
                            } else {
                                App.setErrorMessage(inspectMonth.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) markDates(statusDates);
                // Only a failure shows a toast. On success the adapter has just received the
                // marks above.
                if (!success) {
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "本月任务状态获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                monthTask = null;
                // Also calls showProgress2(false), although this request never calls
                // showProgress2(true) itself.
                showProgress2(false);
            }
        };
        monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request as fetchMonthStatusByUsername, but the user code is sent under the
     * loginUsername key.
     */
    private void fetchMonthStatusByUserCode() {
        if (monthTask != null) {
            monthTask.cancel(true);
        }
        monthTask = new AsyncTask<String, String, Boolean>() {
            String[] statusDates;
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("loginUsername", "" + App.getLoginInfo().getData().getBaseUserForm().getUserCode()));
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                form.add(new BasicNameValuePair("planInspectDate", selectedDate.getYear() + "-" + m + "-" + d));
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectStateByMonthUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InspectMonth>() {
                    }.getType();
                    try {
                        InspectMonth inspectMonth = gson.fromJson(codeResult[1], type);
                        if (inspectMonth != null) {
                            if (1000 == inspectMonth.getCode()) {
                                statusDates = inspectMonth.getData().getStatus();
                                result = true;
                            } else {
                                App.setErrorMessage(inspectMonth.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) markDates(statusDates);
                if (!success) {
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "本月任务状态获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                monthTask = null;
                showProgress2(false);
            }
        };
        monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request again, with the Base64-encoded staff name under loginUsername, as in
     * fetchDlyhglTaskList. If the charset lookup throws, the field is left out.
     */
    private void fetchMonthStatusByStaffName() {
        if (monthTask != null) {
            monthTask.cancel(true);
        }
        monthTask = new AsyncTask<String, String, Boolean>() {
            String[] statusDates;
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                try {
                    form.add(new BasicNameValuePair("loginUsername", "" + new String(Base64.encode(App.getLoginInfo().getData().getBaseUserForm().getStaffName().getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String m0 = "" + selectedDate.getMonth();
                String m = m0.length() < 2 ? "0" + m0 : m0;
                String d0 = "" + selectedDate.getDay();
                String d = d0.length() < 2 ? "0" + d0 : d0;
                form.add(new BasicNameValuePair("planInspectDate", selectedDate.getYear() + "-" + m + "-" + d));
                String[] codeResult = HttpUtil.postForm(ApiUrls.inspectStateByMonthUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InspectMonth>() {
                    }.getType();
                    try {
                        InspectMonth inspectMonth = gson.fromJson(codeResult[1], type);
                        if (inspectMonth != null) {
                            if (1000 == inspectMonth.getCode()) {
                                statusDates = inspectMonth.getData().getStatus();
                                result = true;
                            } else {
                                App.setErrorMessage(inspectMonth.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) markDates(statusDates);
                if (!success) {
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "本月任务状态获取失败！";
                    }
                    Toast.makeText(PatrolActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                monthTask = null;
                showProgress2(false);
            }
        };
        monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Routes a tapped ZHXC plan by its insType. Types "1" and "2" ask for confirmation while the
     * status is "0" and otherwise open EventListActivity directly. Type "3" always opens
     * EventListActivity1, and any other type does nothing. context must be a LoginActivity2,
     * because it is cast to one for the window manager and for startActivityForResult.
     */
    public static void openPlanDetail(ZHXCInspectMission.HrInspectPlanForm plan, Context context) {
        switch (plan.getInsType()) {
            case "1":
                if ("0".equals(plan.getInsStatus())) {
                    // Status "0" is the only one that asks for confirmation before the plan is
                    // started on the server.
                    final Dialog dialog = new Dialog(context, R.style.dialog_editnickname);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    // The dialog is as wide as the screen minus 12 dp, converted to pixels by
                    // dipToPx. Its height wraps the content.
                    int width = (int) (AppUtils.getScreenWidth(((LoginActivity2) context).getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(context, 12));
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((TextView) dialog.findViewById(R.id.tv)).setText("开始巡查");
                    ((TextView) dialog.findViewById(R.id.tv1)).setText("确认开始巡查吗？");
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
                            // Starting is posted to the server first. The event list opens only
                            // after that request succeeds.
                            startSubPlanInspection(plan.getInspectPlanId(), (LoginActivity2) context, plan.getInsType(), plan.getDeptName());
                        }
                    });
                    dialog.show();
                } else {
                    ((LoginActivity2) context).startActivityForResult(new Intent(context, EventListActivity.class).putExtra("pid", "" + plan.getInspectPlanId()), 66);
                }
                break;
            // Same as type "1", except the event list also receives the dept name and the type,
            // under getDeptName and getZHXCInsStatus.
            case "2":
                if ("0".equals(plan.getInsStatus())) {
                    final Dialog dialog = new Dialog(context, R.style.dialog_editnickname);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    int width = (int) (AppUtils.getScreenWidth(((LoginActivity2) context).getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(context, 12));
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((TextView) dialog.findViewById(R.id.tv)).setText("开始巡查");
                    ((TextView) dialog.findViewById(R.id.tv1)).setText("确认开始巡查吗？");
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
                            startSubPlanInspection(plan.getInspectPlanId(), (LoginActivity2) context, plan.getInsType(), plan.getDeptName());
                        }
                    });
                    dialog.show();
                } else {
                    ((LoginActivity2) context).startActivityForResult(new Intent(context, EventListActivity.class).putExtra("pid", "" + plan.getInspectPlanId()).putExtra("getDeptName", plan.getDeptName()).putExtra("getZHXCInsStatus", plan.getInsType()), 66);
                }
                break;
            // Type "3" never asks for confirmation and passes only the plan id.
            case "3":
                ((LoginActivity2) context).startActivityForResult(new Intent(context, EventListActivity1.class).putExtra("pid", "" + plan.getInspectPlanId()), 66);
                break;
        }
    }

    /**
     * Marks a sub plan as started by posting its id with eventStatus 1. On success it opens the
     * matching event list with sta set to true. The response is parsed as User only to read its
     * code and message.
     */
    private static void startSubPlanInspection(String planId, @NonNull final LoginActivity2 activity, @NonNull final String inspType, final String deptName) {
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("subplanId", "" + planId));
                form.add(new BasicNameValuePair("eventStatus", "1"));
                String[] codeResult = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(codeResult[1], type);
                        if (user != null) {
                            // As with the list requests, only code 1000 counts as a successful
                            // start.
                            if (1000 == user.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(user.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    Toast.makeText(activity, "开始巡查计划！", Toast.LENGTH_SHORT).show();
                    // Only types "1" and "2" reach this method from openPlanDetail. Any other type
                    // would show the success toast and open nothing.
                    switch (inspType) {
                        case "1":
                            activity.startActivityForResult(new Intent(activity, EventListActivity.class).putExtra("pid", "" + planId).putExtra("sta", true), 66);
                            break;
                        case "2":
                            activity.startActivityForResult(new Intent(activity, EventListActivity.class).putExtra("pid", "" + planId).putExtra("getDeptName", deptName).putExtra("getZHXCInsStatus", inspType).putExtra("sta", true), 66);
                            break;
                    }
                } else {
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "开始巡查失败，请联系管理员！";
                    }
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // Clears the shared error slot, as the list requests do, so the message does not
                // show up in a later toast.
                App.setErrorMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The LZGL counterpart of startSubPlanInspection. It posts planId, status 1 and the user's
     * code, and on success opens LZGLEventListActivity with sta set to true.
     */
    private static void startPlanInspection(String planId, @NonNull final LoginActivity2 activity) {
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("planId", "" + planId));
                form.add(new BasicNameValuePair("status", "1"));
                form.add(new BasicNameValuePair("userCode", "" + App.getLoginInfo().getData().getBaseUserForm().getUserCode()));
                String[] codeResult = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, form, 30000);
                if (HttpUtil.isSuccess(codeResult)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(codeResult[1], type);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(user.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    Toast.makeText(activity, "开始巡查计划！", Toast.LENGTH_SHORT).show();
                    activity.startActivityForResult(new Intent(activity, LZGLEventListActivity.class).putExtra("pid", "" + planId).putExtra("sta", true), 66);
                } else {
                    String errorMessage = App.getErrorMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "开始巡查失败，请联系管理员！";
                    }
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists ZHXC plans, padded to at least five rows. null entries are placeholder rows: they are
     * drawn invisible and ignored on tap.
     */
    private class PlanAdapter extends RecyclerView.Adapter {

        private List<ZHXCInspectMission.HrInspectPlanForm> plans = new ArrayList<>();

        public PlanAdapter(@NonNull List<ZHXCInspectMission.HrInspectPlanForm> plans) {
            // Keeps the caller's list rather than copying it, so this padding adds nulls to
            // pendingPlans.
            this.plans = plans;
            padSlots();
        }

        // Fills the list up to five rows with empty slots
        private void padSlots() {
            List<ZHXCInspectMission.HrInspectPlanForm> tmpList = new ArrayList<>();
            // Tops up to five rows: 2 plans get 3 nulls added, for 5 rows. 7 plans get none, and
            // all 7 show.
            int size = 5 - plans.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    tmpList.add(null);
                }
                plans.addAll(tmpList);
            }
        }

        class PlanViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            private final View dividerView;
            private final TextView titleView;
            private final TextView timeView;
            private final TextView nameView;
            private final TextView statusView;

            public PlanViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Placeholder rows are INVISIBLE, so this check keeps a tap on one from
                        // passing a null plan to openPlanDetail.
                        if (rootView.getVisibility() != View.VISIBLE) return;
                        // getLayoutPosition is the row's current position, so the plan matches
                        // what is drawn even after the data changed.
                        ZHXCInspectMission.HrInspectPlanForm plan = plans.get(getLayoutPosition());
                        openPlanDetail(plan, PatrolActivity.this);
                    }
                });
                rootView = itemView.findViewById(R.id.root);
                dividerView = itemView.findViewById(R.id.v);
                titleView = (TextView) itemView.findViewById(R.id.title);
                timeView = (TextView) itemView.findViewById(R.id.tv);
                nameView = (TextView) itemView.findViewById(R.id.tv1);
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

            public TextView getTimeView() {
                return timeView;
            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getStatusView() {
                return statusView;
            }
        }

        /**
         * 2 marks a real plan and 3 a placeholder. These values are used only inside bindHolder:
         * getItemViewType is not overridden, so every row shares one holder type.
         */
        public int getSlotType(int position) {
            return plans.get(position) == null ? 3 : 2;
        }

        public PlanViewHolder createHolder(ViewGroup parent, int viewType) {
            // Every row, placeholders included, inflates activity_patrol_item, so a placeholder
            // takes the same height as a real row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
            return new PlanViewHolder(view);
        }

        public void bindHolder(PlanViewHolder holder, int position) {
            switch (getSlotType(position)) {
                case 2:
                    // Set back to VISIBLE on each real bind, because a recycled holder may last
                    // have shown a placeholder.
                    holder.getRootView().setVisibility(View.VISIBLE);
                    holder.getTitleView().setText(AppUtils.getPatrolTypeName(plans.get(position).getInsType()));
                    holder.getNameView().setText(plans.get(position).getInsName());
                    // Type "3" rows get a red divider and no status text. All other types get the
                    // HTML execution status and a dark divider.
                    if ("3".equals(plans.get(position).getInsType())) {
                        holder.getStatusView().setText("");
                        holder.getDividerView().setBackgroundColor(Color.RED);
                    } else {
                        holder.getStatusView().setText(Html.fromHtml(AppUtils.getExecStatusHtml(plans.get(position).getInsStatus())));
                        holder.getDividerView().setBackgroundColor(Color.parseColor("#333333"));
                    }
                    String beginTime = "";
                    String endTime = "";
                    try {
                        // substring(11) keeps whatever follows the first 11 characters. A null
                        // time, or one 11 characters or shorter, throws; the exception is caught
                        // and that part stays empty.
                        beginTime = plans.get(position).getInsStartTime().substring(11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        endTime = plans.get(position).getInsEndTime().substring(11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Begin "08:00:00" and end "12:00:00" show as "08:00:00~12:00:00". With no end
                    // only the begin shows; with no begin the text starts with "~".
                    if (!TextUtils.isEmpty(endTime)) {
                        beginTime += "~" + endTime;
                    }
                    holder.getTimeView().setText(beginTime);
                    break;
                case 3:
                    holder.getRootView().setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Clears and refills the adapter's own list, then pads it again. The caller must still
         * call notifyDataSetChanged, as the fetch tasks do.
         */
        public void setPlans(List<ZHXCInspectMission.HrInspectPlanForm> plans) {
            this.plans.clear();
            if (plans != null) {
                this.plans.addAll(plans);
            }
            padSlots();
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

    /**
     * The LZGL version of PlanAdapter, with the same five-row padding. Taps start or open a plan
     * directly instead of going through openPlanDetail.
     */
    private class PlanListAdapter extends RecyclerView.Adapter {

        private List<LZGLInspectMission.HrInspectPlanListForm> planList = new ArrayList<>();

        public PlanListAdapter(@NonNull List<LZGLInspectMission.HrInspectPlanListForm> planList) {
            this.planList = planList;
            padSlots();
        }

        // Fills the list up to five rows with empty slots
        private void padSlots() {
            List<LZGLInspectMission.HrInspectPlanListForm> tmpList = new ArrayList<>();
            int size = 5 - planList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    tmpList.add(null);
                }
                planList.addAll(tmpList);
            }
        }

        class PlanListViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            private final View dividerView;
            private final TextView titleView;
            private final TextView timeView;
            private final TextView detailView;
            private final TextView statusView;

            public PlanListViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rootView.getVisibility() != View.VISIBLE) return;
                        LZGLInspectMission.HrInspectPlanListForm plan = planList.get(getLayoutPosition());
                        // Exe state "0" asks for confirmation and starts the plan on the server.
                        // Any other state opens its event list straight away with request code 66.
                        if ("0".equals(plan.getExeState())) {
                            final Dialog dialog = new Dialog(PatrolActivity.this, R.style.dialog_editnickname);
                            dialog.setContentView(R.layout.dialog_confirm);
                            dialog.setCanceledOnTouchOutside(true);
                            Window window = dialog.getWindow();
                            window.setGravity(Gravity.CENTER);
                            int width = (int) (AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()) - AppUtils.dipToPx(PatrolActivity.this, 12));
                            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            ((TextView) dialog.findViewById(R.id.tv)).setText("开始巡查");
                            ((TextView) dialog.findViewById(R.id.tv1)).setText("确认开始巡查吗？");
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
                                    // The plan is identified by its radPatPlanDetV1Id, both for
                                    // starting it and for the event list.
                                    startPlanInspection(plan.getRadPatPlanDetV1Id(), PatrolActivity.this);
                                }
                            });
                            dialog.show();
                        } else {
                            startActivityForResult(new Intent(PatrolActivity.this, LZGLEventListActivity.class).putExtra("pid", "" + planList.get(getLayoutPosition()).getRadPatPlanDetV1Id()), 66);
                        }
                    }
                });
                rootView = itemView.findViewById(R.id.root);
                dividerView = itemView.findViewById(R.id.v);
                titleView = (TextView) itemView.findViewById(R.id.title);
                timeView = (TextView) itemView.findViewById(R.id.tv);
                detailView = (TextView) itemView.findViewById(R.id.tv1);
                statusView = (TextView) itemView.findViewById(R.id.status);
            }

            public View getRootView() {
                return rootView;
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getTimeView() {
                return timeView;
            }

            public TextView getDetailView() {
                return detailView;
            }

            public TextView getStatusView() {
                return statusView;
            }
        }

        public int getSlotType(int position) {
            return planList.get(position) == null ? 3 : 2;
        }

        public PlanListViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
            return new PlanListViewHolder(view);
        }

        public void bindHolder(PlanListViewHolder holder, int position) {
            switch (getSlotType(position)) {
                case 2:
                    holder.getRootView().setVisibility(View.VISIBLE);
                    // The time row is always hidden here. This list shows road area names in the
                    // detail row instead.
                    holder.getTimeView().setVisibility(View.GONE);
                    holder.getTitleView().setText(planList.get(position).getAreaName());
                    String details = "";
                    // Joins the road area names one per line. Names A and B build "A\nB\n", and
                    // the trim below cuts that to "A\nB".
                    for (LZGLInspectMission.HrAreaRoadForm areaRoadform : planList.get(position).getAreaRoadList()) {
                        details += "" + areaRoadform.getAreaName() + "\n";
                    }
                    // The trim needs more than one character, so an empty road list leaves an
                    // empty string.
                    if (details.length() > 1) {
                        details = details.substring(0, details.length() - 1);
                    }
                    holder.getDetailView().setText(details);
                    // The status cell shows HTML that getTaskStatusHtml builds from the exe state.
                    holder.getStatusView().setText(
                            Html.fromHtml(AppUtils.getTaskStatusHtml(planList.get(position).getExeState()))
                    );
                    break;
                case 3:
                    holder.getRootView().setVisibility(View.INVISIBLE);
                    break;
            }
        }

        public void setPlans(List<LZGLInspectMission.HrInspectPlanListForm> plans) {
            this.planList.clear();
            if (plans != null) {
                this.planList.addAll(plans);
            }
            padSlots();
        }

        @Override
        public int getItemCount() {
            return planList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PlanListViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * DLYHGL tasks, with the same five-row padding. Every real row opens PatrolMapActivity without
     * a confirmation step.
     */
    private class TaskAdapter extends RecyclerView.Adapter {

        private List<DLYHGLInspectMission.MatTInspectTaskForm> tasks = new ArrayList<>();

        public TaskAdapter(@NonNull List<DLYHGLInspectMission.MatTInspectTaskForm> tasks) {
            this.tasks = tasks;
            padSlots();
        }

        // Fills the list up to five rows with empty slots
        private void padSlots() {
            List<DLYHGLInspectMission.MatTInspectTaskForm> tmpList = new ArrayList<>();
            int size = 5 - tasks.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    tmpList.add(null);
                }
                tasks.addAll(tmpList);
            }
        }

        class TaskViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            private final View dividerView;
            private final TextView titleView;
            private final TextView timeView;
            private final TextView vehicleView;
            private final TextView statusView;

            public TaskViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rootView.getVisibility() != View.VISIBLE) return;
                        DLYHGLInspectMission.MatTInspectTaskForm task = tasks.get(getLayoutPosition());
                        // Passes the task code as pid and the task state as status. Request code
                        // 66 lets a RESULT_OK return reload the list.
                        startActivityForResult(new Intent(PatrolActivity.this, PatrolMapActivity.class)
                                .putExtra("pid", "" + tasks.get(getLayoutPosition()).getInsTaskCode())
                                .putExtra("status", tasks.get(getLayoutPosition()).getInsState()), 66);
                    }
                });
                rootView = itemView.findViewById(R.id.root);
                dividerView = itemView.findViewById(R.id.v);
                titleView = (TextView) itemView.findViewById(R.id.title);
                timeView = (TextView) itemView.findViewById(R.id.tv);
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

            public TextView getTimeView() {
                return timeView;
            }

            public TextView getVehicleView() {
                return vehicleView;
            }

            public TextView getStatusView() {
                return statusView;
            }
        }

        public int getSlotType(int position) {
            return tasks.get(position) == null ? 3 : 2;
        }

        public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_patrol_item, parent, false);
            return new TaskViewHolder(view);
        }

        public void bindHolder(TaskViewHolder holder, int position) {
            switch (getSlotType(position)) {
                case 2:
                    holder.getRootView().setVisibility(View.VISIBLE);
                    // The time slot is shown as the server sends it, with no trimming.
                    holder.getTimeView().setText(tasks.get(position).getTimeslot());
                    holder.getTitleView().setText(AppUtils.getInspectionType(tasks.get(position).getInspectType()));
                    // Inspect type "2" gets a red divider, and every other type a dark one,
                    // mirroring type "3" in the ZHXC list.
                    if ("2".equals(tasks.get(position).getInspectType())) {
                        holder.getDividerView().setBackgroundColor(Color.RED);
                    } else {
                        holder.getDividerView().setBackgroundColor(Color.parseColor("#333333"));
                    }
                    // Vehicle number and task area name share one line, separated by a space.
                    holder.getVehicleView().setText(tasks.get(position).getActuVehicleNo() + " " + tasks.get(position).getTaskAreaName());
                    holder.getStatusView().setText(
                            Html.fromHtml(AppUtils.getPlanStatusHtml(tasks.get(position).getInsState()))
                    );
                    break;
                case 3:
                    holder.getRootView().setVisibility(View.INVISIBLE);
                    break;
            }
        }

        public void setTasks(List<DLYHGLInspectMission.MatTInspectTaskForm> tasks) {
            this.tasks.clear();
            if (tasks != null) {
                this.tasks.addAll(tasks);
            }
            padSlots();
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Draws one calendar day cell: the date label, the selection and today backgrounds, and a
     * status marker. copy builds a fresh cell from the same layout.
     */
    class PatrolDayView extends DayView {

        /**
         * Captured once, when the cell is created. It is used both for the "今" label and to hide
         * the marker on today's cell.
         */
        private final CalendarDate today = new CalendarDate();

        /**
         * Belongs to the cell and hides the activity's dateText field of the same name inside this
         * class.
         */
        private TextView dateText;
        private ImageView marker;
        private View selectedBackground;
        private View todayBackground;

        public PatrolDayView(Context context, int layoutResource) {
            super(context, layoutResource);
            dateText = (TextView) findViewById(R.id.date);
            marker = (ImageView) findViewById(R.id.maker);
            selectedBackground = findViewById(R.id.selected_background);
            todayBackground = findViewById(R.id.today_background);
        }

        private void updateStateColors(State state) {
            // A selected cell shows its background with white text. Cells from the previous or
            // next month get light grey text, and every other cell dark text.
            if (state == State.SELECT) {
                selectedBackground.setVisibility(VISIBLE);
                dateText.setTextColor(Color.WHITE);
            } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
                selectedBackground.setVisibility(GONE);
                dateText.setTextColor(Color.parseColor("#d5d5d5"));
            } else {
                selectedBackground.setVisibility(GONE);
                dateText.setTextColor(Color.parseColor("#111111"));
            }
        }

        private void updateDateLabel(CalendarDate date) {
            // A null date leaves the label and today background as they were.
            if (null != date) {
                if (date.equals(today)) {
                    dateText.setText("今");
                    todayBackground.setVisibility(VISIBLE);
                } else {
                    dateText.setText(date.day + "");
                    todayBackground.setVisibility(GONE);
                }
            }
        }

        private void updateMarker(CalendarDate date, State state) {
            // A marker shows only for dates found in Utils.loadMarkData, and never on the selected
            // cell or on today. Keys are compared as date.toString(), so they must match the
            // strings the server returned.
            if (Utils.loadMarkData().containsKey(date.toString()) && state != State.SELECT && !date.toString().equals(today.toString())) {
                marker.setVisibility(VISIBLE);
                // The stored value picks the drawable: "0" expired, "1" executed, anything else
                // unexecuted. markDates in this class stores only "1".
                if ("0".equals(Utils.loadMarkData().get(date.toString()))) {
                    marker.setBackgroundResource(R.drawable.patrol_calender_mask_expired);
                } else if ("1".equals(Utils.loadMarkData().get(date.toString()))) {
                    marker.setBackgroundResource(R.drawable.patrol_calender_mask_executed);
                } else {
                    marker.setBackgroundResource(R.drawable.patrol_calender_mask_unexecuted);
                }
            } else {
                marker.setVisibility(GONE);
            }
        }

        @Override
        public IDayRenderer copy() {
            // Uses the activity's context field and the inherited layoutResource, so every copy
            // inflates the same layout.
            return new PatrolDayView(context, layoutResource);
        }

        @Override
        public void refreshContent() {
            // Sets the label first, then the state colours and the marker, and only then runs the
            // library's own refresh.
            updateDateLabel(day.getDate());
            updateStateColors(day.getState());
            updateMarker(day.getDate(), day.getState());
            super.refreshContent();
        }
    }

    /**
     * Draws a thin light-grey line under each visible list row and leaves the same gap under every
     * row.
     */
    public static class ListDividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Drawable divider;

        public ListDividerDecoration(Context context) {
            // The line is 0.8 dp, converted by dipToPx and truncated to whole pixels.
            dividerHeight = (int) AppUtils.dipToPx(context, 0.8f);
            divider = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row, placeholders included, reserves dividerHeight below itself, so row
            // spacing is the same whether or not a line is drawn.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        public void drawDividers(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // The line spans the list's width inside its left and right padding.
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Stops at the first row whose root is not visible. Padding appends placeholders
                // only after the real rows, so none of them gets a line. Each row must contain a
                // view with id root.
                if (child.findViewById(R.id.root).getVisibility() != View.VISIBLE) break;
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin and is dividerHeight tall,
                // filling the gap reserved by getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
