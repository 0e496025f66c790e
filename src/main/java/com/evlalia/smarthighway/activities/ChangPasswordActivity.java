/*
 * Lets a logged-in user change their password on a screen that reuses the login layout and the
 * progress helpers inherited from LoginActivity2. attemptChange checks the three fields in order
 * and, if they pass, submitChange starts a ChangePasswordTask on the thread pool. The task posts
 * the username and both passwords as a form, parses the JSON reply and treats only code 1000 as
 * success. Back on the UI thread, onChangeFinished either saves the new credentials and closes the
 * screen with RESULT_OK, or shows the server's message or a default one and keeps the screen open.
 * changeTask is non-null only while a request is in flight, and both attemptChange and
 * onBackPressed check it.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.ContactsUserList;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;
import com.evlalia.smarthighway.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class ChangPasswordActivity extends LoginActivity2 {


    // 修改密码 UI references.
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;

    /**
     * Set by submitChange and reset to null by onChangeFinished or onCancelled, so at most one
     * task exists at a time.
     */
    private ChangePasswordTask changeTask = null;

    private String errorMessage = null;
    private String pendingText = null;

    /**
     * Validates the form and submits the password change.
     * If there are form errors (missing fields, mismatched passwords), the
     * errors are presented and no actual change attempt is made.
     */
    private void attemptChange() {
        // Repeated taps or editor actions while a request is running are ignored.
        if (changeTask != null) {
            return;
        }

        // Store values at the time of the chang attempt.
        final String oldPassword = emailField.getText().toString();
        final String newPassword = passwordField.getText().toString();
        final String confirmPassword = confirmPasswordField.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
            focusView = emailField;
            cancel = true;
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            focusView = passwordField;
            cancel = true;
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "确认新密码和新密码不一致", Toast.LENGTH_SHORT).show();
            focusView = confirmPasswordField;
            cancel = true;
        }

        // Each failing branch sets focusView as well as cancel, so focusView is never null here.
        if (cancel) {
            // There was an error; don't attempt the change and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the password change.
            submitChange(oldPassword, newPassword);
        }
    }

    /**
     * Shows the progress view, hides the soft keyboard and runs the task on
     * AsyncTask.THREAD_POOL_EXECUTOR rather than the default serial executor. changeTask is set
     * before execution, so the guard in attemptChange holds from this point on.
     */
    private void submitChange(final String oldPassword, final String newPassword) {
        showProgress2(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        changeTask = new ChangePasswordTask(oldPassword, newPassword);
        changeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a request is running. The toolbar's navigation arrow also calls
        // this method, so the screen closes only after the task finishes or is cancelled.
        if (changeTask == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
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

        // Set up the login form.
        emailField = (EditText) findViewById(R.id.email);


        passwordField = (EditText) findViewById(R.id.password);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        confirmPasswordField = (EditText) findViewById(R.id.password2);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the new-password field submits from the keyboard, on the R.id.login action
                // id or IME_NULL.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptChange();
                    return true;
                }
                return false;
            }
        });

        Button sign_in_Button = (Button) findViewById(R.id.email_sign_in_button);
        sign_in_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptChange();
            }
        });
        // Whenever the form's bounds change, it scrolls to the x of its new left edge and the y of
        // its new bottom edge.
        loginForm.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.scrollTo(left, bottom);
            }
        });
    }

    /**
     * Asynchronous task that submits the password change to the server.
     */
    public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {

        private final String oldPassword;
        private final String newPassword;

        ChangePasswordTask(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        /**
         * Runs on the background thread. The username comes from App's stored login info, and the
         * "" + prefix turns a null value into the text "null" instead of failing. Returns true
         * only when HttpUtil reports success, response[1] parses as ContactsUserList and its code
         * is 1000. A non-1000 code stores the server message in App for onChangeFinished to show.
         */
        protected Boolean requestPasswordChange(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair("paramLoginUsername",
                    "" + App.getLoginInfo().getData().getBaseUserForm().getUsername()));
            nameValuePairs.add(new BasicNameValuePair("paramPassword", "" + oldPassword));
            nameValuePairs.add(new BasicNameValuePair("newPaassword", "" + newPassword));


            // The last argument is a 30000 ms (30 s) timeout for the form post.
            String[] response = HttpUtil.postForm(ApiUrls.changePasswordUrl // 接口地址
                    ,
                    nameValuePairs, // 参数
                    30000); // 超时
            // 请求结果布尔值
            boolean ok = HttpUtil.isSuccess(response);
            if (ok) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ContactsUserList>() {
                }.getType();
                try {
                    Log.d("hash", response[1]);

                    ContactsUserList result = gson.fromJson(response[1], type);
                    if (result != null) {
                        if (1000 == result.getCode()) {
                            return true;
                        } else {

                            App.setErrorMessage(result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // A parse failure falls through to false without a message, so the default
                    // failure text is shown.
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Runs on the UI thread. It clears changeTask first so that the onBackPressed call below
         * can actually finish the activity.
         */
        protected void onChangeFinished(final Boolean isSuccess) {
            changeTask = null;
            if (isSuccess) {
                // Stores the new password with the username so that saved credentials match the
                // server after the change.
                AppUtils.saveCredentials(ChangPasswordActivity.this,
                        "" + App.getLoginInfo().getData().getBaseUserForm().getUsername(),
                        newPassword
                );
                // The result is set before the screen closes so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();

                Toast.makeText(ChangPasswordActivity.this,"修改成功！",Toast.LENGTH_SHORT).show();
            } else {
                setResult(RESULT_CANCELED);

                String err=App.getErrorMessage();
                // If the server gave no message, or parsing failed, the default failure text is
                // used.
                if(TextUtils.isEmpty(err)){
                    err="修改失败！";
                }
                Toast.makeText(ChangPasswordActivity.this,err,Toast.LENGTH_SHORT).show();
                showProgress2(false);
            }
            // Clears the shared error message on both paths so the next attempt cannot show stale
            // text.
            App.setErrorMessage("");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return requestPasswordChange(params);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onChangeFinished(success);
        }

        @Override
        protected void onCancelled() {
            // Resets the guard and hides progress without showing any toast or setting a result.
            changeTask = null;
            showProgress2(false);
        }
    }
}
