/*
 * Lets the user edit one existing road-maintenance record, identified by the "pid" intent extra,
 * and then save it or save and submit it. onCreate checks that the user has task areas, and
 * loadDetail fetches the record. fillForm copies the record into the views and wires up each
 * pop-up picker. Each picker writes its choice into shared fields such as selectedTaskArea,
 * selectedParRoad and the code/name maps, and choosing an upstream item clears the fields that
 * depend on it. saveDraft and saveAndSubmit send those fields and new photos as one upload;
 * saveAndSubmit then calls submitReport. The three calls that go through currentTask cancel any
 * earlier one first.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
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
import com.evlalia.smarthighway.bean.DLYHGLDailyRepair;
import com.evlalia.smarthighway.bean.DLYHGLDiseDetail;
import com.evlalia.smarthighway.bean.DLYHGLMatTBaseParRoadForm;
import com.evlalia.smarthighway.bean.MatTBaseTaskAreaForm;
import com.evlalia.smarthighway.bean.RoadSection;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends LoginActivity2, which supplies showProgress2 and the loginForm/loginProgress fields that
 * onCreate fills in. All form state lives in fields of this activity, and every inner adapter
 * reads and writes those fields directly.
 */
public class DLYHGLDiseEditActivity extends LoginActivity2 {
    /**
     * Both permissions are needed before the camera is used. hasPermissions checks them, and the
     * capture button requests them with request code 1, which onRequestPermissionsResult handles.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * The logged-in user's task areas. onCreate guarantees this list is non-null and non-empty
     * before anything else runs. It drives TaskAreaAdapter, and its size decides whether the area
     * row can be tapped at all.
     */
    private List<MatTBaseTaskAreaForm> taskAreas;

    /**
     * The task area currently chosen. fillForm builds it from the record with only a code and a
     * name. TaskAreaAdapter replaces it. Its code is sent by loadParRoads, loadTunnels and both
     * save paths.
     */
    private MatTBaseTaskAreaForm selectedTaskArea;
    private TextView taskAreaView;
    private Dialog dialog;
    private TextView roadNameView;
    private TextView directionView;
    /**
     * Comma-separated lane codes, for example "1,3". Picking a task area, road position or
     * direction resets it to empty. Both saves reject an empty value unless the direction code is
     * "4".
     */
    private String roadLine;
    private TextView lineView;
    private EditText startStakeEdit;
    private EditText endStakeEdit;
    private EditText descEdit;
    private List<RoadSection.HrRoadSectionForm> roadSections;
    /**
     * directionMap, positionMap, causesMap, fromMap and firstTypeMap are all maps with a "code"
     * key and a "name" key. Only "code" is uploaded; "name" is what the matching TextView shows.
     * Pickers may replace a map or set it to null.
     */
    private Map<String, String> directionMap;
    private Map<String, String> positionMap;
    private Map<String, String> causesMap;
    private EditText suggestionEdit;
    /**
     * The road section chosen together with positionMap. It carries the comma-separated up and
     * down lane lists that the lane picker splits. TaskAreaAdapter sets it to null, and
     * PositionAdapter is the only place that gives it a new value.
     */
    private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm selectedParRoad;
    private TextView causesView;
    private TextView dateView;
    /**
     * Key of the record being edited. It comes from the "pid" extra and is sent by loadDetail,
     * both saves and submitReport.
     */
    private String diseCode;
    private TextView imageCountView;
    private LinearLayout imageContainer;
    private View addButtonView;
    private TextView fromView;
    private Map<String, String> fromMap;
    private TextView firstTypeView;
    private Map<String, String> firstTypeMap;
    private EditText elaDescEdit;
    /**
     * The one in-flight detail, save or submit task. Each of those methods cancels the previous
     * task before starting a new one. loadParRoads, loadTunnels and loadBridges run outside it and
     * are never cancelled this way.
     */
    private AsyncTask<String, String, Boolean> currentTask;
    /**
     * Written on the background thread of loadDetail and read in its onPostExecute. It stays null
     * if the response had no list entries.
     */
    private DLYHGLDiseDetail.MatTDiseaseInfoForm diseInfo;
    private TextView tunnelView;
    private TunnelDic.HrBaseTunnelForm selectedTunnel;
    private TextView bridgeView;
    private TunnelDic.HrBaseTunnelForm selectedBridge;
    private boolean isDraft;
    private ImageLoader imageLoader;

