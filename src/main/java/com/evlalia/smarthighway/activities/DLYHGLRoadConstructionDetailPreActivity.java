/*
 * Looks up one construction plan by its code and forwards the user to either an edit screen or a
 * read-only detail screen, depending on the plan's audit type. onCreate reads the "code" and
 * "status" extras, shows the progress view and posts the user name and plan code on a background
 * task. onPostExecute then opens the chosen screen with request code 10. onActivityResult passes
 * that screen's result code on to this activity's caller and finishes. App's shared error message
 * carries server failure text from the background thread to the toast and is cleared afterwards.
 */
package com.evlalia.smarthighway.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.DLYHGLRoadConstructionList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DLYHGLRoadConstructionDetailPreActivity extends LoginActivity2
{
    /**
     * Plan code from the "code" extra; it is sent to the server and handed to whichever screen is
     * opened.
     */
    private String planCode;
    /**
     * May be null; it is never read here and is only forwarded to the detail screen.
     */
    private String status;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the result of the opened plan screen on and close this one
        if (requestCode == 10)
        {
            // Only request code 10 is relayed; results for any other request code leave this
            // activity open.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlyhgl_road_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        planCode = getIntent().getStringExtra("code");
        // A missing or empty code stops here with a toast, before any progress view or request.
        if (TextUtils.isEmpty(planCode))
        {
            Toast.makeText(this, "未找到施工信息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        status = getIntent().getStringExtra("status");

        showProgress2(true);
        new AsyncTask<String, String, Boolean>()
        {
            // Written on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns.
            DLYHGLRoadConstructionList.EmpConstructPlanForm form;

            @Override
            protected Boolean doInBackground(String... params)
            {
                boolean b = false;

                List<NameValuePair> list = new ArrayList<>();
                // The "" + concatenation turns a null value into the text "null" rather than
                // leaving the parameter out.
                list.add(new BasicNameValuePair("createUserCode",
                        "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
                list.add(new BasicNameValuePair("constructPlanCode", "" + planCode));

                String[] res = HttpUtil.postForm(ApiUrls.constructPlanDetailUrl, list,
                        30000);


                if (HttpUtil.isSuccess(res))
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DLYHGLRoadConstructionList>()
                    {
                    }.getType();

                    try
                    {
                        Log.d("hash", res[1]);
                        DLYHGLRoadConstructionList response = gson.fromJson(res[1], type);
                        if (response != null)
                        {
                            // Only code 1000 counts as success; any other code stores the server's
                            // message so the failure toast can show it.
                            if (1000 == response.getCode())
                            {
                                b = true;
                                // b is set before this lookup, so an empty list makes get(0) throw
                                // with b already true and form still null. The form != null check
                                // in onPostExecute then routes that case to the failure path.
                                form = response.getData().getList().get(0);
                            } else
                            {
                                App.setErrorMessage(response.getMessage());
                            }
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                return b;
            }

            @Override
            protected void onPostExecute(Boolean b)
            {
                super.onPostExecute(b);

                if (b && form != null)
                {
                    try
                    {
                        // Audit type "0" opens the edit screen with needSub true. Any other value,
                        // including null, opens the detail screen and passes the status along.
                        // Both use request code 10, so onActivityResult relays either one's
                        // result.
                        if ("0".equals(form.getPlanAuditType()))
                        {
                            startActivityForResult(new Intent(DLYHGLRoadConstructionDetailPreActivity
                                    .this, DLYHGLRoadConstructionEditActivity.class)
                                    .putExtra("code", planCode).putExtra("needSub", true), 10);
                        } else
                        {
                            startActivityForResult(new Intent(DLYHGLRoadConstructionDetailPreActivity
                                    .this, DLYHGLRoadConstructionDetailActivity.class)
                                    .putExtra("code", planCode).putExtra ("status", status), 10);
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // A failure while starting the next screen closes this one, since it has
                        // no content of its own.
                        finish();
                    }
                } else
                {
                    // A failed request, a parse error or a missing plan closes the screen. The
                    // toast shows the stored server message, or a generic failure text when none
                    // was stored.
                    finish();
                    Toast.makeText(DLYHGLRoadConstructionDetailPreActivity.this,
                            TextUtils.isEmpty(App.getErrorMessage()) ? "获取失败！" : App.getErrorMessage()
                            , Toast.LENGTH_SHORT).show();
                }

                // Cleared after every outcome so a stale message cannot show up on a later
                // failure.
                App.setErrorMessage("");
                showProgress2(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
