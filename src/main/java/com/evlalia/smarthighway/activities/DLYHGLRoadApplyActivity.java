/*
 * Builds and submits a road-work application tied to a daily repair record that arrives in the
 * launching intent. Each form field is chosen in a bottom-aligned dialog. The dialog's
 * RecyclerView adapter stores the picked code in an activity field (matType, controlType,
 * selectedRoad with roadPosition, roadDirection, laneCodes, dutyUser) and shows its label in a
 * TextView. submitReport then validates those fields and posts them. Road parts and staff are
 * fetched from the server on a thread-pool AsyncTask; server error text reaches the UI through
 * App's message slot, which is cleared after each task. Road and direction must be chosen before
 * lanes, and choosing a new road or direction clears the lanes already picked.
 */
package com.evlalia.smarthighway.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLMatTBaseParRoadForm;
import com.evlalia.smarthighway.bean.DLYHGLMembers;
import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on LoginActivity2 for the loginForm and loginProgress fields and for showProgress2, which
 * is called around every network request here. The picker adapters are inner classes so that their
 * click handlers can write the chosen values straight into this activity's fields.
 */
public class DLYHGLRoadApplyActivity extends LoginActivity2 {
    private Uri photoUri;
    private TextView tvMatType;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvLabel;
    private EditText etDescription;
    private TextView tvLocation;
    private TextView tvControlType;
    private TextView tvStaffName;
    private TextView tvRoadName;
    private TextView tvDirection;
    private TextView tvLane;
    private EditText etStartStake;
    private EditText etEndStake;
    /**
     * Work area whose code is sent when road parts are loaded. It is set only in onCreate, to the
     * first area of the logged-in user, and is not reassigned elsewhere in this class.
     */
    private MatTBaseTaskAreaForm selectedArea;
    /**
     * Work areas of the logged-in user, read once in onCreate; the activity finishes when this is
     * null or empty.
     */
    private List<MatTBaseTaskAreaForm> areaList;
    /**
     * Submission in flight, or null once its onPostExecute has run; a new submit cancels the old
     * task first.
     */
    private AsyncTask<String, String, Boolean> submitTask;
    /**
     * Position map with "name" and "code" keys, set by RoadPositionAdapter. Its code is sent as
     * matRoadPosiType, and it must be non-null before submit proceeds.
     */
    private Map<String, String> roadPosition;
    /**
     * Direction map from DirectionAdapter, with codes "1" to "4". It is needed before the lane
     * picker will open and before submit.
     */
    private Map<String, String> roadDirection;
    /**
     * Comma-joined codes of the checked lanes, sent as matRoadLine. It is reset to the empty
     * string whenever a road position or direction is picked, so after either choice it holds a
     * string rather than null.
     */
    private String laneCodes;
    /**
     * Repair record from the intent extra "data"; its id is sent as recdCode.
     */
    private DLYHGLDailyRepair.MatTDaylyRecordForm dailyRecord;
    /**
     * Road part, set together with roadPosition when a position is tapped. It supplies the lane
     * lists, the stake hints and the matRoadPart code.
     */
    private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selectedRoad;
    /**
     * Code picked in ControlTypeAdapter, "0" or "1". When it is "0", submit also demands non-empty
     * planned start and end times.
     */
    private String matType;
    /**
     * Code picked in MatTypeAdapter, "0" to "6", sent as controlType.
     */
    private String controlType;
    /**
     * Starts as the logged-in user's username and is replaced by a staff code when a person is
     * picked in StaffAdapter; sent as matDutyUser.
     */
    private String dutyUser;
    /**
     * Most recent picker dialog, overwritten by every picker. The adapters that close their dialog
     * keep their own reference, taken in the constructor, so they dismiss the dialog they were
     * built with even after this field has moved on.
     */
    private Dialog dialog;


