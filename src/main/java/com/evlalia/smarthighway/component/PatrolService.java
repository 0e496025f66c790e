/*
 * Runs the background loop for special-situation tasks during a patrol. Once a request intent
 * arrives, it starts periodic GPS reports and polls the server for today's special plans, showing
 * each plan in an overlay dialog and posting the user's response. onStartCommand turns the
 * intent's "stype" extra into a message for PatrolHandler, which runs on its own HandlerThread and
 * drives a set of delayed steps: fetch, show, dismiss and locate. Network calls run in AsyncTasks
 * on the thread pool and report back by posting further messages to that handler. The static
 * specialActive flag gates every handler message, and the static specialPlans list holds the
 * fetched plans; its head is the plan that is shown and then removed after a successful report.
 */
package com.evlalia.smarthighway.component;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.activities.IncidentDealActivity;
import com.evlalia.smarthighway.activities.IncidentDetailActivity;
import com.evlalia.smarthighway.bean.SpecialList;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.bean.ZHXCInspectMission;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 巡查任务也处理各种业务请求，保持持续一致 ！！！
 */
public class PatrolService extends Service {
    /**
     * Public static flag. While it is true, the fetch and show steps reschedule themselves every
     * retryDelay instead of acting. It is set from the "holdMsg" extra of an invalidation request
     * and reset in onCreate.
     */
    public static boolean holdMessages;

    /**
     * Plans from the latest successful fetch, shared statically; index 0 is the plan shown. It is
     * set to null when the loop stops or a report is rejected, which makes the next delay step
     * fetch again.
     */
    private static List<SpecialList.HrSpecialPlanForm> specialPlans;
    /**
     * True from an accepted request until the user opens a plan or command from the dialog. While
     * it is false, PatrolHandler drops every message and a new request is accepted.
     */
    private static boolean specialActive;
    /**
     * Wait before retrying after an error or an empty list: 1 × 60 × 1000 = 60,000 ms.
     */
    private final int retryDelay = 1 * 60 * 1000;
    /**
     * Gap in ms between a successful fetch or report and showing the next plan.
     */
    private final int shortDelay = 200;
    /**
     * Time between GPS reports, 5 × 60 × 1000 = 300,000 ms by default. It is replaced by the login
     * user's gpsInterval when a request starts, if that value is positive.
     */
    private long gpsInterval = 5 * 60 * 1000;
    /**
     * Read from the "wid" extra of a request (default -1) and later used as the dialog window's
     * width; -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private int workId;
    private int startId;
    /**
     * Mission from the ZST_START intent. While it is non-null, a second start is rejected, and an
     * end intent carrying the same object reference marks a normal end.
     */
    private ZHXCInspectMission.HrInspectPlanForm inspectPlan;
    private Looper looper;
    /**
     * Runs every step of the loop on the HandlerThread, so the dialog is also built on that
     * thread.
     */
    private PatrolHandler handler;
    private LocationHelper locationHelper;
    /**
     * The running report or list fetch. It is non-null while one runs, which makes the dialog's
     * report buttons ignore clicks, and it is cleared in onPostExecute.
     */
    private AsyncTask<String, String, Boolean> requestTask;
    /**
     * The running GPS upload; each new fix cancels the previous one.
     */
    private AsyncTask<String, String, Boolean> locationTask;
    /**
     * Overlay dialog for the plan being shown. It is replaced on each show and dismissed on
     * confirm or destroy.
     */
    private Dialog specialDialog;

