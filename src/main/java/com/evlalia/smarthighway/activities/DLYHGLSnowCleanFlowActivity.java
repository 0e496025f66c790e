/*
 * Drives a snow-removal record through its steps, starting from the record passed in extra "data".
 * loadStatus asks the server for the current step, and showStep swaps in the matching step
 * fragment and labels and shows the buttons for that step. The main button calls next, which reads
 * values the fragment has filled in and posts them through send; send reloads the status on
 * success. The result buttons open edit or result pages, and a RESULT_OK return also reloads the
 * status. Every request goes through fetch and post, which add the record id and user name and
 * accept only code 1000.
 */
package com.evlalia.smarthighway.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evlalia.smarthighway.R;

import com.evlalia.smarthighway.bean.DLYHGLCXMechProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXPrespread;
import com.evlalia.smarthighway.bean.DLYHGLCXProcess;
import com.evlalia.smarthighway.bean.DLYHGLCXStatus;
import com.evlalia.smarthighway.bean.DLYHGLGCGL;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 除雪过程（预撒布、机械除雪、撒布）界面。由除雪列表以 extra "data"（除雪记录）启动。
 * 各步骤的加载任务（PreSpreadLoadTask、PresprLoadTask、MechLoadTask、ProcessLoadTask）读写下面各 Fragment 的字段。
 * 步骤（stautsRemoval）：0 未开始，1 预撒布（PreSpringFlowFragment，stauts 0 进行中、1 填报结果），
 * 2 机械除雪（ProcessFragment），3 后撒布（SpreadFlowFragment），6 已完成，7 已归档。
 */
public class DLYHGLSnowCleanFlowActivity extends LoginActivity2 {

