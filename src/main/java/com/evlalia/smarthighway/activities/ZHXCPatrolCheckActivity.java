/*
 * Lists the inspection check items fetched from the server and works in one of two modes chosen by
 * the "tSel" extra. In select mode, tapping an item opens ZHXCPatrolCheckDetailActivity, and the
 * name and code it returns are passed back to this page's caller, which then closes. In normal
 * mode, rows toggle selection, and the detail page returns records that are stored per check code.
 * The submit button sends the records of all selected codes and then updates the subplan's event
 * status. One shared AsyncTask field means only one request runs at a time, and App's error
 * message carries server messages from the background thread to the UI thread.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.bean.ZHXCPatrolCheck;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 巡查检查项列表界面
 */
public class ZHXCPatrolCheckActivity extends LoginActivity2 {
    private int pageNo = 1;
    private Dialog confirmDialog;
    //显示所有检查项的容器布局
    private LinearLayout checkListLayout;
    //任务编号
    private String patrolId;
    //页面显示模式：true-单选检查项，false-显示所有检查项
    private boolean selectMode;
    //从服务器获取的检查项记录
    private List<ZHXCPatrolCheck.SafTInspectPlanCheckBaseForm> checkForms;
    //本地创建的检查项记录
    //key：检查项编号
    //value：检查细项记录列表
    private Map<String, List<ZHXCPatrolCheck.CheckBaseForm>> checkItemsByCode = new HashMap<>();
    //已选择的检查项编号
    private List<String> selectedCodes = new ArrayList<>();
    private int retryDelay = 500;
    /**
     * Holds the single request that is running. Each loader cancels the previous one, and each
     * clears this field when it finishes.
     */
    private AsyncTask<String, String, Boolean> task;
    //已选中的环境编号
    private ArrayList<String> selectedEvns = new ArrayList<>();