    /**
     * Reads the repair record and the work area first, and finishes early with a toast if either
     * is missing, before any listener is attached. It then wires one click handler per form row
     * (f1, f2, f3, f6, f12, f16, f13, f7) and the submit button, and seeds the times and the duty
     * user with defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_daily_repair_road_apply);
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
        // These inherited fields are set before the early returns below, so they are assigned even
        // when the activity then finishes.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // A null record, or one whose record code is empty, ends the activity at once.
        dailyRecord = (DLYHGLDailyRepair.MatTDaylyRecordForm) getIntent().getSerializableExtra("data");
        if (dailyRecord == null || TextUtils.isEmpty(dailyRecord.getRecordCode())) {
            Toast.makeText(this, "维修信息异常！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reads the area list from the cached login info. An empty list ends the activity, because
        // road parts can only be requested for an area.
        areaList = App.getLoginInfo().getData().getBaseUserForm().getAreaList();
        if (areaList == null || areaList.isEmpty()) {
            Toast.makeText(this, "未找到当前用户工区信息，请联系管理员！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Takes the first area; this is the area used for every road-part request made from this
        // screen.
        selectedArea = areaList.get(0);
        tvMatType = (TextView) findViewById(R.id.tv);
        tvStartTime = (TextView) findViewById(R.id.tv2);
        tvEndTime = (TextView) findViewById(R.id.tv3);
        tvLabel = (TextView) findViewById(R.id.tv4);
        tvLocation = (TextView) findViewById(R.id.tv5);
        tvControlType = (TextView) findViewById(R.id.tv6);
        tvStaffName = (TextView) findViewById(R.id.tv7);
        etDescription = (EditText) findViewById(R.id.editText);

        tvRoadName = (TextView) findViewById(R.id.tv12);// 当前路段
        tvDirection = (TextView) findViewById(R.id.tv16);// 行驶方向文本
        tvLane = (TextView) findViewById(R.id.tv13);// 车道文本
        etStartStake = (EditText) findViewById(R.id.et11);// 起始桩号
        etEndStake = (EditText) findViewById(R.id.et12);// 结束桩号

        // Opens ControlTypeAdapter's two-item list; a tap stores matType and shows its label in
        // tvMatType.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                ControlTypeAdapter adapter = new ControlTypeAdapter(recyclerView, dialog);
                recyclerView.setAdapter(adapter);
                dialog.show();
            }
        });

        // Picks the planned start: a date dialog, then a 24-hour time dialog, both seeded from the
        // current moment. The combined text goes to tvStartTime.
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once per click, so both dialogs start at the moment the row was tapped, not
                // when the date is confirmed.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(DLYHGLRoadApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // These live in the listener instance, which is created anew on every click.
                    // Once filled, later callbacks on the same listener return early, so a date or
                    // time is accepted only once per click. Tapping the row again starts afresh.
                    String dateText = "";
                    String timeText = "";

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!TextUtils.isEmpty(dateText)) {
                            return;
                        }
                        // DatePicker months are zero-based, so a picked value of 2 becomes 3 here.
                        int month = monthOfYear + 1;
                        try {
                            // Pads month and day to two digits: month 3 and day 7 give "-03-07"
                            // after the year, matching yyyy-MM-dd.
                            dateText = new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 再弹出时间选择
                        TimePickerDialog timeDialog = new TimePickerDialog(DLYHGLRoadApplyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            // Runs after the time dialog is confirmed. The date text from the
                            // enclosing listener is still held, so both halves are joined here.
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (!TextUtils.isEmpty(timeText)) {
                                    return;
                                }
                                // Builds " HH:mm" with a leading space: hour 9 and minute 5 give "
                                // 09:05". The label then reads yyyy-MM-dd HH:mm, the same pattern
                                // as the default set later in onCreate.
                                timeText = new StringBuilder().append(" ").append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":").append(minute < 10 ? "0" + minute : minute).toString();
                                tvStartTime.setText(dateText + timeText);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timeDialog.show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        // Same date-then-time flow as the start row, but it writes tvEndTime instead.
        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(DLYHGLRoadApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
                    String dateText = "";
                    String timeText = "";

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!TextUtils.isEmpty(dateText)) {
                            return;
                        }
                        int month = monthOfYear + 1;
                        try {
                            dateText = new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 再弹出时间选择
                        TimePickerDialog timeDialog = new TimePickerDialog(DLYHGLRoadApplyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (!TextUtils.isEmpty(timeText)) {
                                    return;
                                }
                                timeText = new StringBuilder().append(" ").append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":").append(minute < 10 ? "0" + minute : minute).toString();
                                tvEndTime.setText(dateText + timeText);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timeDialog.show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        // Both times start as the current moment in yyyy-MM-dd HH:mm. Submit appends ":00" to this
        // text, so the pickers and the default must keep the same pattern.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = dateFormat.format(date);
        tvStartTime.setText(s);
        tvEndTime.setText(s);

        // Opens MatTypeAdapter's seven-item list; a tap stores controlType and shows its label in
        // tvControlType.
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                MatTypeAdapter adapter = new MatTypeAdapter(recyclerView, dialog);
                recyclerView.setAdapter(adapter);
                dialog.show();
            }
        });
        // Loads the road parts of selectedArea and opens them in a dialog. The null check covers a
        // null first entry in the area list.
        findViewById(R.id.f12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedArea == null) {
                    Toast.makeText(DLYHGLRoadApplyActivity.this, "请选择工区！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadRoadParts();
            }
        });

        // Opens the four-direction list. A choice clears the picked lanes and turns the lane row
        // on or off.
        findViewById(R.id.f16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                DirectionAdapter adapter = new DirectionAdapter(recyclerView, dialog);
                recyclerView.setAdapter(adapter);
                dialog.show();
            }
        });

        // Lane picker: builds one checkable item per lane of the chosen road for the chosen
        // direction, and writes the checked codes to laneCodes when OK is pressed.
        findViewById(R.id.f13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lanes come from the road, so a road must be chosen first.
                if (selectedRoad == null) {
                    Toast.makeText(DLYHGLRoadApplyActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The direction code decides which lane lists are offered.
                if (roadDirection == null) {
                    Toast.makeText(DLYHGLRoadApplyActivity.this, "请选择方向！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lists and item maps are new on every open, so earlier check marks are not
                // shown and the user picks the lanes again each time.
                List<Map<String, String>> items = new ArrayList<>();
                List<Map<String, String>> lanesUp = new ArrayList<>();
                List<Map<String, String>> lanesDown = new ArrayList<>();
                // Each lane string is split on commas, and each piece serves as both name and
                // code: "A,B" gives {name A, code A} and {name B, code B}. Any exception, such as
                // one from a null lane string, is swallowed, and that side adds no items.
                switch (roadDirection.get("code")) {
                    case "1"://上行
                        try {
                            String[] split = selectedRoad.getRoadLaneUp().split(",");
                            for (String s : split) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", s + "");
                                map.put("code", s + "");
                                lanesUp.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "2"://下行
                        try {
                            String[] split = selectedRoad.getRoadLaneDown().split(",");
                            for (String s : split) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", s + "");
                                map.put("code", s + "");
                                lanesDown.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Both directions: up lanes are collected, then down lanes, each list keeping
                    // its split order.
                    case "3"://双向
                        try {
                            String[] split = selectedRoad.getRoadLaneUp().split(",");
                            for (String s : split) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", s + "");
                                map.put("code", s + "");
                                lanesUp.add(map);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String[] split = selectedRoad.getRoadLaneDown().split(",");
                            for (String s : split) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", s + "");
                                map.put("code", s + "");
                                lanesDown.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // The median code ("4") offers no lanes; the direction picker also disables
                    // this row for that code.
                    case "4"://中分带
                        break;
                }
                // Up lanes precede down lanes in the list shown.
                items.addAll(lanesUp);
                items.addAll(lanesDown);
                // The dialog is stored in the shared field; the OK and cancel handlers below
                // dismiss it through that field.
                dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                // LaneAdapter keeps this same list, so the check flags set by taps are read back
                // through getItems when OK is pressed.
                LaneAdapter laneAdapter = new LaneAdapter(items);
                recyclerView.setAdapter(laneAdapter);
                // Only this picker makes the OK and cancel buttons of the shared layout visible;
                // the other pickers here act on a single tap.
                dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These locals shadow the laneCodes field, which is why the field is
                        // written through the activity reference below.
                        String laneNames = "";
                        String laneCodes = "";
                        // Joins the checked items in list order, each followed by a comma:
                        // checking A and C out of A, B, C gives "A,C," before trimming.
                        for (Map<String, String> item : laneAdapter.getItems()) {
                            if ("1".equals(item.get("check"))) {
                                laneNames += item.get("name") + ",";
                                laneCodes += item.get("code") + ",";
                            }
                        }
                        // Drops the trailing comma, giving "A,C". This step is skipped when
                        // nothing was checked, because substring would throw on an empty string.
                        if (laneNames.length() > 0) {
                            laneNames = laneNames.substring(0, laneNames.length() - 1);
                            laneCodes = laneCodes.substring(0, laneCodes.length() - 1);
                        }
                        DLYHGLRoadApplyActivity.this.laneCodes = laneCodes;
                        // With at least one lane checked, the label updates and the dialog closes.
                        // With none, the field is cleared and the dialog stays open until the user
                        // checks a lane or cancels.
                        if (!TextUtils.isEmpty(laneNames)) {
                            tvLane.setText(laneNames);
                            dialog.dismiss();
                        } else {
                            DLYHGLRoadApplyActivity.this.laneCodes = "";
                        }
                    }
                });
                dialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Runs on every close, including cancel and a touch outside. If no lane codes are
                // stored, the label returns to the prompt; an earlier non-empty choice keeps both
                // its label and its codes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TextUtils.isEmpty(DLYHGLRoadApplyActivity.this.laneCodes)) {
                            tvLane.setText("请选择");
                        }
                    }
                });
                dialog.show();
            }
        });

        // The duty person defaults to the logged-in user: the label shows the staff name, while
        // dutyUser holds the username that is sent.
        tvStaffName.setText(App.getLoginInfo().getData().getBaseUserForm().getStaffName() + "");
        dutyUser = App.getLoginInfo().getData().getBaseUserForm().getUsername();
        // Fetches the staff of the user's default department and lets one of them be picked as the
        // duty person.
        findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStaffMembers();
            }
        });
        // Validation happens inside submitReport, not in this handler.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLYHGLRoadApplyActivity.this.submitReport();
            }
        });
    }

    /**
     * Fetches the road parts for selectedArea, then opens one dialog that lists the parts and, on
     * a tap, switches to the positions of that part. The progress view is shown before the request
     * and hidden in onPostExecute on both outcomes.
     */
    private void loadRoadParts() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            // Filled on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns.
            List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parRoads;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean success = false;
                List<NameValuePair> params = new ArrayList<>();
                // Appending "" turns a null area code into the text "null" rather than throwing.
                params.add(new BasicNameValuePair("taskAreaCode", selectedArea.getTaskAreaCode() + ""));
                // Element 1 of the returned array holds the response body, which is parsed below
                // once isSuccess accepts the array.
                String[] responseInfo = HttpUtil.request(ApiUrls.userRoadSectionsUrl, params, 30000);
                if (HttpUtil.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>() {
                    }.getType();
                    try {
                        // The whole JSON is read as DLYHGLMatTBaseParRoadForm; a parse error is
                        // caught below and leaves success false.
                        DLYHGLMatTBaseParRoadForm p = gson.fromJson(responseInfo[1], type);
                        if (p != null) {
                            // Only code 1000 counts as success. Any other code puts the server's
                            // message into App for onPostExecute to show.
                            if (1000 == p.getCode()) {
                                parRoads = p.getData().getParRoadList();
                                success = true;
                            } else {
                                App.setMessage(p.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Builds the picker dialog with RoadPartAdapter. That adapter later swaps
                // RoadPositionAdapter into the same RecyclerView, so the whole road choice happens
                // in this one dialog.
                if (success) {
                    try {
                        dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                        RoadPartAdapter adapter = new RoadPartAdapter(parRoads, recyclerView, dialog);
                        recyclerView.setAdapter(adapter);
                        if (dialog != null) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows the stored server message when there is one, otherwise a generic
                    // failure text.
                    Toast.makeText(DLYHGLRoadApplyActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message so it cannot appear in the next task's toast.
                App.setMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks that all required fields are set, then posts the form in a background task. On a
     * code-1000 reply it finishes with RESULT_OK.
     */
    private void submitReport() {
        // Required: description, matType, controlType, dutyUser, a road with a position, both
        // stakes and a direction. Planned times are required only when matType is "0"; for matType
        // "1" the two time clauses are true without reading the text. Lanes are not checked, so an
        // empty laneCodes is sent as it is.
        if (!(
                !TextUtils.isEmpty(etDescription.getText().toString())
                && !TextUtils.isEmpty(matType)
                && !TextUtils.isEmpty(controlType)
                && !TextUtils.isEmpty(dutyUser)
                && (!"0".equals(matType) || !TextUtils.isEmpty(tvStartTime.getText().toString()))
                && (!"0".equals(matType) || !TextUtils.isEmpty(tvEndTime.getText().toString()))
                && selectedRoad != null
                && roadPosition != null
                && !TextUtils.isEmpty(etStartStake.getText().toString())
                && !TextUtils.isEmpty(etEndStake.getText().toString())
                && roadDirection != null
        )) {
            Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the newest
        // submission reports its result and resets the progress view.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        showProgress2(true);
        // The stake texts are read here, on the UI thread, and captured for the background task.
        String startStake = etStartStake.getText().toString();
        String endStake = etEndStake.getText().toString();
        final Map<String, android.graphics.Bitmap> files = new HashMap<>();
        // The task is kept in submitTask so that a repeated submit can cancel it.
        submitTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                Boolean success = false;
                // 构造表单数据
                Map<String, String> params = new HashMap<>();
                // Sends the record's id, not the record code that onCreate checked.
                params.put("recdCode", dailyRecord.getMatDaylyRecordId() + "");
                params.put("sysOrgComCode", App.getLoginInfo().getData().getBaseUserForm().getDefaultDeptId() + "");
                params.put("matDutyUser", dutyUser + "");
                params.put("createUserCode", App.getLoginInfo().getData().getBaseUserForm().getUsername() + "");
                params.put("matLoca", tvLocation.getText().toString() + "");
                params.put("controlType", controlType + "");
                params.put("matType", matType + "");
                // The labels hold yyyy-MM-dd HH:mm, so ":00" adds seconds: a label ending 09:05 is
                // sent ending 09:05:00.
                params.put("matPlanStart", tvStartTime.getText().toString() + ":00");
                params.put("matPlanEnd", tvEndTime.getText().toString() + ":00");
                params.put("matDesc", etDescription.getText().toString() + "");
                params.put("matRoadPart", selectedRoad.getParRoadCode() + "");
                // Codes come from the fixed picker lists: position "0", "1" or "2", and direction
                // "1" to "4".
                params.put("matRoadPosiType", roadPosition.get("code") + "");
                params.put("matStartStake", startStake + "");
                params.put("matEndStake", endStake + "");
                params.put("matRoadDirec", roadDirection.get("code") + "");
                // Empty when no lanes were chosen after the last road or direction pick, including
                // the median direction, which offers none.
                params.put("matRoadLine", laneCodes + "");

                // uploadForm returns the response text; an empty result counts as failure without
                // any parsing.
                String responseInfo = AppUtils.uploadForm(ApiUrls.submitDaylyRoadApllyUrl, params, files);
                if (!TextUtils.isEmpty(responseInfo)) {
                    Gson gson = new Gson();
                    // The reply is parsed as User only to read its code and message.
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(responseInfo, type);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                success = true;
                            } else {
                                App.setMessage(user.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    Toast.makeText(DLYHGLRoadApplyActivity.this, "上报完成！", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen that the application was accepted.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DLYHGLRoadApplyActivity.this, TextUtils.isEmpty(App.getMessage()) ? "上报失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                // Cleared so that a later submit does not try to cancel a task that has already
                // finished.
                submitTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static final String[] cameraPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private boolean hasCameraPermissions() {
        PackageManager packageManager = this.getPackageManager();
        for (String permission : cameraPermissions) {
            int result = packageManager.checkPermission(permission, this.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoUri = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar") : null;
            final Dialog dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
            dialog.setContentView(R.layout.activity_usercenter_editavatar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            params.height = (int) AppUtils.dipToPx(DLYHGLRoadApplyActivity.this, 220);
            window.setAttributes(params);
            dialog.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.ll_content)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        Toast.makeText(DLYHGLRoadApplyActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasCameraPermissions()) {
                        dialog.dismiss();
                        requestPermissions(cameraPermissions, 1);
                        return;
                    } else {
                        if (null == photoUri) {
                            Toast.makeText(DLYHGLRoadApplyActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 2);
                        }
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean success = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            if (success) {
                if (null == this.photoUri) {
                    Toast.makeText(this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 2);
                }
            } else {
                Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same request, parse and message pattern as loadRoadParts, but for the staff of
     * the user's default department. A tap in the resulting list sets the duty person.
     */
    private void loadStaffMembers() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            List<DLYHGLMembers.MatTBaseStaffHrForm> staffList;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean success = false;
                List<NameValuePair> params = new ArrayList<>();
                // The department id comes from the cached login info, the same value sent as
                // sysOrgComCode on submit.
                params.add(new BasicNameValuePair("sysOrgComCode", App.getLoginInfo().getData().getBaseUserForm().getDefaultDeptId() + "" ));
                String[] responseInfo = HttpUtil.request(ApiUrls.membersOfComUrl, params, 30000);
                if (HttpUtil.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLMembers>() {
                    }.getType();
                    try {
                        // Parsed from element 1 of the response; code 1000 is the only success,
                        // and any other code stores the server message.
                        DLYHGLMembers p = gson.fromJson(responseInfo[1], type);
                        if (p != null) {
                            if (1000 == p.getCode()) {
                                staffList = p.getData().getUsers();
                                success = true;
                            } else {
                                App.setMessage(p.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    dialog = new Dialog(DLYHGLRoadApplyActivity.this, R.style.dialog_editnickname);
                    dialog.setContentView(R.layout.dialog_report_road);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), WindowManager.LayoutParams.WRAP_CONTENT);
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadApplyActivity.this));
                    // StaffAdapter copies the fetched entries into its own list.
                    StaffAdapter adapter = new StaffAdapter(staffList, recyclerView, dialog);
                    recyclerView.setAdapter(adapter);
                    dialog.show();
                } else {
                    // Uses a generic failure text when no server message was stored.
                    Toast.makeText(DLYHGLRoadApplyActivity.this, TextUtils.isEmpty(App.getMessage()) ? "获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * First stage of the road dialog: lists road parts by name. A tap replaces this adapter in the
     * same RecyclerView with the position list for that part, and nothing is stored in the
     * activity at this stage.
     */
    private class RoadPartAdapter extends RecyclerView.Adapter {
        private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;


        public RoadPartAdapter(List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> items, RecyclerView recyclerView, Dialog dialog) {
            // Keeps the caller's list itself, not a copy; the field's initial empty list is
            // replaced here.
            this.items = items;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public RoadPartAdapter.RoadPartViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            RoadPartAdapter.RoadPartViewHolder holder = new RoadPartAdapter.RoadPartViewHolder(view);
            return holder;
        }

        public void bindViewHolder(RoadPartAdapter.RoadPartViewHolder holder, int position) {
            holder.getNameView().setText(items.get(position).getParRoadName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class RoadPartViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;

            public RoadPartViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's index as last laid out, which selects
                        // the tapped part for the next stage.
                        RoadPositionAdapter adapter = new RoadPositionAdapter(items.get(getLayoutPosition()), recyclerView, dialog);
                        recyclerView.setAdapter(adapter);
                    }
                });
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder here always builds a RoadPartViewHolder.
            bindViewHolder((RoadPartAdapter.RoadPartViewHolder) holder, position);
        }
    }

    /**
     * Second stage of the road dialog: offers three fixed positions for one road part, and a tap
     * commits road and position together.
     */
    private class RoadPositionAdapter extends RecyclerView.Adapter {
        /**
         * Shadows the activity field of the same name; the tap handler copies it across
         * explicitly.
         */
        private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selectedRoad;
        private RecyclerView recyclerView;
        private Dialog dialog;
        private List<Map<String, String>> items = new ArrayList<>();

        public RoadPositionAdapter(DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selected, RecyclerView recyclerView, Dialog dialog) {
            this.selectedRoad = selected;
            this.dialog = dialog;
            this.recyclerView = recyclerView;

            Map<String, String> map;
            map = new HashMap<>();
            map.put("name", "主线");
            map.put("code", "0");
            items.add(map);//0 主线 1 收费站 2 收费口匝道
            map = new HashMap<>();
            map.put("name", "收费站");
            map.put("code", "1");
            items.add(map);//0 主线 1 收费站 2 收费口匝道
            map = new HashMap<>();
            map.put("name", "收费口匝道");
            map.put("code", "2");
            items.add(map);//0 主线 1 收费站 2 收费口匝道

        }

        public RoadPositionAdapter.RoadPositionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            RoadPositionAdapter.RoadPositionViewHolder holder = new RoadPositionAdapter.RoadPositionViewHolder(view);
            return holder;
        }

        public void bindViewHolder(RoadPositionAdapter.RoadPositionViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getNameView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class RoadPositionViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public RoadPositionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = items.get(getLayoutPosition());
                        // The road becomes the activity's selection only here. Closing the dialog
                        // at the part list therefore leaves the earlier road and position
                        // untouched.
                        DLYHGLRoadApplyActivity.this.selectedRoad = selectedRoad;
                        DLYHGLRoadApplyActivity.this.roadPosition = map;
                        // Reads roadPosition, just set from the tapped map, so the label reads as
                        // road name, a space, then position name.
                        tvRoadName.setText(selectedRoad.getParRoadName() + " " + roadPosition.get("name"));
                        // Old stakes are cleared because they belonged to the previous road; the
                        // hints show the new road's start and end stakes.
                        etStartStake.setText("");
                        etEndStake.setText("");
                        etStartStake.setHint(selectedRoad.getParRoadStartStake() + "");
                        etEndStake.setHint(selectedRoad.getParRoadEndStake() + "");
                        // Lanes belong to the road, so they are reset. The lane row's enabled
                        // state is left as the direction picker last set it.
                        laneCodes = "";
                        tvLane.setText("请选择");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((RoadPositionAdapter.RoadPositionViewHolder) holder, position);
        }
    }

    /**
     * Offers four directions. A tap stores the map, clears any chosen lanes, and enables or
     * disables the lane row.
     */
    private class DirectionAdapter extends RecyclerView.Adapter {
        private RecyclerView recyclerView;
        private Dialog dialog;
        private List<Map<String, String>> items = new ArrayList<>();

        public DirectionAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;

            // Each item is a map with "name" and "code"; the code reaches submit as matRoadDirec
            // and drives the lane list in the f13 handler.
            Map<String, String> map;
            map = new HashMap<>();
            map.put("name", "上行");
            map.put("code", "1");
            items.add(map);//1 上行 2 下行 3 双向 4 中分带
            map = new HashMap<>();
            map.put("name", "下行");
            map.put("code", "2");
            items.add(map);//1 上行 2 下行 3 双向 4 中分带
            map = new HashMap<>();
            map.put("name", "双向");
            map.put("code", "3");
            items.add(map);//1 上行 2 下行 3 双向 4 中分带
            map = new HashMap<>();
            map.put("name", "中分带");
            map.put("code", "4");
            items.add(map);//1 上行 2 下行 3 双向 4 中分带

        }

        public DirectionAdapter.DirectionViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            DirectionAdapter.DirectionViewHolder holder = new DirectionAdapter.DirectionViewHolder(view);
            return holder;
        }

        public void bindViewHolder(DirectionAdapter.DirectionViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getNameView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class DirectionViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public DirectionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = items.get(getLayoutPosition());
                        String name = map.get("name");
                        String code = map.get("code");
                        DLYHGLRoadApplyActivity.this.roadDirection = map;
                        tvDirection.setText(name);

                        // Lanes depend on the direction, so earlier picks are dropped, and
                        // matRoadLine goes out empty until lanes are chosen again.
                        laneCodes = "";
                        // The median ("4") has no lanes, so the row is disabled and shows "无"; any
                        // other code re-enables the row and shows the prompt.
                        if ("4".equals(code)) {
                            findViewById(R.id.f13).setEnabled(false);
                            tvLane.setText("无");
                        } else {
                            findViewById(R.id.f13).setEnabled(true);
                            tvLane.setText("请选择");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((DirectionAdapter.DirectionViewHolder) holder, position);
        }
    }

    /**
     * Seven traffic-control options, codes "0" to "6", labelled through
     * AppUtils.getTrafficControlType; a tap sets controlType.
     */
    private class MatTypeAdapter extends RecyclerView.Adapter {
        private List<Map<String, String>> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public MatTypeAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;

            Map<String, String> map = null;

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("0"));
            map.put("code", "0");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("1"));
            map.put("code", "1");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("2"));
            map.put("code", "2");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("3"));
            map.put("code", "3");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("4"));
            map.put("code", "4");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("5"));
            map.put("code", "5");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getTrafficControlType("6"));
            map.put("code", "6");
            items.add(map);

        }


        public MatTypeAdapter.MatTypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            MatTypeAdapter.MatTypeViewHolder holder = new MatTypeAdapter.MatTypeViewHolder(view);
            return holder;
        }

        public void bindViewHolder(MatTypeAdapter.MatTypeViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getNameView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class MatTypeViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public MatTypeViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = items.get(getLayoutPosition());
                        String code = map.get("code");
                        String name = map.get("name");
                        // Stores the code for submit and shows only the label.
                        DLYHGLRoadApplyActivity.this.controlType = code;
                        tvControlType.setText(name);
                        dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((MatTypeAdapter.MatTypeViewHolder) holder, position);
        }
    }

    /**
     * Two options, codes "0" and "1", labelled through AppUtils.getConstructionType. A tap sets
     * matType, which decides whether planned times are required.
     */
    private class ControlTypeAdapter extends RecyclerView.Adapter {
        private List<Map<String, String>> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public ControlTypeAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;

            Map<String, String> map = null;

            map = new HashMap<>();
            map.put("name", AppUtils.getConstructionType("0"));
            map.put("code", "0");
            items.add(map);

            map = new HashMap<>();
            map.put("name", AppUtils.getConstructionType("1"));
            map.put("code", "1");
            items.add(map);

        }

        public ControlTypeAdapter.ControlTypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            ControlTypeAdapter.ControlTypeViewHolder holder = new ControlTypeAdapter.ControlTypeViewHolder(view);
            return holder;
        }

        public void bindViewHolder(ControlTypeAdapter.ControlTypeViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getNameView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class ControlTypeViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public ControlTypeViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = items.get(getLayoutPosition());
                        String code = map.get("code");
                        String name = map.get("name");
                        // matType "0" makes submit require both planned times.
                        DLYHGLRoadApplyActivity.this.matType = code;
                        tvMatType.setText(name);
                        dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ControlTypeAdapter.ControlTypeViewHolder) holder, position);
        }
    }

    /**
     * Multi-select lane list. Check state lives in each item map under "check" ("1" means checked,
     * anything else unchecked), so it survives view recycling and the OK handler can read it back.
     */
    private class LaneAdapter extends RecyclerView.Adapter {
        private List<Map<String, String>> items = new ArrayList<>();
        /**
         * Returns the live list, not a copy, so the OK handler sees the flags that taps have set.
         */
        public List<Map<String, String>> getItems(){
            return items;
        }
        /**
         * Set from the first lane checked, and cleared when no lane remains checked.
         */
        private String upDownFlag = "";
        private String laneLabel = "";

        public LaneAdapter(List<Map<String, String>> params) {
            this.items = params;
        }

        public LaneAdapter.LaneViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            LaneAdapter.LaneViewHolder holder = new LaneAdapter.LaneViewHolder(view);
            return holder;
        }

        public void bindViewHolder(LaneAdapter.LaneViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            // A missing "check" key counts as unchecked, which is the state of every freshly built
            // item.
            if (!"1".equals(item.get("check"))) {
                holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_uncheck);
            } else {
                holder.getCheckView().setBackgroundResource(R.drawable.hisense_check_checked);
            }
            holder.getNameView().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class LaneViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public LaneViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap toggles the item's flag and updates this row's icon directly,
                        // without notifying the adapter.
                        Map<String, String> map = items.get(getLayoutPosition());
                        if ("1".equals(map.get("check"))) {
                            map.put("check", "0");
                            iconView.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            // 重新寻找是否还有选择的车道，如果没有，重置方向标记
                            boolean hasMoreChecked = false;
                            // Scans every item; if any is still checked, the first-lane flags are
                            // kept and the handler returns.
                            for (Map<String, String> item : items) {
                                if ("1".equals(item.get("check"))) {
                                    hasMoreChecked = true;
                                    break;
                                }
                            }
                            if (hasMoreChecked) {
                                return;
                            }
                            upDownFlag = "";
                            laneLabel = "";
                        } else {
                            // Later checks only set the item's flag; the flags recorded for the
                            // first lane stay as they were.
                            if (!TextUtils.isEmpty(upDownFlag)) {
                                boolean b = map.get("name").startsWith("上行");
                                map.put("check", "1");
                                iconView.setBackgroundResource(R.drawable.hisense_check_checked);
                            } else {
                                // 第一次选择车道
                                map.put("check", "1");
                                iconView.setBackgroundResource(R.drawable.hisense_check_checked);
                                // The first checked lane records "0" and "上行" when its name starts
                                // with "上行", and otherwise records "1" and "下行".
                                if (map.get("name").startsWith("上行")) {
                                    upDownFlag = "0";
                                    laneLabel = "上行";
                                } else {
                                    upDownFlag = "1";
                                    laneLabel = "下行";
                                }
                            }
                        }
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                // Made visible here so the check mark shows; bindViewHolder picks its drawable
                // from the item's flag.
                iconView.setVisibility(View.VISIBLE);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public View getCheckView() {
                return iconView;
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((LaneAdapter.LaneViewHolder) holder, position);
        }
    }

    /**
     * Lists the fetched staff by name; a tap makes that person the duty user.
     */
    private class StaffAdapter extends RecyclerView.Adapter {
        private List<DLYHGLMembers.MatTBaseStaffHrForm> staffList = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public StaffAdapter(List<DLYHGLMembers.MatTBaseStaffHrForm> staffList, RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            // Copies the entries into the adapter's own list rather than keeping the caller's.
            this.staffList.addAll(staffList);
        }


        public StaffAdapter.StaffViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            StaffAdapter.StaffViewHolder holder = new StaffAdapter.StaffViewHolder(view);
            return holder;
        }

        public void bindViewHolder(StaffAdapter.StaffViewHolder holder, int position) {
            DLYHGLMembers.MatTBaseStaffHrForm staff = staffList.get(position);
            holder.getNameView().setText(staff.getStaffName());
        }

        @Override
        public int getItemCount() {
            return staffList.size();
        }

        protected class StaffViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameView;

            public StaffViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLYHGLMembers.MatTBaseStaffHrForm staff = staffList.get(getLayoutPosition());
                        String code = staff.getStaffCode();
                        String name = staff.getStaffName();
                        // dutyUser now holds the staff code, where onCreate's default held a
                        // username; the label shows the staff name.
                        DLYHGLRoadApplyActivity.this.dutyUser = code;
                        tvStaffName.setText(name);
                        dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StaffAdapter.StaffViewHolder) holder, position);
        }
    }
}