    /**
     * Looks up the form views, fills them from the fetched record and installs every row's click
     * handler. It assumes taskAreas is set. Any exception thrown here reaches the catch in
     * loadDetail's onPostExecute, which closes the screen.
     */
    private void fillForm(DLYHGLDiseDetail.MatTDiseaseInfoForm diseInfo) {
        dateView = (TextView) findViewById(R.id.tv);
        roadNameView = (TextView) findViewById(R.id.tv2);
        lineView = (TextView) findViewById(R.id.tv3);
        TextView positionView = (TextView) findViewById(R.id.tv4);
        causesView = (TextView) findViewById(R.id.tv5);
        directionView = (TextView) findViewById(R.id.tv6);
        taskAreaView = (TextView) findViewById(R.id.tv7);
        tunnelView = (TextView) findViewById(R.id.tv9);
        bridgeView = (TextView) findViewById(R.id.tv10);
        fromView = (TextView) findViewById(R.id.tv11);
        firstTypeView = (TextView) findViewById(R.id.tv12);
        elaDescEdit = (EditText) findViewById(R.id.editText);
        descEdit = (EditText) findViewById(R.id.editText2);
        suggestionEdit = (EditText) findViewById(R.id.editText3);
        startStakeEdit = (EditText) findViewById(R.id.et1);
        endStakeEdit = (EditText) findViewById(R.id.et2);
        // The three free-text fields take the stored text as is. The picker-backed rows below also
        // rebuild their selection state, so that saving works without the user touching them.
        elaDescEdit.setText(diseInfo.getDiseElaDecs());
        descEdit.setText(diseInfo.getDiseDecs());
        suggestionEdit.setText(diseInfo.getDiseDispSuggestion());
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar instance supplies today's date and the current time as the starting
                // values of both pickers. It is not used for formatting.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(DLYHGLDiseEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                            // These strings belong to this one listener instance. A new pair is
                            // created each time the row is tapped, so the guards below only block
                            // repeated callbacks from the same dialog.
                            String date = "", time = "";

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Once date is set, any later onDateSet call from the same dialog
                                // returns early and cannot open a second time picker.
                                if (!TextUtils.isEmpty(date)) return;
                                // DatePicker reports months starting at 0, so the value is raised
                                // by one before formatting. For example, month index 2 becomes 3
                                // and is printed as "03".
                                monthOfYear++;
                                try {
                                    // Builds a year-month-day string, padding the month and the
                                    // day to two digits with a leading "0" when they are below 10.
                                    date = year + "-" +
                                            ((monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "") +
                                            "-" +
                                            ((dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The time picker opens only after a date was accepted, and it
                                // uses 24-hour mode because of the final true argument. Cancelling
                                // it leaves dateView unchanged.
                                new TimePickerDialog(DLYHGLDiseEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        if (!TextUtils.isEmpty(time)) return;
                                        // Pads hour and minute the same way as the date and keeps
                                        // a leading space. For example, 9 and 5 give " 09:05", and
                                        // the appended ":00" makes the text end in " 09:05:00".
                                        time = " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "") +
                                                ":" + (minute < 10 ? "0" + minute : minute + "");
                                        dateView.setText(date + time + ":00");
                                    }
                                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The stored submit date is shown first. Whatever text dateView holds at save time is sent
        // as diseSubDate.
        dateView.setText(diseInfo.getDiseSubDate());
        // A new area object holding only the record's area code and name. It is enough for
        // requests, which use only the code.
        selectedTaskArea = new MatTBaseTaskAreaForm();
        selectedTaskArea.setTaskAreaName(diseInfo.getMatTaskAreaName());
        selectedTaskArea.setTaskAreaCode(diseInfo.getMatTaskArea());
        taskAreaView.setText(diseInfo.getMatTaskAreaName() + "");
        // With one task area the row gets no click listener, so the record's stored area cannot be
        // changed.
        if (taskAreas.size() > 1)//多个作业区
            findViewById(R.id.f7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every single-choice picker in this class builds the same bottom-aligned,
                    // full-width dialog around the dialog_report_road list. Only the adapter
                    // differs. The result is kept in the shared dialog field.
                    dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                    dialog.setContentView(R.layout.dialog_report_road);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                    window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                    recyclerView.setAdapter(new TaskAreaAdapter(recyclerView, dialog));
                    dialog.show();
                }
            });
        // Rebuilt from the record's lane lists, road part code and road name. It has no stake
        // range, so the stake hints stay as set by the layout until a road is picked again.
        selectedParRoad = new DLYHGLMatTBaseParRoadForm().new MatTBaseParRoadForm();
        selectedParRoad.setRoadLaneDown(diseInfo.getRoadLaneDown());
        selectedParRoad.setRoadLaneUp(diseInfo.getRoadLaneUp());
        selectedParRoad.setParRoadCode(diseInfo.getDiseRoadPart());
        selectedParRoad.setParRoadName(diseInfo.getParRoadName());
        positionMap = new HashMap<>();
        // The code is stored as text, so a null code becomes the text "null" here. A code other
        // than 0, 1 or 2 leaves "name" absent.
        positionMap.put("code", diseInfo.getDiseRoadPosiType() + "");
        switch (diseInfo.getDiseRoadPosiType()) {

            case "0":
                positionMap.put("name", "主线");
                break;
            case "1":
                positionMap.put("name", "收费站");
                break;
            case "2":
                positionMap.put("name", "收费口匝道");
                break;
        }
        // Shows the road and position together. The same format is used in PositionAdapter after a
        // new pick.
        roadNameView.setText(selectedParRoad.getParRoadName() + " " + positionMap.get("name"));
        startStakeEdit.setText(diseInfo.getDiseStartStake() + "");
        endStakeEdit.setText(diseInfo.getDiseEndStake() + "");
        // Picking a road first fetches the road list for the current area from the server. It is
        // guarded because TaskAreaAdapter flows can leave the area unset.
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskArea == null) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "请选择工区！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadParRoads();
            }
        });
        // Direction codes "1" to "4" map to their labels. Code "4" also turns off the lane row
        // below, matching what DirectionAdapter does on a new pick.
        directionMap = new HashMap<>();
        directionMap.put("code", diseInfo.getDiseRoadDirec());
        switch (diseInfo.getDiseRoadDirec()) {
            case "1":
                directionMap.put("name", "上行");
                break;
            case "2":
                directionMap.put("name", "下行");
                break;
            case "3":
                directionMap.put("name", "双向");
                break;
            case "4":
                directionMap.put("name", "中分带");
                break;
        }
        directionView.setText(directionMap.get("name"));
        if ("4".equals(directionMap.get("code")))
            findViewById(R.id.f3).setEnabled(false);
        else findViewById(R.id.f3).setEnabled(true);
        // With direction "4" the lane label shows fixed text instead of the stored lane list, and
        // the save checks do not require roadLine.
        lineView.setText("4".equals(directionMap.get("code")) ? "无" : diseInfo.getDiseRoadLine());
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                recyclerView.setAdapter(new DirectionAdapter(recyclerView, dialog));
                dialog.show();
            }
        });
        // Starts from the stored lane codes, so an unchanged record can be saved without opening
        // the lane picker.
        roadLine = diseInfo.getDiseRoadLine();
        // The lane picker is a multi-select list built from the chosen road's lane strings. The
        // choice is committed only by the OK button, which joins the checked entries into
        // roadLine.
        findViewById(R.id.f3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedParRoad == null) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (directionMap == null) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "请选择方向！", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Map<String, String>> items = new ArrayList<>();
                List<Map<String, String>> upItems = new ArrayList<>(), downItems = new ArrayList<>();
                // Direction "1" uses only up lanes, "2" only down lanes, "3" both with up lanes
                // first, and "4" none, which gives an empty list.
                switch (directionMap.get("code")) {
                    case "1"://上行
                        try {
                            // Splits the comma list into entries whose name and code are the same
                            // text. For example, "1,2" gives two entries. A null lane string
                            // throws inside the try and leaves that side empty.
                            String[] up = selectedParRoad.getRoadLaneUp().split(",");
                            for (String d : up) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", d + "");
                                map.put("code", d + "");
                                upItems.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "2"://下行
                        try {
                            String[] down = selectedParRoad.getRoadLaneDown().split(",");
                            for (String d : down) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", d + "");
                                map.put("code", d + "");
                                downItems.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "3"://双向
                        try {
                            String[] up = selectedParRoad.getRoadLaneUp().split(",");
                            for (String d : up) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", d + "");
                                map.put("code", d + "");
                                upItems.add(map);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String[] down = selectedParRoad.getRoadLaneDown().split(",");
                            for (String d : down) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", d + "");
                                map.put("code", d + "");
                                downItems.add(map);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "4"://中分带
                        break;
                }
                // Up lanes are listed before down lanes. LaneAdapter keeps a reference to this
                // same list and writes a "check" flag into each map.
                items.addAll(upItems);
                items.addAll(downItems);
                dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                final LaneAdapter adapter = new LaneAdapter(items);
                recyclerView.setAdapter(adapter);
                dialog.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks the list in display order and gathers every entry flagged "1". For
                        // example, checked lanes "1" and "3" give "1,3," and then "1,3" once the
                        // trailing comma is cut.
                        String laneNames = "";
                        String laneCodes = "";
                        for (Map<String, String> item : adapter.getItems()) {
                            if ("1".equals(item.get("check"))) {
                                laneNames += item.get("name") + ",";
                                laneCodes += item.get("code") + ",";
                            }
                        }
                        if (laneNames.length() > 0) {
                            laneNames = laneNames.substring(0, laneNames.length() - 1);
                            laneCodes = laneCodes.substring(0, laneCodes.length() - 1);
                        }
                        // If nothing is checked the dialog stays open and roadLine is left as it
                        // was.
                        if (!TextUtils.isEmpty(laneNames)) {
                            roadLine = laneCodes;
                            lineView.setText(laneNames);
                            dialog.dismiss();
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
                // Whichever way the dialog closes, an empty lane label is refilled with the
                // placeholder so the row never appears blank.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TextUtils.isEmpty(lineView.getText())) {
                            lineView.setText("请选择");
                        }
                    }
                });
                dialog.show();
            }
        });

        // An empty tunnel code leaves selectedTunnel null, and the label shows fixed text. A save
        // then leaves connTunnel out of the request.
        if (TextUtils.isEmpty(diseInfo.getConnTunnel()))
            tunnelView.setText("该路段无隧道");
        else {
            // The tunnel form type is an inner class, so an outer TunnelDic instance is needed to
            // construct it. Only the code and name are filled in.
            selectedTunnel = new TunnelDic().new HrBaseTunnelForm();
            selectedTunnel.setTunnelCode(diseInfo.getConnTunnel());
            selectedTunnel.setTunnelName(diseInfo.getTunnelName());
            tunnelView.setText("" + selectedTunnel.getTunnelName());
        }
        // Tunnels are looked up by road and by the stake text as it currently reads. Change the
        // stakes before tapping if the range matters.
        findViewById(R.id.f9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedParRoad == null) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadTunnels();
            }
        });
        if (TextUtils.isEmpty(diseInfo.getConnBridge()))
            bridgeView.setText("该路段无桥梁");
        else {
            // Bridges reuse the tunnel form type, so setTunnelCode holds the bridge code here. The
            // save sends it as connBridge.
            selectedBridge = new TunnelDic().new HrBaseTunnelForm();
            selectedBridge.setTunnelCode(diseInfo.getConnBridge());
            selectedBridge.setTunnelName(diseInfo.getBridgeName());
            bridgeView.setText("" + selectedBridge.getTunnelName());
        }
        findViewById(R.id.f10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedParRoad == null) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "请选择路段！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadBridges();
            }
        });
        findViewById(R.id.f5).setVisibility(View.VISIBLE);
        causesMap = new HashMap<>();
        causesMap.put("code", diseInfo.getDiseCauses());
        // Cause code "1" or "2" selects its label. Any other code leaves "name" absent, and
        // causesView shows nothing.
        switch (diseInfo.getDiseCauses()) {
            case "1":
                causesMap.put("name", "自然损坏");
                break;
            case "2":
                causesMap.put("name", "人为事故");
                break;
        }

        causesView.setText(causesMap.get("name"));
        findViewById(R.id.f5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                recyclerView.setAdapter(new CausesAdapter(recyclerView, dialog));
                dialog.show();
            }
        });
        fromMap = new HashMap<>();
        fromMap.put("code", diseInfo.getDiseFrom());
        // Source and first-type names come from AppUtils lookups keyed by the stored code.
        // FromAdapter and FirstTypeAdapter fill their lists the same way.
        fromMap.put("name", AppUtils.getManagerUnitType(diseInfo.getDiseFrom()));
        fromView.setText(fromMap.get("name"));
        findViewById(R.id.f11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                recyclerView.setAdapter(new FromAdapter(recyclerView, dialog));
                dialog.show();
            }
        });
        firstTypeMap = new HashMap<>();
        firstTypeMap.put("code", diseInfo.getDiseFirstType());
        firstTypeMap.put("name", AppUtils.getRoadFacilityType(diseInfo.getDiseFirstType()));
        firstTypeView.setText(firstTypeMap.get("name"));
        findViewById(R.id.f12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                recyclerView.setAdapter(new FirstTypeAdapter(recyclerView, dialog));
                dialog.show();
            }
        });
        findViewById(R.id.pic_line).setVisibility(View.VISIBLE);
        findViewById(R.id.pic_view).setVisibility(View.VISIBLE);
        imageContainer = (LinearLayout) findViewById(R.id.ll);
        // Child 0 of the image strip is the add button, which is kept so updateImageCount can
        // remove it and put it back. Child 1 contains the "n/4" count label.
        addButtonView = imageContainer.getChildAt(0);
        addButtonView.setOnClickListener(photoPickListener);
        TextView label = (TextView) imageContainer.getChildAt(1).findViewById(R.id.tv);
        imageCountView = label;
        // Must run after imageContainer, addButtonView and imageCountView are set, since
        // loadPictures and updateImageCount use all three.
        loadPictures(diseInfo);
        // Save alone runs saveDraft. The second button runs saveAndSubmit, which performs the same
        // save and then calls submitReport.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDraft();
            }
        });
        findViewById(R.id.button2).setVisibility(View.VISIBLE);
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndSubmit();
            }
        });
    }

    /**
     * Fetches the record for diseCode. On success it calls fillForm. On any failure it closes the
     * activity with a toast that shows the server message when there is one.
     */
    private void loadDetail() {
        if (null != currentTask) currentTask.cancel(true);
        showProgress2(true);
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                try {
                    params.add(new BasicNameValuePair("diseCode", diseCode + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A synchronous POST with the timeout argument 30000. HttpUtil.isSuccess decides
                // whether the call worked, and response[1] then holds the JSON body.
                String[] response = HttpUtil.post(ApiUrls.eventDetailUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLDiseDetail>() {
                    }.getType();
                    try {
                        DLYHGLDiseDetail bean = gson.fromJson(response[1], type);
                        if (null != bean) {
                            // A body code of 1000 means success here, as in every request in this
                            // class. Any other code leaves the server's message in App for the
                            // toast.
                            if (1000 == bean.getCode()) {
                                try {
                                    // Only the first entry of the returned list is edited. An
                                    // empty or missing list throws, and this catch handles it.
                                    diseInfo = bean.getData().getDiseList().get(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    roadSections = null;
                                    App.setMessage(bean.getMessage());
                                }
                                // The result is true even when the list lookup failed.
                                // onPostExecute then finds diseInfo null and closes with the
                                // damaged-record toast.
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                showProgress2(false);
                // fillForm runs inside its own try, so a null or unexpected field in the record
                // closes the screen instead of leaving a half-filled form.
                if (result) {
                    if (null != diseInfo) {
                        try {
                            fillForm(diseInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            Toast.makeText(DLYHGLDiseEditActivity.this, "信息损坏，无法编辑！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        finish();
                        Toast.makeText(DLYHGLDiseEditActivity.this, "信息损坏，无法编辑！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    finish();
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "信息损坏，无法编辑！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message so a later toast cannot show text left over from this
                // request. Every task in this class does the same.
                App.setMessage("");
                currentTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds the record's existing photos to the strip through ImageLoader, up to the same limit of
     * four that addImage uses. These views are tagged "img-old", so the save loop, which looks for
     * "img", does not upload them again.
     */
    private void loadPictures(DLYHGLDiseDetail.MatTDiseaseInfoForm diseInfo) {
        List<DLYHGLDailyRepair.HrPicInfoForm> picUrls = diseInfo.getFormPicList();
        try {
            for (final DLYHGLDailyRepair.HrPicInfoForm picInfo : picUrls) {
                int[] imageCountArray = countImages();
                // Stops at four counted children. Remaining server photos are not shown, and their
                // ids can never be queued for deletion.
                if (imageCountArray[0] >= 4) {
                    return;
                }
                final View pic = getLayoutInflater().inflate(R.layout.activity_report_img,
                        imageContainer, false);
                pic.setTag("img-old");
                imageLoader.displayImage(picInfo.getPicUrl(), (ImageView) pic.findViewById(R.id.iv));
                pic.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing an existing photo appends its server id and a comma. For
                        // example, deleting ids 12 then 15 gives "12,15,", which is sent as
                        // picToDel at the next save.
                        picIdsToDelete = picIdsToDelete + picInfo.getPicId() + ",";
                        imageContainer.removeView(pic);
                        updateImageCount();
                    }
                });
                imageContainer.addView(pic, imageCountArray[0]);
                updateImageCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of saveAndSubmit. It posts diseCode with the user's third-party flag and
     * username. On success it returns RESULT_OK and closes; on failure it keeps the form open with
     * a toast.
     */
    private void submitReport() {
        if (null != currentTask) currentTask.cancel(true);
        showProgress2(true);
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                try {
                    params.add(new BasicNameValuePair("diseCode", diseCode + ""));
                    // These lookups are inside try, so a missing login user just leaves these
                    // parameters out of the list that is posted.
                    params.add(new BasicNameValuePair("isThird", App.getLoginUser().getData().getBaseUserForm().getThirdUser() + ""));
                    params.add(new BasicNameValuePair("updateUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] response = HttpUtil.post(ApiUrls.subCaoGaoDiseaseUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User bean = gson.fromJson(response[1], type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    Toast.makeText(DLYHGLDiseEditActivity.this, "提交完成！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "提交失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                currentTask = null;
                // The progress overlay is hidden here. When this runs through saveAndSubmit, it
                // has stayed visible across both requests.
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the road sections for the chosen area and shows them in a list. Tapping a road does
     * not commit it; ParRoadAdapter then shows positions in the same dialog, and PositionAdapter
     * sets selectedParRoad.
     */
    private void loadParRoads() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            public List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parRoads;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("taskAreaCode", selectedTaskArea.getTaskAreaCode() + ""));
                String[] response = HttpUtil.post(ApiUrls.userRoadSectionsUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLMatTBaseParRoadForm>() {
                    }.getType();
                    try {
                        DLYHGLMatTBaseParRoadForm bean = gson.fromJson(response[1], type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                parRoads = bean.getData().getParRoadList();
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    try {
                        dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                        window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                        // The returned list goes straight to the adapter. A null list makes
                        // getItemCount throw when the list is laid out.
                        recyclerView.setAdapter(new ParRoadAdapter(parRoads, recyclerView, dialog));
                        if (null != dialog) dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                App.setMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the server for tunnels near the chosen road and stake range. One or more results open a
     * picker. An empty or null list clears selectedTunnel and shows the no-tunnel text.
     */
    private void loadTunnels() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            public List<TunnelDic.HrBaseTunnelForm> tunnels;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("taskAreaCode", selectedTaskArea.getTaskAreaCode() + ""));
                params.add(new BasicNameValuePair("parRoadCode", selectedParRoad.getParRoadCode() + ""));
                // The stakes are sent as the raw text of the edit fields. An empty field is sent
                // as an empty string.
                params.add(new BasicNameValuePair("startStake", startStakeEdit.getText() + ""));
                params.add(new BasicNameValuePair("endStake", endStakeEdit.getText() + ""));
                String[] response = HttpUtil.post(ApiUrls.tunnelAroundUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();
                    try {
                        TunnelDic bean = gson.fromJson(response[1], type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                tunnels = bean.getData().getTunnelList();
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // A successful reply with no tunnels counts as "none on this section", not as
                    // an error. This is why it resets the selection instead of showing a failure
                    // toast.
                    if (null != tunnels && !tunnels.isEmpty()) {
                        dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                        window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                        recyclerView.setAdapter(new TunnelAdapter(tunnels, recyclerView, dialog));
                        if (null != dialog) dialog.show();
                    } else {
                        selectedTunnel = null;
                        tunnelView.setText("该路段无隧道");
                    }
                } else
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                App.setMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as loadTunnels against the bridge endpoint. It sends only road and stakes, without
     * the task area, and parses the reply as the same TunnelDic type.
     */
    private void loadBridges() {
        showProgress2(true);
        new AsyncTask<String, String, Boolean>() {
            public List<TunnelDic.HrBaseTunnelForm> tunnels;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("parRoadCode", selectedParRoad.getParRoadCode() + ""));
                params.add(new BasicNameValuePair("startStake", startStakeEdit.getText() + ""));
                params.add(new BasicNameValuePair("endStake", endStakeEdit.getText() + ""));
                String[] response = HttpUtil.post(ApiUrls.bridgeAroundUrl, params, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TunnelDic>() {
                    }.getType();
                    try {
                        TunnelDic bean = gson.fromJson(response[1], type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                tunnels = bean.getData().getTunnelList();
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (null != tunnels && !tunnels.isEmpty()) {
                        dialog = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_report_road);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                        window.setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLDiseEditActivity.this));
                        recyclerView.setAdapter(new BridgeAdapter(tunnels, recyclerView, dialog));
                        if (null != dialog) dialog.show();
                    } else {
                        selectedBridge = null;
                        bridgeView.setText("该路段无桥梁");
                    }
                } else
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                App.setMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps the add button and the "n/4" label in step with the strip. At four or more counted
     * children the add button is removed. Below four it is inserted just before the last child,
     * but only when fewer than two "add"-tagged children are present.
     */
    private void updateImageCount() {
        int[] imageCountArray = countImages();
        if (imageCountArray[0] >= 4) {//去掉添加按钮
            imageContainer.removeView(addButtonView);
        } else {//加回添加按钮
            if (imageCountArray[1] < 2) {
                // Index childCount − 1 places the button in front of the strip's last child. For
                // example, with three children it goes to index 2.
                int addViewIndex = imageContainer.getChildCount() - 1;
                imageContainer.addView(addButtonView, addViewIndex);
            }
        }
        imageCountView.setText(imageCountArray[0] + "/4");
    }

    // [0]: children not tagged "add", [1]: children tagged "add"
    private int[] countImages() {
        int[] result = new int[2];
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if (!"add".equals(child.getTag())) result[0] = result[0] + 1;
            else result[1] = result[1] + 1;
        }
        return result;
    }

    /**
     * Checks the required selections and text, copies the view values on the UI thread, then
     * uploads the edited record with new photos. On success it returns RESULT_OK and closes the
     * screen.
     */
    private void saveDraft() {
        if (null == selectedTaskArea || null == selectedParRoad || null == positionMap
                || TextUtils.isEmpty(startStakeEdit.getText().toString())
                || TextUtils.isEmpty(endStakeEdit.getText().toString())
                || null == directionMap || null == causesMap ||
                TextUtils.isEmpty(descEdit.getText().toString())
                || TextUtils.isEmpty(suggestionEdit.getText().toString())
                || null == fromMap || null == firstTypeMap) {
            Toast.makeText(DLYHGLDiseEditActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lanes are required for every direction except "4". This matches the disabled lane row
        // for that code.
        if (!"4".equals(directionMap.get("code")) && TextUtils.isEmpty(roadLine)) {
            Toast.makeText(DLYHGLDiseEditActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != currentTask) currentTask.cancel(true);
        showProgress2(true);
        // All view text is read here, before the background task starts, so the task itself only
        // reads these copies and the selection fields.
        final String stakeStart = startStakeEdit.getText().toString();
        final String stakeEnd = endStakeEdit.getText().toString();
        final String elaDesc = elaDescEdit.getText().toString();
        final String desc = descEdit.getText().toString();
        final String suggestion = suggestionEdit.getText().toString();
        final String subDate = dateView.getText().toString();
        final Map<String, Bitmap> pics = new HashMap<>();
        // Only strip children tagged "img" are uploaded. Each bitmap is taken from the view's
        // drawable, so it must be a BitmapDrawable.
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if ("img".equals(child.getTag())) {
                ImageView imageView = (ImageView) child.findViewById(R.id.iv);
                Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // Each picture is keyed by the hash of its view's toString text, which keeps keys
                // distinct between views within one upload.
                pics.put("" + child.toString().hashCode(), bm);
            }
        }
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                Map<String, String> params = new HashMap<>();
                params.put("diseCode", diseCode + "");
                params.put("diseCauses", causesMap.get("code"));
                params.put("diseRoadDirec", directionMap.get("code") + "");
                params.put("diseRoadLine", roadLine + "");
                params.put("diseRoadPart", selectedParRoad.getParRoadCode() + "");
                params.put("diseRoadPosiType", positionMap.get("code") + "");
                params.put("diseDecs", desc);
                params.put("matTaskArea", selectedTaskArea.getTaskAreaCode() + "");
                params.put("sysOrgComCode", App.getLoginUser().getData().getBaseUserForm().getSubCompanyId() + "");
                params.put("diseFrom", fromMap.get("code") + "");
                params.put("diseFirstType", firstTypeMap.get("code") + "");
                params.put("updateUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                params.put("diseElaDecs", elaDesc);
                params.put("diseDispSuggestion", suggestion);
                params.put("diseStartStake", stakeStart + "");
                params.put("diseEndStake", stakeEnd + "");
                params.put("diseSubDate", subDate);
                // Tunnel and bridge are optional. A null selection leaves the key out instead of
                // sending an empty value.
                if (null != selectedTunnel)
                    params.put("connTunnel", selectedTunnel.getTunnelCode());
                if (null != selectedBridge)
                    params.put("connBridge", selectedBridge.getTunnelCode());
                params.put("picToDel", picIdsToDelete + "");
                // A multipart upload through AppUtils that returns the response body, or an empty
                // value when nothing came back. That empty case is treated as failure without
                // parsing.
                String response = AppUtils.uploadForm(ApiUrls.updateDiseaseUrl, params, pics);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User bean = gson.fromJson(response, type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Toast.makeText(DLYHGLDiseEditActivity.this, "保存完成！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "保存失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                currentTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Comma-terminated ids of server photos removed in this session, for example "12,15,". It
     * starts empty, grows only in loadPictures' delete handler, and is sent as picToDel.
     */
    String picIdsToDelete = "";

    /**
     * Runs the same checks and upload as saveDraft. When that succeeds it calls submitReport
     * instead of closing, so submitting always follows a fresh save of the current form.
     */
    private void saveAndSubmit() {
        if (null == selectedTaskArea || null == selectedParRoad || null == positionMap
                || TextUtils.isEmpty(startStakeEdit.getText().toString())
                || TextUtils.isEmpty(endStakeEdit.getText().toString())
                || null == directionMap || null == causesMap ||
                TextUtils.isEmpty(descEdit.getText().toString())
                || TextUtils.isEmpty(suggestionEdit.getText().toString())
                || null == fromMap || null == firstTypeMap) {
            Toast.makeText(DLYHGLDiseEditActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!"4".equals(directionMap.get("code")) && TextUtils.isEmpty(roadLine)) {
            Toast.makeText(DLYHGLDiseEditActivity.this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != currentTask) currentTask.cancel(true);
        showProgress2(true);
        final String stakeStart = startStakeEdit.getText().toString();
        final String stakeEnd = endStakeEdit.getText().toString();
        final String elaDesc = elaDescEdit.getText().toString();
        final String desc = descEdit.getText().toString();
        final String suggestion = suggestionEdit.getText().toString();
        final String subDate = dateView.getText().toString();
        final Map<String, Bitmap> pics = new HashMap<>();
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if ("img".equals(child.getTag())) {
                ImageView imageView = (ImageView) child.findViewById(R.id.iv);
                Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                pics.put("" + child.toString().hashCode(), bm);
            }
        }
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                Map<String, String> params = new HashMap<>();
                params.put("diseCode", diseCode + "");
                params.put("diseCauses", causesMap.get("code"));
                params.put("diseRoadDirec", directionMap.get("code") + "");
                params.put("diseRoadLine", roadLine + "");
                params.put("diseRoadPart", selectedParRoad.getParRoadCode() + "");
                params.put("diseRoadPosiType", positionMap.get("code") + "");
                params.put("diseDecs", desc);
                params.put("matTaskArea", selectedTaskArea.getTaskAreaCode() + "");
                params.put("sysOrgComCode", App.getLoginUser().getData().getBaseUserForm().getSubCompanyId() + "");
                params.put("diseFrom", fromMap.get("code") + "");
                params.put("diseFirstType", firstTypeMap.get("code") + "");
                params.put("updateUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                params.put("diseElaDecs", elaDesc);
                params.put("diseDispSuggestion", suggestion);
                params.put("diseStartStake", stakeStart + "");
                params.put("diseEndStake", stakeEnd + "");
                params.put("diseSubDate", subDate);
                if (null != selectedTunnel)
                    params.put("connTunnel", selectedTunnel.getTunnelCode());
                if (null != selectedBridge)
                    params.put("connBridge", selectedBridge.getTunnelCode());
                params.put("picToDel", picIdsToDelete + "");
                String response = AppUtils.uploadForm(ApiUrls.updateDiseaseUrl, params, pics);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User bean = gson.fromJson(response, type);
                        if (null != bean) {
                            if (1000 == bean.getCode()) {
                                result = true;
                            } else App.setMessage(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The progress overlay stays up while submitReport runs, and submitReport hides it
                // when it finishes.
                if (result) {
                    submitReport();
                } else {
                    showProgress2(false);
                    Toast.makeText(DLYHGLDiseEditActivity.this, TextUtils.isEmpty(App.getMessage()) ? "保存失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                currentTask = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists every task area from taskAreas. Tapping one makes it current and clears the road,
     * stake, lane, tunnel and bridge choices that depended on the old area.
     */
    private class TaskAreaAdapter extends RecyclerView.Adapter {

        private Dialog dialog;
        private RecyclerView recyclerView;

        public TaskAreaAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public TaskAreaHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new TaskAreaHolder(v);
        }

        public void bindHolder(TaskAreaHolder holder, int position) {
            holder.getLabel().setText(taskAreas.get(position).getTaskAreaName());
        }

        @Override
        public int getItemCount() {
            return taskAreas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TaskAreaHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class TaskAreaHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public TaskAreaHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition maps the tapped row back to its list index.
                        selectedTaskArea = taskAreas.get(getLayoutPosition());
                        taskAreaView.setText(selectedTaskArea.getTaskAreaName());
                        // positionMap is also set to null, so both saves stay blocked until a new
                        // road and position are picked through loadParRoads.
                        selectedParRoad = null;
                        positionMap = null;
                        roadNameView.setText("请选择");
                        startStakeEdit.setText("");
                        endStakeEdit.setText("");
                        startStakeEdit.setHint("0.0");
                        endStakeEdit.setHint("0.0");
                        roadLine = "";
                        lineView.setText("请选择");
                        selectedTunnel = null;
                        tunnelView.setText("请选择");
                        selectedBridge = null;
                        bridgeView.setText("请选择");
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * First page of the two-step road picker. Its rows show road names, and a tap swaps this
     * RecyclerView's adapter to PositionAdapter for that road.
     */
    private class ParRoadAdapter extends RecyclerView.Adapter {

        private List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> items = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public ParRoadAdapter(List<DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm> parents,
                              RecyclerView recyclerView, Dialog dialog) {
            items = parents;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public ParRoadHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new ParRoadHolder(v);
        }

        public void bindHolder(ParRoadHolder holder, int position) {
            holder.getLabel().setText(items.get(position).getParRoadName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ParRoadHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class ParRoadHolder extends RecyclerView.ViewHolder {
            private final TextView labelView;

            public ParRoadHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same dialog and RecyclerView are reused, so the user stays in one
                        // pop-up. Nothing is committed until a position is tapped.
                        recyclerView.setAdapter(new PositionAdapter(items.get(getLayoutPosition()), recyclerView, dialog));
                    }
                });
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Second page of the road picker, with three fixed positions coded "0", "1" and "2" in that
     * order. It holds the road that was tapped on the first page.
     */
    private class PositionAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        private Dialog dialog;
        private DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm parRoad;
        private final RecyclerView recyclerView;

        public PositionAdapter(DLYHGLMatTBaseParRoadForm.MatTBaseParRoadForm parents,
                               RecyclerView recyclerView, Dialog dialog) {
            parRoad = parents;
            this.dialog = dialog;

            this.recyclerView = recyclerView;

            Map<String, String> m1 = new HashMap<>();
            m1.put("name", "主线");
            m1.put("code", "0");
            items.add(m1);
            Map<String, String> m2 = new HashMap<>();
            m2.put("name", "收费站");
            m2.put("code", "1");
            items.add(m2);
            Map<String, String> m3 = new HashMap<>();
            m3.put("name", "收费口匝道");
            m3.put("code", "2");
            items.add(m3);
        }

        public PositionHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new PositionHolder(v);
        }

        public void bindHolder(PositionHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PositionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class PositionHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public PositionHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        // The road and its position are committed together only here, and every
                        // field that depends on the road is cleared.
                        selectedParRoad = parRoad;
                        positionMap = item;
                        roadNameView.setText(selectedParRoad.getParRoadName() + " " + positionMap.get("name"));
                        startStakeEdit.setText("");
                        endStakeEdit.setText("");
                        // The stake fields are emptied, and their hints show the chosen road's
                        // start and end stakes as a guide to the valid range.
                        startStakeEdit.setHint(selectedParRoad.getParRoadStartStake() + "");
                        endStakeEdit.setHint(selectedParRoad.getParRoadEndStake() + "");
                        roadLine = "";
                        lineView.setText("请选择");
                        selectedTunnel = null;
                        tunnelView.setText("请选择");
                        selectedBridge = null;
                        bridgeView.setText("请选择");
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Fixed list of the four direction codes "1" to "4". A pick replaces directionMap and clears
     * roadLine, because lane lists depend on the direction.
     */
    private class DirectionAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public DirectionAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> m1 = new HashMap<>();
            m1.put("name", "上行");
            m1.put("code", "1");
            items.add(m1);
            Map<String, String> m2 = new HashMap<>();
            m2.put("name", "下行");
            m2.put("code", "2");
            items.add(m2);
            Map<String, String> m3 = new HashMap<>();
            m3.put("name", "双向");
            m3.put("code", "3");
            items.add(m3);
            Map<String, String> m4 = new HashMap<>();
            m4.put("name", "中分带");
            m4.put("code", "4");
            items.add(m4);
        }

        public DirectionHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new DirectionHolder(v);
        }

        public void bindHolder(DirectionHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DirectionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class DirectionHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public DirectionHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        String directionName = item.get("name");
                        String directionCode = item.get("code");
                        directionMap = item;
                        directionView.setText(directionName);
                        roadLine = "";
                        // Code "4" disables the lane row and shows fixed text, since no lanes
                        // apply. Any other code enables the row and shows the placeholder.
                        if ("4".equals(directionCode))
                            findViewById(R.id.f3).setEnabled(false);
                        else findViewById(R.id.f3).setEnabled(true);
                        lineView.setText("4".equals(directionCode) ? "无" : "请选择");
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Multi-select list for the lane dialog. The checked state is kept as "check" = "1" or "0"
     * inside each shared item map, which the OK handler in fillForm reads back.
     */
    private class LaneAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        /**
         * Records whether the first checked lane name started with the up label ("0") or not
         * ("1"). Both fields are cleared when the last check is removed.
         */
        private String selectedDirection = "";
        private String selectedDirectionName = "";

        public LaneAdapter(List<Map<String, String>> items) {
            this.items = items;
        }

        public LaneHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new LaneHolder(v);
        }

        public List<Map<String, String>> getItems() {
            return items;
        }

        public void bindHolder(LaneHolder holder, int position) {
            // Rebinding reads the flag from the map, so recycled rows show the right box state.
            if ("1".equals(items.get(position).get("check")))
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_checked);
            else
                holder.getCheckIcon().setBackgroundResource(R.drawable.hisense_check_uncheck);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LaneHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        protected class LaneHolder extends RecyclerView.ViewHolder {
            private final TextView labelView;

            public LaneHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        // Unchecks the row, then scans every item. If none remain checked, the
                        // recorded direction is cleared so the next check sets it again.
                        if ("1".equals(item.get("check"))) {
                            item.put("check", "0");
                            checkIcon.setBackgroundResource(R.drawable.hisense_check_uncheck);
                            boolean hasChecked = false;
                            for (Map<String, String> map : items) {
                                if ("1".equals(map.get("check"))) {
                                    hasChecked = true;
                                    break;
                                }
                            }
                            if (!hasChecked) {
                                selectedDirection = "";
                                selectedDirectionName = "";
                            }
                        } else {
                            if (!TextUtils.isEmpty(selectedDirection)) {
                                String itemDirectionName = item.get("name");
                                itemDirectionName.startsWith("上行");
                                item.put("check", "1");
                                checkIcon.setBackgroundResource(R.drawable.hisense_check_checked);
                            } else {
                                item.put("check", "1");
                                checkIcon.setBackgroundResource(R.drawable.hisense_check_checked);
                                String itemDirectionName = item.get("name");
                                if (itemDirectionName.startsWith("上行")) {//上行
                                    selectedDirection = "0";
                                    selectedDirectionName = "上行";
                                } else {//下行
                                    selectedDirection = "1";
                                    selectedDirectionName = "下行";
                                }
                            }
                        }
                    }
                });
                // The icon is shown here because this adapter, unlike the single-choice ones, uses
                // it as a checkbox.
                checkIcon = itemView.findViewById(R.id.iv);
                checkIcon.setVisibility(View.VISIBLE);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }

            public View getCheckIcon() {
                return checkIcon;
            }

            private final View checkIcon;

        }
    }

    /**
     * Two fixed causes, listed with code "2" before code "1". A tap replaces causesMap with the
     * tapped map and closes the dialog.
     */
    private class CausesAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public CausesAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> m1 = new HashMap<>();
            m1.put("name", "人为事故");
            m1.put("code", "2");
            items.add(m1);
            Map<String, String> m2 = new HashMap<>();
            m2.put("name", "自然损坏");
            m2.put("code", "1");
            items.add(m2);
        }

        public CausesHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new CausesHolder(v);
        }

        public void bindHolder(CausesHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CausesHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class CausesHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public CausesHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        String directionName = item.get("name");
                        causesMap = item;
                        causesView.setText(directionName);
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Six source options, codes "1" to "6", whose names come from AppUtils.getManagerUnitType.
     * This is the same lookup fillForm uses, so the labels match.
     */
    private class FromAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public FromAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> m0 = new HashMap<>();
            m0.put("name", AppUtils.getManagerUnitType("1"));
            m0.put("code", "1");
            items.add(m0);
            Map<String, String> m1 = new HashMap<>();
            m1.put("name", AppUtils.getManagerUnitType("2"));
            m1.put("code", "2");
            items.add(m1);
            Map<String, String> m2 = new HashMap<>();
            m2.put("name", AppUtils.getManagerUnitType("3"));
            m2.put("code", "3");
            items.add(m2);
            Map<String, String> m3 = new HashMap<>();
            m3.put("name", AppUtils.getManagerUnitType("4"));
            m3.put("code", "4");
            items.add(m3);
            Map<String, String> m4 = new HashMap<>();
            m4.put("name", AppUtils.getManagerUnitType("5"));
            m4.put("code", "5");
            items.add(m4);
            Map<String, String> m5 = new HashMap<>();
            m5.put("name", AppUtils.getManagerUnitType("6"));
            m5.put("code", "6");
            items.add(m5);
        }

        public FromHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new FromHolder(v);
        }

        public void bindHolder(FromHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FromHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class FromHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public FromHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        String directionName = item.get("name");
                        fromMap = item;
                        fromView.setText(directionName);
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Six first-type options, codes "0" to "5", named through AppUtils.getRoadFacilityType as in
     * fillForm.
     */
    private class FirstTypeAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> items = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public FirstTypeAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            Map<String, String> m0 = new HashMap<>();
            m0.put("name", AppUtils.getRoadFacilityType("0"));
            m0.put("code", "0");
            items.add(m0);
            Map<String, String> m1 = new HashMap<>();
            m1.put("name", AppUtils.getRoadFacilityType("1"));
            m1.put("code", "1");
            items.add(m1);
            Map<String, String> m2 = new HashMap<>();
            m2.put("name", AppUtils.getRoadFacilityType("2"));
            m2.put("code", "2");
            items.add(m2);
            Map<String, String> m3 = new HashMap<>();
            m3.put("name", AppUtils.getRoadFacilityType("3"));
            m3.put("code", "3");
            items.add(m3);
            Map<String, String> m4 = new HashMap<>();
            m4.put("name", AppUtils.getRoadFacilityType("4"));
            m4.put("code", "4");
            items.add(m4);
            Map<String, String> m5 = new HashMap<>();
            m5.put("name", AppUtils.getRoadFacilityType("5"));
            m5.put("code", "5");
            items.add(m5);
        }

        public FirstTypeHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new FirstTypeHolder(v);
        }

        public void bindHolder(FirstTypeHolder holder, int position) {
            Map<String, String> item = items.get(position);
            holder.getLabel().setText(items.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FirstTypeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class FirstTypeHolder extends RecyclerView.ViewHolder {
            private final View iconView;
            private final TextView labelView;

            public FirstTypeHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> item = items.get(getLayoutPosition());
                        String directionName = item.get("name");
                        firstTypeMap = item;
                        firstTypeView.setText(directionName);
                        if (null != dialog) dialog.dismiss();
                    }
                });
                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Lists the tunnels from loadTunnels. A tap stores the tapped object as selectedTunnel, whose
     * code the saves send as connTunnel.
     */
    private class TunnelAdapter extends RecyclerView.Adapter {

        private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public TunnelAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels, RecyclerView recyclerView, Dialog dialog) {
            this.tunnels = tunnels;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public TunnelHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new TunnelHolder(v);
        }

        public void bindHolder(TunnelHolder holder, int position) {
            holder.getLabel().setText(tunnels.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return tunnels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TunnelHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class TunnelHolder extends RecyclerView.ViewHolder {
            private final TextView labelView;

            public TunnelHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedTunnel = tunnels.get(getLayoutPosition());
                        tunnelView.setText("" + selectedTunnel.getTunnelName());
                        if (null != dialog) dialog.dismiss();
                    }
                });
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Same as TunnelAdapter but for bridges. The items use the tunnel form type, and a tap sets
     * selectedBridge.
     */
    private class BridgeAdapter extends RecyclerView.Adapter {

        private List<TunnelDic.HrBaseTunnelForm> tunnels = new ArrayList<>();
        private Dialog dialog;
        private RecyclerView recyclerView;

        public BridgeAdapter(List<TunnelDic.HrBaseTunnelForm> tunnels, RecyclerView recyclerView, Dialog dialog) {
            this.tunnels = tunnels;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        public BridgeHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_report_road_item, parent, false);
            return new BridgeHolder(v);
        }

        public void bindHolder(BridgeHolder holder, int position) {
            holder.getLabel().setText(tunnels.get(position).getTunnelName());
        }

        @Override
        public int getItemCount() {
            return tunnels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BridgeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class BridgeHolder extends RecyclerView.ViewHolder {
            private final TextView labelView;

            public BridgeHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedBridge = tunnels.get(getLayoutPosition());
                        bridgeView.setText("" + selectedBridge.getTunnelName());
                        if (null != dialog) dialog.dismiss();
                    }
                });
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabel() {
                return labelView;
            }
        }
    }

    /**
     * Opens a bottom sheet of fixed 220 dp height with gallery, camera and close actions. Results
     * arrive in onActivityResult: request code 8 for the gallery and 2 for the camera.
     */
    private View.OnClickListener photoPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // photoUri is a file URI under external storage when media is mounted, and null
            // otherwise. The camera path and onRequestPermissionsResult refuse to start when it is
            // null.
            photoUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    Uri.parse("file://" + Environment.getExternalStorageDirectory()
                            + "/tmpavatar") : null;
            final Dialog dialog1 = new Dialog(DLYHGLDiseEditActivity.this, R.style.dialog_editnickname);
            dialog1.setContentView(R.layout.activity_usercenter_editavatar);
            dialog1.setCanceledOnTouchOutside(true);
            Window window = dialog1.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            int dialogHeight = (int) AppUtils.dipToPx(DLYHGLDiseEditActivity.this, 220.0F);
            lp.width = (screenWidth); //设置宽度
            lp.height = dialogHeight; //设置高度
            window.setAttributes(lp);
            dialog1.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            ((LinearLayout) dialog1.findViewById(R.id.ll_content)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // setAction replaces ACTION_PICK, so the intent goes out as GET_CONTENT
                        // with an image type. A missing handler ends in the catch and a toast.
                        intent.setAction("android.intent.action.GET_CONTENT");
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        Toast.makeText(DLYHGLDiseEditActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialog1.dismiss();
                }
            });
            ((LinearLayout) dialog1.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23 and above, missing permissions close the sheet and request them
                    // instead. The capture then starts from onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions()) {
                        dialog1.dismiss();
                        requestPermissions(PERMISSIONS, 1);
                        return;
                    }
                    if (photoUri == null) {
                        Toast.makeText(DLYHGLDiseEditActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output URI is passed, so the camera returns its picture as a Bitmap
                        // in the "data" extra. Case 2 in onActivityResult reads that first.
                        startActivityForResult(intent, 2);
                    }
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        }
    };
    private Uri photoUri;

    /**
     * Asks PackageManager about each permission in PERMISSIONS for this package and returns false
     * at the first one not granted.
     */
    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        for (String permission : PERMISSIONS) {
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns each activity result into a bitmap or a crop request. Cancelled results are ignored,
     * and every branch also needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            Bitmap bm = null;
            switch (requestCode) {
                // Code 2 first tries the "data" extra. If that throws, it decodes the stream at
                // the returned URI instead, and any bitmap obtained goes to addImage.
                case 2:
                    if (RESULT_OK == resultCode) {
                        if (null != data) {
                            try {
                                Bundle bundle = data.getExtras();
                                bm = (Bitmap) bundle.get("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Uri uri = data.getData();
                                    InputStream in = getContentResolver().openInputStream(uri);
                                    try {
                                        bm = BitmapFactory.decodeStream(in);
                                    } finally {
                                        if (in != null) in.close();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (null != bm) {
                                addImage(bm);
                            }
                        }
                    }
                    break;
                case 3:
                    if (RESULT_OK == resultCode) {
                        // Codes 3 and 4 hand an image URI to cropImage, whose result comes back
                        // under code 2.
                        cropImage(photoUri);
                    }
                    break;
                case 4:
                    if (RESULT_OK == resultCode) {
                        if (null != data) {
                            cropImage(data.getData());
                        }
                    }
                    break;
                // A gallery pick is decoded from its content URI and added. The stream is closed
                // in finally, and a failed open only prints the exception.
                case 8:
                    if (RESULT_OK == resultCode) {
                        if (null != data) {
                            ContentResolver resolver = getContentResolver();
                            try {
                                InputStream in = resolver.openInputStream(data.getData());
                                try {
                                    addImage(BitmapFactory.decodeStream(in));
                                } finally {
                                    if (in != null) in.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a picked or captured bitmap to the strip unless four counted children are already
     * there. Its delete button only removes the view, since a new photo has no server id to
     * record.
     */
    private void addImage(Bitmap bitmap) {
        int[] imageCountArray = countImages();
        if (imageCountArray[0] >= 4) {
            return;
        }
        final View pic = getLayoutInflater().inflate(R.layout.activity_report_img,
                imageContainer, false);
        ((ImageView) pic.findViewById(R.id.iv)).setImageBitmap(bitmap);
        pic.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageContainer.removeView(pic);
                updateImageCount();
            }
        });
        // Inserted at the current count index, in the same way as loadPictures, and then
        // updateImageCount refreshes the add button and the label.
        imageContainer.addView(pic, imageCountArray[0]);
        updateImageCount();
    }

    /**
     * Sends the image to a crop intent with a 1:1 aspect ratio and a 1200×1200 JPEG output written
     * to photoUri. The result is delivered under request code 2.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", photoUri);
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
     * Sets up the toolbar, then checks the preconditions in order: the user must have task areas
     * and the intent must carry "pid". If either is missing it shows a toast and finishes before
     * loadDetail would run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_report);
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
        // Assigned to fields of the parent class before any task runs, since showProgress2 is
        // called from loadDetail right after.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        // A null login user would throw here. The areas list is the same list that taskAreas keeps
        // for the adapters.
        taskAreas = App.getLoginUser().getData().getBaseUserForm().getAreaList();
        if (null == taskAreas || taskAreas.isEmpty()) {
            Toast.makeText(this, "未找到当前用户工区信息，请联系管理员！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        diseCode = getIntent().getStringExtra("pid");
        if (TextUtils.isEmpty(diseCode)) {
            Toast.makeText(this, "未找到病害信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reads the boolean "caogao" extra, which defaults to false.
        isDraft = getIntent().getBooleanExtra("caogao", false);
        ((TextView) findViewById(R.id.toolbar_title)).setText("编辑病害信息");
        // The ImageLoader singleton must be set before loadDetail, because fillForm's call to
        // loadPictures uses it to show server photos.
        imageLoader = ImageLoader.getInstance();
        loadDetail();
    }

    /**
     * Handles the camera permission request (code 1). Any denied permission ends with a toast.
     * When all are granted, it starts the same capture intent as the sheet's camera button, unless
     * photoUri is null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (photoUri == null) {
                Toast.makeText(this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
            } else {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
            }
        }
    }
}
