/*
 * Edits one existing road-maintenance construction plan. onCreate reads the plan code from the
 * launching Intent, loadPlan fetches the plan, and showPlan fills a form whose visible section
 * depends on the road-type code. The user changes fields through bottom-sheet pickers, date and
 * time dialogs and photo attachments. Each picker writes its result both into a selection field
 * and into extraParams, a map of changed server parameters that save merges over its base values
 * before a multipart upload. save, submitPlan and deletePlan share the saveTask slot, and a
 * successful save chains into submitPlan when the submit button was used. The order onCreate,
 * loadPlan, showPlan matters, because showPlan finds every view and installs every click listener
 * that the later methods rely on.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLBaseStationForm;
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLMatTBaseParRoadForm;
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionList;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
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
 * 道路养护管理
 * 修改施工信息
 */
public class DLYHGLRoadConstructionEditActivity extends LoginActivity2 {
    /**
     * Plan code from the launching Intent's "code" extra. It keys the detail fetch, the update,
     * the submit and the delete requests. onCreate finishes the activity at once if it is empty.
     */
    private String planCode;
    /**
     * Read from the "needSub" extra, false when absent. When true, showPlan wires the submit and
     * delete buttons; otherwise it hides the submit button.
     */
    private boolean needSubmit;
    /**
     * Start time as first loaded. A plain save compares planStartTime against it and only reports
     * a moved start through the "ot"/"nt" result extras.
     */
    private String originalStartTime;

    /**
     * Single slot for the detail fetch; loadPlan cancels any earlier task before it starts a new
     * one.
     */
    private AsyncTask<String, String, Boolean> loadPlanTask;
    /**
     * Shared by save, submitPlan and deletePlan, so starting any of them cancels the one in
     * flight. A cancelled AsyncTask does not get onPostExecute, so only the newest task hides the
     * progress view and resets this field.
     */
    private AsyncTask<String, String, Boolean> saveTask;

    /**
     * Held as "yyyy-MM-dd HH:mm" so dateFormat can parse it. The on-screen text drops the first
     * five characters, the year and its dash.
     */
    private String planStartTime;
    /**
     * Same format as the start time. It becomes "" when the user clears the end time, and
     * updateDuration then falls back to zero.
     */
    private String planEndTime;
    /**
     * Whole hours and leftover minutes between start and end. updateDuration recomputes both and
     * copies them into extraParams as hourDurration and minuteDurration.
     */
    private long durationHours;
    private long durationMinutes;

    /**
     * Each of these maps holds one chosen dictionary entry with the keys "code" and "name".
     * showPlan builds them from the plan, and CodeOptionAdapter replaces them with the tapped
     * option map. save treats a null map as a missing required field.
     */
    private Map<String, String> consTypeMap;
    private Map<String, String> consContentMap;
    private Map<String, String> roadTypeMap;
    private Map<String, String> trafficStyleMap;
    private Map<String, String> trafficDirectionMap;
    /**
     * Direction for the road-type "3" section. Every path that sets one direction map sets the
     * other to the same map, so both sections always show the same direction.
     */
    private Map<String, String> trafficDirectionMap2;
    private Map<String, String> stationLocaMap;
    private Map<String, String> rampTypeMap;
    /**
     * Set only by the "0008" option type, whose pick also writes the ramp text view.
     */
    private Map<String, String> rampDirectionMap;

    /**
     * Current station, segment, tunnel, bridge and crossing picks. showPlan seeds them from the
     * plan with names and codes only. The picker adapters replace them with server records, or set
     * them to null when the 取消选择 (cancel selection) row is tapped.
     */
    private DLYHGLBaseStationForm.BaseStationForm selectedStation;
    /**
     * Segment that bounds the stake checks in save and supplies the lane lists to showLaneDialog.
     * The copy built in showPlan has no lane lists, so the lane buttons go through
     * loadRoadSegments first.
     */
    private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selectedRoad;
    private TunnelDic.HrBaseTunnelForm selectedTunnel;
    private TunnelDic.HrBaseTunnelForm selectedBridge;
    private TunnelDic.HrBaseTunnelForm selectedCrossing;
    /**
     * Comma-joined lane codes such as "1,3". Null or "" means no lane is chosen, and save rejects
     * that only when the road type is "0" or "3" and the traffic style is "4".
     */
    private String laneNumber;

    /**
     * Server parameters for the fields the user changed in this session. save copies every entry
     * after its base parameters, so these values win on key clashes. A cleared selection is stored
     * as a fixed marker string rather than being removed.
     */
    private Map<String, String> extraParams = new HashMap<>();

    /**
     * Views found in showPlan. They stay null until the plan has loaded, so no handler that
     * touches them can be installed any earlier.
     */
    private TextView consTypeView;
    private TextView consContentView;
    private TextView planStartView;
    private TextView planEndView;
    private TextView durationView;
    private TextView durationLabelView;
    private TextView roadNameView;
    private TextView roadTypeView;
    private View roadTypeLayout1;
    private View roadTypeLayout2;
    private View roadTypeLayout3;
    private View roadTypeLayout4;
    private EditText startStakeEdit;
    private EditText endStakeEdit;
    private EditText startStakeEdit2;
    private EditText endStakeEdit2;
    private TextView directionView;
    private TextView directionView2;
    private TextView laneNumView;
    private TextView bridgeNameView;
    private TextView tunnelNameView;
    private TextView laneNumView2;
    private TextView stationNameView;
    private TextView stationNameView2;
    private TextView stationLocaView;
    private TextView rampTypeView;
    private TextView rampInfoView;
    private TextView crossNameView;
    private TextView trafficStyleView;
    private TextView statusTextView;
    private EditText measureEdit;
    private EditText descriptionEdit;

    /**
     * Most recently created bottom-sheet picker. Each show method overwrites it, and the lane
     * dialog's buttons dismiss whatever it points to when they are clicked.
     */
    private Dialog currentDialog;
    /**
     * First child of the photo row. refreshPhotoCount removes it once four photos are present and
     * adds it back when the count drops.
     */
    private View addPhotoButton;
    /**
     * Assigned in onCreate after loadPlan starts. loadOldPhotos can still use it, because
     * loadPlan's onPostExecute runs on the main thread only after onCreate has returned.
     */
    private ImageLoader imageLoader;

    /**
     * Plan code as reported inside the loaded plan, kept alongside planCode from the Intent.
     */
    private String constructPlanCode;

