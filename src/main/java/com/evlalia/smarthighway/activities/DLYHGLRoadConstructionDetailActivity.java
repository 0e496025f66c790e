/*
 * Shows one road-construction plan, fetched by its plan code, and offers only the actions that fit
 * its current status. onCreate wires every button and then calls load, which posts the plan code
 * and the user name and fills the summary text. load then sets which buttons are visible from the
 * status the server returns. Changes made on the MPA page come back through onActivityResult,
 * which calls load again. The audit buttons call audit, which posts the decision and closes the
 * page on success. load and audit share loadTask, so starting one cancels any request still
 * running.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.DictUtil;
import com.evlalia.smarthighway.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 涉路施工详情：按施工计划编号显示；按状态提供申请开工、调整、取消（DLYHGLRoadConstructionMPAActivity from=1）、
 * 施工进展与结束（from=2）以及操作记录（DLYHGLRoadConstructionDetailRecordActivity）；待审核的计划由审核人通过或退回。
 */
public class DLYHGLRoadConstructionDetailActivity extends LoginActivity2 {

    /** extra "code" */
    String code;
    /** extra "status" */
    String status;
    /**
     * Filled only by a successful load; it stays from the previous load when a later one fails.
     */
    private DLYHGLRoadConstructionList.EmpConstructPlanForm plan;
    /**
     * The single in-flight request, shared by load and audit; each clears it in onPostExecute.
     */
    private AsyncTask<String, String, Boolean> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initial status from the caller; the first successful load overwrites it with the
        // server's value.
        code = getIntent().getStringExtra("code");
        status = getIntent().getStringExtra("status");
        setContentView(R.layout.activity_dlyhgl_road_construction_detail);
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
        ((TextView) findViewById(R.id.toolbar_title)).setText("涉路施工详情");
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        // All five buttons open the MPA page and differ only in the extras they pass.
        int[] buttons = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5};
        for (int i = 0; i < buttons.length; i++) {
            // The first three buttons use from 1 and the last two use from 2; for example, b4 has
            // i=3, so it sends from=2 and type="4".
            final int from = i < 3 ? 1 : 2;
            final String type = "" + (i + 1);
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with request code 1 so that a RESULT_OK return triggers a reload in
                    // onActivityResult.
                    startActivityForResult(new Intent(DLYHGLRoadConstructionDetailActivity.this, DLYHGLRoadConstructionMPAActivity.class)
                            .putExtra("code", code).putExtra("from", from).putExtra("type", type), 1);
                }
            });
        }
        findViewById(R.id.b6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DLYHGLRoadConstructionDetailActivity.this, DLYHGLRoadConstructionDetailRecordActivity.class).putExtra("code", code));
            }
        });
        // b7 sends isPass "1" (pass) and b8 sends "0" (return).
        for (final int id : new int[]{R.id.b7, R.id.b8}) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audit(id == R.id.b7 ? "1" : "0");
                }
            });
        }
        load();
    }

    /** 审核人审核已提交的施工计划：isPass 为 "1" 通过（可开工），"0" 退回申请人 */
    private void audit(final String isPass) {
        // Cancels a pending load so that its onPostExecute cannot run after the audit has finished
        // this page.
        if (loadTask != null) loadTask.cancel(true);
        showProgress2(true);
        // Read on the UI thread before the task starts, because the background thread must not
        // touch views.
        final String note = ((TextView) findViewById(R.id.editText)).getText().toString();
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("constructPlanCode", "" + code));
                params.add(new BasicNameValuePair("auditCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                params.add(new BasicNameValuePair("isPass", isPass));
                // The note is Base64-encoded with DEFAULT flags, which can insert line breaks,
                // from the bytes in the platform charset.
                params.add(new BasicNameValuePair("planAuditNote", Base64.encodeToString(note.getBytes(), Base64.DEFAULT)));
                return HttpUtil.postForCode(ApiUrls.auditConstructRecordUrl, params);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                loadTask = null;
                showProgress2(false);
                // Prefers the server message that App stores and falls back to a fixed text; it
                // then clears the message so that a later toast does not repeat it.
                Toast.makeText(DLYHGLRoadConstructionDetailActivity.this, ok ? "审核完成！" : TextUtils.isEmpty(App.getErrorMessage()) ? "审核失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                App.setErrorMessage("");
                if (ok) {
                    // Passes RESULT_OK up so that the caller can refresh its list.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any page that returns RESULT_OK changed the plan, so the change is passed to this page's
        // caller and the plan is read again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            load();
        }
    }

    private void load() {
        if (loadTask != null) loadTask.cancel(true);
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("createUserCode", "" + App.getLoginUser().getData().getBaseUserForm().getUsername()));
                params.add(new BasicNameValuePair("constructPlanCode", "" + code));
                String[] r = HttpUtil.postForm(ApiUrls.constructPlanDetailUrl, params, 30000);
                if (!HttpUtil.isSuccess(r)) return false;
                try {
                    DLYHGLRoadConstructionList bean = new Gson().fromJson(r[1], DLYHGLRoadConstructionList.class);
                    // Only code 1000 counts as success; any other code stores the server's message
                    // for the toast.
                    if (bean.getCode() != 1000) {
                        App.setErrorMessage(bean.getMessage());
                        return false;
                    }
                    // Takes the first entry of the list; an empty list throws, and the catch below
                    // turns that into a failure.
                    plan = bean.getData().getList().get(0);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                loadTask = null;
                showProgress2(false);
                if (!ok || plan == null) {
                    Toast.makeText(DLYHGLRoadConstructionDetailActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "未找到施工信息！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    App.setErrorMessage("");
                    return;
                }
                // The server's status replaces the one from the intent and drives all the
                // visibility rules below.
                status = plan.getStatus();
                ((TextView) findViewById(R.id.tv)).setText("施工状态：" + DLYHGLRoadConstructionActivity.statusName("" + status)
                        + "\n施工类型：" + DictUtil.getConstructionTypeName("" + plan.getConsType())
                        + "\n路段：" + plan.getParRoadName() + " K" + plan.getTrafficStartstake() + "~K" + plan.getTrafficEndstake()
                        + "\n方向：" + DictUtil.getDirectionName("" + plan.getTrafficDirection())
                        + "\n计划时间：" + plan.getPlanStartDate() + " 至 " + plan.getPlanEndDate()
                        + (TextUtils.isEmpty(plan.getRealStartDate()) ? "" : "\n实际开工：" + plan.getRealStartDate())
                        + (TextUtils.isEmpty(plan.getRealEndDate()) ? "" : "\n实际完工：" + plan.getRealEndDate())
                        + "\n审核人：" + plan.getAuditName()
                        + "\n施工描述：" + plan.getConsDesc());
                // 待开工：开工、调整、取消；施工中：调整、进展、结束
                findViewById(R.id.b1).setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
                // The buttons follow status: "1" shows b1, b2 and b3, while "2" shows b2, b4 and
                // b5. Any other status hides all five buttons.
                findViewById(R.id.b2).setVisibility("1".equals(status) || "2".equals(status) ? View.VISIBLE : View.GONE);
                findViewById(R.id.b3).setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
                findViewById(R.id.b4).setVisibility("2".equals(status) ? View.VISIBLE : View.GONE);
                findViewById(R.id.b5).setVisibility("2".equals(status) ? View.VISIBLE : View.GONE);
                // 待审核：审核人填写意见后通过或退回
                findViewById(R.id.fl).setVisibility("3".equals(status) && App.getSystemModule().systemCode.endsWith("aa9c9121-75ff-41e4-b0df-02a6a802cedb") ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
