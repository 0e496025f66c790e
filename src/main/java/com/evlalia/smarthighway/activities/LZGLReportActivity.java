/*
 * Collects one road event report on a form and uploads it with any attached photos. onCreate reads
 * the task's road sections, event type code and title from the launching intent, wires pickers for
 * time, road section, direction and event type, then calls loadEventTypes, which fetches the event
 * type tree and finishes the activity when no top-level entry matches the code. Each picker
 * adapter writes its choice into the activity's fields and labels and dismisses its bottom dialog;
 * the type adapters drill down two or three levels inside one dialog. Picked, captured and cropped
 * images return through onActivityResult and become thumbnail views in imageContainer.
 * submitReport checks the fields, posts them with the thumbnails' bitmaps, and returns RESULT_OK
 * when the server answers with code 1000.
 */
package com.evlalia.smarthighway.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evlalia.smarthighway.bean.BridgeDic;
import com.evlalia.smarthighway.bean.EventDic;
import com.evlalia.smarthighway.bean.HrBdf2DeptForm;
import com.evlalia.smarthighway.bean.LZGLEventDic;
import com.evlalia.smarthighway.bean.LZGLInspectMission;
import com.evlalia.smarthighway.bean.TunnelDic;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Assigns the inherited mLoginFormView and mProgressView in onCreate before the first
 * showProgress2 call, which loadEventTypes and submitReport use to mark a running task.
 */
public class LZGLReportActivity extends LoginActivity2 {

    /**
     * Request code whose result bundle carries a stake range and an optional bridge or tunnel;
     * onActivityResult keeps that bundle and writes a summary into bridgeTunnelView.
     */
    private static final int REQUEST_PAINT = 50;
    /**
     * Checked by hasPermissions and requested with request code 1 before a camera capture on
     * Android M and later.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Only ever cleared, when a road section is picked in AreaRoadAdapter.
     */
    private HrBdf2DeptForm selectedDept;

    private TextView occurTimeView;
    private TextView areaRoadView;
    private TextView bridgeTunnelView;
    private TextView eventTypeView;
    private TextView extraView;
    private TextView directionView;
    /**
     * startStake and endStake mirror the two stake edits through TextWatchers, so submitReport
     * reads these fields rather than the views. They update on typing and also when
     * AreaRoadAdapter sets the text.
     */
    private EditText descriptionEdit, resultEdit;
    private EditText startStakeEdit, endStakeEdit;
    private String startStake, endStake;

    /**
     * The list from the intent's "data" extra; AreaRoadAdapter is built over this same list.
     */
    private List<LZGLInspectMission.HrAreaRoadForm> areaRoads;
    private LZGLInspectMission.HrAreaRoadForm selectedAreaRoad;
    /**
     * Holds the photo thumbnails together with the add button and the child that holds the count
     * label.
     */
    private LinearLayout imageContainer;
    private View addButton;
    private TextView imageCountView;

