/*
 * Lets the user view or edit the list of labour, machine and material items attached to one daily
 * project-quantity record, then post that list back to the server. On start, loadData runs
 * fetchAll in the background, which fetches the pickable options and the already-saved items in
 * parallel. onLoadFinished then has refreshItems build one editable row per saved item. The picker
 * dialog (RoadAdapter) and each row's delete button change the shared selectedForms list, and
 * typed values collect in inputValues. The menu action submits through submitData and uploadItems,
 * which turn selectedForms plus inputValues into a JSON upload; syncTask stays set while a load or
 * upload runs.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLProjectQuantity;
import com.evlalia.smarthighway.bean.RD3M;
import com.evlalia.smarthighway.bean.User;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLCommitRepair3MActivity extends LoginActivity2 {

    private static final String[] requiredPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
    };

    /**
     * Parent layout holding one inflated row per entry of selectedForms; refreshItems empties and
     * refills it.
     */
    private LinearLayout selectedContainer;
    private Dialog roadDialog;
    private DLYHGLProjectQuantity.ProjectQuantityForm projectQuantity;
    /**
     * Taken from the intent extra "show"; when true the options request, the picker, the delete
     * buttons, the text listeners and the submit menu are all skipped.
     */
    private boolean readOnly;

    /**
     * Every option the picker dialog can offer, filled by fetchAll. It is static, so it is shared
     * with any other instance of this activity.
     */
    private static List<RD3M.MatTBaseRjlListForm> loadedForms;
    /**
     * Items currently attached to the record: filled by fetchAll, grown by the picker, shrunk by
     * delete buttons, and read by refreshItems and uploadItems.
     */
    private static List<RD3M.MatTBaseRjlListForm> selectedForms;
    private static Map<String, RD3M.MatTBaseRjlListForm> formsByCode = new HashMap<>();

    private ArrayList<String> pendingList = new ArrayList<>();
    private HashMap<String, String> stringCache = new HashMap<>();
    private HashMap<String, DLYHGLProjectQuantity.ProjectQuantityForm> projectQuantityCache = new HashMap<>();
    /**
     * Latest text of each row's inputs, keyed "et1" or "et2" plus the item's rjlCode, for example
     * "et1" + "A07" for the quantity field; uploadItems reads it back by the same keys.
     */
    private Map<String, String> inputValues = new HashMap<>();

    /**
     * Non-null from the start of a load or upload until its finish handler runs;
     * onOptionsItemSelected refuses to submit while it is set.
     */
    private AsyncTask<String, String, Boolean> syncTask;

    /**
     * Runs on an AsyncTask worker and blocks it while two raw threads make the requests. Returns
     * true only when both lists were parsed with code 1000, or, in read-only mode, when the saved
     * list alone was.
     */
    private Boolean fetchAll(String... args) {
        // [0] options loaded, [1] options request done, [2] selection loaded, [3] selection request done
        final boolean[] doneList = {false, false, false, false};
        // Fetches the full option list. Its result feeds only the picker dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read-only mode never opens the picker, so the option list is marked loaded
                // without a request.
                if (readOnly) {
                    doneList[0] = true;
                } else {
                    List<NameValuePair> postParams = new ArrayList<>();
                    String[] resultStringArray = HttpUtil.postForm(ApiUrls.allRjlUrl, postParams, 30000);
                    if (HttpUtil.isSuccess(resultStringArray)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<RD3M>() {
                        }.getType();
                        try {
                            RD3M upload = gson.fromJson(resultStringArray[1], type);
                            if (upload != null) {
                                // Only code 1000 is treated as success; any other code stores the
                                // server's message for the toast in onLoadFinished.
                                if (1000 == upload.getCode()) {
                                    loadedForms = upload.getData().getDetailList();
                                    doneList[0] = true;
                                } else {
                                    App.setMessage(upload.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set after every outcome, including failure and parse exceptions, so the polling
                // loop below can stop.
                doneList[1] = true;
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> postParams = new ArrayList<>();
                // The record id is sent as connReclCode so the server returns only the items
                // already linked to this record.
                postParams.add(new BasicNameValuePair("connReclCode", projectQuantity.getMatDaylyQuanDetailId() + ""));
                String[] resultStringArray = HttpUtil.postForm(ApiUrls.daylyRecordRjlUrl, postParams, 30000);
                if (HttpUtil.isSuccess(resultStringArray)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<RD3M>() {
                    }.getType();
                    try {
                        RD3M upload = gson.fromJson(resultStringArray[1], type);
                        if (upload != null) {
                            if (1000 == upload.getCode()) {
                                selectedForms = upload.getData().getDetailList();
                                doneList[2] = true;
                            } else {
                                App.setMessage(upload.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set unconditionally, as flag 1 is, so a failed saved-items request still ends
                // the wait.
                doneList[3] = true;
            }
        }).start();
        // wait until both requests have finished
        while (true) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checks both threads every 300 ms. An interrupt from syncTask.cancel(true) is caught
            // and printed, and the loop keeps polling until both flags are set.
            if (doneList[1] && doneList[3]) {
                break;
            }
        }
        // A request can finish without loading, so each data flag is checked separately; either
        // one missing makes the whole load fail.
        if (!doneList[0] || !doneList[2]) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread. Rows are rebuilt even on failure, so whatever lists did load are
     * still shown.
     */
    private void onLoadFinished(Boolean aBoolean) {
        refreshItems();
        if (!aBoolean) {
            Toast.makeText(DLYHGLCommitRepair3MActivity.this, TextUtils.isEmpty(App.getMessage()) ? "列表获取失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Clears the shared message so a later toast does not show a stale server text.
        App.setMessage("");
        syncTask = null;
        showProgress2(false);
    }

    /**
     * Cancels any running load or upload before starting a new one. A cancelled AsyncTask skips
     * onPostExecute, so only the newest task resets syncTask and the progress view.
     */
    private void loadData() {
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        showProgress2(true);
        selectedForms = new ArrayList<>();
        syncTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                return fetchAll(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                onLoadFinished(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Builds one Upload per selected item and posts them all as a single JSON string in
     * "itemListString", together with connReclCode. Returns true only when the reply parses with
     * code 1000.
     */
    private Boolean uploadItems(String... args) {
        Gson gson = new Gson();
        Type type;

        List<NameValuePair> postParams = new ArrayList<>();
        String itemListString = null;
        try {
            postParams.add(new BasicNameValuePair("connReclCode", projectQuantity.getMatDaylyQuanDetailId() + ""));
            type = new TypeToken<List<RD3M.Upload>>() {
            }.getType();
            List<RD3M.Upload> uploads = new ArrayList<>();
            if (selectedForms != null && !selectedForms.isEmpty()) {
                RD3M rd3m = new RD3M();
                for (RD3M.MatTBaseRjlListForm form : selectedForms) {
                    RD3M.Upload item = rd3m.new Upload();
                    item.setConnReclCode(projectQuantity.getMatDaylyQuanDetailId() + "");
                    Date date = new Date();
                    // Each item is stamped with the current local time in this pattern, for
                    // example "2019-03-05 14:07:09".
                    item.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "");
                    item.setCreateUserCode(App.getLoginUser().getData().getBaseUserForm().getUsername() + "");
                    item.setFlgDel("0");
                    item.setRjlCode(form.getRjlCode() + "");
                    String id = "et1" + form.getRjlCode();
                    double num = 0;
                    try {
                        // A missing or empty input counts as "0". Text such as "12.5" gives 12.5,
                        // while non-numeric text throws, is caught, and leaves num at 0.
                        num = Double.valueOf(TextUtils.isEmpty(inputValues.get(id)) ? "0" : inputValues.get(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setRjlNum(num);
                    id = "et2" + form.getRjlCode();
                    String note = "";
                    try {
                        // getBytes() uses the platform default charset. Base64.DEFAULT also wraps
                        // long output and ends it with a newline, and the server receives that
                        // text exactly as encoded.
                        note = new String(Base64.encode((TextUtils.isEmpty(inputValues.get(id)) ? "" : inputValues.get(id)).getBytes(), Base64.DEFAULT), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    item.setRjlNote("" + note);
                    uploads.add(item);
                }
            } else {
                itemListString = "[]";
            }
            // Gson writes an empty uploads list as "[]", so submitting with nothing selected sends
            // an empty list rather than skipping the request.
            itemListString = gson.toJson(uploads, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postParams.add(new BasicNameValuePair("itemListString", itemListString + ""));
        String[] resultStringArray = HttpUtil.postForm(ApiUrls.addRjlToDaylyRecordUrl, postParams, 30000);
        boolean isSuccess = false;
        if (HttpUtil.isSuccess(resultStringArray)) {
            // The reply is read into User only to get its code and message; no other field is
            // used.
            type = new TypeToken<User>() {
            }.getType();
            try {
                User upload = gson.fromJson(resultStringArray[1], type);
                if (upload != null) {
                    if (1000 == upload.getCode()) {
                        isSuccess = true;
                    } else {
                        App.setMessage(upload.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * On success the screen closes. On failure it stays open with the edits kept, so the user can
     * retry from the menu.
     */
    private void onUploadFinished(Boolean aBoolean) {
        if (aBoolean) {
            Toast.makeText(DLYHGLCommitRepair3MActivity.this, "同步完成！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(DLYHGLCommitRepair3MActivity.this, TextUtils.isEmpty(App.getMessage()) ? "操作失败！" : App.getMessage(), Toast.LENGTH_SHORT).show();
        }
        App.setMessage("");
        syncTask = null;
        showProgress2(false);
    }

    /**
     * Follows the same cancel-then-start pattern as loadData; the menu handler only calls it when
     * no task is running.
     */
    private void submitData() {
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        showProgress2(true);
        syncTask = new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                return uploadItems(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                onUploadFinished(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Rebuilds every row from selectedForms, so it runs after loading and after each pick. Text
     * typed in rows survives through inputValues, because each rebuilt row is filled from it when
     * present and otherwise from the form's own fields.
     */
    private void refreshItems() {
        if (selectedForms != null && !selectedForms.isEmpty()) {
            LayoutInflater layoutInflater = getLayoutInflater();
            // Clears the old rows first so a rebuild never shows an item twice.
            selectedContainer.removeAllViews();
            for (final RD3M.MatTBaseRjlListForm form : selectedForms) {
                final View itemView = layoutInflater.inflate(R.layout.activity_dlyhgl_daily_repair_commit_item_3m, selectedContainer, false);
                final View delBtn = itemView.findViewById(R.id.fl);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
                final EditText et1 = (EditText) itemView.findViewById(R.id.et);
                final EditText et2 = (EditText) itemView.findViewById(R.id.et2);
                // The empty listener makes the row consume its own taps.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                name.setText(form.getRjlTypeName() + " " + form.getRjlSecTypeName());
                // The fields lose focus and the delete control is hidden but keeps its space in
                // the layout, so row alignment does not change.
                if (readOnly) {
                    et1.setFocusable(false);
                    et1.setBackgroundColor(Color.TRANSPARENT);
                    et2.setFocusable(false);
                    delBtn.setVisibility(View.INVISIBLE);
                } else {
                    delBtn.setTag(form);
                    delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the item from both the list and the screen, so the next
                            // upload leaves it out; its inputValues entries remain but are no
                            // longer read.
                            selectedForms.remove(form);
                            selectedContainer.removeView(itemView);
                            selectedContainer.postInvalidate();
                        }
                    });
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Records every edit under the item's key; uploadItems reads these
                            // values and not the EditText views.
                            inputValues.put("et1" + form.getRjlCode(), s.toString());
                        }
                    });
                    et2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            inputValues.put("et2" + form.getRjlCode(), s.toString());
                        }
                    });
                }
                // This runs after the listeners are attached, so in edit mode the first displayed
                // text, including a placeholder, is stored in inputValues at once. A non-numeric
                // placeholder later parses to 0 in uploadItems.
                et1.setText(inputValues.containsKey("et1" + form.getRjlCode()) ? inputValues.get("et1" + form.getRjlCode()) : (TextUtils.isEmpty(form.getRjlNum()) ? "未知" : form.getRjlNum()));
                et2.setText(inputValues.containsKey("et2" + form.getRjlCode()) ? inputValues.get("et2" + form.getRjlCode()) : (TextUtils.isEmpty(form.getRjlNote()) ? "无" : form.getRjlNote()));
                // Unit codes go through AppUtils.getMeasureUnit for display; a missing unit shows
                // a fixed label instead.
                tv1.setText(TextUtils.isEmpty(form.getRjlUnit()) ? "单位" : AppUtils.getMeasureUnit(form.getRjlUnit()));
                selectedContainer.addView(itemView);
            }
        } else if (readOnly) {
            ((TextView) findViewById(R.id.tv9)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv9)).setText("无人机料记录");
        }
    }

    /**
     * Reads the record and mode from the intent, wires the picker unless read-only, and starts the
     * first load. A missing record closes the screen before any request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_daily_repair_commit_3m);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        projectQuantity = (DLYHGLProjectQuantity.ProjectQuantityForm) getIntent().getSerializableExtra("data");
        // Without a record there is no id for connReclCode, so the screen closes.
        if (projectQuantity == null) {
            Toast.makeText(DLYHGLCommitRepair3MActivity.this, "未找到工程量，请联系管理员！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Set before any view setup, because the branches below and onCreateOptionsMenu depend on
        // it.
        readOnly = getIntent().getBooleanExtra("show", false);

        selectedContainer = (LinearLayout) findViewById(R.id.ll1c);
        selectedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (readOnly) {
            ((TextView) findViewById(R.id.tv9)).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens only after fetchAll has filled the option list; otherwise a
                    // toast explains that nothing was loaded.
                    if (loadedForms == null || loadedForms.isEmpty()) {
                        Toast.makeText(DLYHGLCommitRepair3MActivity.this, "未获取到人机料信息！", Toast.LENGTH_SHORT).show();
                    } else {
                        roadDialog = new Dialog(DLYHGLCommitRepair3MActivity.this, R.style.dialog_editnickname);
                        roadDialog.setContentView(R.layout.dialog_report_road);
                        roadDialog.setCanceledOnTouchOutside(true);
                        Window window = roadDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        // The dialog sits at the bottom of the screen and spans its full width,
                        // with height fitting its content.
                        int screenWidth = AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
                        window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                        RecyclerView recyclerView = (RecyclerView) roadDialog.findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(DLYHGLCommitRepair3MActivity.this));
                        // A new adapter is made for each opening, so its one-pick lock starts
                        // cleared each time.
                        recyclerView.setAdapter(new RoadAdapter(recyclerView, roadDialog));
                        roadDialog.show();
                    }
                }
            });
        }

        // Runs in both modes; in read-only mode fetchAll requests only the saved list.
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit action is added only in edit mode, and onOptionsItemSelected checks readOnly
        // again.
        if (!readOnly) {
            getMenuInflater().inflate(R.menu.dlyhgl_3m, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.settings) {
            // Ignores the tap while a load or upload is running, so two requests for the same
            // record cannot overlap.
            if (readOnly || syncTask != null) {
                return super.onOptionsItemSelected(item);
            }
            submitData();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists a snapshot of loadedForms in the picker dialog; a tap adds that option to
     * selectedForms and closes the dialog.
     */
    private class RoadAdapter extends RecyclerView.Adapter {

        private List<RD3M.MatTBaseRjlListForm> roadList;
        private RecyclerView recyclerView;
        private Dialog dialog;
        /**
         * Set by the first tap and never cleared, so each dialog accepts one pick; this stops fast
         * repeated taps from adding an item several times.
         */
        private boolean clickLocked = false;

        public RoadAdapter(RecyclerView recyclerView, final Dialog dialog) {
            this.recyclerView = recyclerView;
            this.roadList = new ArrayList<>();
            this.dialog = dialog;
            roadList.clear();
            // Copies the list, so a later reload of loadedForms does not change a dialog that is
            // already open.
            roadList.addAll(loadedForms);
        }

        public ReportViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);
            return new ReportViewHolder(itemView);
        }

        public void bindHolder(ReportViewHolder holder, int position) {
            RD3M.MatTBaseRjlListForm item = roadList.get(position);
            holder.getNameView().setText(item.getRjlTypeName() + " " + item.getRjlSecTypeName());
        }

        @Override
        public int getItemCount() {
            return roadList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ReportViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected class ReportViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final View icon;

            public ReportViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickLocked) {
                            return;
                        }
                        clickLocked = true;
                        // getLayoutPosition gives the row's position at tap time, which indexes
                        // the same snapshot that bindHolder displayed.
                        final RD3M.MatTBaseRjlListForm form = roadList.get(getLayoutPosition());
                        // The duplicate check depends on how MatTBaseRjlListForm implements
                        // equals; a match only shows a toast and still closes the dialog.
                        if (!selectedForms.contains(form)) {
                            selectedForms.add(form);
                            refreshItems();
                        } else {
                            Toast.makeText(DLYHGLCommitRepair3MActivity.this, "已选择该项！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                icon = itemView.findViewById(R.id.iv);
                this.nameView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getNameView() {
                return nameView;
            }

        }
    }
}
