/*
 * Loads one incident's details from the server and shows them read-only. onCreate requires a
 * non-empty "id" intent extra, or it shows a toast and closes the screen. loadDetail posts that id
 * on a pool thread and parses the reply into LZGLEventDetail. On the main thread it fills the text
 * views and adds one tappable thumbnail per picture URL; tapping one opens PicActivity. Failures
 * close the screen with the message left in App's shared error slot, and that slot is cleared
 * after every outcome.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.LZGLEventDetail;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LZGLIncidentDetailActivity extends LoginActivity2 {
    /**
     * The request in flight, or null when idle; showResult sets it back to null so a later
     * loadDetail starts fresh.
     */
    private AsyncTask<String, String, Boolean> loadTask;
    private ImageLoader imageLoader;

    /**
     * Runs the request off the main thread and shows the progress view until showResult hides it.
     */
    private void loadDetail(final String id) {
        // A running earlier request is cancelled first, so only the newest task fills the views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        showProgress2(true);
        loadTask = new AsyncTask<String, String, Boolean>() {

            // Written by request on the worker thread and read by showResult only after
            // doInBackground has returned.
            public LZGLEventDetail detail;

            protected Boolean request(String... objects) {
                boolean result = false;
                List<NameValuePair> nvps = new ArrayList<>();
                // The id is non-empty here because onCreate calls loadDetail only after checking
                // it.
                nvps.add(new BasicNameValuePair("eventId", "" + id));
                // Uses a 30 000 ms timeout; when the call succeeds, element 1 of the returned
                // array holds the JSON body that is parsed below.
                String[] responseText = HttpUtil.postForm(ApiUrls.eventDetailUrl, nvps, 30 * 1000);
                if (HttpUtil.isSuccess(responseText)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LZGLEventDetail>() {
                    }.getType();
                    try {
                        Log.d("hash", responseText[1]);
                        detail = gson.fromJson(
                                responseText[1], type);
                        if (detail != null) {
                            // Only code 1000 counts as success; any other code stores the server's
                            // message so the failure toast can show it.
                            if (1000 == detail.getCode()) {
                                result = true;
                            } else {
                                App.setErrorMessage(detail.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A parse error leaves result false, so showResult closes the screen with
                        // the default message.
                        e.printStackTrace();
                    }
                }
                // This Boolean becomes the argument of onPostExecute, and so of showResult.
                return result;
            }

            protected void showResult(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The views are filled only when the code was 1000 and a detail object exists.
                if (aBoolean && detail != null) {
                    ((TextView) findViewById(R.id.tv)).setText(detail.getData().getEventDetail().getOccurTime());
                    ((TextView) findViewById(R.id.tv2)).setText(detail.getData().getEventDetail().getEvnName());
                    // The hjzk section is always hidden on this screen.
                    findViewById(R.id.hjzk).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textView8)).setText(detail.getData().getEventDetail().getDisposeResult());
                    ((TextView) findViewById(R.id.tv5)).setText(detail.getData().getEventDetail().getFindSituation());
                    // Any exception while building thumbnails, including a null picture list, is
                    // caught here; the text fields set above stay filled.
                    try {
                        if (!detail.getData().getEventDetail().getStrPicList().isEmpty()) {
                            LinearLayout pic = (LinearLayout) findViewById(R.id.pic);
                            LinearLayout layout = (LinearLayout) pic.findViewById(R.id.ll1);
                            pic.setVisibility(View.VISIBLE);
                            for (final String url : detail.getData().getEventDetail().getStrPicList()) {
                                // The thumbnail is inflated with attachToRoot false so it takes
                                // ll1's layout params, and it is then added explicitly. Example:
                                // three URLs give three thumbnails, in list order.
                                View v1 = getLayoutInflater().inflate(R.layout.activity_report_img, layout, false);
                                // The delete control in the thumbnail layout is hidden here.
                                v1.findViewById(R.id.del).setVisibility(View.INVISIBLE);
                                layout.addView(v1);
                                // imageLoader is assigned in onCreate, and onPostExecute can only
                                // run on the main thread after onCreate returns, so it is set by
                                // now.
                                imageLoader.displayImage(url, (ImageView) v1.findViewById(R.id.iv));
                                v1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each listener captures its own url and passes it to
                                        // PicActivity as the "p" extra.
                                        startActivity(new Intent(LZGLIncidentDetailActivity.this, PicActivity.class).putExtra("p", url));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the screen closes, and the toast shows the stored server message
                    // or a fixed default text.
                    finish();
                    Toast.makeText(LZGLIncidentDetailActivity.this, TextUtils.isEmpty(App.getErrorMessage()) ? "操作失败！" : App.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // The shared error message is cleared so it cannot show up in a later, unrelated
                // toast.
                App.setErrorMessage("");
                loadTask = null;
                showProgress2(false);
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                return request(strings);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                showResult(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean exitConfirm = false;

    @Override
    public void onBackPressed() {
        if (exitConfirm) {
            AppUtils.startPatrolWidgetMode(this, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzgl_incident_detail);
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
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            // The ll section is hidden before loading starts.
            findViewById(R.id.ll).setVisibility(View.GONE);
            loadDetail(id);
        } else {
            Toast.makeText(this, "事件信息不正确！", Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips the rest of onCreate, because finish does not stop the method from
            // running.
            return;
        }
        imageLoader = ImageLoader.getInstance();
    }
}