    private Dialog dialog;
    /**
     * One AsyncTask slot shared by loading and submitting: starting either cancels the previous
     * task, and each onPostExecute sets the slot back to null.
     */
    private AsyncTask<String, String, Boolean> task;
    /**
     * Set by the two threads that loadEventTypes starts; its doInBackground polls both before
     * returning.
     */
    private boolean threadStarted;
    private boolean dicLoaded;
    /**
     * Filled from the server tree; left null when the request fails, parsing throws or no entry
     * matches, which makes loading fail.
     */
    private List<EventDic.HrSysDicTempForm> eventTypes;
    private String eventTypeCode;
    /**
     * Set only once a leaf type is reached, either directly for a childless matched type or
     * through the type adapters, so submitReport can treat null as "no type chosen".
     */
    private EventDic.HrSysDicTempForm selectedType;
    /**
     * matchedType is the top-level entry whose code equals eventTypeCode; the second and third
     * types are its chosen descendants, null when not reached.
     */
    private EventDic.HrSysDicTempForm matchedType, selectedSecondType, selectedThirdType;
    /**
     * One of the codes "0", "1" or "2" set by DirectionAdapter; empty or null blocks submission.
     */
    private String direction;
    /**
     * The last REQUEST_PAINT result bundle, kept as received.
     */
    private Bundle selectionExtras;
    /**
     * Cleared when the matched type has no children, which lets submitReport skip the second-type
     * check.
     */
    private boolean requiresSecondType = true;
    /**
     * File URI used as the crop output; null when external storage is not mounted, which blocks
     * camera capture.
     */
    private Uri photoUri;

    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzgl_report);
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
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        // Without the road list the form cannot be filled, so a toast is shown and the activity
        // finishes, returning before any view is wired.
        Serializable serializable = getIntent().getSerializableExtra("data");
        if (null == serializable) {
            Toast.makeText(LZGLReportActivity.this, "未能找到该任务的路段！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The cast is unchecked: the extra must be a List of HrAreaRoadForm, and an element of
        // another type only fails when it is read.
        areaRoads = (List<LZGLInspectMission.HrAreaRoadForm>) serializable;
        // Matched against the codes of the top-level entries in the fetched type tree.
        eventTypeCode = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        occurTimeView = (TextView) findViewById(R.id.tv);
        areaRoadView = (TextView) findViewById(R.id.tv2);
        bridgeTunnelView = (TextView) findViewById(R.id.tv3);
        eventTypeView = (TextView) findViewById(R.id.tv4);
        extraView = (TextView) findViewById(R.id.tv5);
        directionView = (TextView) findViewById(R.id.tv6);
        descriptionEdit = (EditText) findViewById(R.id.editText);
        resultEdit = (EditText) findViewById(R.id.editText2);
        startStakeEdit = (EditText) findViewById(R.id.et1);
        endStakeEdit = (EditText) findViewById(R.id.et2);
        // Keeps startStake equal to the edit's text after every change, including text set from
        // code.
        startStakeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                startStake = s.toString();
            }
        });
        endStakeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                endStake = s.toString();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("新建" + title + "事件");
        // Opens a date picker and then a time picker; the occurrence time label changes only after
        // both are chosen, and cancelling either leaves it unchanged.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(LZGLReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            // Held in the listener, so each click on f1 starts with empty texts.
                            String dateText = "";
                            String timeText = "";

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Once dateText is set, any further onDateSet call on the same
                                // listener returns early, so at most one time picker follows a
                                // date.
                                if (!TextUtils.isEmpty(dateText)) {
                                    return;
                                }
                                // DatePicker months start at zero, so the value is raised by one
                                // and zero-padded: month 2 becomes 3 and then "03", and day 7
                                // becomes "07".
                                month++;
                                try {
                                    dateText = year + "-" + (month < 10 ? "0" + month : month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new TimePickerDialog(LZGLReportActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {

                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                // The same guard keeps a repeated onTimeSet from
                                                // rewriting the label.
                                                if (!TextUtils.isEmpty(timeText)) {
                                                    return;
                                                }
                                                // Hour 9 and minute 5 give " 09:05", which joins the
                                                // date text to match the "yyyy-MM-dd HH:mm" default.
                                                timeText = " "
                                                        + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                                                        + (minute < 10 ? "0" + minute : minute);
                                                occurTimeView.setText(dateText + timeText);
                                            }
                                        },
                                        c.get(Calendar.HOUR_OF_DAY),
                                        c.get(Calendar.MINUTE),
                                        true).show();
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Defaults to the current minute in the same pattern the pickers produce; submitReport
        // appends ":00" for the seconds.
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str1 = sdf1.format(now);
        occurTimeView.setText(str1);
        // Road section picker shown as a bottom sheet at full screen width; it is stored in the
        // dialog field, and the adapter dismisses it after a pick.
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(LZGLReportActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(LZGLReportActivity.this));
                recyclerView.setAdapter(new AreaRoadAdapter(areaRoads, recyclerView, dialog));
                dialog.show();
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        imageContainer = (LinearLayout) findViewById(R.id.ll);
        // Relies on the layout's initial order: the first child is the add button and the second
        // holds the count TextView with id tv.
        addButton = imageContainer.getChildAt(0);
        addButton.setOnClickListener(addImageListener);
        imageCountView = (TextView) imageContainer.getChildAt(1).findViewById(R.id.tv);
        // Direction picker, built with the same bottom dialog setup as the road picker.
        findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(LZGLReportActivity.this, R.style.dialog_editnickname);
                dialog.setContentView(R.layout.dialog_report_road);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                recyclerView.setLayoutManager(new LinearLayoutManager(LZGLReportActivity.this));
                recyclerView.setAdapter(new DirectionAdapter(recyclerView, dialog));
                dialog.show();
            }
        });
        // Called last, after every view field is assigned, because the loader's UI callbacks use
        // eventTypeView and the f4 view.
        loadEventTypes();
    }

    /**
     * Fetches the event type tree, finds the entry matching eventTypeCode and wires the f4 type
     * picker for it. The AsyncTask's doInBackground starts two plain threads, then polls until
     * both have set their flag, and reports success only when areaRoads and eventTypes are both
     * non-null.
     */
    private void loadEventTypes() {
        if (task != null) {
            task.cancel(true);
        }
        showProgress2(true);
        // onPostExecute runs on the main thread and either finishes the activity or leaves the
        // form open.
        task = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This thread does nothing but set threadStarted, one of the two flags the
                        // poll loop waits for.
                        threadStarted = true;
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        // Sends an empty parameter list with a 30000 timeout value; the code takes
                        // temp[1] as the response body only after HttpUtil.isSuccess accepts the
                        // result.
                        String[] temp = HttpUtil.request(ApiUrls.eventTreeUrl, nameValuePairs, 30000);
                        if (HttpUtil.isSuccess(temp)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LZGLEventDic>() {
                            }.getType();
                            try {
                                LZGLEventDic eventDic = gson.fromJson(temp[1], type);
                                if (null != eventDic) {
                                    // 1000 is treated as success; any other code stores the server
                                    // message in App so onPostExecute can show it.
                                    if (1000 == eventDic.getCode()) {
                                        eventTypes = eventDic.getData().getList();
                                    /* 匹配 */
                                        for (EventDic.HrSysDicTempForm item : eventTypes) {
                                            if (eventTypeCode.equals(item.getCode())) {
                                                matchedType = item;
                                                // A matched entry with no children is itself the
                                                // final type: the f4 click is removed, the label
                                                // shows a fixed text, selectedType is set directly
                                                // and the second-type requirement is dropped.
                                                if (null == matchedType.getSelfList() || matchedType.getSelfList().isEmpty()) {
                                                    requiresSecondType = false;
                                                    // View changes are posted with runOnUiThread because
                                                    // this code runs on a plain background thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            findViewById(R.id.f4).setOnClickListener(null);
                                                            eventTypeView.setText("无子类型");
                                                        }
                                                    });
                                                    selectedType = item;
                                                    selectedSecondType = null;
                                                    selectedThirdType = null;
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A matched entry with children makes f4 open a
                                                            // dialog listing them through SecondTypeAdapter.
                                                            findViewById(R.id.f4).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog = new Dialog(LZGLReportActivity.this, R.style.dialog_editnickname);
                                                                    dialog.setContentView(R.layout.dialog_report_road);
                                                                    dialog.setCanceledOnTouchOutside(true);
                                                                    Window window = dialog.getWindow();
                                                                    window.setGravity(Gravity.BOTTOM);
                                                                    window.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv);
                                                                    recyclerView.setLayoutManager(new LinearLayoutManager(LZGLReportActivity.this));
                                                                    recyclerView.setAdapter(new SecondTypeAdapter(matchedType, dialog, recyclerView));
                                                                    dialog.show();
                                                                }
                                                            });
                                                        }
                                                    });

                                                }
                                                break;
                                            }
                                        }
                                        // With no match the tree is discarded, so doInBackground
                                        // returns false and the activity finishes.
                                        if (null == matchedType) {
                                            eventTypes = null;
                                        }
                                    } else {
                                        App.setMessage(eventDic.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors and any other exception also clear eventTypes,
                                // which fails the load.
                                eventTypes = null;
                                e.printStackTrace();
                            }
                        }
                        // Set on every path that leaves the try, including a failed request, so
                        // the poll loop can end.
                        dicLoaded = true;
                    }
                }).start();
                // Wait until both loader threads have finished.
                while (true) {
                    // Polls every 300 ms; an InterruptedException is printed and the loop keeps
                    // going until both flags are true.
                    try {
                        Thread.sleep(300);
                        if (threadStarted && dicLoaded) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return areaRoads != null && eventTypes != null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // On failure the activity finishes and shows the server message if one was stored,
                // otherwise a default text.
                if (!success) {
                    finish();
                    Toast.makeText(LZGLReportActivity.this, TextUtils.isEmpty(App.getMessage()) ? "事件分类获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Clears the shared message so a later task does not show a stale one.
                App.setMessage("");
                task = null;
                showProgress2(false);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds a thumbnail with its own delete button, and does nothing when countChildren already
     * reports four or more non-add children. The new view goes in at position count[0], the number
     * of non-add children, and updateImageLayout then refreshes the add button and the counter.
     */
    private void addImageView(Bitmap bitmap) {
        int[] count = countChildren();
        if (count[0] >= 4) {
            return;
        }
        final View imageView = getLayoutInflater().inflate(R.layout.activity_report_img, imageContainer, false);
        ((ImageView) imageView.findViewById(R.id.iv)).setImageBitmap(bitmap);
        imageView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes only this thumbnail; updateImageLayout then puts the add button
                // back if the count has dropped below four.
                imageContainer.removeView(imageView);
                updateImageLayout();
            }
        });
        imageContainer.addView(imageView, count[0]);
        updateImageLayout();
    }

    /**
     * Removes the add button once count[0] reaches four. Below that, it inserts the add button
     * just before the last child when fewer than two "add"-tagged children are counted. Either way
     * the label shows count[0] over four, for example "3/4".
     */
    private void updateImageLayout() {
        int[] count = countChildren();
        if (count[0] >= 4) {
            imageContainer.removeView(addButton);
        } else if (count[1] < 2) {
            imageContainer.addView(addButton, imageContainer.getChildCount() - 1);
        }
        imageCountView.setText(count[0] + "/4");
    }

    /**
     * Returns two counts: slot 0 holds children whose tag is not "add", including untagged ones,
     * and slot 1 holds children tagged "add".
     */
    private int[] countChildren() {
        int[] result = new int[2];
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            final View child = imageContainer.getChildAt(i);
            if (!"add".equals(child.getTag())) {
                result[0]++;
            } else {
                result[1]++;
            }
        }
        return result;
    }

    /**
     * Validates the form, then uploads it on a background task. Required fields are the time, road
     * section, resolved type, direction and both stakes, plus a second type unless the matched
     * type has no children.
     */
    private void submitReport() {
        if (TextUtils.isEmpty(occurTimeView.getText().toString())
                || selectedAreaRoad == null
                || selectedType == null
                || TextUtils.isEmpty(direction)
                || TextUtils.isEmpty(startStake)
                || TextUtils.isEmpty(endStake)
                ) {
            Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requiresSecondType && selectedSecondType == null) {
            Toast.makeText(this, "请选择事件子类型后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces any running task, including an unfinished load, so only one task updates the
        // progress state.
        if (task != null) {
            task.cancel(true);
        }
        showProgress2(true);
        // Form values are read here on the main thread, before the background task starts, and
        // captured as final locals.
        final String occurTime = occurTimeView.getText().toString();
        final String description = descriptionEdit.getText().toString();
        final String result = resultEdit.getText().toString();
        final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
        final int count = imageContainer.getChildCount();
        // Only children tagged "img" are uploaded, each bitmap taken from its ImageView drawable.
        // The map key is the hash of the view's toString written as a decimal string.
        for (int i = 0; i < count; i++) {
            final View child = imageContainer.getChildAt(i);
            if ("img".equals(child.getTag())) {
                ImageView imageView = (ImageView) child.findViewById(R.id.iv);
                images.put("" + child.toString().hashCode(), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
            }
        }
        task = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... p) {
                Map<String, String> params = new HashMap<String, String>();
                // The "" + prefix turns a null value into the text "null" instead of leaving the
                // parameter out.
                params.put("userName", "" + App.getLoginUser().getData().getBaseUserForm().getUserCode());
                // Adds the seconds, so a time ending in "09:05" is sent ending in "09:05:00".
                params.put("occurTime", occurTime + ":00");
                params.put("roadId", "" + selectedAreaRoad.getRadBaseAreaRoadId());
                params.put("areaName", "" + selectedAreaRoad.getAreaName());
                params.put("evnType", "" + selectedType.getCode());
                params.put("startStake", "" + startStake);
                params.put("endStake", "" + endStake);
                params.put("description", "" + description);
                params.put("dire", direction);
                params.put("result", "" + result);
                // The second and third type codes are sent only when those levels were chosen.
                if (selectedSecondType != null) {
                    params.put("evnSecondType", selectedSecondType.getCode());
                }
                if (selectedThirdType != null) {
                    params.put("evnThirdType", selectedThirdType.getCode());
                }
                // An empty response counts as failure; otherwise only its code and message are
                // read, through the User bean.
                String temp = AppUtils.uploadForm(ApiUrls.reportEventUrl, params, images);
                if (!TextUtils.isEmpty(temp)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(temp, type);
                        if (null != user) {
                            if (1000 == user.getCode()) {
                                return true;
                            } else {
                                App.setMessage(user.getMessage());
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
                // Success shows a toast, sets RESULT_OK for the caller and finishes; failure keeps
                // the form open so it can be sent again.
                if (success) {
                    Toast.makeText(LZGLReportActivity.this, "上报完成！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(LZGLReportActivity.this, TextUtils.isEmpty(App.getMessage()) ? "上报失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                task = null;
                showProgress2(false);

            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a bottom sheet with cancel, gallery and camera choices, and recomputes photoUri each
     * time it opens.
     */
    private View.OnClickListener addImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoUri = "mounted".equals(Environment.getExternalStorageState())?
                    Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + "tmpavatar")
            : null;
            final Dialog dialog = new Dialog(LZGLReportActivity.this, R.style.dialog_editnickname);
            dialog.setContentView(R.layout.activity_usercenter_editavatar);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
            // The sheet height is 220 dp converted to pixels, and its width is the full screen
            // width.
            params.height = (int) AppUtils.dipToPx(LZGLReportActivity.this, 220);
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
                        // setAction replaces ACTION_PICK, so the request goes out as
                        // ACTION_GET_CONTENT with request code 8. A missing handler activity is
                        // caught and reported with a toast.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        Toast.makeText(LZGLReportActivity.this, "未找到相册组件！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.ll_capture)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On M and later, a missing permission dismisses the sheet and requests both
                    // permissions with code 1; the capture then continues in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions()) {
                            dialog.dismiss();
                            requestPermissions(PERMISSIONS, 1);
                            return;
                        }
                    }
                    if (photoUri == null) {
                        Toast.makeText(LZGLReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
                    } else {
                        // The capture intent carries no output extra and uses request code 2, so
                        // case 2 of onActivityResult reads the bitmap from the "data" extra.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 2);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Checks each permission in PERMISSIONS for this package and returns false at the first one
     * not granted.
     */
    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        for (String perms : PERMISSIONS) {
            boolean res = pm.checkPermission(perms, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!res) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Any denial shows a toast and stops; if all are granted it repeats the capture step from
        // the sheet, including the photoUri check.
        if (requestCode == 1) {
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (photoUri == null) {
                Toast.makeText(LZGLReportActivity.this, "SD卡未正确设置或没有读写权限！", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely; super.onActivityResult is still called for every
        // result.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Cases 3 and 4 send an image to the crop activity (the photoUri file or the
                // returned URI); the crop result comes back as request code 2.
                case 3:
                    if (RESULT_OK == resultCode) {
                        cropImage(photoUri);
                    }
                    break;
                case 4:
                    if (RESULT_OK == resultCode && null != data) {
                        cropImage(data.getData());
                    }
                    break;
                case 2:
                    // Reads the bitmap from the "data" extra first; if that throws, it decodes the
                    // stream at data.getData(). If both fail the bitmap stays null and no
                    // thumbnail is added.
                    if (RESULT_OK == resultCode && null != data) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = (Bitmap) data.getExtras().get("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                InputStream in = getContentResolver().openInputStream(data.getData());
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (null != bitmap) {
                            addImageView(bitmap);
                        }
                    }
                    break;
                case 8:
                    // Decodes the full chosen image through the content resolver and closes the
                    // stream in finally, even when adding the view throws.
                    if (RESULT_OK == resultCode && null != data) {
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData();
                        try {
                            InputStream in = resolver.openInputStream(originalUri);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                addImageView(bitmap);
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_PAINT:
                    if (RESULT_OK == resultCode && null != data) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            // The label joins "cd", "ks", the range word and "ke", then appends a
                            // bridge or tunnel name if present: values A, K1, K2 and bridge B give
                            // "A K1 至 K2 B".
                            selectionExtras = bundle;
                            String bridgeTunnelText = (bundle.getString("cd") + " "
                                    + bundle.getString("ks")
                                    + " 至 "
                                    + bundle.getString("ke"));
                            if (null != bundle.getSerializable("bridge")) {
                                final BridgeDic.HrBaseBridgeForm bridge = (BridgeDic.HrBaseBridgeForm) bundle.getSerializable("bridge");
                                bridgeTunnelText = bridgeTunnelText + " " + bridge.getBridgeName();
                            }
                            if (null != bundle.getSerializable("tunnel")) {
                                final TunnelDic.HrBaseTunnelForm tunnel = (TunnelDic.HrBaseTunnelForm) bundle.getSerializable("tunnel");
                                bridgeTunnelText = bridgeTunnelText + " " + tunnel.getTunnelName();
                            }
                            bridgeTunnelView.setText(bridgeTunnelText);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a square 1200 by 1200 JPEG written to photoUri, with
     * return-data false and the result delivered on request code 2.
     */
    private void cropImage(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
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
     * Lists three fixed directions, each a map with a display name and a code.
     */
    private class DirectionAdapter extends RecyclerView.Adapter {

        private List<Map<String, String>> directions = new ArrayList<Map<String, String>>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public DirectionAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
            // Codes are "0" for 上行, "1" for 下行 and "2" for 双向; only the code is submitted.
            Map<String, String> direction = new HashMap<String, String>();
            direction.put("name", "上行");
            direction.put("code", "0");
            directions.add(direction);
            direction = new HashMap<String, String>();
            direction.put("name", "下行");
            direction.put("code", "1");
            directions.add(direction);
            direction = new HashMap<String, String>();
            direction.put("name", "双向");
            direction.put("code", "2");
            directions.add(direction);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DirectionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return directions.size();
        }

        public DirectionViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new DirectionViewHolder(item);
        }

        public void bindHolder(DirectionViewHolder holder, int position) {
            final Map<String, String> direction = directions.get(position);
            holder.getLabelView().setText(directions.get(position).get("name"));
        }

        protected class DirectionViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView labelView;

            public DirectionViewHolder(View item) {
                super(item);
                // The click looks up the entry at the holder's layout position, stores its code in
                // the activity's direction field, shows its name and dismisses the dialog.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DirectionViewHolder holder = DirectionViewHolder.this;
                        Map<String, String> direction = directions.get(holder.getLayoutPosition());
                        String code = direction.get("code");
                        String name = direction.get("name");
                        LZGLReportActivity.this.direction = code;
                        directionView.setText(name);
                        dialog.dismiss();
                    }
                });
                iconView = item.findViewById(R.id.iv);
                labelView = (TextView) item.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }

    /**
     * Lists the intent's road sections by area name in the dialog opened from f2.
     */
    private class AreaRoadAdapter extends RecyclerView.Adapter {

        private List<LZGLInspectMission.HrAreaRoadForm> areaRoads = new ArrayList<LZGLInspectMission.HrAreaRoadForm>();
        private RecyclerView recyclerView;
        private Dialog dialog;

        public AreaRoadAdapter(List<LZGLInspectMission.HrAreaRoadForm> areaRoads, RecyclerView recyclerView, Dialog dialog) {
            this.areaRoads = areaRoads;
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AreaRoadViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return areaRoads.size();
        }

        public AreaRoadViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new AreaRoadViewHolder(item);
        }

        public void bindHolder(AreaRoadViewHolder holder, int position) {
            holder.getLabelView().setText(areaRoads.get(position).getAreaName());
        }

        protected class AreaRoadViewHolder extends RecyclerView.ViewHolder {

            private final TextView labelView;

            public AreaRoadViewHolder(View item) {
                super(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AreaRoadViewHolder holder = AreaRoadViewHolder.this;
                        // Picking a road sets selectedAreaRoad, clears selectedDept and fills both
                        // stake edits from the road. That setText fires the TextWatchers, so
                        // startStake and endStake follow; the user can still edit them afterwards.
                        final LZGLInspectMission.HrAreaRoadForm areaRoad = areaRoads.get(holder.getLayoutPosition());
                        selectedAreaRoad = areaRoad;
                        selectedDept = null;
                        areaRoadView.setText(areaRoad.getAreaName());
                        startStakeEdit.setText("" + areaRoad.getStartStake());
                        endStakeEdit.setText("" + areaRoad.getEndStake());
                        dialog.dismiss();
                    }
                });
                labelView = (TextView) item.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }

    /**
     * Lists the children of the matched top-level type. Its own selectedType field holds that
     * top-level entry and hides the activity field of the same name, which is why the code reaches
     * the activity's field through LZGLReportActivity.this.
     */
    private class SecondTypeAdapter extends RecyclerView.Adapter {

        private List<EventDic.HrSysDicTempForm> items = new ArrayList<EventDic.HrSysDicTempForm>();
        private EventDic.HrSysDicTempForm selectedType;
        private RecyclerView recyclerView;
        private Dialog dialog;

        public SecondTypeAdapter(EventDic.HrSysDicTempForm type, Dialog dialog, RecyclerView recyclerView) {
            this.selectedType = type;
            this.recyclerView = recyclerView;
            // Copies the children list; it is only built from the branch where that list is
            // non-empty.
            this.items.addAll(type.getSelfList());
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SecondTypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public SecondTypeViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new SecondTypeViewHolder(item);
        }

        public void bindHolder(SecondTypeViewHolder holder, int position) {
            final EventDic.HrSysDicTempForm type = items.get(position);
            holder.getLabelView().setText(items.get(position).getLabel());
        }

        protected class SecondTypeViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView labelView;

            public SecondTypeViewHolder(View item) {
                super(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedSecondType is set before branching so SubTypeAdapter can read it
                        // later. A childless item finishes the choice and closes the dialog;
                        // otherwise the same RecyclerView switches to a SubTypeAdapter over the
                        // item's children and the dialog stays open.
                        final EventDic.HrSysDicTempForm item = SecondTypeAdapter.this.items.get(SecondTypeViewHolder.this.getLayoutPosition());
                        selectedSecondType = item;
                        if (null == item.getSelfList() || item.getSelfList().isEmpty()) {
                            LZGLReportActivity.this.selectedType = SecondTypeAdapter.this.selectedType;
                            selectedThirdType = null;
                            eventTypeView.setText(LZGLReportActivity.this.selectedType.getLabel() + " " + item.getLabel());
                            dialog.dismiss();
                        } else {
                            recyclerView.setAdapter(new SubTypeAdapter(SecondTypeAdapter.this.selectedType, item.getSelfList(), dialog));
                        }
                    }
                });
                iconView = item.findViewById(R.id.iv);
                labelView = (TextView) item.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }

    /**
     * Third level of the type drill-down, shown in place of SecondTypeAdapter inside the same
     * dialog.
     */
    private class SubTypeAdapter extends RecyclerView.Adapter {

        private List<EventDic.HrSysDicTempForm> items = new ArrayList<EventDic.HrSysDicTempForm>();
        private EventDic.HrSysDicTempForm selectedType;
        private Dialog dialog;

        public SubTypeAdapter(EventDic.HrSysDicTempForm type, List<EventDic.HrSysDicTempForm> subTypes, Dialog dialog) {
            this.selectedType = type;
            this.items.addAll(subTypes);
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SubTypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public SubTypeViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new SubTypeViewHolder(item);
        }

        public void bindHolder(SubTypeViewHolder holder, int position) {
            final EventDic.HrSysDicTempForm type = items.get(position);
            holder.getLabelView().setText(items.get(position).getLabel());
        }

        protected class SubTypeViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView labelView;

            public SubTypeViewHolder(View item) {
                super(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a third-level item sets selectedType to the top-level entry and
                        // stores the item. The label joins the top, second and third labels, and
                        // the dialog closes.
                        final EventDic.HrSysDicTempForm item = SubTypeAdapter.this.items.get(SubTypeViewHolder.this.getLayoutPosition());
                        LZGLReportActivity.this.selectedType = SubTypeAdapter.this.selectedType;
                        selectedThirdType = item;
                        eventTypeView.setText(LZGLReportActivity.this.selectedType.getLabel() + " " + selectedSecondType.getLabel() + " " + item.getLabel());
                        dialog.dismiss();
                    }
                });
                iconView = item.findViewById(R.id.iv);
                labelView = (TextView) item.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }
}