    /** 当前除雪记录 */
    DLYHGLGCGL.SnowRemovalListForm removalForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by every request and by the header text, so the caller must supply it.
        removalForm = (DLYHGLGCGL.SnowRemovalListForm) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_dlyhgl_snow_clean_flow);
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
        ((TextView) findViewById(R.id.toolbar_title)).setText("过程管理");
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        ((TextView) findViewById(R.id.tv)).setText(removalForm.getSnowGroupName() + "  " + removalForm.getRoadInfo());
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DLYHGLSnowCleanFlowActivity.this, DLYHGLSnowCleanFlowPutResActivity.class)
                        .putExtra("SnowRemovalId", removalForm.getSnowRemovalId()).putExtra("code", "1").putExtra("name", "预撒布结果"));
            }
        });
        View.OnClickListener results = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                results(v.getId());
            }
        };
        // All six result buttons share one listener, and results tells them apart by view id.
        for (int id : new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6}) findViewById(id).setOnClickListener(results);
        // Buttons act on status, which is null until this first load succeeds.
        loadStatus();
    }

    /** 已结束步骤的结果与编辑（预撒布、机械除雪、后撒布），进行中步骤（机械除雪、后撒布）的投入编辑；编辑后重新读取步骤 */
    private void results(int id) {
        // position is the current step number; parseInt throws if the step is not numeric. A null
        // road area is sent as 0.
        Intent i = new Intent().putExtra("SnowRemovalId", removalForm.getSnowRemovalId()).putExtra("position", Integer.parseInt("" + status.getStautsRemoval()))
                .putExtra("RoadArea", removalForm.getRoadArea() == null ? 0 : removalForm.getRoadArea().doubleValue());
        // b1 (pre-spread, rcod 1) and b5 (after-spread, rcod 3) first fetch the finished data and
        // then open the edit page.
        if (id == R.id.b1 || id == R.id.b5) {
            editSpread(id == R.id.b1 ? ApiUrls.preSpringFinishedInfoUrl : ApiUrls.afSpringFinishedInfoUrl, i.putExtra("rcod", id == R.id.b1 ? 1 : 3));
        } else if (id == R.id.b2 || id == R.id.b4) {
            // b2 opens result code "2" (mechanical) and b4 opens code "3" (after-spread) as
            // read-only result pages.
            startActivity(i.setClass(this, DLYHGLSnowCleanFlowPutResActivity.class).putExtra("code", id == R.id.b2 ? "2" : "3")
                    .putExtra("name", id == R.id.b2 ? "机械除雪结果" : "后撒布结果"));
        } else if (id == R.id.b3) {
            startActivityForResult(i.setClass(this, DLYHGLSnowCleanFlowEditMechActivity.class), 1);
        } else if (step instanceof ProcessFragment) {
            startActivityForResult(i.setClass(this, DLYHGLSnowCleanFlowEditPartMechActivity.class), 1);
        } else if (step instanceof SpreadFlowFragment && ((SpreadFlowFragment) step).processInfo != null) {
            startActivityForResult(i.setClass(this, DLYHGLSnowCleanFlowEditPartAftSpreadActivity.class).putExtra("processData", ((SpreadFlowFragment) step).processInfo), 1);
        }
    }

    /** 读取撒布（预撒布或后撒布）的结束结果，交给编辑页面 */
    private void editSpread(final String url, final Intent edit) {
        // Sends no extra parameters because post adds the record id and user name; on success the
        // list goes to the edit page as "endData".
        fetch(url, new ArrayList<NameValuePair>(), DLYHGLCXPrespread.class, "信息获取失败！", result ->
                startActivityForResult(edit.setClass(this, DLYHGLSnowCleanFlowEditPreSpreadActivity.class)
                        .putExtra("endData", result.getData().getList()), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by every edit page started here; a successful edit is passed up
        // and the step is read again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadStatus();
        }
    }

    /**
     * Indexed by the step number; indexes 4 and 5 have no names.
     */
    private static final String[] STEP_NAMES = {"未开始", "预撒布", "机械除雪", "后撒布", "", "", "已完成", "已归档"};
    /** 当前步骤的状态 */
    DLYHGLCXStatus.UserData status;
    /**
     * The fragment currently attached to R.id.container; next and results cast it according to the
     * step.
     */
    private Fragment step;

    /** 读取除雪过程当前的步骤，显示该步骤的页面 */
    void loadStatus() {
        fetch(ApiUrls.snowRemovalBeginStatusUrl, new ArrayList<NameValuePair>(), DLYHGLCXStatus.class, "除雪过程获取失败！", result -> {
            status = result.getData();
            showStep();
        });
    }

    private void showStep() {
        // Concatenation turns a null value into the text "null" instead of throwing.
        String s = "" + status.getStautsRemoval(), state = "" + status.getStauts();
        // Only a single digit is parsed, and anything else counts as 0. For example, "12" and
        // "null" give i=0, while "8" or "9" fall past the names and show the raw text.
        int i = TextUtils.isDigitsOnly(s) && s.length() == 1 ? Integer.parseInt(s) : 0;
        ((TextView) findViewById(R.id.tv1)).setText("当前步骤：" + (i < STEP_NAMES.length ? STEP_NAMES[i] : s));
        Fragment f = null;
        String action = null;
        // Step 0 has no fragment, only the start action; steps 6, 7 and other unknown values get
        // no action, so the main button is hidden.
        if ("0".equals(s)) {
            action = "开始除雪";
        } else if ("1".equals(s)) {
            PreSpringFlowFragment pre = new PreSpringFlowFragment();
            pre.snowRemovalForm = removalForm;
            pre.userData = status;
            f = pre;
            action = "0".equals(state) ? "结束预撒布" : "提交预撒布结果";
        } else if ("2".equals(s)) {
            ProcessFragment mech = new ProcessFragment();
            mech.snowRemoval = removalForm;
            mech.userData = status;
            f = mech;
            action = "结束机械除雪";
        } else if ("3".equals(s)) {
            SpreadFlowFragment spread = new SpreadFlowFragment();
            spread.removalForm = removalForm;
            spread.statusData = status;
            f = spread;
            action = "提交后撒布结果";
        }
        // The old fragment is removed before the new one is added, and commitNow makes step match
        // the attached fragment at once. The state-loss variant avoids an exception if this runs
        // after the state has been saved.
        if (step != null) getSupportFragmentManager().beginTransaction().remove(step).commitNowAllowingStateLoss();
        step = f;
        if (f != null) getSupportFragmentManager().beginTransaction().add(R.id.container, f).commitNowAllowingStateLoss();
        findViewById(R.id.button).setVisibility(action == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.button)).setText("" + action);
        // The pre-spread result button is shown from step 2 onward.
        findViewById(R.id.button2).setVisibility(i >= 2 ? View.VISIBLE : View.GONE);
        // Each triple gives an id, a first step and an exclusive last step. At i=3, b1, b2, b3 and
        // b6 are visible; at i=6, b1, b2, b4 and b5 are visible.
        int[] shown = {R.id.b1, 2, 7, R.id.b2, 3, 8, R.id.b3, 3, 7, R.id.b4, 6, 8, R.id.b5, 6, 7, R.id.b6, 2, 4};
        for (int k = 0; k < shown.length; k += 3)
            findViewById(shown[k]).setVisibility(i >= shown[k + 1] && i < shown[k + 2] ? View.VISIBLE : View.GONE);
    }

    /** 当前步骤的下一步：开始、结束进行中的步骤，或提交步骤的结果 */
    private void next() {
        String s = "" + status.getStautsRemoval();
        final List<NameValuePair> params = new ArrayList<>();
        final String url;
        // Starting needs only the common parameters that post adds.
        if ("0".equals(s)) {
            url = ApiUrls.beginPreSpringUrl;
        } else if ("1".equals(s)) {
            PreSpringFlowFragment pre = (PreSpringFlowFragment) step;
            params.add(new BasicNameValuePair("preProRemark", "" + ((EditText) pre.content.findViewById(R.id.editText2)).getText()));
            // Sub-state "0" means pre-spreading is still running, so this only finishes it;
            // otherwise the end time and results are submitted.
            if ("0".equals(status.getStauts())) {
                url = ApiUrls.finishPreSpringUrl;
            } else {
                url = ApiUrls.endPreSpringUrl;
                // The end-time view exists only after the fragment's load task has built it; until
                // then, the click does nothing.
                if (pre.endTimeView == null) return;
                params.add(new BasicNameValuePair("preSprEnd", "" + pre.endTimeView.getText()));
                results(params, pre.inputValues);
            }
        } else if ("2".equals(s)) {
            ProcessFragment mech = (ProcessFragment) step;
            if (mech.finishedDateView == null) return;
            url = ApiUrls.finishCurRoundUrl;
            // num is the current round number taken from the loaded status.
            params.add(new BasicNameValuePair("num", "" + status.getNum()));
            params.add(new BasicNameValuePair("mecRoundEnd", "" + mech.finishedDateView.getText()));
            params.add(new BasicNameValuePair("mecWorkNum", "" + mech.inputValues.get("mecWorkNum")));
        } else {
            SpreadFlowFragment spread = (SpreadFlowFragment) step;
            if (spread.endView == null) return;
            url = ApiUrls.endAfSpringUrl;
            params.add(new BasicNameValuePair("num", "" + status.getNum()));
            params.add(new BasicNameValuePair("afSprEnd", "" + spread.endView.getText()));
            results(params, spread.inputValues);
        }
        send(url, params);
    }

    /**
     * Adds all five result keys whatever the step; a value missing from the map is sent as the
     * text "null".
     */
    private static void results(List<NameValuePair> params, Map<String, String> values) {
        for (String k : new String[]{"preSprSaltTotal", "preSprSSnowmeltTotal", "preSprLSnowmeltTotal", "preSprNum", "mecWorkNum"})
            params.add(new BasicNameValuePair(k, "" + values.get(k)));
    }

    /** 提交到服务器，成功后重新读取步骤 */
    void send(final String url, final List<NameValuePair> params) {
        // Only success matters here; the body is parsed as a status and then ignored, and the step
        // is reloaded.
        fetch(url, params, DLYHGLCXStatus.class, "提交失败！", result -> {
            Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            loadStatus();
        });
    }

    /**
     * Callback for fetch; it runs on the UI thread from onPostExecute.
     */
    interface Done<T> {
        void run(T result);
    }

    /** 提交到服务器；code 为 1000 时把结果交给 done，否则提示服务器的消息（读取失败时提示 failText） */
    private <T> void fetch(final String url, final List<NameValuePair> params, final Class<T> type, final String failText, final Done<T> done) {
        // Each call starts its own task, with no cancellation or shared task field.
        showProgress2(true);
        new AsyncTask<String, Void, JsonObject>() {
            @Override
            protected JsonObject doInBackground(String... strings) {
                // post puts the record id and user name ahead of the given parameters.
                String[] r = post(url, params.toArray(new NameValuePair[0]));
                try {
                    // A failed request or a body that is not JSON both become null, which
                    // onPostExecute reports with failText.
                    return HttpUtil.isSuccess(r) ? new Gson().fromJson(r[1], JsonObject.class) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JsonObject result) {
                showProgress2(false);
                // A missing "code" or any value other than 1000 shows the server's "message" if
                // present, otherwise failText.
                if (result == null || !result.has("code") || result.get("code").getAsInt() != 1000) {
                    Toast.makeText(DLYHGLSnowCleanFlowActivity.this, result == null || !result.has("message") ? failText : result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The JSON already checked is bound to the requested bean type only on success.
                done.run(new Gson().fromJson(result, type));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String[] post(String url, NameValuePair... more) {
        List<NameValuePair> params = new ArrayList<>();
        // These two values go into every request made through fetch.
        params.add(new BasicNameValuePair("snowRemovalId", "" + removalForm.getSnowRemovalId()));
        params.add(new BasicNameValuePair("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
        for (NameValuePair p : more) params.add(p);
        return HttpUtil.postForm(url, params, 30000);
    }

    /** 装备与物资投入项（预撒布） */
    static List<Map<String, Object>> inputs() {
        List<Map<String, Object>> items = new ArrayList<>();
        // Five equipment codes, each named through DictUtil and given no unit.
        for (String code : new String[]{"zxsbj", "qyssbj", "fhy", "gtrxj", "ytrxj"}) items.add(item(code, DictUtil.getEquipmentName(code), null));
        return items;
    }

    /** 结束时填报的结果项：三种撒布物资的使用量、每平米撒布量、台班数 */
    static List<Map<String, Object>> results() {
        // The codes here are the keys that the results(params, values) helper reads from a
        // fragment's inputValues.
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("preSprSaltTotal", DictUtil.getEquipmentName("fhy"), "吨"));
        items.add(item("preSprSSnowmeltTotal", DictUtil.getEquipmentName("gtrxj"), "吨"));
        items.add(item("preSprLSnowmeltTotal", DictUtil.getEquipmentName("ytrxj"), "吨"));
        items.add(item("preSprNum", "每平米撒布量", "克"));
        items.add(item("mecWorkNum", "台班数", ""));
        return items;
    }

    /**
     * Each entry is a map with "code", "name" and "unit"; the unit may be null.
     */
    private static Map<String, Object> item(String code, String name, String unit) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("name", name);
        m.put("unit", unit);
        return m;
    }


    /** 路段选择对话框的列表：点一项即关闭对话框 */
    static class DialogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filled by subclasses before display; each entry's "name" is the text shown.
         */
        final List<Map<String, String>> data = new ArrayList<>();
        final RecyclerView recyclerView;
        final Dialog dialog;

        DialogListAdapter(RecyclerView recyclerView, Dialog dialog) {
            this.recyclerView = recyclerView;
            this.dialog = dialog;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Padding is 24 pixels, not dp.
            view.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(data.get(position).get("name"));
            final Map<String, String> item = data.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before picked runs, so picked always runs with the dialog
                    // already closed.
                    dialog.dismiss();
                    picked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /** 选中一项之后 */
        void picked(Map<String, String> item) {
        }
    }

    /** 预撒布（PreSpreadLoadTask 加载） */
    public static class PreSpringFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm removalForm;
        DLYHGLCXProcess.PreSpringInfoForm preSpringInfo;
        DLYHGLCXStatus.UserData statusData;
        List<Map<String, String>> mechanicals;
        List<Map<String, String>> items;
        Map<String, String> inputValues = new HashMap<>();
        TextView dateView;
        LinearLayout finishContainer;
        LinearLayout mechanicalContainer;
        AsyncTask loadTask;
        Dialog dialog;

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }

        class ReportRoadAdapter extends DialogListAdapter {
            ReportRoadAdapter(RecyclerView recyclerView, Dialog dialog) {
                super(recyclerView, dialog);
            }
        }
    }

    /** 预撒布流程（PresprLoadTask 加载） */
    public static class PreSpringFlowFragment extends LoginFragment {
        /**
         * Set by showStep before the fragment is attached.
         */
        DLYHGLGCGL.SnowRemovalListForm snowRemovalForm;
        DLYHGLCXProcess.PreSpringInfoForm preSpringInfo;
        DLYHGLCXStatus.UserData userData;
        List<Map<String, Object>> inputItems;
        List<Map<String, Object>> endItems;
        /**
         * Filled by the load task; next reads the result keys from it.
         */
        Map<String, String> inputValues = new HashMap<>();
        LinearLayout inputContainer;
        LinearLayout resourceLayout2;
        /**
         * Stays null until the load task builds it, and next returns early while it is null.
         */
        TextView endTimeView;
        AsyncTask loadTask;
        Dialog reportDialog;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // content and the two progress views are the fields LoginFragment uses for
            // showProgress.
            content = inflater.inflate(R.layout.fragment_snow_clean_step, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);
            inputContainer = (LinearLayout) content.findViewById(R.id.resources);
            resourceLayout2 = (LinearLayout) content.findViewById(R.id.resources2);
            // Both item lists are built before the load task starts.
            inputItems = inputs();
            endItems = results();
            showProgress(true);
            loadTask = new PresprLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return content;
        }

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }

        /** 预撒布进度的选项；选中即上报进度 */
        class ReportAdapter extends DialogListAdapter {
            ReportAdapter(RecyclerView recyclerView, Dialog dialog) {
                super(recyclerView, dialog);
                // Five options: 20%, 40%, 60%, 80% and 100%.
                for (int p = 20; p <= 100; p += 20) {
                    Map<String, String> m = new HashMap<>();
                    m.put("name", p + "%");
                    data.add(m);
                }
            }

            @Override
            void picked(Map<String, String> item) {
                ((TextView) content.findViewById(R.id.f1e)).setText(item.get("name"));
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("progress", item.get("name")));
                params.add(new BasicNameValuePair("preProRemark", "" + ((EditText) content.findViewById(R.id.editText2)).getText()));
                ((DLYHGLSnowCleanFlowActivity) getActivity()).send(ApiUrls.submitPreSpringInfoUrl, params);
            }
        }
    }

    /** 撒布流程（MechLoadTask 加载） */
    public static class SpreadFlowFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm removalForm;
        /**
         * Needed by the b6 handler; if it is still null, that button does nothing.
         */
        DLYHGLCXMechProcess.ProgressInfoForm processInfo;
        DLYHGLCXStatus.UserData statusData;
        List<Map<String, Object>> unitItems;
        Map<String, String> inputValues = new HashMap<>();
        /**
         * next reads the end time from this view and returns early while it is null.
         */
        TextView endView;
        LinearLayout resourcesLayout;
        LinearLayout resources2Layout;
        AsyncTask task;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.fragment_snow_clean_step, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);
            // The progress row (f1) is hidden because that input belongs to pre-spreading.
            content.findViewById(R.id.f1).setVisibility(View.GONE);
            resourcesLayout = (LinearLayout) content.findViewById(R.id.resources);
            resources2Layout = (LinearLayout) content.findViewById(R.id.resources2);
            // The result items use the same keys that next submits from inputValues.
            unitItems = results();
            showProgress(true);
            task = new MechLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return content;
        }

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }
    }

    /** 机械除雪进度（ProcessLoadTask 加载） */
    public static class ProcessFragment extends LoginFragment {
        DLYHGLGCGL.SnowRemovalListForm snowRemoval;
        DLYHGLCXMechProcess.ProgressInfoForm progressInfo;
        DLYHGLCXStatus.UserData userData;
        Map<String, String> inputValues = new HashMap<>();
        /**
         * next needs this view for the round's end time and returns early while it is null.
         */
        TextView finishedDateView;
        LinearLayout mechanicalContainer;
        AsyncTask loadTask;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            content = inflater.inflate(R.layout.fragment_snow_clean_step, container, false);
            mLoginFormView = content.findViewById(R.id.login_form);
            mProgressView = content.findViewById(R.id.login_progress);
            // Progress and remark inputs are hidden for the mechanical step, and f5 is shown
            // instead.
            content.findViewById(R.id.f1).setVisibility(View.GONE);
            content.findViewById(R.id.editText2).setVisibility(View.GONE);
            content.findViewById(R.id.f5).setVisibility(View.VISIBLE);
            mechanicalContainer = (LinearLayout) content.findViewById(R.id.resources);
            showProgress(true);
            loadTask = new ProcessLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return content;
        }

        @Override
        public void showProgress(boolean show) {
            super.showProgress(show);
        }
    }
}
