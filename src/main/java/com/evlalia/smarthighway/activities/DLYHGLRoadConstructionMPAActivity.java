/*
 * Lets a logged-in user file one action against a road construction plan named by the "code"
 * extra. With "from" 1 the action is to apply to begin, adjust or cancel (type "1" to "3"); with
 * "from" 2 it is to report progress or end the work (type "4" or "5"). onCreate reads those extras
 * to set the title, how the time row behaves and which submit method the button calls.
 * loadPlanDetail fetches the plan to show its check pictures, and setupTimePicker fills the time
 * field through a date dialog followed by a time dialog. submitAdjustment and submitStatus post
 * form fields, with the typed text Base64-encoded, and close with RESULT_OK when the server
 * answers with code 1000. All requests share the single currentTask slot, and App's shared message
 * carries server error text to the toasts and is cleared after each request.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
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
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionList;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLRoadConstructionMPAActivity extends LoginActivity2 {
    /**
     * The one request in flight. Each loader or submit cancels the previous task before starting
     * its own, and every onPostExecute sets this back to null.
     */
    private AsyncTask<String, String, Boolean> currentTask;

    /**
     * The "type" extra. It picks the mode within fromType and is also sent as the adjustType form
     * field by submitAdjustment.
     */
    private String adjustType;
    private String planCode;
    /**
     * The "from" extra. It is -1 when absent, which falls into the default branch of onCreate and
     * closes the screen.
     */
    private int fromType;
    private TextView timeLabel;
    /**
     * Holds time text shaped "yyyy-MM-dd HH:mm". Both submit methods append ":00" so the server
     * gets seconds as well.
     */
    private TextView timeView;
    private TextView row2Text;
    private TextView row3Text;
    private TextView row4Text;
    private TextView row5Text;
    private TextView row6Text;
    private TextView row7Text;
    private TextView row9Text;
    private TextView row10Text;
    private TextView row11Text;
    private TextView row12Text;
    private EditText contentEdit;

    /**
     * Set only from the result of request 6 (the adjustment edit screen). submitAdjustment sends
     * them only when both are non-empty.
     */
    private String createDate, updateDate;

    private ImageLoader imageLoader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 is the plan edit screen opened for an adjustment
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            // The edit screen returns the two dates under the keys "ot" and "nt".
            createDate = data.getStringExtra("ot");
            updateDate = data.getStringExtra("nt");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_road_mpa_begain);
        Toolbar toolbar = findViewById(R.id.toolbar);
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

        // Without a plan code nothing can be loaded or submitted, so the screen closes at once.
        // The return stops the rest of setup from running after finish().
        planCode = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(planCode)) {
            Toast.makeText(this, "未找到施工信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        fromType = getIntent().getIntExtra("from", -1);
        adjustType = getIntent().getStringExtra("type");
        timeView = findViewById(R.id.tv);
        timeLabel = findViewById(R.id.f1t);
        row2Text = findViewById(R.id.tv2);
        row3Text = findViewById(R.id.tv3);
        row4Text = findViewById(R.id.tv4);
        row5Text = findViewById(R.id.tv5);
        row6Text = findViewById(R.id.tv6);
        row7Text = findViewById(R.id.tv7);
        row9Text = findViewById(R.id.tv9);
        row10Text = findViewById(R.id.tv10);
        row11Text = findViewById(R.id.tv11);
        row12Text = findViewById(R.id.tv12);
        contentEdit = findViewById(R.id.editText);
        // Routing: from 1 accepts types "1", "2" and "3"; from 2 accepts "4" and "5". Any other
        // type under a valid from changes no title. For from 1 the submit button is still wired in
        // that case; for from 2 it is not.
        switch (fromType) {
            case 1:
                switch (adjustType) {
                    case "1":
                        ((TextView) findViewById(R.id.toolbar_title)).setText("申请开始施工");
                        // Wires the time row to the pickers and also prefills the current time.
                        setupTimePicker();
                        // Opens the plan edit screen only to view it; no result is read back for
                        // this mode.
                        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(DLYHGLRoadConstructionMPAActivity.this, DLYHGLRoadConstructionEditActivity.class).putExtra("code", planCode));
                            }
                        });
                        // Only types "1" and "4" load the plan detail, and with it the check
                        // pictures.
                        loadPlanDetail();
                        break;
                    case "2":
                        ((TextView) findViewById(R.id.toolbar_title)).setText("申请调整施工");
                        timeLabel.setText("变更时间");
                        setupTimePicker();
                        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 6 matches onActivityResult, which stores the
                                // returned dates for submitAdjustment.
                                startActivityForResult(new Intent(DLYHGLRoadConstructionMPAActivity.this, DLYHGLRoadConstructionEditActivity.class).putExtra("code", planCode), 6);
                            }
                        });
                        break;
                    case "3":
                        ((TextView) findViewById(R.id.toolbar_title)).setText("申请取消施工");
                        // Cancel has no time row, so timeView stays empty and submitAdjustment
                        // sends an empty planAdjustDate.
                        findViewById(R.id.f1).setVisibility(View.GONE);
                        findViewById(R.id.f2).setVisibility(View.GONE);
                        break;
                }
                // One handler serves all three types; submitAdjustment switches on adjustType
                // again to decide what must be filled in.
                findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAdjustment();
                    }
                });
                break;
            case 2:
                // For from 2 the time is set once to the moment the screen opened, and no picker
                // is attached. Opened at 09:05, it shows that day with 09:05 and is submitted as
                // 09:05:00.
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                String dateString = format.format(date);
                timeView.setText(dateString);
                switch (adjustType) {
                    case "4":
                        ((TextView) findViewById(R.id.toolbar_title)).setText("提交施工进展");
                        timeLabel.setText("进展时间");
                        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(DLYHGLRoadConstructionMPAActivity.this, DLYHGLRoadConstructionEditActivity.class).putExtra("code", planCode));
                            }
                        });
                        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Progress is posted with status 1; ending the work uses status 0
                                // below.
                                submitStatus(1);
                            }
                        });
                        loadPlanDetail();
                        break;
                    case "5":
                        ((TextView) findViewById(R.id.toolbar_title)).setText("结束施工");
                        timeLabel.setText("结束时间");
                        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(DLYHGLRoadConstructionMPAActivity.this, DLYHGLRoadConstructionEditActivity.class).putExtra("code", planCode));
                            }
                        });
                        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitStatus(0);
                            }
                        });
                        break;
                }
                break;
            default:
                Toast.makeText(this, "未找到相关信息，请联系管理员!", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    private static final String[] requiredPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
    };

    /**
     * Fetches the plan by its code and, if it has check pictures, adds one tappable thumbnail per
     * picture URL. It cancels any running task first and shows the progress view until
     * onPostExecute.
     */
    private void loadPlanDetail() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        showProgress2(true);
        currentTask = new AsyncTask<String, String, Boolean>() {
            // Written on the background thread in doInBackground and read in onPostExecute, which
            // AsyncTask runs afterwards on the main thread.
            DLYHGLRoadConstructionList.EmpConstructPlanForm plan;

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> map = new ArrayList<>();
                // planCode is non-empty here, because onCreate finishes the screen otherwise.
                map.add(new BasicNameValuePair("empConstructPlanFormParam", planCode + ""));
                String[] response = HttpUtil.post(ApiUrls.constructPlanDetailUrl, map, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLRoadConstructionList>() {
                    }.getType();
                    try {
                        DLYHGLRoadConstructionList RoadConstructionList = gson.fromJson(response[1], type);
                        if (RoadConstructionList != null) {
                            // 1000 is the success code checked in every response in this class.
                            // Any other code stores the server message in App.
                            if (1000 == RoadConstructionList.getCode()) {
                                result = true;
                                // Only the first list entry is used. result is set before get(0),
                                // so if the list is empty the exception is caught below with
                                // result already true, and the plan null check in onPostExecute
                                // then skips the pictures.
                                plan = RoadConstructionList.getData().getList().get(0);
                            } else {
                                App.setMessage(RoadConstructionList.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                // Both conditions are needed, since result can be true while plan is still null.
                if (s && plan != null) {
                    try {
                        imageLoader = ImageLoader.getInstance();
                        try {
                            // A null picture list throws here; the inner catch stops it, and no
                            // thumbnails are added.
                            if (!plan.getStrCheckPicList().isEmpty()) {
                                LinearLayout pic = findViewById(R.id.pic);
                                LinearLayout ll = pic.findViewById(R.id.ll1);
                                pic.setVisibility(View.VISIBLE);
                                for (final String s1 : plan.getStrCheckPicList()) {
                                    // Each URL gets its own tile inside ll1. The delete icon is
                                    // set INVISIBLE, which keeps its space in the layout, and
                                    // tapping the tile opens PicActivity with the URL under "p".
                                    View inflate = getLayoutInflater().inflate(R.layout.activity_report_img, ll, false);
                                    inflate.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                                    ll.addView(inflate);
                                    imageLoader.displayImage(s1, (ImageView) inflate.findViewById(R.id.iv));

                                    inflate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(DLYHGLRoadConstructionMPAActivity.this, PicActivity.class).putExtra("p", s1));
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clears the shared message. A failed load shows no toast, so a server message
                // stored in doInBackground is dropped here.
                App.setMessage("");
                currentTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a progress report (status 1) or an end of work (status 0) with the shown time and the
     * typed text. Both fields must be non-empty.
     */
    private void submitStatus(final int status) {
        if (TextUtils.isEmpty(timeView.getText()) || TextUtils.isEmpty(contentEdit.getText())) {
            Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        showProgress2(true);
        // The texts are read on the main thread before the task starts, because doInBackground
        // must not touch views.
        final String timeText = timeView.getText().toString();
        final String contentText = contentEdit.getText().toString();
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> map = new ArrayList<>();
                // The username comes from the logged-in user held by App; the call chain expects a
                // user to be present.
                map.add(new BasicNameValuePair("createUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                map.add(new BasicNameValuePair("constructPlanCode", String.valueOf(planCode)));
                // ":00" turns "yyyy-MM-dd HH:mm" into "yyyy-MM-dd HH:mm:ss".
                map.add(new BasicNameValuePair("planAdjustDate", timeText + ":00"));
                try {
                    // Base64.DEFAULT output is ASCII, with a line break every 76 characters and at
                    // the end, so decoding it as UTF-8 keeps it unchanged. This request uses the
                    // key apllyContent, while submitAdjustment uses planAdjustCotent.
                    map.add(new BasicNameValuePair("apllyContent", new String(Base64.encode(contentText.getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.add(new BasicNameValuePair("status", status + ""));
                // response[1] is parsed as the body only after HttpUtil.isSuccess approves the
                // response.
                String[] response = HttpUtil.post(ApiUrls.submitProgressUrl, map, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    // The reply is read as a User only to get its code and message.
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(response[1], type);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                result = true;
                            } else {
                                App.setMessage(user.getMessage());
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
                // On success the caller receives RESULT_OK. The toast uses the activity as context
                // and still appears after finish().
                if (aBoolean) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    Toast.makeText(DLYHGLRoadConstructionMPAActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作完成！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DLYHGLRoadConstructionMPAActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Reset so that a later request does not show a stale server message.
                App.setMessage("");
                currentTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Makes the time row open a date dialog and then a time dialog, and prefills timeView with the
     * current time.
     */
    private void setupTimePicker() {
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dp = new DatePickerDialog(DLYHGLRoadConstructionMPAActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // A new listener, with these fields empty, is made on every click, so each
                    // opened dialog pair can set the time once. The guards ignore any repeat
                    // callbacks from the same dialog.
                    String dateText = "";
                    String timeText = "";

                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Only the first callback of this dialog is taken
                        if (!TextUtils.isEmpty(dateText)) return;
                        // DatePicker months start at 0, so March arrives as 2, becomes 3 and is
                        // padded to "03".
                        ++i1;
                        try {
                            // Single-digit parts are zero-padded, so day 7 becomes "07", matching
                            // the yyyy-MM-dd prefill.
                            dateText = i + "-" + (i1 < 10 ? "0" + i1 : i1) + "-" + (i2 < 10 ? "0" + i2 : i2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The time dialog opens only after a date is chosen, in 24-hour mode. Only
                        // onTimeSet writes timeView, so cancelling either dialog leaves the
                        // previous value in place.
                        TimePickerDialog tp = new TimePickerDialog(DLYHGLRoadConstructionMPAActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                if (!TextUtils.isEmpty(timeText)) return;
                                // Hour 9 and minute 5 give " 09:05". Joined to the date, this has
                                // the same shape as the prefilled time, which the submit methods
                                // rely on when they add ":00".
                                timeText = " " + (i < 10 ? "0" + i : i) + ":" + (i1 < 10 ? "0" + i1 : i1);
                                timeView.setText(dateText + timeText);
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                        tp.show();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });
        // The prefill lets the submit check pass without opening the pickers.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String dateString = format.format(date);
        timeView.setText(dateString);
    }

    /**
     * Checks the fields required for the current type, then posts the begin, adjust or cancel
     * request. Types "1" and "2" need a time and text; type "3" needs only text; any other type
     * skips the check.
     */
    private void submitAdjustment() {
        switch (adjustType) {
            case "1":
            case "2":
                if (TextUtils.isEmpty(timeView.getText()) || TextUtils.isEmpty(contentEdit.getText())) {
                    Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case "3":
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        showProgress2(true);
        // Read on the main thread before the task starts, as in submitStatus.
        final String timeText = timeView.getText().toString();
        final String contentText = contentEdit.getText().toString();
        currentTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                List<NameValuePair> map = new ArrayList<>();
                map.add(new BasicNameValuePair("createUserCode", App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                map.add(new BasicNameValuePair("constructPlanCode", String.valueOf(planCode)));
                // An empty time, as for cancel, is sent as "" rather than ":00".
                map.add(new BasicNameValuePair("planAdjustDate", (TextUtils.isEmpty(timeText) ? "" : timeText + ":00") + ""));
                // The dates are added only after the edit screen has returned both of them through
                // request 6.
                if (!TextUtils.isEmpty(updateDate) && !TextUtils.isEmpty(createDate)) {
                    map.add(new BasicNameValuePair("createDate", createDate + ""));
                    map.add(new BasicNameValuePair("updateDate", updateDate + ""));
                }
                try {
                    map.add(new BasicNameValuePair("planAdjustCotent", new String(Base64.encode(contentText.getBytes(), Base64.DEFAULT), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All three types post to the same URL; this field tells the server which action
                // is meant.
                map.add(new BasicNameValuePair("adjustType", adjustType + ""));
                String[] response = HttpUtil.post(ApiUrls.applyBeginConstructUrl, map, 30000);
                if (HttpUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User user = gson.fromJson(response[1], type);
                        if (user != null) {
                            if (1000 == user.getCode()) {
                                result = true;
                            } else {
                                App.setMessage(user.getMessage());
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
                // Success and failure are handled as in submitStatus: RESULT_OK and finish on
                // success, and a toast either way using the server message when there is one.
                if (aBoolean) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    Toast.makeText(DLYHGLRoadConstructionMPAActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作完成！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DLYHGLRoadConstructionMPAActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                }
                App.setMessage("");
                currentTask = null;
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