    /**
     * Binds the loaded plan to the form and installs every click handler. It finds the views and
     * turns each stored code into a {code, name} map labelled by DictUtil. It shows only the
     * section that matches the road-type code and seeds the selection fields, so an untouched save
     * still passes validation. It then loads existing photos and sets up the bottom buttons. It
     * writes to extraParams only through updateDuration, and any exception thrown here is caught
     * by loadPlan, which then closes the screen.
     */
    private void showPlan(DLYHGLRoadConstructionList.EmpConstructPlanForm plan) {
        constructPlanCode = plan.getConstructPlanCode();
        // Every view lookup happens here rather than in onCreate, so these fields stay null until
        // the first successful load.
        consTypeView = (TextView) findViewById(R.id.tv);
        consContentView = (TextView) findViewById(R.id.tv2);
        planStartView = (TextView) findViewById(R.id.tv3);
        planEndView = (TextView) findViewById(R.id.tv4);
        durationView = (TextView) findViewById(R.id.tv5);
        roadNameView = (TextView) findViewById(R.id.tv6);
        roadTypeView = (TextView) findViewById(R.id.tv61);
        roadTypeLayout1 = findViewById(R.id.ll_type_1);
        roadTypeLayout2 = findViewById(R.id.ll_type_2);
        roadTypeLayout3 = findViewById(R.id.ll_type_3);
        roadTypeLayout4 = findViewById(R.id.ll_type_4);
        startStakeEdit = (EditText) findViewById(R.id.ett11);
        endStakeEdit = (EditText) findViewById(R.id.ett12);
        directionView = (TextView) findViewById(R.id.tv6t11);
        laneNumView = (TextView) findViewById(R.id.tv6t12);
        bridgeNameView = (TextView) findViewById(R.id.tv6t13);
        tunnelNameView = (TextView) findViewById(R.id.tv6t14);
        stationNameView = (TextView) findViewById(R.id.tv6t21);
        stationLocaView = (TextView) findViewById(R.id.tv6t22);
        rampTypeView = (TextView) findViewById(R.id.tv6t31);
        rampInfoView = (TextView) findViewById(R.id.tv6t32);
        crossNameView = (TextView) findViewById(R.id.tv6t33);
        stationNameView2 = (TextView) findViewById(R.id.tv6t34);
        startStakeEdit2 = (EditText) findViewById(R.id.ett41);
        endStakeEdit2 = (EditText) findViewById(R.id.ett42);
        directionView2 = (TextView) findViewById(R.id.tv6t41);
        laneNumView2 = (TextView) findViewById(R.id.tv6t42);
        trafficStyleView = (TextView) findViewById(R.id.tv7);
        statusTextView = (TextView) findViewById(R.id.tv8);
        durationLabelView = (TextView) findViewById(R.id.f3t);
        measureEdit = (EditText) findViewById(R.id.editText);
        descriptionEdit = (EditText) findViewById(R.id.editText2);

        //施工类型
        Map<String, String> consType = new HashMap<>();
        // The label comes from DictUtil for the stored code. Because the text is built with "" +,
        // a null label is shown as the word "null".
        consType.put("code", plan.getConsType());
        consType.put("name", DictUtil.getConstructionTypeName(plan.getConsType()));
        this.consTypeMap = consType;
        consTypeView.setText("" + this.consTypeMap.get("name"));

        //施工内容
        Map<String, String> consContent = new HashMap<>();
        consContent.put("code", plan.getConsContent());
        consContent.put("name", DictUtil.getMaintenanceTypeName(plan.getConsContent()));
        this.consContentMap = consContent;
        consContentView.setText("" + this.consContentMap.get("name"));
        // f2 opens the content picker, type "0002". The construction-type row gets no click
        // handler in this method, so it keeps its loaded value.
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog("0002");
            }
        });

        //计划开始封闭时间
        durationLabelView.setText("计划开始封闭时间");
        // The server value is expected to carry seconds; it is trimmed below to the minute-level
        // format used by dateFormat.
        String planStartDate = plan.getPlanStartDate();
        String planStartDateDisplayValue = "";
        try {
            // Dropping the last three characters turns "yyyy-MM-dd HH:mm:ss" into the dateFormat
            // pattern, and substring(5) then removes "yyyy-" for display, leaving "MM-dd HH:mm". A
            // null value throws here and leaves planStartTime null, which save later reports as a
            // missing field.
            this.planStartTime = planStartDate.substring(0, planStartDate.length() - 3);
            this.originalStartTime = this.planStartTime;
            planStartDateDisplayValue = this.planStartTime.substring(5);
        } catch (Exception ex) {
        }
        planStartView.setText("" + planStartDateDisplayValue);
        // Tapping the start row opens a date picker and then a 24-hour time picker. The start time
        // changes only after both have been answered.
        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar starts at the current moment. If planStartTime is null or does not
                // parse, the pickers simply open on today and now.
                final Calendar c = Calendar.getInstance();
                try {
                    c.setTime(dateFormat.parse(planStartTime));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                DatePickerDialog dateDialog = new DatePickerDialog(
                        DLYHGLRoadConstructionEditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            // Per-dialog state. A new listener is created on every tap, so these
                            // start empty each time.
                            String datePart = "";
                            String timePart = "";

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Only the first date callback for this dialog is handled, so one
                                // date pick leads to at most one time picker.
                                if (!TextUtils.isEmpty(datePart)) return;
                                try {
                                    // DatePicker months are zero-based, hence the +1. Single
                                    // digits get a leading zero so the text keeps the fixed width
                                    // that substring(5) and dateFormat rely on; for example,
                                    // monthOfYear 2 and dayOfMonth 7 give "-03-07".
                                    datePart = year + "-"
                                            + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-"
                                            + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                new TimePickerDialog(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                // Same one-shot guard as the date part: a second
                                                // time callback from the same dialog is ignored.
                                                if (!TextUtils.isEmpty(timePart))
                                                    return;
                                                // Hours and minutes are zero-padded the same way;
                                                // for example, hour 9 and minute 5 give " 09:05".
                                                timePart = " " +
                                                        (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" +
                                                        (minute < 10 ? "0" + minute : minute);
                                                // Stored without seconds for dateFormat. The value
                                                // sent to the server gets ":00" appended, so "
                                                // 09:05" goes out as " 09:05:00".
                                                planStartTime = datePart + timePart;
                                                planStartView.setText("" + planStartTime.substring(5));
                                                // updateDuration reads planStartTime, so it must run
                                                // after the field is updated, and it refreshes both
                                                // duration parameters.
                                                updateDuration();
                                                extraParams.put("planStartDate", planStartTime + ":00");
                                            }
                                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true
                                ).show();
                            }
                        },
                        // 设置初始日期
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)

                );
                dateDialog.show();
            }
        });

        //计划结束开通时间
        String planEndDate = plan.getPlanEndDate();
        // The end time follows the same trimming. It has no saved original copy, because only the
        // start time is reported back to the caller.
        String planEndDateDisplayValue = "";
        try {
            // Same rule as the start: drop ":ss", then show the text without the year. A null end
            // leaves planEndTime null and the label empty.
            this.planEndTime = planEndDate.substring(0, planEndDate.length() - 3);
            planEndDateDisplayValue = this.planEndTime.substring(5);
        } catch (Exception ex) {
        }
        planEndView.setText("" + planEndDateDisplayValue);
        // End picker, built like the start picker but with an extra button that clears the end
        // time.
        findViewById(R.id.f4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                try {
                    // A missing or empty end time fails to parse, so the pickers open on the
                    // current date and time.
                    c.setTime(dateFormat.parse(planEndTime));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                DatePickerDialog dateDialog = new DatePickerDialog(
                        DLYHGLRoadConstructionEditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            String datePart = "";
                            String timePart = "";

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                if (!TextUtils.isEmpty(datePart)) return;
                                try {
                                    datePart = year + "-"
                                            + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-"
                                            + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                new TimePickerDialog(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                if (!TextUtils.isEmpty(timePart))
                                                    return;
                                                timePart = " " +
                                                        (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" +
                                                        (minute < 10 ? "0" + minute : minute);
                                                // The same ":00" suffix is added for the server, so
                                                // both times go out with seconds.
                                                planEndTime = datePart + timePart;
                                                planEndView.setText("" + planEndTime.substring(5));
                                                updateDuration();
                                                extraParams.put("planEndDate", planEndTime + ":00");
                                            }
                                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true
                                ).show();
                            }
                        },
                        // 设置初始日期
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)

                );
                // Replaces the dialog's negative button with 清空结束时间 (clear end time). Clearing
                // empties planEndTime, which makes updateDuration take its parse-failure path and
                // show "0分钟". It also records the marker string under planEndDate.
                dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清空结束时间",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                planEndTime = "";
                                planEndView.setText("");
                                updateDuration();
                                extraParams.put("planEndDate", "qszk^&$");
                            }
                        }
                );
                dateDialog.show();
            }
        });

        //持续时间
        updateDuration();

        //路段
        DLYHGLMatTBaseParRoadForm baseParRoadForm = new DLYHGLMatTBaseParRoadForm();
        // The segment is an inner-class instance, so it needs an enclosing
        // DLYHGLMatTBaseParRoadForm. Only name, code and stakes are copied; the lane lists stay
        // empty, which is why the lane buttons fetch the full record.
        selectedRoad = baseParRoadForm.new MatTBaseParRoadForm();
        selectedRoad.setParRoadName(plan.getParRoadName());
        selectedRoad.setParRoadCode(plan.getParRoadCode());
        try {
            // These stakes set the bounds that save enforces for stake input. An exception while
            // copying them is only logged.
            selectedRoad.setParRoadStartStake(plan.getParRoadStartStake());
            selectedRoad.setParRoadEndStake(plan.getParRoadEndStake());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        roadNameView.setText("" + selectedRoad.getParRoadName());
        // f6 opens the segment picker. Picking a segment there clears every choice that depended
        // on the old one.
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoadSegmentDialog();
            }
        });

        //路段类型
        Map<String, String> roadType = new HashMap<>();
        // The road-type row itself is wired further down, at f61, to option type "0003".
        roadType.put("code", plan.getParRoadType());
        roadType.put("name", DictUtil.getRoadTypeName(plan.getParRoadType()));
        this.roadTypeMap = roadType;
        roadTypeView.setText("" + this.roadTypeMap.get("name"));

        //管理方式
        Map<String, String> trafficStyle = new HashMap<>();
        trafficStyle.put("code", plan.getTrafficStyle());
        trafficStyle.put("name", DictUtil.getClosureTypeName(plan.getTrafficStyle()));
        this.trafficStyleMap = trafficStyle;
        trafficStyleView.setText("" + this.trafficStyleMap.get("name"));
        // f7 opens the traffic-style picker, type "0004". Picking any style other than "4" clears
        // the lane choice.
        findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog("0004");
            }
        });

        //路段类型
        roadTypeLayout1.setVisibility(View.GONE);
        roadTypeLayout2.setVisibility(View.GONE);
        roadTypeLayout3.setVisibility(View.GONE);
        roadTypeLayout4.setVisibility(View.GONE);
        // Maps road-type codes "0" to "3" onto sections 1 to 4. "" + null yields "null", which
        // matches no case, so index stays -1 and all four sections stay hidden.
        int index = -1;
        switch ("" + roadTypeMap.get("code")) {
            case "0":
                index = 1;
                break;
            case "1":
                index = 2;
                break;
            case "2":
                index = 3;
                break;
            case "3":
                index = 4;
                break;
        }
        switch (index) {
            case 1:
                // Section 1 holds direction, lanes, main-line stakes, bridge and tunnel.
                roadTypeLayout1.setVisibility(View.VISIBLE);

                Map<String, String> direction = new HashMap<>();
                direction.put("code", plan.getTrafficDirection());
                direction.put("name",
                        DictUtil.getDirectionName(plan.getTrafficDirection()));
                this.trafficDirectionMap = direction;
                directionView.setText("" + this.trafficDirectionMap.get("name"));
                // Both direction fields share one map, so the road-type "3" section shows the same
                // direction if the user switches type later.
                trafficDirectionMap2 = direction;
                directionView2.setText("" + this.trafficDirectionMap2.get("name"));
                findViewById(R.id.f6t11).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionDialog("0005");
                    }
                });

                String laneNum = plan.getTrafficFlenceLaneNum();
                // The plan's lanes are kept only when the road type is "0" or "3", the traffic
                // style is "4" and the plan has a lane value. Otherwise laneNumber is null, and
                // save treats that as missing only under that same condition.
                if (("0".equals(this.roadTypeMap.get("code")) ||
                        "3".equals(this.roadTypeMap.get("code"))) &&
                        "4".equals(this.trafficStyleMap.get("code")) &&
                        !TextUtils.isEmpty(laneNum)) {
                    //主线路段&封闭车道&道路类型为主线
                    this.laneNumber = laneNum;
                    laneNumView.setText(this.laneNumber);
                    laneNumView2.setText(this.laneNumber);
                } else {
                    this.laneNumber = null;
                }
                // Checks the prerequisites in a fixed order and shows a toast for the first one
                // missing. When lanes apply but the segment has no lane lists, as right after
                // loading, loadRoadSegments fetches the full record and then opens the lane
                // dialog. Otherwise the dialog opens directly.
                findViewById(R.id.f6t12).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedRoad == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (trafficDirectionMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择方向！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (roadTypeMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段类型！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (trafficStyleMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择管制方式！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (
                                (roadTypeMap.get("code").equals("0") ||
                                        roadTypeMap.get("code").equals("3")) &&
                                        trafficStyleMap.get("code").equals("4")) {
                            if (TextUtils.isEmpty(selectedRoad.getRoadLaneUp()) &&
                                    TextUtils.isEmpty(selectedRoad.getRoadLaneDown())) {
                                loadRoadSegments();
                            } else {
                                showLaneDialog();
                            }
                            return;
                        } else {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "只有路段为主线、主线外，并且车道封闭时才需要选择车道！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                    }
                });

                // Both stake pairs get the plan values, so switching between road types "0" and
                // "3" keeps the numbers. A null stake shows as the text "null".
                startStakeEdit.setText("" + plan.getTrafficStartstake());
                endStakeEdit.setText("" + plan.getTrafficEndstake());
                startStakeEdit2.setText("" + plan.getTrafficStartstake());
                endStakeEdit2.setText("" + plan.getTrafficEndstake());

                TunnelDic tunnelDic = new TunnelDic();
                // Placeholder bridge carrying only the name and code from the plan; it is replaced
                // when the user picks from the bridge list.
                selectedBridge = tunnelDic.new HrBaseTunnelForm();
                selectedBridge.setTunnelName(plan.getBridgeName());
                selectedBridge.setTunnelCode(plan.getBridgeCode());
                bridgeNameView.setText("" + selectedBridge.getTunnelName());
                // The bridge list is queried by segment and by the main-line stakes, so both
                // stakes must be filled. A null argument selects bridge mode, which includes a
                // cancel row.
                findViewById(R.id.f6t13).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedRoad == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段！",
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else if (TextUtils.isEmpty(startStakeEdit.getText()) ||
                                TextUtils.isEmpty(endStakeEdit.getText())) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请填写起止桩号！",
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            showBridgeDialog(null);
                        }
                    }
                });

                TunnelDic tunnelDic2 = new TunnelDic();
                // Tunnel placeholder built the same way as the bridge one.
                selectedTunnel = tunnelDic2.new HrBaseTunnelForm();
                selectedTunnel.setTunnelName(plan.getTunnelName());
                selectedTunnel.setTunnelCode(plan.getTunnelCode());
                tunnelNameView.setText("" + selectedTunnel.getTunnelName());
                // The tunnel list needs the same segment and stake prerequisites as the bridge
                // list.
                findViewById(R.id.f6t14).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedRoad == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段！",
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else if (TextUtils.isEmpty(startStakeEdit.getText()) ||
                                TextUtils.isEmpty(endStakeEdit.getText())) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请填写起止桩号！",
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            showTunnelDialog();
                        }
                    }
                });
                break;
            case 2:
                roadTypeLayout2.setVisibility(View.VISIBLE);

                DLYHGLBaseStationForm baseStationForm = new DLYHGLBaseStationForm();
                // Station placeholder with only a name and an id. stationNameView2 is updated as
                // well because the ramp section shows the same station.
                selectedStation = baseStationForm.new BaseStationForm();
                selectedStation.setStationName(plan.getTrafficStationName());
                selectedStation.setStationId(plan.getTrafficStation());
                stationNameView.setText("" + selectedStation.getStationName());
                stationNameView2.setText("" + selectedStation.getStationName());
                // The toll-station picker needs a segment, because stations are fetched by
                // parRoadCode.
                findViewById(R.id.f6t21).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedRoad == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        showStationDialog("1");
                    }
                });

                // Station location uses the lane-type dictionary for its label.
                Map<String, String> stationLoca = new HashMap<>();
                stationLoca.put("code", plan.getTrafficStationLoca());
                stationLoca.put("name",
                        DictUtil.getLaneTypeName(plan.getTrafficStationLoca()));
                this.stationLocaMap = stationLoca;
                stationLocaView.setText("" + this.stationLocaMap.get("name"));
                findViewById(R.id.f6t22).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionDialog("0006");
                    }
                });
                break;
            case 3:
                roadTypeLayout3.setVisibility(View.VISIBLE);

                // Section 3 covers ramps; whether it shows the crossing row or the station row
                // depends on the ramp-type code.
                Map<String, String> rampType = new HashMap<>();
                rampType.put("code", plan.getRampType());
                rampType.put("name",
                        DictUtil.getInterchangeTypeName(plan.getRampType()));
                this.rampTypeMap = rampType;
                rampTypeView.setText("" + this.rampTypeMap.get("name"));

                int rampIndex = -1;
                // Switches on the raw code, so a null code throws here, and loadPlan's catch then
                // ends the activity with a failure toast. Codes other than "0" and "1" leave both
                // sub-rows in their layout state.
                switch (this.rampTypeMap.get("code")) {
                    case "0":
                        rampIndex = 0;
                        break;
                    case "1":
                        rampIndex = 1;
                        break;
                }
                switch (rampIndex) {
                    case 0:
                        // Ramp type "0" shows the crossing row and hides the station row, seeding
                        // the crossing from the plan.
                        TunnelDic tunnelDic3 = new TunnelDic();
                        selectedCrossing = tunnelDic3.new HrBaseTunnelForm();
                        selectedCrossing.setTunnelName(plan.getCrossName());
                        selectedCrossing.setTunnelCode(plan.getCrossId());
                        crossNameView.setText("" + selectedCrossing.getTunnelName());
                        findViewById(R.id.f6t33).setVisibility(View.VISIBLE);
                        findViewById(R.id.f6t34).setVisibility(View.GONE);
                        findViewById(R.id.f6t33).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectedRoad == null) {
                                    Toast.makeText(
                                            DLYHGLRoadConstructionEditActivity.this,
                                            "请选择路段！",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    return;
                                }
                                // A non-empty argument switches showBridgeDialog into crossing
                                // mode, which adds bridgeStruType=1 and offers no cancel row.
                                showBridgeDialog("1");
                            }
                        });
                        break;
                    case 1:
                        // Ramp type "1" shows the station row and hides the crossing row, seeding
                        // the station from the plan.
                        DLYHGLBaseStationForm baseStationForm2 = new DLYHGLBaseStationForm();
                        selectedStation = baseStationForm2.new BaseStationForm();
                        selectedStation.setStationName(plan.getTrafficStationName());
                        selectedStation.setStationId(plan.getTrafficStation());
                        stationNameView.setText("" + selectedStation.getStationName());
                        stationNameView2.setText("" + selectedStation.getStationName());
                        findViewById(R.id.f6t33).setVisibility(View.GONE);
                        findViewById(R.id.f6t34).setVisibility(View.VISIBLE);
                        findViewById(R.id.f6t34).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectedRoad == null) {
                                    Toast.makeText(
                                            DLYHGLRoadConstructionEditActivity.this,
                                            "请选择路段！",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    return;
                                }
                                // Station type "2" marks the ramp station row, as opposed to "1"
                                // for the toll-station section.
                                showStationDialog("2");
                            }
                        });
                        break;
                }

                // The ramp-type row opens option type "0007". Its pick re-toggles the crossing and
                // station rows.
                findViewById(R.id.f6t31).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionDialog("0007");
                    }
                });
                // The ramp text is shown as loaded. save requires it to be non-empty for road type
                // "2".
                rampInfoView.setText(
                        "" + (TextUtils.isEmpty(plan.getRampInfo()) ? "" : plan.getRampInfo()));
                break;
            case 4:
                // Section 4 holds the second stake pair, a second direction row and a second lane
                // row.
                roadTypeLayout4.setVisibility(View.VISIBLE);

                startStakeEdit.setText("" + plan.getTrafficStartstake());
                endStakeEdit.setText("" + plan.getTrafficEndstake());
                startStakeEdit2.setText("" + plan.getTrafficStartstake());
                endStakeEdit2.setText("" + plan.getTrafficEndstake());

                Map<String, String> direction2 = new HashMap<>();
                direction2.put("code", plan.getTrafficDirection());
                direction2.put("name",
                        DictUtil.getDirectionName(plan.getTrafficDirection()));
                this.trafficDirectionMap2 = direction2;
                directionView2.setText("" + this.trafficDirectionMap2.get("name"));
                trafficDirectionMap = direction2;
                directionView.setText("" + this.trafficDirectionMap.get("name"));
                // "00051" offers the same direction list as "0005" and updates both direction maps
                // in the same way.
                findViewById(R.id.f6t41).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionDialog("00051");
                    }
                });

                // Same lane rule as section 1, so a plan whose lanes don't apply starts with
                // laneNumber null.
                String laneNumber2 = plan.getTrafficFlenceLaneNum();
                if (("0".equals(this.roadTypeMap.get("code")) ||
                        "3".equals(this.roadTypeMap.get("code")))
                        && "4".equals(this.trafficStyleMap.get("code")) &&
                        !TextUtils.isEmpty(laneNumber2)) {
                    //主线路段&封闭车道&道路类型为主线
                    this.laneNumber = laneNumber2;
                    laneNumView.setText(this.laneNumber);
                    laneNumView2.setText(this.laneNumber);
                } else {
                    this.laneNumber = null;
                }

                // Same prerequisite chain as the section 1 lane button, with loadRoadSegments
                // covering a segment that has no lane lists.
                findViewById(R.id.f6t42).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedRoad == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (trafficDirectionMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择方向！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (roadTypeMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择路段类型！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (trafficStyleMap == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请选择管制方式！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        } else if (
                                (roadTypeMap.get("code").equals("0") ||
                                        roadTypeMap.get("code").equals("3")) &&
                                        trafficStyleMap.get("code").equals("4")) {
                            if (TextUtils.isEmpty(selectedRoad.getRoadLaneUp()) &&
                                    TextUtils.isEmpty(selectedRoad.getRoadLaneDown())) {
                                loadRoadSegments();
                            } else {
                                showLaneDialog();
                            }
                            return;
                        } else {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "只有路段为主线、主线外，并且车道封闭时才需要选择车道！",
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                    }
                });
                break;
        }

        // The road-type row opens option type "0003". Its pick swaps the visible section and
        // re-installs that section's handlers.
        findViewById(R.id.f61).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog("0003");
            }
        });
        // Empty measure and description values become "" rather than "null".
        String trafficMeasure = plan.getTrafficMeasure();
        measureEdit.setText(
                "" + (TextUtils.isEmpty(trafficMeasure) ? "" : trafficMeasure));
        String consDesc = plan.getConsDesc();
        descriptionEdit.setText(
                "" + (TextUtils.isEmpty(consDesc) ? "" : consDesc));
        // The photo panel is shown only after a plan has loaded.
        findViewById(R.id.pic_view).setVisibility(View.VISIBLE);

        photoContainer = (LinearLayout) findViewById(R.id.ll);

        // Child 0 of the photo row is taken as the add button, and the tv inside child 1 as the
        // counter text.
        addPhotoButton = photoContainer.getChildAt(0);
        addPhotoButton.setOnClickListener(photoPickListener);
        photoCountView = (TextView) photoContainer.getChildAt(1).findViewById(R.id.tv);

        // Must follow the lookups above, because it needs photoContainer, photoCountView and
        // imageLoader.
        loadOldPhotos(plan);
        TextView tv4 = (TextView) findViewById(R.id.rtv4);
        tv4.setText("" + plan.getAuditName());
        // Seeds auditCode so that save's required-field check passes without opening the auditor
        // picker.
        auditCode = plan.getAuditCode();
        // The auditor picker loads auditors for the user's sub-company on every tap.
        findViewById(R.id.ll_review_info2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuditorDialog();
            }
        });

        // The plain save button validates, uploads and returns RESULT_OK without submitting.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(false);
            }
        });
        // Submit and delete are available only for plans opened with needSub; submit saves first
        // and submits only if the save succeeds.
        if (needSubmit) {
            findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save(true);
                }
            });
            findViewById(R.id.button3).setVisibility(View.VISIBLE);
            findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePlan(planCode);
                }
            });
        } else {
            findViewById(R.id.button2).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a full-width bottom dialog that lists the fixed options for optionTypeCode.
     * CodeOptionAdapter builds the list and applies the tapped option. The dialog is stored in
     * currentDialog and also passed to the adapter, which dismisses it after a tap.
     */
    private void showOptionDialog(String optionTypeCode) {
        currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
        currentDialog.setContentView(R.layout.dialog_report_road);
        currentDialog.setCanceledOnTouchOutside(true);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
        CodeOptionAdapter codeOptionAdapter = new CodeOptionAdapter(recyclerView, currentDialog, optionTypeCode);
        recyclerView.setAdapter(codeOptionAdapter);

        currentDialog.show();
    }

    /**
     * Validates the form, then uploads the changes as a multipart form together with any new
     * photos. The checks run in a fixed order: common required fields first, then the rules for
     * the active road-type section. The first failure shows a toast and returns before any network
     * work. On success a plain save returns RESULT_OK; with sub true it chains into submitPlan.
     */
    private void save(boolean sub) {
        // The audit code and the description are required along with the pickers and the start
        // time. The end time is optional.
        if (
                consTypeMap == null ||
                        consContentMap == null ||
                        roadTypeMap == null ||
                        selectedRoad == null ||
                        trafficStyleMap == null ||
                        TextUtils.isEmpty(planStartTime) ||
                        TextUtils.isEmpty(auditCode) ||
                        TextUtils.isEmpty(descriptionEdit.getText().toString())
                ) {
            Toast.makeText(
                    DLYHGLRoadConstructionEditActivity.this,
                    "请填写完整信息后提交！", Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // A road-type code outside "0" to "3" leaves -1, and all section checks are skipped.
        int roadTypeIndex = -1;
        switch (roadTypeMap.get("code")) {
            case "0":
                roadTypeIndex = 0;
                break;
            case "1":
                roadTypeIndex = 1;
                break;
            case "2":
                roadTypeIndex = 2;
                break;
            case "3":
                roadTypeIndex = 3;
                break;
        }
        String mainRoadStartStakeValue = "";
        String mainRoadEndStakeValue = "";
        switch (roadTypeIndex) {
            // Road type "0" uses the first stake pair and the first direction map.
            case 0:
                mainRoadStartStakeValue = startStakeEdit.getText().toString();
                mainRoadEndStakeValue = endStakeEdit.getText().toString();
                if (
                        TextUtils.isEmpty(mainRoadStartStakeValue) ||
                                TextUtils.isEmpty(mainRoadEndStakeValue) ||
                                trafficDirectionMap == null) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写主线路段信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                } else {
                    // The bounds come from the selected segment and apply only when the start
                    // bound is at least 0 and the end bound is larger. Example: a segment from
                    // 10.0 to 50.0 with start 12.5 and end 60 fails on the end stake, while start
                    // 40 with end 20 fails the order check. A stake that does not parse as a
                    // number skips all three checks, and the save goes on.
                    try {
                        double mainRoadStartStake = Double.valueOf(mainRoadStartStakeValue);
                        double mainRoadEndStake = Double.valueOf(mainRoadEndStakeValue);
                        double constraintMinStake = selectedRoad.getParRoadStartStake();
                        double constraintMaxStake = selectedRoad.getParRoadEndStake();
                        if (constraintMinStake >= 0 && constraintMaxStake > constraintMinStake) {
                            if (mainRoadStartStake < constraintMinStake ||
                                    mainRoadStartStake > constraintMaxStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "起始桩号有误！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            } else if (mainRoadEndStake < constraintMinStake ||
                                    mainRoadEndStake > constraintMaxStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "结束桩号有误！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            } else if (mainRoadStartStake > mainRoadEndStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "起始桩号不能大于结束桩号！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                String trafficDirection = trafficDirectionMap.get("code");
                // Lanes are required only for road type "0" or "3" with traffic style "4", the
                // same rule the lane buttons use.
                if ((roadTypeMap.get("code").equals("0") ||
                        roadTypeMap.get("code").equals("3")) &&
                        trafficStyleMap.get("code").equals("4") &&
                        TextUtils.isEmpty(laneNumber)) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写车道信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                break;
            case 1:
                // Road type "1" needs both a station and a station location.
                if (selectedStation == null || stationLocaMap == null) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写收费站信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                break;
            // Road type "2" needs a ramp type, then a crossing or a station depending on that
            // type, and finally a non-empty ramp text.
            case 2:
                if (rampTypeMap == null) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写匝道信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                int rampTypeIndex = -1;
                switch (rampTypeMap.get("code")) {
                    case "0":
                        rampTypeIndex = 0;
                        break;
                    case "1":
                        rampTypeIndex = 1;
                        break;
                }
                // Ramp type "0" requires a crossing and type "1" a station. Other codes pass this
                // step without either.
                switch (rampTypeIndex) {
                    case 0:
                        if (selectedCrossing == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请填写立交信息！", Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        break;
                    case 1:
                        if (selectedStation == null) {
                            Toast.makeText(
                                    DLYHGLRoadConstructionEditActivity.this,
                                    "请填写收费站信息！", Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        break;
                }
                if (TextUtils.isEmpty(rampInfoView.getText())) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写匝道方向！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                break;
            // Road type "3" checks the second stake pair and the second direction map with the
            // same bounds rules as type "0".
            case 3:
                mainRoadStartStakeValue = startStakeEdit2.getText().toString();
                mainRoadEndStakeValue = endStakeEdit2.getText().toString();
                if (
                        trafficDirectionMap2 == null ||
                                TextUtils.isEmpty(mainRoadStartStakeValue) ||
                                TextUtils.isEmpty(mainRoadEndStakeValue)
                        ) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写主线外路段信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                } else {
                    try {
                        double mainRoadStartStake = Double.valueOf(mainRoadStartStakeValue);
                        double mainRoadEndStake = Double.valueOf(mainRoadEndStakeValue);
                        double constraintMinStake = selectedRoad.getParRoadStartStake();
                        double constraintMaxStake = selectedRoad.getParRoadEndStake();
                        if (constraintMinStake >= 0 && constraintMaxStake > constraintMinStake) {
                            if (mainRoadStartStake < constraintMinStake ||
                                    mainRoadStartStake > constraintMaxStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "起始桩号有误！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            } else if (mainRoadEndStake < constraintMinStake ||
                                    mainRoadEndStake > constraintMaxStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "结束桩号有误！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            } else if (mainRoadStartStake > mainRoadEndStake) {
                                Toast.makeText(
                                        DLYHGLRoadConstructionEditActivity.this,
                                        "起始桩号不能大于结束桩号！", Toast.LENGTH_SHORT
                                ).show();
                                return;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                String trafficDirection2 = trafficDirectionMap2.get("code");
                if ((roadTypeMap.get("code").equals("0") ||
                        roadTypeMap.get("code").equals("3")) &&
                        trafficStyleMap.get("code").equals("4") &&
                        TextUtils.isEmpty(laneNumber)) {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "请填写车道信息！", Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                break;
        }
        // Cancelling here also stops a pending submit or delete, since they share this slot.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        showProgress2(true);
        Gson gson = new Gson();
        Type type = new TypeToken<List<DLYHGLDiseDetail.MatTDiseaseInfoForm>>() {
        }.getType();

        // Collects only children tagged exactly "img". Photos restored by loadOldPhotos carry
        // "img-old" and are not uploaded again. Each bitmap is keyed by the hash of its view's
        // toString, so keys differ per view.
        Map<String, Bitmap> photoMap = new HashMap<>();
        for (int i = 0, ci = photoContainer.getChildCount(); i < ci; i++) {
            View v = photoContainer.getChildAt(i);
            if ("img".equals(v.getTag())) {
                ImageView iv = (ImageView) v.findViewById(R.id.iv);
                photoMap.put(
                        "" + v.toString().hashCode(),
                        ((BitmapDrawable) iv.getDrawable()).getBitmap()
                );
            }
        }

        // Field values are read on the main thread before the task starts, because doInBackground
        // must not touch views. The stake values are copied into locals that the anonymous task
        // can capture.
        String trafficMeasure = measureEdit.getText().toString();
        String consDesc = descriptionEdit.getText().toString();
        String rampInfo = rampInfoView.getText().toString();
        String mainRoadStartStake = mainRoadStartStakeValue;
        String mainRoadEndStake = mainRoadEndStakeValue;

        saveTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                Map<String, String> params = new HashMap<>();
                // Base parameters always sent: the updating user, the plan code and the pending
                // picture deletions.
                params.put("updateUserCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getUsername());
                params.put("constructPlanCode", "" + planCode);
                // deletedPicIds is a comma-terminated id list. An empty list is sent as "".
                params.put("picToDel", "" + deletedPicIds);
                // The stakes are non-empty only for road types "0" and "3", so the other types
                // never send stake parameters from here.
                if (!TextUtils.isEmpty(mainRoadStartStake) &&
                        !TextUtils.isEmpty(mainRoadEndStake)) {
                    params.put("trafficStartstake", "" + mainRoadStartStake);
                    params.put("trafficEndstake", "" + mainRoadEndStake);
                }
                try {
                    // Measure and description are sent Base64-encoded from their default-charset
                    // bytes. An empty field encodes to an empty string, and Base64.DEFAULT wraps
                    // its output with line breaks.
                    params.put("trafficMeasure", "" + new String(Base64.encode(
                            ((TextUtils.isEmpty(trafficMeasure) ? "" : trafficMeasure).
                                    getBytes()), Base64.DEFAULT), "utf-8"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    params.put("consDesc", "" + new String(Base64.encode(
                            ((TextUtils.isEmpty(consDesc) ? "" : consDesc).
                                    getBytes()),
                            Base64.DEFAULT), "utf-8"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                params.put("rampInfo", "" + (TextUtils.isEmpty(rampInfo) ? "" : rampInfo));
                // Merged last, so every changed field overrides a base parameter with the same
                // key.
                for (String key : extraParams.keySet()) {
                    params.put(key, "" + extraParams.get(key));
                }
                // A single call uploads the parameters and the photo bitmaps together. An empty
                // response leaves result false, and the generic failure toast is shown.
                String response = AppUtils.uploadForm(ApiUrls.updateConstructInfoUrl, params, photoMap);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User resp = gson.fromJson(response, type);
                        if (resp != null) {
                            // 1000 is the success code checked by every request in this class. Any
                            // other code stores the server message for onPostExecute to show.
                            if (1000 == resp.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // Clears the error and the slot but leaves the progress view up, since
                    // submitPlan shows it again and hides it when done. The return skips the
                    // shared cleanup below.
                    if (sub) {
                        App.setErrorMessage("");
                        saveTask = null;
                        submitPlan(planCode);
                        return;
                    } else {
                        Toast.makeText(
                                DLYHGLRoadConstructionEditActivity.this,
                                "保存完成！", Toast.LENGTH_SHORT
                        ).show();
                        Intent data = new Intent();
                        // Only a changed start time is reported to the caller. save has already
                        // checked that planStartTime is not empty.
                        if (!planStartTime.equals(originalStartTime)) {
                            data.putExtra("ot", originalStartTime);
                            data.putExtra("nt", planStartTime);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else {
                    // A failed save keeps the screen open so the user can retry, with the server
                    // message shown when one was stored.
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "保存失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                saveTask = null;
                showProgress2(false);
            }
        };
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the plan detail by planCode and user and passes the first list entry to showPlan.
     * Any failure closes the activity with a toast, because the form cannot work without a loaded
     * plan. That covers a network error, a non-1000 code, a parse error, an empty list and an
     * exception inside showPlan.
     */
    private void loadPlan() {
        if (loadPlanTask != null) {
            loadPlanTask.cancel(true);
        }
        showProgress2(true);
        loadPlanTask = new AsyncTask<String, String, Boolean>() {
            private DLYHGLRoadConstructionList.EmpConstructPlanForm planForm;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("createUserCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getUsername()));
                params.add(new BasicNameValuePair("constructPlanCode", "" + planCode));
                // 30000 is the timeout argument passed to HttpUtil, and every request in this
                // class uses the same value.
                String[] response = HttpUtil.post(ApiUrls.constructPlanDetailUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLRoadConstructionList>() {
                    }.getType();
                    try {
                        Log.d("hash", response[1]);
                        DLYHGLRoadConstructionList resp =
                                gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                // result is already true when get(0) runs, so an empty list throws
                                // after it. The planForm null check in onPostExecute catches that
                                // case.
                                planForm = resp.getData().getList().get(0);
                                result = true;
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Both conditions are needed, for the reason given at the list lookup above.
                if (result && planForm != null) {
                    try {
                        showPlan(planForm);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // finish runs before the toast; the toast still shows because it only
                        // needs the context.
                        DLYHGLRoadConstructionEditActivity.this.finish();
                        Toast.makeText(
                                DLYHGLRoadConstructionEditActivity.this,
                                "获取失败！",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    DLYHGLRoadConstructionEditActivity.this.finish();
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                loadPlanTask = null;
                showProgress2(false);
            }
        };
        loadPlanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Row holding the add button, the counter and the photo thumbnails; it is set in showPlan.
     */
    private LinearLayout photoContainer;
    /**
     * Shows the photo count out of four, refreshed by refreshPhotoCount.
     */
    private TextView photoCountView;

    /**
     * Adds a thumbnail for each photo already stored on the plan, stopping at four. Each view is
     * tagged "img-old" so save does not upload it again. A null list throws inside the loop, and
     * the exception is only logged.
     */
    private void loadOldPhotos(DLYHGLRoadConstructionList.EmpConstructPlanForm plan) {
        List<DLYHGLDailyRepair.HrPicInfoForm> picList = plan.getFormCheckPicList();
        try {
            for (final DLYHGLDailyRepair.HrPicInfoForm photo : picList) {
                int[] counts = countPhotoSlots();
                // Counting happens on every pass, so photos beyond the fourth are skipped.
                if (counts[0] >= 4) return;
                final View v = DLYHGLRoadConstructionEditActivity.this.getLayoutInflater().inflate(R.layout.activity_report_img, photoContainer, false);
                v.setTag("img-old");
                // The image is fetched from the stored picture URL by the shared ImageLoader.
                imageLoader.displayImage(photo.getPicUrl(), (ImageView) v.findViewById(R.id.iv));
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // Deleting appends the id and a comma; removing ids 12 and then 34 gives
                        // "12,34,", which save sends as picToDel.
                        deletedPicIds += photo.getPicId() + ",";
                        photoContainer.removeView(v);
                        refreshPhotoCount();
                    }
                });
                // Inserting at the counted index places the thumbnail after the earlier ones.
                photoContainer.addView(v, counts[0]);
                refreshPhotoCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Submits the saved plan for review by code and user. On success it returns RESULT_OK and
     * closes; on failure it shows the server message or 提交失败 (submit failed) and stays open.
     */
    private void submitPlan(String code) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        showProgress2(true);
        // Uses the shared slot, so a later save or delete cancels it.
        saveTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                try {
                    params.add(new BasicNameValuePair("constructPlanCode", "" + code));
                    params.add(new BasicNameValuePair("createUserCode", "" +
                            App.getLoginUser().getData().getBaseUserForm().getUsername()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String[] response = HttpUtil.post(ApiUrls.submitConstructRecordUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User resp =
                                gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // Unlike a plain save, no start-time extras are returned here.
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "提交完成！", Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "提交失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                saveTask = null;
                showProgress2(false);
            }
        };
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists tunnels for the selected segment with a leading 取消选择 (cancel selection) row. Tapping
     * an entry updates selectedTunnel, the tunnel label and the tunnelCode parameter, then closes
     * the dialog.
     */
    private class TunnelAdapter extends RecyclerView.Adapter<TunnelAdapter.TunnelViewHolder> {
        private List<TunnelDic.HrBaseTunnelForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public TunnelAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels, RecyclerView rv, Dialog d) {
            this.items = tunnels;
            // Inserts into the caller's list itself, so the list fetched in showTunnelDialog gains
            // the extra first item. An empty or null list gets no cancel row.
            if (items != null && !items.isEmpty()) {
                TunnelDic tunnelDic = new TunnelDic();
                TunnelDic.HrBaseTunnelForm tunnel = tunnelDic.new HrBaseTunnelForm();
                tunnel.setTunnelName("取消选择");
                items.add(0, tunnel);
            }
            this.recyclerView = rv;
            this.dialog = d;
        }

        @Override
        public TunnelViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new TunnelViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TunnelViewHolder holder, int position) {
            bindTunnel(holder, position);
        }

        public void bindTunnel(TunnelViewHolder holder, int position) {
            holder.getNameText().setText(items.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class TunnelViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;

            public TunnelViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        // The layout position indexes straight into items, which includes the
                        // cancel row at position 0.
                        int position = getLayoutPosition();
                        TunnelDic.HrBaseTunnelForm data =
                                items.get(position);
                        // The cancel row is recognised by its name alone. Clearing stores the
                        // marker string under tunnelCode so the update carries the removal.
                        if ("取消选择".equals(data.getTunnelName())) {
                            selectedTunnel = null;
                            tunnelNameView.setText("");
                            extraParams.put("tunnelCode", "qszk^&$");
                        } else {
                            selectedTunnel = items.get(position);
                            tunnelNameView.setText("" + selectedTunnel.getTunnelName());
                            extraParams.put("tunnelCode", "" + selectedTunnel.getTunnelCode());
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Serves both the bridge picker, when type is empty, and the interchange crossing picker, when
     * it is not. Only bridge mode gets the cancel row; in crossing mode a tap sets
     * selectedCrossing and crossId.
     */
    private class BridgeOrCrossAdapter extends RecyclerView.Adapter<BridgeOrCrossAdapter.BridgeOrCrossViewHolder> {
        private List<TunnelDic.HrBaseTunnelForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;
        private String type;

        public BridgeOrCrossAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels, RecyclerView rv, Dialog d, String bridgeOrCross) {
            this.items = tunnels;
            // The cancel row is added only in bridge mode and only to a non-empty list, again by
            // changing the caller's list.
            if (TextUtils.isEmpty(bridgeOrCross) && items != null && !items.isEmpty()) {
                TunnelDic tunnelDic = new TunnelDic();
                TunnelDic.HrBaseTunnelForm tunnel = tunnelDic.new HrBaseTunnelForm();
                tunnel.setTunnelName("取消选择");
                items.add(0, tunnel);
            }
            this.recyclerView = rv;
            this.dialog = d;
            this.type = bridgeOrCross;
        }

        @Override
        public BridgeOrCrossViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new BridgeOrCrossViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BridgeOrCrossViewHolder holder, int position) {
            bindTunnel(holder, position);
        }

        public void bindTunnel(BridgeOrCrossViewHolder holder, int position) {
            holder.getNameText().setText(items.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class BridgeOrCrossViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;

            public BridgeOrCrossViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        TunnelDic.HrBaseTunnelForm data =
                                items.get(position);
                        // Bridge mode handles the cancel row and writes bridgeCode; crossing mode
                        // always takes the tapped row.
                        if (TextUtils.isEmpty(type)) {
                            if ("取消选择".equals(data.getTunnelName())) {
                                selectedBridge = null;
                                bridgeNameView.setText("");
                                extraParams.put("bridgeCode", "qszk^&$");
                            } else {
                                selectedBridge = items.get(position);
                                bridgeNameView.setText("" + selectedBridge.getTunnelName());
                                extraParams.put("bridgeCode", selectedBridge.getTunnelCode());
                            }
                        } else {
                            selectedCrossing = items.get(position);
                            crossNameView.setText("" + selectedCrossing.getTunnelName());
                            extraParams.put("crossId", selectedCrossing.getTunnelCode());
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Segment picker. Choosing a segment invalidates everything tied to the previous one: the
     * lanes, all four stake fields, and the bridge, crossing, tunnel and station picks.
     */
    private class RoadSegmentAdapter extends RecyclerView.Adapter<RoadSegmentAdapter.RoadSegmentViewHolder> {
        private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public RoadSegmentAdapter(List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> segments, RecyclerView rv, Dialog d) {
            this.items = segments;
            this.recyclerView = rv;
            this.dialog = d;
        }

        @Override
        public RoadSegmentViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new RoadSegmentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RoadSegmentViewHolder holder, int position) {
            bindRoad(holder, position);
        }

        public void bindRoad(RoadSegmentViewHolder holder, int position) {
            holder.getNameText().setText(items.get(position).getParRoadName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class RoadSegmentViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;

            public RoadSegmentViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        // The picked entry is a full server record with lane lists, so later lane
                        // taps can open the lane dialog without a refetch.
                        selectedRoad = items.get(position);
                        roadNameView.setText("" + selectedRoad.getParRoadName());
                        extraParams.put("parRoadCode", "" + selectedRoad.getParRoadCode());
                        laneNumber = null;
                        laneNumView.setText("");
                        laneNumView2.setText("");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The stake fields are emptied and their hints show the new segment's
                        // bounds, the same bounds save enforces.
                        startStakeEdit.setText("");
                        endStakeEdit.setText("");
                        startStakeEdit2.setText("");
                        endStakeEdit2.setText("");
                        startStakeEdit.setHint("" + selectedRoad.getParRoadStartStake());
                        endStakeEdit.setHint("" + selectedRoad.getParRoadEndStake());
                        startStakeEdit2.setHint("" + selectedRoad.getParRoadStartStake());
                        endStakeEdit2.setHint("" + selectedRoad.getParRoadEndStake());
                        // Each dependent pick is nulled, and its parameter is set to the marker
                        // string so the update clears it on the server side too.
                        selectedBridge = null;
                        bridgeNameView.setText("");
                        extraParams.put("bridgeCode", "qszk^&$");
                        selectedCrossing = null;
                        crossNameView.setText("");
                        extraParams.put("crossId", "qszk^&$");
                        selectedTunnel = null;
                        tunnelNameView.setText("");
                        extraParams.put("tunnelCode", "qszk^&$");
                        selectedStation = null;
                        stationNameView.setText("");
                        stationNameView2.setText("");
                        extraParams.put("trafficStation", "qszk^&$");
                    }
                });
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Multi-select list of lane maps whose "check" value is "1" when selected. selectedType and
     * selectedDirection record the side of the first lane checked since the list was last empty:
     * 上行 (up) gives "0", anything else "1".
     */
    private class LaneAdapter extends RecyclerView.Adapter<LaneAdapter.LaneViewHolder> {
        private List<Map<String, String>> items = new ArrayList<>();
        private String selectedType = "";
        private String selectedDirection = "";

        public LaneAdapter(List<Map<String, String>> lanes) {
            this.items = lanes;
        }

        @Override
        public LaneViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new LaneViewHolder(v);
        }

        public List<Map<String, String>> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(LaneViewHolder holder, int position) {
            bindLane(holder, position);
        }

        public void bindLane(LaneViewHolder holder, int position) {
            // Rebinds the icon from the map on every bind, because recycled rows may show another
            // lane's state.
            if (!"1".equals(items.get(position).get("check"))) {
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_uncheck);
            } else {
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_checked);
            }
            holder.getNameText().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class LaneViewHolder extends RecyclerView.ViewHolder {
            private final View checkIcon;
            private final TextView nameText;

            public LaneViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        Map<String, String> data = items.get(position);
                        // After unchecking a lane, the loop looks for any lane still checked. Only
                        // when none is left are type and direction reset.
                        if ("1".equals(data.get("check"))) {
                            data.put("check", "0");
                            checkIcon.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            boolean selected = false;
                            for (Map<String, String> d : items) {
                                if ("1".equals(d.get("check"))) {
                                    selected = true;
                                    break;
                                }
                            }
                            if (selected) return;
                            selectedType = "";
                            selectedDirection = "";
                        } else {
                            // Once a side is recorded, further lanes are checked without changing
                            // it.
                            if (!TextUtils.isEmpty(selectedType)) {
                                data.get("name").startsWith("上行");
                                data.put("check", "1");
                                checkIcon.setBackgroundResource(R.drawable.hisense_check_checked);
                                return;
                            }
                            data.put("check", "1");
                            checkIcon.setBackgroundResource(R.drawable.hisense_check_checked);
                            // The side is taken from the name prefix; for example, "上行1" sets type
                            // "0".
                            if (data.get("name").startsWith("上行")) {
                                selectedType = "0";
                                selectedDirection = "上行";
                            } else {
                                selectedType = "1";
                                selectedDirection = "下行";
                            }
                        }
                    }
                });
                // The check icon is hidden in the shared row layout and shown only in this
                // adapter.
                checkIcon = view.findViewById(R.id.iv);
                checkIcon.setVisibility(View.VISIBLE);
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public View getCheckIcon() {
                return checkIcon;
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Builds the lane choices from the segment's comma-separated lane strings according to the
     * direction code: "0" gives up lanes, "1" down lanes, "2" up then down. Each lane string
     * serves as both name and code. A missing lane string throws inside its try and leaves that
     * side empty. Example: direction "2" with up "1,2" and down "3" lists 1, 2, 3.
     */
    private void showLaneDialog() {
        List<Map<String, String>> lanes = new ArrayList<>();
        List<Map<String, String>> subList = new ArrayList<>();
        List<Map<String, String>> subList2 = new ArrayList<>();
        switch (trafficDirectionMap.get("code")) {
            case "0":
                try {
                    for (String lane : selectedRoad.getRoadLaneUp().split(",")) {
                        Map<String, String> d = new HashMap<>();
                        d.put("name", "" + lane);
                        d.put("code", "" + lane);
                        subList.add(d);
                    }
                } catch (Exception ex) {
                }
                break;
            case "1":
                try {
                    for (String lane : selectedRoad.getRoadLaneDown().split(",")) {
                        Map<String, String> d = new HashMap<>();
                        d.put("name", "" + lane);
                        d.put("code", "" + lane);
                        subList2.add(d);
                    }
                } catch (Exception ex) {
                }
                break;
            case "2":
                try {
                    for (String lane : selectedRoad.getRoadLaneUp().split(",")) {
                        Map<String, String> d = new HashMap<>();
                        d.put("name", "" + lane);
                        d.put("code", "" + lane);
                        subList.add(d);
                    }
                } catch (Exception ex) {
                }
                try {
                    for (String lane : selectedRoad.getRoadLaneDown().split(",")) {
                        Map<String, String> d = new HashMap<>();
                        d.put("name", "" + lane);
                        d.put("code", "" + lane);
                        subList2.add(d);
                    }
                } catch (Exception ex) {
                }
                break;
        }
        lanes.addAll(subList);
        lanes.addAll(subList2);

        currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
        currentDialog.setContentView(R.layout.dialog_report_road);
        currentDialog.setCanceledOnTouchOutside(true);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
        LaneAdapter adapter = new LaneAdapter(lanes);
        recyclerView.setAdapter(adapter);
        // Joins the checked names and codes with commas and trims the trailing comma, so checking
        // "1" and "3" gives laneNumber "1,3". With nothing checked, laneNumber becomes "" and the
        // dialog stays open.
        currentDialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
        currentDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String names = ""; //车道名称
                String codes = ""; //车道code
                for (Map<String, String> d : adapter.getItems()) {
                    if ("1".equals(d.get("check"))) {
                        names += d.get("name") + ",";
                        codes += d.get("code") + ",";
                    }
                }
                if (names.length() > 0) {
                    names = names.substring(0, names.length() - 1);
                    codes = codes.substring(0, codes.length() - 1);
                }
                laneNumber = codes;
                if (!TextUtils.isEmpty(names)) {
                    laneNumView.setText(names);
                    laneNumView2.setText(names);
                    // Only a non-empty choice reaches extraParams, so an empty confirm never sends
                    // a lane change.
                    extraParams.put("trafficFlenceLaneNum", laneNumber);
                    currentDialog.dismiss();
                } else {
                    laneNumber = "";
                }
            }
        });
        // Cancel just dismisses the dialog and leaves laneNumber as it was.
        currentDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        currentDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * Pattern shared by planStartTime and planEndTime. SimpleDateFormat is not thread-safe, and
     * here it is used only from click handlers and onPostExecute on the main thread.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Recomputes the closure length from the two time fields and shows it as hours and minutes.
     * The finally block always refreshes hourDurration and minuteDurration in extraParams.
     * Example: start 08:15 and end 10:45 on the same day give 150 minutes, so 2 hours and 30
     * minutes, shown as "2小时 30分钟". A missing or unparsable time, or an end before the start,
     * yields "0分钟" with both counts zero.
     */
    private void updateDuration() {
        String text = "";
        try {
            Date end = dateFormat.parse(planEndTime);
            Date start = dateFormat.parse(planStartTime);
            // Truncating division, so leftover seconds are dropped. A negative span gives hours
            // and minutes below 1, which ends in the "0分钟" branch.
            long minutes = (end.getTime() - start.getTime()) / 1000L / 60L;
            durationMinutes = 0L;
            durationHours = 0L;
            long hours = minutes / 60L;
            // Exactly 2 hours gives "2小时 " with no minutes part, because the minutes branch needs
            // at least 1.
            if (hours >= 1L) {
                durationHours = hours;
                text = hours + "小时 ";
            }
            long restMinutes = minutes % 60L;
            if (restMinutes >= 1L) {
                durationMinutes = restMinutes;
                text = text + restMinutes + "分钟";
            }
            if (TextUtils.isEmpty(text)) {
                text = "0分钟";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            durationMinutes = 0L;
            durationHours = 0L;
            text = "0分钟";
        } finally {
            extraParams.put("hourDurration", "" + durationHours);
            extraParams.put("minuteDurration", "" + durationMinutes);
        }
        durationView.setText(text);
    }

    /**
     * Returns {children not tagged "add", children tagged "add"}. Element 0 is treated as the
     * photo count against the limit of four and also serves as the insertion index for a new
     * thumbnail.
     */
    private int[] countPhotoSlots() {
        int[] counts = new int[2];
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            if (!"add".equals(photoContainer.getChildAt(i).getTag())) {
                counts[0]++;
            } else {
                counts[1]++;
            }
        }
        return counts;
    }

    /**
     * Shows a bottom sheet with gallery and camera choices. captureUri is recomputed from the
     * external storage state on every tap; it is null when storage isn't mounted, which blocks the
     * camera path.
     */
    private View.OnClickListener photoPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                captureUri = Uri.parse("file://" +
                        Environment.getExternalStorageDirectory() +
                        "/tmpavatar");
            } else {
                captureUri = null;
            }
            final Dialog selDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
            selDialog.setContentView(R.layout.activity_usercenter_editavatar);
            selDialog.setCanceledOnTouchOutside(true);
            Window window = selDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            wl.height = (int) AppUtils.dipToPx(DLYHGLRoadConstructionEditActivity.this, 220.0F);
            window.setAttributes(wl);

            selDialog.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selDialog.dismiss();
                }
            });
            ((LinearLayout) selDialog.findViewById(R.id.ll_content)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    try {
                        // The action set below replaces ACTION_PICK with ACTION_GET_CONTENT. The
                        // result comes back under request code 8.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");// 选择图片
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception ex) {
                        Toast.makeText(DLYHGLRoadConstructionEditActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    selDialog.dismiss();
                }
            });
            ((LinearLayout) selDialog.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasCameraPermissions()) {
                            selDialog.dismiss();
                            requestPermissions(requiredPermissions, 1);
                            return;
                        }
                    }
                    if (captureUri == null) {
                        Toast.makeText(DLYHGLRoadConstructionEditActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                    } else {
                        // No EXTRA_OUTPUT is passed, so onActivityResult reads the picture from
                        // the result's extras or data URI under request code 2.
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent1, 2);
                    }
                    selDialog.dismiss();
                }
            });
            selDialog.show();
        }
    };

    /**
     * Deletes the draft plan by code and user through the shared slot. On success it returns
     * RESULT_OK and closes; on failure it shows the server message or 删除失败 (delete failed).
     */
    private void deletePlan(String filledNumber) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        showProgress2(true);
        saveTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                try {
                    params.add(new BasicNameValuePair("constructPlanCode", "" + filledNumber));
                    params.add(new BasicNameValuePair("createUserCode", "" +
                            App.getLoginUser().getData().getBaseUserForm().getUsername()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String[] response = HttpUtil.post(ApiUrls.deleteContructDraftUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        Log.d("hash", response[1]);
                        User resp =
                                gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            "删除完成！", Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "删除失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                saveTask = null;
                showProgress2(false);
            }
        };
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Station picker shared by the toll-station row and the ramp station row. A tap stores the
     * station, updates both station labels and sends trafficStation.
     */
    private class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {
        private List<DLYHGLBaseStationForm.BaseStationForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;
        private String type;

        public StationAdapter(List<DLYHGLBaseStationForm.BaseStationForm> stations, RecyclerView rv, Dialog d, String stationType) {
            this.items = stations;
            this.recyclerView = rv;
            this.dialog = d;
            this.type = stationType;
        }

        @Override
        public StationViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new StationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            bindStation(holder, position);
        }

        public void bindStation(StationViewHolder holder, int position) {
            holder.getNameText().setText(items.get(position).getStationName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class StationViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;

            public StationViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        selectedStation = items.get(position);
                        stationNameView.setText("" + selectedStation.getStationName());
                        stationNameView2.setText("" + selectedStation.getStationName());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        extraParams.put("trafficStation", selectedStation.getStationId());
                    }
                });
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Fetches stations for the selected segment and shows them in a bottom sheet. Callers check
     * selectedRoad first, since the request reads its code. Unlike the bridge and tunnel pickers,
     * an empty list still opens an empty dialog.
     */
    private void showStationDialog(String stationType) {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<DLYHGLBaseStationForm.BaseStationForm> stations;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("parRoadCode", "" + selectedRoad.getParRoadCode()));
                String[] response = HttpUtil.post(ApiUrls.consStationsUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLBaseStationForm>() {
                    }.getType();
                    try {
                        DLYHGLBaseStationForm resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                stations = resp.getData().getStationList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    try {
                        currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                        currentDialog.setContentView(R.layout.dialog_report_road);
                        currentDialog.setCanceledOnTouchOutside(true);
                        Window window = currentDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                        StationAdapter stationAdapter = new StationAdapter(stations, recyclerView, currentDialog, stationType);
                        recyclerView.setAdapter(stationAdapter);

                        if (currentDialog != null) {
                            currentDialog.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches bridges or crossings for the segment between the main-line stake fields and shows
     * them in a bottom sheet. A null or empty argument selects bridge mode, and any other value
     * selects crossing mode.
     */
    private void showBridgeDialog(String bridgeOrCross) {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<TunnelDic.HrBaseTunnelForm> tunnels;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("parRoadCode", "" + selectedRoad.getParRoadCode()));
                params.add(new BasicNameValuePair("startStake", "" + startStakeEdit.getText()));
                params.add(new BasicNameValuePair("endStake", "" + endStakeEdit.getText()));
                // bridgeStruType=1 is added only in crossing mode.
                if (!TextUtils.isEmpty(bridgeOrCross)) {
                    params.add(new BasicNameValuePair("bridgeStruType", "1"));
                }
                String[] response = HttpUtil.post(ApiUrls.consBridgesUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();
                    try {
                        TunnelDic resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                tunnels = resp.getData().getTunnelList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // An empty result shows a mode-specific toast (no bridge or no interchange on
                    // this segment) instead of an empty dialog.
                    if (tunnels == null || tunnels.isEmpty()) {
                        Toast.makeText(
                                DLYHGLRoadConstructionEditActivity.this,
                                TextUtils.isEmpty(bridgeOrCross) ? "该路段无桥梁！" : "该路段无立交桥！", Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        try {
                            currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                            currentDialog.setContentView(R.layout.dialog_report_road);
                            currentDialog.setCanceledOnTouchOutside(true);
                            Window window = currentDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                            recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                            BridgeOrCrossAdapter tunnelAdapter = new BridgeOrCrossAdapter(tunnels, recyclerView, currentDialog, bridgeOrCross);
                            recyclerView.setAdapter(tunnelAdapter);

                            if (currentDialog != null) {
                                currentDialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches every segment for the user's sub-company and isThird flag. Without a current segment
     * code it opens the segment picker. Otherwise it swaps selectedRoad for the matching full
     * record, which carries lane lists, and opens the lane dialog.
     */
    private void loadRoadSegments() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> segments;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("sysOrgComCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
                params.add(new BasicNameValuePair("isThird", "" +
                        App.getLoginUser().getData().getBaseUserForm().getThirdUser()));
                String[] response = HttpUtil.post(ApiUrls.parRoadUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>() {
                    }.getType();
                    try {
                        DLYHGLMatTBaseParRoadForm resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                segments = resp.getData().getParRoadList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    try {
                        if (selectedRoad == null ||
                                TextUtils.isEmpty(selectedRoad.getParRoadCode())) {
                            currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                            currentDialog.setContentView(R.layout.dialog_report_road);
                            currentDialog.setCanceledOnTouchOutside(true);
                            Window window = currentDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                            recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                            RoadSegmentAdapter segmentAdapter = new RoadSegmentAdapter(segments, recyclerView, currentDialog);
                            recyclerView.setAdapter(segmentAdapter);

                            if (currentDialog != null) {
                                currentDialog.show();
                            }
                        } else {
                            // Every entry with the same code replaces selectedRoad and opens a
                            // lane dialog. With no match, nothing is shown.
                            for (DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm segment : segments) {
                                if (selectedRoad.getParRoadCode().equals(segment.getParRoadCode())) {
                                    selectedRoad = segment;
                                    showLaneDialog();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request as loadRoadSegments, but it always opens the segment picker. The pick resets
     * every dependent field.
     */
    private void showRoadSegmentDialog() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> segments;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("sysOrgComCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
                params.add(new BasicNameValuePair("isThird", "" +
                        App.getLoginUser().getData().getBaseUserForm().getThirdUser()));
                String[] response = HttpUtil.post(ApiUrls.parRoadUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>() {
                    }.getType();
                    try {
                        DLYHGLMatTBaseParRoadForm resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                segments = resp.getData().getParRoadList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    try {
                        currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                        currentDialog.setContentView(R.layout.dialog_report_road);
                        currentDialog.setCanceledOnTouchOutside(true);
                        Window window = currentDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                        RoadSegmentAdapter segmentAdapter = new RoadSegmentAdapter(segments, recyclerView, currentDialog);
                        recyclerView.setAdapter(segmentAdapter);

                        if (currentDialog != null) {
                            currentDialog.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches tunnels between the main-line stakes and opens the picker, or shows 该路段无隧道 (no
     * tunnel on this segment) when the list is empty.
     */
    private void showTunnelDialog() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<TunnelDic.HrBaseTunnelForm> tunnels;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("parRoadCode", "" + selectedRoad.getParRoadCode()));
                params.add(new BasicNameValuePair("startStake", "" + startStakeEdit.getText()));
                params.add(new BasicNameValuePair("endStake", "" + endStakeEdit.getText()));
                String[] response = HttpUtil.post(ApiUrls.consTunnelsUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();
                    try {
                        TunnelDic resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                tunnels = resp.getData().getTunnelList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (tunnels == null || tunnels.isEmpty()) {
                        Toast.makeText(
                                DLYHGLRoadConstructionEditActivity.this,
                                "该路段无隧道！",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        try {
                            currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                            currentDialog.setContentView(R.layout.dialog_report_road);
                            currentDialog.setCanceledOnTouchOutside(true);
                            Window window = currentDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                            recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                            TunnelAdapter tunnelAdapter = new TunnelAdapter(tunnels, recyclerView, currentDialog);
                            recyclerView.setAdapter(tunnelAdapter);

                            if (currentDialog != null) {
                                currentDialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Auditor picker. A tap sets auditCode, writes the name into rtv4 and sends auditCode with the
     * next save.
     */
    private class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.AuditViewHolder> {
        private List<DLYHGLRoadConstructionList.EmpConstructPlanForm> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;
        private String filter;

        public AuditAdapter(List<DLYHGLRoadConstructionList.EmpConstructPlanForm> auditors, RecyclerView rv, Dialog d) {
            this.items = auditors;
            this.recyclerView = rv;
            this.dialog = d;
            this.filter = filter;
        }

        @Override
        public AuditViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new AuditViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AuditViewHolder holder, int position) {
            bindAudit(holder, position);
        }

        public void bindAudit(AuditViewHolder holder, int position) {
            holder.getAuditText().setText(items.get(position).getAuditName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class AuditViewHolder extends RecyclerView.ViewHolder {
            private final TextView auditText;

            public AuditViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        DLYHGLRoadConstructionList.EmpConstructPlanForm data =
                                items.get(position);
                        auditCode = data.getAuditCode();
                        TextView tv4 = (TextView) findViewById(R.id.rtv4);
                        tv4.setText("" + data.getAuditName());
                        extraParams.put("auditCode", "" + auditCode);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                auditText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getAuditText() {
                return auditText;
            }
        }
    }

    /**
     * Required by save. It is seeded from the plan and replaced by AuditAdapter.
     */
    private String auditCode;

    /**
     * Loads auditors for the user's sub-company. An empty result shows 未找到相关审核人 (no auditor found)
     * rather than an empty dialog.
     */
    private void showAuditorDialog() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            private List<DLYHGLRoadConstructionList.EmpConstructPlanForm> auditors;

            @Override
            protected Boolean doInBackground(String... args) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("serviceComCode", "" +
                        App.getLoginUser().getData().getBaseUserForm().getSubCompanyId()));
                String[] response = HttpUtil.post(ApiUrls.auditUserListUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLRoadConstructionList>() {
                    }.getType();
                    try {
                        DLYHGLRoadConstructionList resp = gson.fromJson(response[1], type);
                        if (resp != null) {
                            if (1000 == resp.getCode()) {
                                result = true;
                                auditors = resp.getData().getList();
                            } else {
                                App.setErrorMessage(resp.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (auditors == null || auditors.isEmpty()) {
                        Toast.makeText(
                                DLYHGLRoadConstructionEditActivity.this,
                                "未找到相关审核人！",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        try {
                            currentDialog = new Dialog(DLYHGLRoadConstructionEditActivity.this, R.style.dialog_editnickname);
                            currentDialog.setContentView(R.layout.dialog_report_road);
                            currentDialog.setCanceledOnTouchOutside(true);
                            Window window = currentDialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            RecyclerView recyclerView = (RecyclerView) currentDialog.findViewById(R.id.rv);
                            recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLRoadConstructionEditActivity.this));
                            AuditAdapter auditAdapter = new AuditAdapter(auditors, recyclerView, currentDialog);
                            recyclerView.setAdapter(auditAdapter);

                            if (currentDialog != null) {
                                currentDialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(
                            DLYHGLRoadConstructionEditActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a fixed option list for each type code from DictUtil names and applies a tapped
     * option to the matching form field. "0001", "0002", "0003", "0004", "0006" and "0007" each
     * use their own DictUtil lookup. "0005", "00051" and "0008" share the direction list.
     */
    protected class CodeOptionAdapter extends RecyclerView.Adapter<CodeOptionAdapter.OptionViewHolder> {
        private List<Map<String, String>> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private Dialog dialog;
        private String type;

        public CodeOptionAdapter(RecyclerView rv, Dialog dlg, String optionTypeCode) {
            this.recyclerView = rv;
            this.dialog = dlg;
            this.type = optionTypeCode;
            // Each case adds all but its last map inside the switch, and the shared check after
            // the switch adds the last one. For example, "0007" adds code "0" in the case and code
            // "1" below, two options in all. An unknown type leaves d null and the list empty.
            Map<String, String> d = null;
            switch (type) {
                case "0001":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getConstructionTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getConstructionTypeName("5"));
                    d.put("code", "5");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getConstructionTypeName("4"));
                    d.put("code", "4");
                    break;
                case "0002":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("1"));
                    d.put("code", "1");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("2"));
                    d.put("code", "2");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("3"));
                    d.put("code", "3");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("4"));
                    d.put("code", "4");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("5"));
                    d.put("code", "5");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("6"));
                    d.put("code", "6");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("7"));
                    d.put("code", "7");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getMaintenanceTypeName("8"));
                    d.put("code", "8");
                    break;
                case "0003":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getRoadTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getRoadTypeName("1"));
                    d.put("code", "1");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getRoadTypeName("2"));
                    d.put("code", "2");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getRoadTypeName("3"));
                    d.put("code", "3");
                    break;
                case "0004":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("1"));
                    d.put("code", "1");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("2"));
                    d.put("code", "2");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("3"));
                    d.put("code", "3");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("4"));
                    d.put("code", "4");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("5"));
                    d.put("code", "5");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("6"));
                    d.put("code", "6");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getClosureTypeName("7"));
                    d.put("code", "7");
                    break;
                case "0005":
                case "0008":
                case "00051":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getDirectionName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getDirectionName("1"));
                    d.put("code", "1");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getDirectionName("2"));
                    d.put("code", "2");
                    break;
                case "0006":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getLaneTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getLaneTypeName("1"));
                    d.put("code", "1");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getLaneTypeName("2"));
                    d.put("code", "2");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getLaneTypeName("3"));
                    d.put("code", "3");
                    break;
                case "0007":
                    d = new HashMap<>();
                    d.put("name", DictUtil.getInterchangeTypeName("0"));
                    d.put("code", "0");
                    items.add(d);

                    d = new HashMap<>();
                    d.put("name", DictUtil.getInterchangeTypeName("1"));
                    d.put("code", "1");
                    break;
            }
            if (d != null) {
                items.add(d);
            }
        }

        @Override
        public OptionViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dialog_report_road_item,
                    parent, false
            );
            return new OptionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            bindOption(holder, position);
        }

        public void bindOption(OptionViewHolder holder, int position) {
            Map<String, String> d = items.get(position);
            // Only the name is shown; the code is read again from the map when the row is tapped.
            holder.getNameText().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected class OptionViewHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView nameText;

            public OptionViewHolder(View view) {
                super(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        int position = getLayoutPosition();
                        Map<String, String> data = items.get(position);
                        String name = data.get("name");
                        String code = data.get("code");
                        // Each case stores the tapped map itself as the selection, so the
                        // selection and the list entry are the same object.
                        switch (type) {
                            case "0001":
                                consTypeMap = data;
                                consTypeView.setText("" + name);
                                // Code "0" labels the time row 计划开始封闭时间 (planned start of
                                // closure); any other code labels it 实际开始封闭时间 (actual start).
                                if (code.equals("0")) {
                                    durationLabelView.setText("计划开始封闭时间");
                                } else {
                                    durationLabelView.setText("实际开始封闭时间");
                                }
                                break;
                            case "0002":
                                consContentMap = data;
                                consContentView.setText("" + name);
                                extraParams.put("consContent", "" + consContentMap.get("code"));
                                break;
                            // Switching the road type hides all sections, shows the new one and
                            // re-installs its handlers. Selections made for the other sections
                            // stay in their fields.
                            case "0003":
                                roadTypeMap = data;
                                roadTypeView.setText("" + name);
                                extraParams.put("parRoadType", "" + roadTypeMap.get("code"));
                                roadTypeLayout1.setVisibility(View.GONE);
                                roadTypeLayout2.setVisibility(View.GONE);
                                roadTypeLayout3.setVisibility(View.GONE);
                                roadTypeLayout4.setVisibility(View.GONE);
                                int index = -1;
                                switch (code) {
                                    case "0":
                                        index = 1;
                                        break;
                                    case "1":
                                        index = 2;
                                        break;
                                    case "2":
                                        index = 3;
                                        break;
                                    case "3":
                                        index = 4;
                                        break;
                                }
                                switch (index) {
                                    case 1:
                                        roadTypeLayout1.setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t11).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showOptionDialog("0005");
                                            }
                                        });
                                        findViewById(R.id.f6t12).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (trafficDirectionMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择方向！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (roadTypeMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段类型！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (trafficStyleMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择管制方式！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (
                                                        (roadTypeMap.get("code").equals("0") ||
                                                                roadTypeMap.get("code").equals("3")) &&
                                                                trafficStyleMap.get("code").equals("4")) {
                                                    if (TextUtils.isEmpty(selectedRoad.getRoadLaneUp()) &&
                                                            TextUtils.isEmpty(selectedRoad.getRoadLaneDown())) {
                                                        loadRoadSegments();
                                                    } else {
                                                        showLaneDialog();
                                                    }
                                                    return;
                                                } else {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "只有路段为主线、主线外，并且车道封闭时才需要选择车道！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                }
                                            }
                                        });
                                        findViewById(R.id.f6t13).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                } else if (TextUtils.isEmpty(startStakeEdit.getText()) ||
                                                        TextUtils.isEmpty(endStakeEdit.getText())) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请填写起止桩号！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                } else {
                                                    showBridgeDialog(null);
                                                }
                                            }
                                        });
                                        findViewById(R.id.f6t14).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                } else if (TextUtils.isEmpty(startStakeEdit.getText()) ||
                                                        TextUtils.isEmpty(endStakeEdit.getText())) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请填写起止桩号！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                } else {
                                                    showTunnelDialog();
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        roadTypeLayout2.setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t21).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                }
                                                showStationDialog("1");
                                            }
                                        });
                                        findViewById(R.id.f6t22).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showOptionDialog("0006");
                                            }
                                        });
                                        break;
                                    // Only the ramp-type row gets a handler here. The crossing and
                                    // station rows get theirs when a ramp type is picked through
                                    // "0007".
                                    case 3:
                                        roadTypeLayout3.setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t31).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showOptionDialog("0007");
                                            }
                                        });
                                        break;
                                    case 4:
                                        roadTypeLayout4.setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t41).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showOptionDialog("00051");
                                            }
                                        });
                                        findViewById(R.id.f6t42).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (trafficDirectionMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择方向！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (roadTypeMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段类型！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (trafficStyleMap == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择管制方式！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                } else if (
                                                        (roadTypeMap.get("code").equals("0") ||
                                                                roadTypeMap.get("code").equals("3")) &&
                                                                trafficStyleMap.get("code").equals("4")) {
                                                    if (TextUtils.isEmpty(selectedRoad.getRoadLaneUp()) &&
                                                            TextUtils.isEmpty(selectedRoad.getRoadLaneDown())) {
                                                        loadRoadSegments();
                                                    } else {
                                                        showLaneDialog();
                                                    }
                                                    return;
                                                } else {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "只有路段为主线、主线外，并且车道封闭时才需要选择车道！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                }
                                            }
                                        });
                                        break;
                                }
                                break;
                            case "0004":
                                trafficStyleMap = data;
                                trafficStyleView.setText("" + name);
                                extraParams.put("trafficStyle", "" + trafficStyleMap.get("code"));
                                // Any style other than "4" makes lanes irrelevant, so the lane
                                // choice is cleared and an empty lane parameter is sent.
                                if (!"4".equals(trafficStyleMap.get("code"))) {
                                    laneNumber = "";
                                    laneNumView.setText("");
                                    laneNumView2.setText("");
                                    extraParams.put("trafficFlenceLaneNum", "" + laneNumber);
                                }
                                break;
                            case "0005":
                            case "00051":
                                // Both direction maps take the same pick. The lane choice is
                                // dropped because the lanes depend on direction, and save asks for
                                // lanes again when they apply.
                                trafficDirectionMap = data;
                                directionView.setText("" + name);
                                extraParams.put("trafficDirection", "" + trafficDirectionMap.get("code"));
                                trafficDirectionMap2 = data;
                                directionView2.setText("" + name);
                                laneNumber = null;
                                laneNumView.setText("");
                                laneNumView2.setText("");
                                break;
                            case "0006":
                                stationLocaMap = data;
                                stationLocaView.setText("" + name);
                                extraParams.put("trafficStationLoca", "" + stationLocaMap.get("code"));
                                break;
                            case "0007":
                                rampTypeMap = data;
                                rampTypeView.setText("" + name);
                                extraParams.put("rampType", "" + rampTypeMap.get("code"));
                                int rampIndex = -1;
                                // Ramp type "0" shows the crossing row and "1" the station row,
                                // each with a handler that needs a segment first.
                                switch (code) {
                                    case "0":
                                        rampIndex = 0;
                                        break;
                                    case "1":
                                        rampIndex = 1;
                                        break;
                                }
                                switch (rampIndex) {
                                    case 0:
                                        findViewById(R.id.f6t33).setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t34).setVisibility(View.GONE);
                                        findViewById(R.id.f6t33).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                }
                                                showBridgeDialog("1");
                                            }
                                        });
                                        break;
                                    case 1:
                                        findViewById(R.id.f6t33).setVisibility(View.GONE);
                                        findViewById(R.id.f6t34).setVisibility(View.VISIBLE);
                                        findViewById(R.id.f6t34).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (selectedRoad == null) {
                                                    Toast.makeText(
                                                            DLYHGLRoadConstructionEditActivity.this,
                                                            "请选择路段！",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                    return;
                                                }
                                                showStationDialog("2");
                                            }
                                        });
                                        break;
                                }
                                break;
                            case "0008":
                                rampDirectionMap = data;
                                rampInfoView.setText("" + name);
                                extraParams.put("rampDirection", "" + rampDirectionMap.get("code"));
                                break;
                        }
                        // The dialog closes after any tap, including one whose type matched no
                        // case.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                iconView = view.findViewById(R.id.iv);
                nameText = (TextView) view.findViewById(R.id.tv);
            }

            public TextView getNameText() {
                return nameText;
            }
        }
    }

    /**
     * Returns true only when every entry in requiredPermissions is granted to this package.
     */
    private boolean hasCameraPermissions() {
        PackageManager pm = getPackageManager();
        for (String permission : requiredPermissions) {
            if (pm.checkPermission(permission, getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Storage write and camera; both are requested together under request code 1.
     */
    private static final String[] requiredPermissions =
            new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

    /**
     * At four photos the add button is removed. Below four, it is added back at the second-to-last
     * position when fewer than two "add"-tagged children exist. The counter then shows the count
     * out of four, such as "3/4".
     */
    private void refreshPhotoCount() {
        int[] counts = countPhotoSlots();
        if (counts[0] >= 4) {
            photoContainer.removeView(addPhotoButton);
        } else if (counts[1] < 2) {
            int end = photoContainer.getChildCount() - 1;
            photoContainer.addView(addPhotoButton, end);
        }
        photoCountView.setText("" + counts[0] + "/4");
    }

    /**
     * Target for camera and crop output; it is reset on every open of the photo sheet.
     */
    private Uri captureUri;

    /**
     * Picture ids removed in this session, each followed by a comma, and sent as picToDel on save.
     */
    String deletedPicIds = "";

    /**
     * Handles request code 1 from the camera path. Any denied permission shows a toast and stops;
     * when all are granted, the camera opens at once if storage is available.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (captureUri == null) {
                Toast.makeText(this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Adds a thumbnail for a new bitmap at the counted index, unless four photos are already
     * present. Removing it only drops the view and recounts; nothing is added to deletedPicIds,
     * since the photo was never uploaded.
     */
    private void addPhotoView(Bitmap bitmap) {
        int[] counts = countPhotoSlots();
        if (counts[0] >= 4) return;
        final View v = DLYHGLRoadConstructionEditActivity.this.getLayoutInflater().inflate(R.layout.activity_report_img, photoContainer, false);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        iv.setImageBitmap(bitmap);
        v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                photoContainer.removeView(v);
                refreshPhotoCount();
            }
        });
        photoContainer.addView(v, counts[0]);
        refreshPhotoCount();
    }

    /**
     * Asks a crop activity to write a 1200 by 1200 JPEG to captureUri. The result comes back under
     * request code 2, the same code as a camera shot.
     */
    private void cropPhoto(Uri uri) {
        //裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1200);
        intent.putExtra("aspectY", 1200);
        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 1200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Cancelled results go straight to super. Code 8 decodes the picked image from its content
     * URI, and codes 4 and 3 forward a gallery URI or captureUri to cropPhoto. Code 2, camera or
     * crop, tries the "data" extra first and falls back to decoding the result URI. Each decoded
     * bitmap goes through addPhotoView, which enforces the four-photo cap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 8: //相册
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ContentResolver resolver = getContentResolver();
                    try {
                        InputStream in = resolver.openInputStream(data.getData());
                        try {
                            // The stream is closed in finally even if decoding fails; a decode
                            // that returns null still reaches addPhotoView.
                            addPhotoView(BitmapFactory.decodeStream(in));
                        } finally {
                            if (in != null) in.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 4: //相册裁剪
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 3: //拍摄裁剪
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = captureUri;
                    cropPhoto(uri);
                }
                break;
            case 2: //拍摄
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bitmap bitmap = null;
                    try {
                        // A missing "data" extra throws here, and the catch falls back to the
                        // result URI; only a non-null bitmap is added.
                        bitmap = (Bitmap) data.getExtras().get("data");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            InputStream in = getContentResolver().openInputStream(data.getData());
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) in.close();
                            }
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        addPhotoView(bitmap);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the toolbar, checks for a plan code, reads the submit flag and starts the plan
     * fetch. The fetched form is bound later, in loadPlan's onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_road_report);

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

        // These inherited fields are filled before loadPlan calls showProgress2.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        planCode = getIntent().getStringExtra("code");
        // Without a plan code there is nothing to load, so the screen closes before any request is
        // made.
        if (TextUtils.isEmpty(planCode)) {
            Toast.makeText(this, "未找到施工信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText("编辑施工信息");
        needSubmit = getIntent().getBooleanExtra("needSub", false);
        // Starts the fetch before imageLoader is set. This is fine because onPostExecute, which
        // reaches loadOldPhotos, cannot run until onCreate returns.
        loadPlan();

        imageLoader = ImageLoader.getInstance();
    }
}