    @Override
    public void onCreate() {
        // Guard so the thread and handler are created only once per instance.
        if (handler == null) {
            // A dedicated thread keeps scheduling and dialog work off the main thread.
            HandlerThread thread = new HandlerThread("PatrolService",
                    Process.THREAD_PRIORITY_FOREGROUND);
            thread.start();
            looper = thread.getLooper();
            handler = new PatrolHandler(looper);
            // These flags are static and outlive a destroyed instance, so a new instance starts
            // with no active task and no hold.
            specialActive = false;
            holdMessages = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This message carries startId in arg1, and its what becomes the final value of st. arg2
        // records how an end was reached: 1 for a missing or bad intent, 2 for a normal end, 0
        // otherwise.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;

        int st = -1;
        // A null intent arrives when the system recreates this START_STICKY service, and it is
        // handled like an end.
        if (intent == null) {
            st = -1;
        } else {
            st = intent.getIntExtra("stype", -1);
        }

        if (st == -1) {
            st = ZST_END;
            msg.arg2 = 1;
        } else if (st == ZST_START) {
            // Only one mission may be active. A second start throws, and the catch turns it into
            // an end message with arg2 = 1, so the first mission is kept.
            try {
                if (inspectPlan != null) {
                    throw new RuntimeException("duplicated inspect mission");
                }
                inspectPlan = (ZHXCInspectMission.HrInspectPlanForm)
                        intent.getSerializableExtra("data");
                this.startId = startId;
            } catch (Exception e) {
                e.printStackTrace();
                st = ZST_END;
                msg.arg2 = 1;
            }
            Log.d("hash", "启动巡查服务 ");
        } else if (st == ZST_END) {
            ZHXCInspectMission.HrInspectPlanForm cur =
                    (ZHXCInspectMission.HrInspectPlanForm)
                            intent.getSerializableExtra("data");
            // Compares references with ==, not equals.
            if (cur == inspectPlan) {
                msg.arg2 = 2;//正常结束
            }
            Log.d("hash", "结束巡查服务002");
        } else if (st == ZST_REQ_INVALID) {
            handler.removeMessages(ZWHAT_S_DELAY);
            handler.removeMessages(ZWHAT_SPECIAL);
            holdMessages = intent.getBooleanExtra("holdMsg", false);
            specialPlans = null;
            st = ZST_REQ_DELAY;
        } else if (st == ZST_REQ_DELAY || st == ZST_REQ_IMPED) {
            // Only one task runs at a time. While one is active, the request becomes ZST_REQ_DROP
            // (5), which has no handler case and so does nothing.
            if (specialActive) {
                //正在执行任务，丢弃
                Log.d("hash", "特情请求：已有特情任务，丢弃请求！");
                st = ZST_REQ_DROP;
            } else {
                // Both request kinds become 9 (ZWHAT_S_DELAY), so the message sent below starts a
                // fetch. The flag must be set first, because the handler drops messages while it
                // is false.
                st = ZST_REQ_DELAY;
                specialActive = true;
                handler.removeMessages(ZWHAT_S_DELAY);
                handler.removeMessages(ZWHAT_SPECIAL);
                handler.removeMessages(ZWHAT_S_CONFIRM);
                workId = intent.getIntExtra("wid", -1);
                Log.d("hash", "业务请求：开始获取特情任务！开始gps获取!");

                // A missing user or form lands in the catch and keeps the current interval; zero
                // or negative values are ignored. For example, a user value of 60000 gives a
                // report about every minute.
                try {
                    if (App.getLoginUser().getData().getBaseUserForm().getGpsInterval() > 0) {
                        gpsInterval = App.getLoginUser().getData().getBaseUserForm().getGpsInterval();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent before the main message, so locating starts ahead of the first fetch on the
                // same queue.
                Message msg2 = handler.obtainMessage();
                msg2.what = ZWHAT_START_GPS;
                msg2.arg1 = startId;
                handler.sendMessage(msg2);
            }
        }
        msg.what = st;
        Log.d("hash", "服务信息：" + startId + " " + st + " " + specialActive);
        handler.sendMessage(msg);

        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("hash", "结束巡查服务");
        // Statics outlive the instance, so the cached plans are dropped here. specialActive is
        // left as it is and is reset by the next onCreate.
        specialPlans = null;
        try {
            if (handler != null) {
                handler.removeMessages(ZWHAT_S_DELAY);
                handler.removeMessages(ZWHAT_SPECIAL);
                handler.removeMessages(ZWHAT_S_CONFIRM);
                handler.removeMessages(ZWHAT_START_GPS);
            }
            if (specialDialog != null) {
                specialDialog.dismiss();
            }
            if (looper != null) {
                // quitSafely lets messages that are already due run and drops the delayed ones.
                looper.quitSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block, so location teardown still runs if the dialog or looper steps
        // throw.
        try {
            if (locationHelper != null) {
                locationHelper.unregisterListener(locationListener);
                locationHelper.stopLocation();
                locationHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the handler with specialPlans.get(0). It replaces any open dialog with a
     * non-cancelable overlay showing the plan name, with buttons chosen by isPlan. Any failure
     * drops pending steps and schedules a fetch-or-show step after retryDelay.
     */
    private final void showSpecialDialog(final SpecialList.HrSpecialPlanForm plan) {
        // The task may have ended between scheduling and showing; in that case nothing is shown
        // and the cache is dropped.
        if (!specialActive) {
            specialPlans = null;
            return;
        }
        try {
            if (specialDialog != null) {
                specialDialog.dismiss();
            }
            // Built from the application context, since a service has no activity window, so the
            // window type set below must be an overlay type.
            specialDialog = new Dialog(getApplicationContext(), R.style.dialog_editnickname);
            specialDialog.setContentView(R.layout.dialog_special);
            specialDialog.setCanceledOnTouchOutside(false);
            specialDialog.setCancelable(false);
            Window win = specialDialog.getWindow();
            win.setGravity(Gravity.CENTER);
            // Width comes from workId (the "wid" extra); the default -1 equals MATCH_PARENT.
            win.setLayout(workId, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Android O and later require TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            win.setType(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            ((TextView) (specialDialog.findViewById(R.id.tv)))
                    .setMovementMethod(ScrollingMovementMethod.getInstance());
            ((TextView) (specialDialog.findViewById(R.id.tv))).setText(plan.getPlanName() + "");

            // isPlan "1" means a special plan with an open-detail button, status-1 and status-2
            // buttons and a reason field. Any other value means a dispatch command with a single
            // button.
            if ("1".equals(plan.getIsPlan())) {
                specialDialog.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        specialDialog.dismiss();
                        handler.removeMessages(ZWHAT_S_DELAY);
                        handler.removeMessages(ZWHAT_SPECIAL);
                        handler.removeMessages(ZWHAT_S_CONFIRM);
                        // Opening the detail ends the task. Clearing specialActive makes the
                        // handler drop every later message, GPS steps included, and lets the next
                        // request be accepted.
                        specialActive = false;
                        //启动对应特情详情界面
                        startActivity(new Intent(getApplicationContext(),
                                IncidentDetailActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                .putExtra("from", "sp")
                                .putExtra("id", plan.getPlanId())
                                .putExtra("spid", plan.getPlanId()));
                    }
                });
                // Reason text shared by both report buttons; it must be non-empty before a report
                // is sent.
                final EditText edt = (EditText) specialDialog.findViewById(R.id.editText);
                specialDialog.findViewById(R.id.tv2).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores clicks while any request, including a list fetch, is
                                // still running.
                                if (requestTask != null) {//请求未完成
                                    return;
                                }
                                if (TextUtils.isEmpty(edt.getText())) {
                                    Toast.makeText(getApplicationContext(), "请填写原因！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Reports the plan's command id with status "1". On success this
                                // plan (index 0) is removed and the next one is shown after
                                // shortDelay.
                                submitEventReport(plan.getPlanCmdId(), "1",
                                        edt.getText().toString());
                            }
                        });
                specialDialog.findViewById(R.id.tv3).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (requestTask != null) {//请求未完成
                                    return;
                                }
                                if (TextUtils.isEmpty(edt.getText())) {
                                    Toast.makeText(getApplicationContext(), "请填写原因！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Same flow as the other report button, but with status "2".
                                submitEventReport(plan.getPlanCmdId(), "2",
                                        edt.getText().toString());
                            }
                        });
                // The reason area is shown only for plans.
                specialDialog.findViewById(R.id.etc).setVisibility(View.VISIBLE);
            } else {
                ((TextView) specialDialog.findViewById(R.id.tv_title)).setText("调度命令");
                // Swaps the plan button row for the command row.
                specialDialog.findViewById(R.id.ll1).setVisibility(View.GONE);
                specialDialog.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                // Copied into finals so the click handler uses this plan's ids.
                final String evnId = plan.getEvnId();
                final String planCmdId = plan.getPlanCmdId();
                specialDialog.findViewById(R.id.tv11).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                specialDialog.dismiss();
                                handler.removeMessages(ZWHAT_S_DELAY);
                                handler.removeMessages(ZWHAT_SPECIAL);
                                handler.removeMessages(ZWHAT_S_CONFIRM);
                                specialActive = false;
                                // The acknowledgement runs in the background; if it fails, only a
                                // toast is shown and the dialog does not reopen.
                                ackCommand(planCmdId, evnId);
                                //启动对应的事件处理界面
                                startActivity(new Intent(getApplicationContext(),
                                        IncidentDealActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        .putExtra("from", "sp")
                                        .putExtra("id", evnId));
                                // Removed by object, not by index. The list may already be null if
                                // the handler has cleared it.
                                if (specialPlans != null) {
                                    specialPlans.remove(plan);
                                }
                            }
                        });
            }
            specialDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed show restarts the cycle: pending steps are dropped and a fetch-or-show step
            // runs after retryDelay.
            handler.removeMessages(ZWHAT_S_DELAY);
            handler.removeMessages(ZWHAT_SPECIAL);
            handler.removeMessages(ZWHAT_S_CONFIRM);
            Message msg = Message.obtain();
            msg.what = ZWHAT_S_DELAY;
            handler.sendMessageDelayed(msg, retryDelay);
        }
    }

    /**
     * Tells the server that a dispatch command was received by posting the login username and
     * cmdId. It yields true only when the JSON reply has code 1000; any other code stores the
     * server message for the toast.
     */
    private void ackCommand(final String cmdId, String evnId) {
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Runs on the main thread. It shows the stored server message, or a default text
                // if that message is empty.
                if (!result) {
                    Toast.makeText(getApplicationContext(),
                            TextUtils.isEmpty(App.getErrorMessage()) ?
                                    "命令接收失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                // Cleared after every attempt so a stale message is not shown for a later call.
                App.setErrorMessage("");
            }

            @Override
            protected Boolean doInBackground(String... params) {
                boolean err = false;
                try {
                    List<NameValuePair> params2 = new ArrayList<>();
                    params2.add(new BasicNameValuePair("userId", "" + App.getLoginUser()
                            .getData().getBaseUserForm().getUsername()));
                    params2.add(new BasicNameValuePair("cmdId", "" + cmdId));
                    // Uses a 30,000 ms timeout; data[1] holds the reply body parsed below.
                    String[] data = HttpUtil.request(ApiUrls.modifyCmdStatusUrl, params2, 30_000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {
                        }.getType();
                        User u;
                        try {
                            u = gson.fromJson(data[1], type);
                            if (u != null) {
                                if (1000 == u.getCode()) {
                                    return true;//成功
                                } else {
                                    App.setErrorMessage(u.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every failure path; err is still false, which is the failure result
                // here.
                return err;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the user's status and reason for a plan, then advances the loop. It first asks the
     * handler to dismiss the dialog. On success it drops the head plan and shows the next after
     * shortDelay; on a non-1000 reply it clears the cache and refetches after retryDelay. An
     * exception also leads to a retry after retryDelay.
     */
    private void submitEventReport(final String eventId, final String status,
                                   final String content) {
        // Only one request runs at a time, so an older list fetch or report is cancelled before
        // this one starts.
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        requestTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                Toast.makeText(getApplicationContext(), result ? "操作成功！" :
                        TextUtils.isEmpty(App.getErrorMessage()) ? "请求失败！" : App.getErrorMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
                App.setErrorMessage("");
                // Unblocks the report buttons.
                requestTask = null;
            }

            @Override
            protected Boolean doInBackground(String... params) {
                boolean success = false;
                boolean err = false;
                try {
                    // Stops pending fetch and show steps so they cannot overlap this report; the
                    // outcome below schedules the next step.
                    handler.removeMessages(ZWHAT_S_DELAY);
                    handler.removeMessages(ZWHAT_SPECIAL);
                    handler.removeMessages(ZWHAT_S_CONFIRM);
                    List<NameValuePair> params2 = new ArrayList<>();
                    params2.add(new BasicNameValuePair("eventId", eventId + ""));
                    params2.add(new BasicNameValuePair("eventStatus", status + ""));
                    try {
                        // The reason is Base64-encoded with DEFAULT flags, which append a line
                        // break. If encoding fails, the field is left out.
                        params2.add(new BasicNameValuePair("reportContent",
                                new String(Base64.encode(content.getBytes(), Base64.DEFAULT),
                                        "utf-8") + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params2.add(new BasicNameValuePair("createUserCode",
                            App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                    String[] data = HttpUtil.request(ApiUrls.submitReportUrl, params2, 30_000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {
                        }.getType();
                        User u;
                        try {
                            u = gson.fromJson(data[1], type);
                            if (u != null) {
                                if (1000 == u.getCode()) {
                                    success = true;
                                } else {
                                    App.setErrorMessage(u.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    err = true;
                }
                Message msg;
                if (!err) {
                    try {
                        msg = Message.obtain();
                        msg.what = ZWHAT_S_CONFIRM;
                        handler.sendMessage(msg);
                        if (success) {
                            // Removes index 0 because the dialog shows specialPlans.get(0). For
                            // example, with three plans, the second becomes the head and is shown
                            // 200 ms later.
                            if (specialPlans != null && !specialPlans.isEmpty()) {
                                specialPlans.remove(0);
                            }
                            // The broadcast tells any receiver registered for "action.patrolList"
                            // to refresh its list.
                            Intent in = new Intent();
                            in.setAction("action.patrolList");
                            in.putExtra("update", true);
                            sendBroadcast(in);
                            msg = Message.obtain();
                            msg.what = ZWHAT_SPECIAL;
                            handler.sendMessageDelayed(msg, shortDelay);
                        } else {
                            // A rejected report drops the whole cache, so the delay step refetches
                            // from the server after 60 s.
                            specialPlans = null;
                            msg = Message.obtain();
                            msg.what = ZWHAT_S_DELAY;
                            handler.sendMessageDelayed(msg, retryDelay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        err = true;
                    }
                }
                // A network or parse exception, or a failure while scheduling, ends in a 60 s
                // retry of the fetch-or-show step.
                if (err) {
                    msg = Message.obtain();
                    msg.what = ZWHAT_S_CONFIRM;
                    handler.sendMessage(msg);
                    handler.removeMessages(ZWHAT_S_DELAY);
                    handler.removeMessages(ZWHAT_SPECIAL);
                    handler.removeMessages(ZWHAT_S_CONFIRM);
                    msg = Message.obtain();
                    msg.what = ZWHAT_S_DELAY;
                    handler.sendMessageDelayed(msg, retryDelay);
                }
                return success;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lets other classes check whether a special task is running.
     */
    public static boolean isSpecialActive() {
        return specialActive;
    }

    /**
     * Fetches today's special plans for the login user, with the date formatted as yyyy-MM-dd in
     * the device's default time zone. On a 1000 reply, specialPlans is replaced and a show step
     * follows after shortDelay; on any error, a retry follows after retryDelay. An empty list
     * still counts as success, so the show step finds nothing and loops back to a fetch 60 s
     * later.
     */
    private void fetchSpecialList() {
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        requestTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                requestTask = null;
            }

            @Override
            protected Boolean doInBackground(String... params) {
                boolean err = false;
                try {
                    handler.removeMessages(ZWHAT_S_DELAY);
                    handler.removeMessages(ZWHAT_SPECIAL);
                    handler.removeMessages(ZWHAT_S_CONFIRM);
                    List<NameValuePair> params2 = new ArrayList<>();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String date = df.format(new Date());
                    params2.add(new BasicNameValuePair("userName",
                            App.getLoginUser().getData().getBaseUserForm().getUsername() + ""));
                    params2.add(new BasicNameValuePair("date", date + ""));
                    String[] data = HttpUtil.request(ApiUrls.askSpecialInspectPlansUrl, params2, 30_000);
                    if (HttpUtil.isSuccess(data)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<SpecialList>() {
                        }.getType();
                        SpecialList list;
                        try {
                            list = gson.fromJson(data[1], type);
                            if (list != null) {//可能返回错误信息
                                if (1000 == list.getCode()) {
                                    // Replaces the whole cache. A null planlist is treated by the
                                    // show step as an empty list.
                                    specialPlans = list.getData().getPlanlist();
                                    err = false;//成功
                                } else {
                                    err = true;//服务器错误
                                    App.setErrorMessage(list.getMessage());
                                }
                            } else {
                                err = true;
                            }
                        } catch (Exception e) {
                            err = true;
                            e.printStackTrace();
                        }
                    } else {
                        //错误处理
                        err = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    err = true;
                    handler.removeMessages(ZWHAT_S_DELAY);
                    handler.removeMessages(ZWHAT_SPECIAL);
                    handler.removeMessages(ZWHAT_S_CONFIRM);
                }
                Message msg;
                msg = Message.obtain();
                // One next step is scheduled: a retry after 60 s on error, otherwise a show after
                // 200 ms.
                if (err) {
                    msg.what = ZWHAT_S_DELAY;
                    handler.sendMessageDelayed(msg, retryDelay);
                } else {
                    msg.what = ZWHAT_SPECIAL;
                    handler.sendMessageDelayed(msg, shortDelay);
                }
                return !err;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives each location fix and uploads it, then schedules the next locate step after
     * gpsInterval, so reports repeat while a task is active.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLoc) {
            // Only GPS, network and offline fixes are kept; any other result type is discarded.
            if (bdLoc != null && (bdLoc.getLocType() == BDLocation.TypeGpsLocation ||
                    bdLoc.getLocType() == BDLocation.TypeNetWorkLocation ||
                    bdLoc.getLocType() == BDLocation.TypeOffLineLocation)) {
            } else {
                bdLoc = null;
            }
            // A discarded or missing fix is replaced by an empty BDLocation, so a report is still
            // sent with that object's default values.
            if (bdLoc == null) {
                bdLoc = new BDLocation();//彻底失败，仍旧发送位置
            }
            final BDLocation loc = bdLoc;
            // Drops a pending locate step; the upload below schedules the next one.
            handler.removeMessages(ZWHAT_START_GPS);
            // Only the newest fix is uploaded, so an upload still running is cancelled.
            if (locationTask != null) {
                locationTask.cancel(true);
            }
            locationTask = new AsyncTask<String, String, Boolean>() {
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    locationTask = null;
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        List<NameValuePair> params2 = new ArrayList<>();
                        // Device and team ids come from the login user; stake and calculateTime
                        // are sent empty.
                        params2.add(new BasicNameValuePair("longitude", "" + loc
                                .getLongitude()));
                        params2.add(new BasicNameValuePair("latitude", "" + loc.getLatitude()));
                        params2.add(new BasicNameValuePair("deviceIndex",
                                App.getLoginUser().getData().getBaseUserForm().getDutyId() + ""));
                        params2.add(new BasicNameValuePair("insTeamId",
                                App.getLoginUser().getData().getBaseUserForm()
                                        .getInspectTeamId() + ""));
                        params2.add(new BasicNameValuePair("altitude", "" + loc.getAltitude()));
                        params2.add(new BasicNameValuePair("angle", "" + loc.getDirection()));
                        params2.add(new BasicNameValuePair("speed", "" + loc.getSpeed()));
                        params2.add(new BasicNameValuePair("stake", ""));
                        params2.add(new BasicNameValuePair("calculateTime", ""));
                        HttpUtil.request(ApiUrls.reportGpsUrl, params2, 30_000);
                        // The reply is not checked. Both success and an exception schedule the
                        // next locate step after gpsInterval, for example 300,000 ms by default.
                        Message msg = handler.obtainMessage();
                        msg.what = ZWHAT_START_GPS;
                        handler.sendMessageDelayed(msg, gpsInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.removeMessages(ZWHAT_START_GPS);
                        Message msg2 = handler.obtainMessage();
                        msg2.what = ZWHAT_START_GPS;
                        handler.sendMessageDelayed(msg2, gpsInterval);
                    }
                    return false;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Reuses one LocationHelper, enables altitude in its option, registers the listener and starts
     * locating. It is called on each ZWHAT_START_GPS step.
     */
    private void startLocating() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getApplicationContext());
        }
        LocationClientOption option = locationHelper.getOption();
        option.setIsNeedAltitude(true);
        locationHelper.applyOption(option);
        locationHelper.registerListener(locationListener);
        locationHelper.startLocation();
    }

    /**
     * Handler message codes. ZST_REQ_DELAY and ZST_REQ_IMPED share the values 9 and 10 with
     * ZWHAT_S_DELAY and ZWHAT_SPECIAL, so a status passed on as what is handled as that step. The
     * values 5 and 6 have no handler case.
     */
    private final static int ZWHAT_S_DELAY = 9;
    private final static int ZWHAT_SPECIAL = 10;
    private final static int ZWHAT_START_GPS = 8;
    private final static int ZWHAT_S_CONFIRM = 11;
    private final static int ZST_START = 6;
    private final static int ZST_END = 7;
    private final static int ZST_REQ_DELAY = 9;
    private final static int ZST_REQ_IMPED = 10;
    private final static int ZST_REQ_INVALID = 13;
    private final static int ZST_REQ_DROP = 5;

    /**
     * Runs on the HandlerThread and executes each step of the loop; the steps reschedule one
     * another.
     */
    private final class PatrolHandler extends Handler {

        public PatrolHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once no task is active, every message is dropped, GPS steps included, and the cache
            // is cleared, which ends the loop.
            if (!specialActive) {
                specialPlans = null;
                return;
            }
            try {
                switch (msg.what) {
                    case ZWHAT_SPECIAL:
                        Log.d("hash", "show!!!!!! + " + specialPlans);
                        // While held, showing is postponed by retryDelay and resumes as a
                        // fetch-or-show step.
                        if (holdMessages) {
                            Message msg1 = Message.obtain();
                            msg1.what = ZWHAT_S_DELAY;
                            handler.sendMessageDelayed(msg1, retryDelay);
                            return;
                        }
                        try {
                            // Nothing to show, so the step waits 60 s and then the delay step
                            // fetches again.
                            if (specialPlans == null || specialPlans.isEmpty()) {
                                Message msg1 = Message.obtain();
                                msg1.what = ZWHAT_S_DELAY;
                                handler.sendMessageDelayed(msg1, retryDelay);
                                return;
                            } else {
                                // Always the head of the list; a successful report removes it.
                                SpecialList.HrSpecialPlanForm plan = specialPlans.get(0);
                                showSpecialDialog(plan);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.removeMessages(ZWHAT_S_DELAY);
                            handler.removeMessages(ZWHAT_SPECIAL);
                            handler.removeMessages(ZWHAT_S_CONFIRM);
                            Message msg1 = Message.obtain();
                            msg1.what = ZWHAT_S_DELAY;
                            handler.sendMessageDelayed(msg1, retryDelay);
                        }
                        break;
                    // Starts or restarts locating; the listener's upload schedules the next such
                    // step.
                    case ZWHAT_START_GPS:
                        try {
                            startLocating();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent by submitEventReport to close the dialog on this thread before the next
                    // plan is shown.
                    case ZWHAT_S_CONFIRM:
                        try {
                            if (specialDialog != null) {
                                specialDialog.dismiss();
                                specialDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Fetch-or-show step: it fetches when the cache is null or empty, otherwise it
                    // shows the head after 200 ms. For example, after an invalidation request
                    // clears the cache, this step starts a new fetch.
                    case ZWHAT_S_DELAY:
                        Log.d("hash", "获取特情任务! " + specialPlans);
                        if (holdMessages) {
                            Message msg1 = Message.obtain();
                            msg1.what = ZWHAT_S_DELAY;
                            handler.sendMessageDelayed(msg1, retryDelay);
                            return;
                        }
                        try {
                            if (specialPlans == null || specialPlans.isEmpty()) {
                                fetchSpecialList();
                            } else {
                                Message msg1 = Message.obtain();
                                msg1.what = ZWHAT_SPECIAL;
                                handler.sendMessageDelayed(msg1, shortDelay);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.removeMessages(ZWHAT_S_DELAY);
                            handler.removeMessages(ZWHAT_SPECIAL);
                            handler.removeMessages(ZWHAT_S_CONFIRM);
                            Message msg1 = Message.obtain();
                            msg1.what = ZWHAT_S_DELAY;
                            handler.sendMessageDelayed(msg1, retryDelay);
                        }
                        break;
                    // End messages need no work here, and the gate above still applies to them.
                    case ZST_END:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
