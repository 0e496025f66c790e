/*
 * Lets a logged-in user report snowfall by picking a snow condition from a server-supplied list,
 * picking a report status, typing a snowfall amount and submitting. The choices live in
 * selectedSnowDic and selectedStatus. Click handlers in two bottom dialogs write them, and
 * submitReport reads them. Both network calls share one AsyncTask field, so starting one cancels
 * any unfinished one. Each call parses the reply with Gson into SysDicForm and treats code 1000 as
 * success, passing any failure text through App's message slot to a toast. When isFirst is true,
 * the status is fixed to code "0" and its picker is never wired up.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SysDicForm;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 道路养护管理
 * 雪情上报 - 新增
 * */
public class DLYHGLSnowInfoReportActivity extends LoginActivity2 {

    /**
     * Snow condition chosen in the dialog built by loadRoadStatus; null until the user taps an
     * entry, and submitReport refuses to send while it is null.
     */
    private SysDicForm.SysDicForm111 selectedSnowDic;
    /**
     * Chosen report status as a map with "code" and "name" keys, whose "code" is sent as the
     * status parameter; preset in onCreate when isFirst is true, otherwise set from the status
     * dialog.
     */
    private Map<String,String> selectedStatus;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_snow_info_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });

        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        // Read once here; it decides both whether the status is preset and whether the status
        // picker gets a click listener.
        isFirst = getIntent().getBooleanExtra("isFirst", false);

        snowfallInput = (EditText) findViewById(R.id.value_in);

        // The snow condition picker fetches its list from the server on every tap rather than
        // reusing an earlier result.
        findViewById(R.id.f1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoadStatus();
            }
        });
        // With isFirst the status is fixed to code "0" and tv2 shows its name, so the f2 row gets
        // no listener and the user cannot change it.
        if(isFirst){
            Map<String,String> item = new HashMap<>();
            item.put("code", "0");
            item.put("name", DictUtil.getReportTypeName("0"));
            selectedStatus = item;
            ((TextView) findViewById(R.id.tv2)).setText(""+item.get("name"));
        } else {
            findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is rebuilt on each tap and stored in roadDialog, a field that
                    // loadRoadStatus also overwrites, so it always points at the newest dialog.
                    roadDialog = new Dialog(DLYHGLSnowInfoReportActivity.this, R.style.dialog_editnickname);
                    roadDialog.setContentView(R.layout.dialog_report_road);
                    roadDialog.setCanceledOnTouchOutside(true);

                    Window w = roadDialog.getWindow();
                    w.setGravity(Gravity.BOTTOM);
                    // Full screen width with height wrapping the list, anchored at the bottom so
                    // it opens like a bottom sheet.
                    w.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                    RecyclerView rv = (RecyclerView) roadDialog.findViewById(R.id.rv);
                    rv.setLayoutManager(new LinearLayoutManager(DLYHGLSnowInfoReportActivity.this));

                    // The adapter is handed the dialog so a row tap can dismiss it after saving
                    // the choice.
                    RoadStatusAdapter adapter = new RoadStatusAdapter(roadDialog, rv);
                    rv.setAdapter(adapter);

                    roadDialog.show();
                }
            });
        }
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
    }

    /**
     * Holds the most recently built picker dialog, whether for statuses or for snow conditions.
     */
    private Dialog roadDialog;
    private boolean isFirst;
    private EditText snowfallInput;

    /**
     * Fixed local list of report statuses with no server call; each entry is a map of "code" and a
     * display "name" taken from DictUtil.
     */
    private class RoadStatusAdapter extends RecyclerView.Adapter {

        private List<Map<String,String>> items = new ArrayList<>();

        private Dialog dialog;
        private RecyclerView recyclerView;

        /**
         * Builds the list in a fixed order: code "0" only when isFirst is true, then "1" and "2".
         * Example: with isFirst false, position 0 is code "1" and position 1 is code "2".
         */
        public RoadStatusAdapter(Dialog dialog, RecyclerView recyclerView){
            this.dialog = dialog;
            this.recyclerView = recyclerView;

            if(isFirst){
                Map<String,String> item = new HashMap<>();
                item.put("code", "0");
                item.put("name", DictUtil.getReportTypeName("0"));
                items.add(item);
            }
            Map<String,String> item = new HashMap<>();
            item.put("code", "1");
            item.put("name", DictUtil.getReportTypeName("1"));
            items.add(item);
            item = new HashMap<>();
            item.put("code", "2");
            item.put("name", DictUtil.getReportTypeName("2"));
            items.add(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StatusViewHolder) holder, position);
        }

        /**
         * The position indexes straight into items, so row order matches the order built in the
         * constructor.
         */
        public void bindViewHolder(StatusViewHolder holder, int position){
            Map<String,String> item = items.get(position);

            holder.getLabelView().setText(item.get("name"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Status rows and snow condition rows inflate the same row layout.
         */
        public StatusViewHolder createItemViewHolder(ViewGroup parent, int viewType){
            View rcItemContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

            return new StatusViewHolder(rcItemContentView);
        }

        protected class StatusViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView labelView;

            public StatusViewHolder(View itemView) {
                super(itemView);

                // The listener is set once per holder, and the row is looked up at click time
                // because the holder can be rebound to other rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = getLayoutPosition();
                        Map<String,String> m = items.get(p);

                        // Stores the adapter's own map; its "code" value is what submitReport
                        // later sends as status.
                        selectedStatus = m;
                        ((TextView) findViewById(R.id.tv2)).setText(""+m.get("name"));
                        dialog.dismiss();
                    }
                });

                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }

    /**
     * One task slot shared by loadRoadStatus and submitReport; each cancels whatever is in it
     * before starting, and onPostExecute sets it back to null.
     */
    private AsyncTask<String,String,Boolean> task;

    /**
     * Fetches the snow condition entries and shows them in a bottom dialog, or shows a toast when
     * none arrive.
     */
    private void loadRoadStatus(){
        if(task != null){
            task.cancel(true);
        }

        // Progress is shown before the task starts and hidden again in onPostExecute.
        showProgress2(true);
        task = new AsyncTask<String,String,Boolean>() {

            // Written in doInBackground on the worker thread and read in onPostExecute on the UI
            // thread; AsyncTask orders the two calls, so no locking is added.
            public List<SysDicForm.SysDicForm111> roadStatusList;

            protected Boolean doInBackground(String... params) {
                // The dictionary request carries no form parameters.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                String[] r = HttpUtil.request(ApiUrls.subWeatherDicUrl, pairs, 30000);

                boolean success = false;
                // Once isSuccess accepts the result, r[1] is parsed as the response body.
                if(HttpUtil.isSuccess(r)) {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<SysDicForm>(){}.getType();
                    try {
                        SysDicForm result = gson.fromJson(r[1], jsonType);
                        if (result != null) {
                            // Any code other than 1000 keeps success false and stores the server's
                            // message for the toast.
                            if (1000 == result.getCode()) {
                                try{
                                    // If getData() returns null this throws; the list is set to
                                    // null but success still becomes true, so onPostExecute takes
                                    // the toast branch through its null check.
                                    roadStatusList =result.getData().getList();
                                } catch (Exception e){
                                    e.printStackTrace();

                                    roadStatusList = null;

                                    App.setMessage(result.getMessage());
                                }

                                success = true;
                            } else {
                                App.setMessage(result.getMessage());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return success;
            }

            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                try {
                    // Both conditions are needed; a non-null but empty list still opens the
                    // dialog, just with no rows.
                    if (success && roadStatusList != null) {
                        roadDialog = new Dialog(DLYHGLSnowInfoReportActivity.this, R.style.dialog_editnickname);
                        roadDialog.setContentView(R.layout.dialog_report_road);
                        roadDialog.setCanceledOnTouchOutside(true);

                        Window w = roadDialog.getWindow();
                        w.setGravity(Gravity.BOTTOM);
                        w.setLayout(AppUtils.getScreenWidth(getWindowManager().getDefaultDisplay()), ViewGroup.LayoutParams.WRAP_CONTENT);

                        RecyclerView rv = (RecyclerView) roadDialog.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(DLYHGLSnowInfoReportActivity.this));

                        rv.setAdapter(new SnowDicAdapter(roadDialog, rv, roadStatusList));

                        roadDialog.show();
                    } else {
                        // Uses the stored server message, or the fixed "no road surface data" text
                        // when none was stored.
                        Toast.makeText(DLYHGLSnowInfoReportActivity.this, TextUtils.isEmpty(App.getMessage()) ? "无路面状况数据！" : App.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Clearing the shared message keeps an old server text from reappearing after
                    // a later request.
                    App.setMessage("");
                    task = null;
                    showProgress2(false);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the report only when the snowfall text is non-empty, a snow condition is chosen and a
     * status is chosen; otherwise it toasts and returns without touching the task slot.
     */
    private void submitReport(){
        if(TextUtils.isEmpty(snowfallInput.getText())||selectedSnowDic==null||selectedStatus==null){
            Toast.makeText(this, "请填写完整信息后提交！", Toast.LENGTH_SHORT).show();

            return;
        }
        if(task != null){
            task.cancel(true);
        }

        showProgress2(true);
        task = new AsyncTask<String,String,Boolean>() {

            protected Boolean doInBackground(String... params) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // Station and user come from the stored login info; the ""+ prefix turns each
                // value into a String for the form field.
                pairs.add(new BasicNameValuePair("stationId", ""+App.getLoginInfo().getData().getBaseUserForm().getDeptId()));
                pairs.add(new BasicNameValuePair("createUserCode", ""+App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                // Example: with a chosen entry whose dicCode is 3, typed text 12 and status code
                // "1", the form carries subWeather=3, snowfallNum=12 and status=1.
                pairs.add(new BasicNameValuePair("subWeather", ""+selectedSnowDic.getDicCode()));
                pairs.add(new BasicNameValuePair("snowfallNum", ""+snowfallInput.getText()));
                pairs.add(new BasicNameValuePair("status", ""+selectedStatus.get("code")));
                String[] r = HttpUtil.request(ApiUrls.submitSnowFallUrl, pairs, 30000);

                boolean success = false;
                if(HttpUtil.isSuccess(r)) {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<SysDicForm>(){}.getType();
                    try {
                        SysDicForm result = gson.fromJson(r[1], jsonType);
                        if (result != null) {
                            // Only the response code is checked here; the data part of the parsed
                            // SysDicForm is not used.
                            if (1000 == result.getCode()) {
                                success = true;
                            } else {
                                App.setMessage(result.getMessage());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return success;
            }

            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                try {
                    Toast toast;
                    if (success) {
                        // RESULT_OK tells the calling screen a report was added; the toast is then
                        // built and shown after finish() has been requested.
                        setResult(Activity.RESULT_OK);
                        finish();

                        toast = Toast.makeText(DLYHGLSnowInfoReportActivity.this, "上报成功！", Toast.LENGTH_SHORT);
                    } else {
                        // Uses the stored server message, or the fixed "report failed" text when
                        // none was stored.
                        toast = Toast.makeText(DLYHGLSnowInfoReportActivity.this, TextUtils.isEmpty(App.getMessage()) ? "上报失败！" : App.getMessage(), Toast.LENGTH_SHORT);
                    }
                    toast.show();

                    App.setMessage("");
                    task = null;
                    showProgress2(false);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the server-supplied snow condition entries; a tap stores the entry in selectedSnowDic
     * and shows its label on the activity.
     */
    private class SnowDicAdapter extends RecyclerView.Adapter {

        private List<SysDicForm.SysDicForm111> dicList = new ArrayList<>();

        private Dialog dialog;
        private RecyclerView recyclerView;

        /**
         * Takes the passed list as is, replacing the empty list created at declaration.
         */
        public SnowDicAdapter(Dialog dialog, RecyclerView recyclerView, List<SysDicForm.SysDicForm111> dicList){
            this.dialog = dialog;
            this.recyclerView = recyclerView;
            this.dicList = dicList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((DicViewHolder) holder, position);
        }

        public void bindViewHolder(DicViewHolder holder, int position){
            SysDicForm.SysDicForm111 item = dicList.get(position);

            // Each row's label is the entry's getDicLablel value.
            holder.getLabelView().setText(item.getDicLablel());
        }

        @Override
        public int getItemCount() {
            return dicList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public DicViewHolder createItemViewHolder(ViewGroup parent, int viewType){
            View rcItemContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_report_road_item, parent, false);

            return new DicViewHolder(rcItemContentView);
        }

        protected class DicViewHolder extends RecyclerView.ViewHolder {

            private final View iconView;
            private final TextView labelView;

            public DicViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = getLayoutPosition();
                        SysDicForm.SysDicForm111 item = dicList.get(p);

                        // findViewById resolves to the activity's method here, since ViewHolder
                        // has none, so this updates the activity's tv view and not the row's own
                        // label.
                        selectedSnowDic = item;
                        ((TextView) findViewById(R.id.tv)).setText(""+item.getDicLablel());
                        // Dismisses the dialog this adapter was built with, not whatever
                        // roadDialog points to by then.
                        dialog.dismiss();
                    }
                });

                iconView = itemView.findViewById(R.id.iv);
                labelView = (TextView) itemView.findViewById(R.id.tv);
            }

            public TextView getLabelView() {
                return labelView;
            }
        }
    }
}