    /**
     * 从服务器加载已定义的检查项
     */
    private void loadCheckItems() {
        // Cancelling an earlier load or submit first keeps two tasks from writing checkForms and
        // toggling the progress view at the same time.
        if (null != task)
            task.cancel(true);
        showProgress2(true);
        task = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                List<NameValuePair> data = new ArrayList<>();
                // Posts an empty form with a 30 second timeout; ret[1] is read below as the
                // response body.
                String[] ret = HttpUtil.postForm(ApiUrls.checkInfoTreeUrl, data, 30 * 1000);
                if (HttpUtil.isSuccess(ret)) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ZHXCPatrolCheck>() {
                    }.getType();
                    try {
                        ZHXCPatrolCheck tmp = gson.fromJson(ret[1], type);
                        if (null != tmp) {
                            // Only code 1000 counts as success; any other code stores the server
                            // message so the UI thread can show it in the failure toast.
                            if (1000 == tmp.getCode()) {
                                // Assigned on the worker thread and read in onLoadResult, which
                                // runs after doInBackground returns.
                                checkForms = tmp.getData().getList();
                                result = true;
                            } else {
                                App.setErrorMessage(tmp.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure leaves result false, so the page closes just as it does
                        // on a network failure.
                        e.printStackTrace();
                    }
                }
                return result;
            }

            // Called only from onPostExecute, so it runs on the UI thread and can build views.
            protected void onLoadResult(Boolean result) {
                super.onPostExecute(result);
                // An empty list is handled the same as a failed request, so the page closes with a
                // toast.
                if (result && null != checkForms && !checkForms.isEmpty()) {
                    checkListLayout = (LinearLayout) findViewById(R.id.ll);
                    for (int i = 0; i < checkForms.size(); i++) {
                        // attachToRoot is false because each row is added explicitly at the end of
                        // the loop.
                        final View v = getLayoutInflater().inflate(R.layout.activity_zhxc_patrol_check_item,
                                checkListLayout, false);
                        final ZHXCPatrolCheck.SafTInspectPlanCheckBaseForm p = checkForms.get(i);
                        final View checkBox = v.findViewById(R.id.iv);
                        // INVISIBLE hides the check icon but keeps its space, so row layout
                        // matches both modes.
                        if (selectMode) {
                            checkBox.setVisibility(View.INVISIBLE);
                        } else {
                            // Codes are compared as strings built with "" +, the same form used
                            // for selectedCodes entries and for submission lookups.
                            checkBox.setBackgroundResource(selectedCodes.contains("" + p.getCheckCode()) ?  R.drawable.hisense_check_checked:R.drawable.hisense_check_uncheck);
                        }
                        ((TextView) v.findViewById(R.id.tv2)).setText(p.getCheckName());

                        // In select mode a tap opens the detail page with tSel true; its result is
                        // forwarded by onActivityResult, which also closes this page.
                        if (selectMode) {
                            v.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(getBaseContext(), ZHXCPatrolCheckDetailActivity.class)
                                                    .putExtra("data", p)//检查项
                                                    .putExtra("pc", patrolId)//任务编号
                                                    .putExtra("ds", (Serializable) checkItemsByCode.get(p.getCheckCode()))//检查细项列表
                                                    .putExtra("selectedEvn", selectedEvns)
                                                    .putExtra("tSel", true)
                                            , 1);
                                }
                            });
                        }else{
                            v.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String code = "" + p.getCheckCode();
                                    // A second tap only deselects and keeps the stored records, so
                                    // selecting the code again skips the detail page and reuses
                                    // the earlier records on submit.
                                    if (selectedCodes.contains(code)) {
                                        selectedCodes.remove(code);
                                        checkBox.setBackgroundResource(R.drawable.hisense_check_uncheck);
                                    } else {
                                        // The detail page opens only the first time a code is
                                        // chosen, and the code is marked selected at once, without
                                        // waiting for the detail result.
                                        if (!checkItemsByCode.containsKey(code)) {
                                            startActivityForResult(new Intent(getBaseContext(), ZHXCPatrolCheckDetailActivity.class)
                                                            .putExtra("data", p)//检查项
                                                            .putExtra("pc", patrolId)//任务编号
                                                            .putExtra("ds", (Serializable) checkItemsByCode.get(p.getCheckCode()))//检查细项列表
                                                            .putExtra("selectedEvn", selectedEvns)
                                                    , 1);
                                        }
                                        selectedCodes.add(code);
                                        checkBox.setBackgroundResource(R.drawable.hisense_check_checked);
                                    }
                                }
                            });
                            // Taps inside this inner view open the detail page for editing without
                            // changing the selection, instead of reaching the row's toggle
                            // listener.
                            v.findViewById(R.id.ll).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(getBaseContext(), ZHXCPatrolCheckDetailActivity.class)
                                                    .putExtra("data", p)//检查项
                                                    .putExtra("pc", patrolId)//任务编号
                                                    .putExtra("ds", (Serializable) checkItemsByCode.get(p.getCheckCode()))//检查细项列表
                                                    .putExtra("selectedEvn", selectedEvns)
                                            , 1);
                                }
                            });
                        }
                        // Rows are appended in the order the server returned them.
                        checkListLayout.addView(v);
                    }
                } else {
                    //获取页面数据失败时，自动退出当前页面
                    finish();
                    Toast.makeText(ZHXCPatrolCheckActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "盘点内容获取失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Clearing the shared message stops a stale server message from appearing in a
                // later task's toast.
                App.setErrorMessage("");
                // Cleared so the next call does not try to cancel a task that has already
                // finished.
                task = null;
                showProgress2(false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute only delegates; all UI work happens in onLoadResult.
                onLoadResult(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 提交已选检查项并结束任务
     */
    private void submitCheckItems() {
        // Follows the same cancel-then-replace rule as loadCheckItems.
        if (null != task)
            task.cancel(true);
        showProgress2(true);
        task = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;
                Gson gson = new Gson();
                Type type;
                List<NameValuePair> data;
                String[] ret;

                List<ZHXCPatrolCheck.CheckBaseForm> itemList;
                type = new TypeToken<List<ZHXCPatrolCheck.CheckBaseForm>>() {
                }.getType();
                itemList = new ArrayList<>();
                // Flattens the records of the selected codes in selection order and skips codes
                // that have no records. Example: selected ["A","B"] where A maps to 2 records and
                // B has none gives itemList with 2 entries.
                for (String code : selectedCodes) {
                    if (checkItemsByCode.containsKey(code)) {
                        itemList.addAll(checkItemsByCode.get(code));
                    }
                }
                data = new ArrayList<>();
                // The whole list is sent as one JSON string in a single form field; with no
                // records it still posts "[]".
                data.add(new BasicNameValuePair("itemListString", "" + gson.toJson(itemList)));
                ret = HttpUtil.postForm(ApiUrls.submitInspectPlanCheckUrl, data, 30 * 1000);
                boolean isOK = false;
                if (HttpUtil.isSuccess(ret)) {
                    // The response is parsed as User only to read its code and message.
                    type = new TypeToken<User>() {
                    }.getType();
                    try {
                        User tmp = gson.fromJson(ret[1], type);
                        if (null != tmp) {
                            if (1000 == tmp.getCode()) {
                                result = true;
                                isOK = true;
                            } else {
                                App.setErrorMessage(tmp.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The status update is sent only after the item submission succeeds.
                if (isOK) {
                    //更新任务的事件状态
                    data.clear();
                    data.add(new BasicNameValuePair("subplanId", "" + patrolId));
                    // Sets the event status of the subplan identified by patrolId to "2".
                    data.add(new BasicNameValuePair("eventStatus", "2"));
                    ret = HttpUtil.postForm(ApiUrls.modifyInspectStatusUrl, data, 30 * 1000);
                    // result is reset so overall success needs both requests to succeed. If the
                    // items are saved but the status update fails, the page stays open and shows
                    // the failure toast.
                    result = false;
                    if (HttpUtil.isSuccess(ret)) {
                        type = new TypeToken<User>() {
                        }.getType();
                        try {
                            User tmp = gson.fromJson(ret[1], type);
                            if (null != tmp) {
                                if (1000 == tmp.getCode()) {
                                    result = true;
                                } else {
                                    App.setErrorMessage(tmp.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            // Runs on the UI thread through onPostExecute.
            protected void onSubmitResult(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    Toast.makeText(ZHXCPatrolCheckActivity.this, "盘点内容提交完成，任务结束！", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that submission and the status update both
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ZHXCPatrolCheckActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "盘点内容提交失败！" : App.getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                App.setErrorMessage("");
                task = null;
                showProgress2(false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSubmitResult(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every detail launch uses request code 1; cancelled or empty results are ignored, and the
        // current selection and records stay as they were.
        if (1 == requestCode && RESULT_OK == resultCode && null != data) {
            if(selectMode){
                //选择模式下，返回时直接关闭当前页面
                String name = data.getStringExtra("name");
                String code = data.getStringExtra("code");
                setResult(RESULT_OK, new Intent().putExtra("name",name).putExtra("code",code));
                finish();
            }else {
                // Records returned under "rs" replace any earlier ones for the code in "ci"; the
                // stored list may be null.
                List<ZHXCPatrolCheck.CheckBaseForm> ds = (List<ZHXCPatrolCheck.CheckBaseForm>) data.getSerializableExtra("rs");
                String checkCode = data.getStringExtra("ci");
                checkItemsByCode.put(checkCode, ds);
                try {
                    // One environment list is shared across all items; it is replaced only when
                    // the detail page returns one, and a failed cast is caught so the records
                    // above are still kept.
                    ArrayList<String> tmp = (ArrayList<String>) data.getSerializableExtra("selectedEvn");
                    if (null != tmp) {
                        selectedEvns = tmp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhxc_patrol_check);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon is routed to onBackPressed by the listener set below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
        getSupportActionBar().setTitle("");

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // These inherited views are assigned before loadCheckItems toggles the progress display.
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        patrolId = getIntent().getStringExtra("pc");
        // Without a task id the page closes before any request is made, since both submission and
        // the detail pages need it.
        if (TextUtils.isEmpty(patrolId)) {
            //任务信息缺失时，自动退出当前页面
            Toast.makeText(this, "任务信息缺失！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Defaults to normal mode when the extra is absent.
        selectMode = getIntent().getBooleanExtra("tSel", false);
        if (selectMode) {
            //如果是选择模式，则隐藏“提交”按钮，同时清除按钮所占用的页面空间
            ViewGroup.LayoutParams params = findViewById(R.id.button).getLayoutParams();
            // Setting height to 0 collapses the button and frees its space rather than only hiding
            // it.
            params.height = 0;
            findViewById(R.id.button).setLayoutParams(params);
            ((TextView) findViewById(R.id.toolbar_title)).setText("选择巡查内容");
        }else{
            findViewById(R.id.button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示提交数据的确认窗口
                    confirmDialog = new Dialog(ZHXCPatrolCheckActivity.this, R.style.dialog_editnickname);
                    confirmDialog.setContentView(R.layout.dialog_confirm);
                    confirmDialog.setCanceledOnTouchOutside(true);

                    Window dialogWindow = confirmDialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
                    // The dialog width is the screen width minus 12 dp. Example: a 1080 px screen
                    // at density 3 gives 1080 − 36 = 1044 px.
                    int w = (int) (AppUtils.getScreenWidth(d) - AppUtils.dipToPx(ZHXCPatrolCheckActivity.this, 12.0F));
                    dialogWindow.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);

                    //显示提交文本
                    ((TextView) confirmDialog.findViewById(R.id.tv1)).setText("要提交盘点内容并结束巡查吗？");
                    confirmDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submission starts only after confirmation; cancelling or touching
                            // outside the dialog sends nothing.
                            confirmDialog.dismiss();
                            submitCheckItems();
                        }
                    });
                    confirmDialog.show();
                }
            });
        }
        // Runs in both modes once the layout and mode are set up; it is not reached when patrolId
        // is missing.
        loadCheckItems();
    }
}
