/*
 * Login screen that authenticates a user name and password on a pool thread. A login starts in one
 * of two ways: automatically when the launching intent carries both "name" and "pw" extras, or
 * from the form's button or keyboard action. loginTask is non-null while a login runs; during that
 * time new attempts and back presses are ignored. On success the screen returns RESULT_OK and
 * closes. On failure it shows App's shared error message or a default text, and closes as well if
 * the message starts with a fixed prefix.
 */
package com.evlalia.smarthighway.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.util.ApiUrls;
import com.evlalia.smarthighway.util.AppUtils;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginActivity extends LoginActivity2 {

    private static final String[] DEMO_ACCOUNTS = new String[]{
            "foo@example.com:hello",
            "bar@example.com:world"
    };

    /**
     * Non-null only while a login is running. attemptLogin and onBackPressed both check it, so two
     * logins never overlap.
     */
    private LoginTask2 loginTask = null;

    // UI references.
    private EditText emailField;
    private EditText passwordField;

    private String userName = null;
    private String password = null;

    /**
     * Attempts to log in with the account entered in the login form.
     * If a field is missing, the error is shown and no login attempt is made.
     */
    private void attemptLogin() {
        // A tap while a login is running is ignored instead of starting a second task.
        if (loginTask != null) {
            return;
        }

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean invalid = false;
        View focusView = null;

        // The checks run in order, so an empty email is reported first and the password is checked
        // only when the email is present.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            invalid = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            invalid = true;
        }

        if (invalid) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            startLogin(email, password);
        }
    }


    /**
     * Used by both the form and the automatic login from intent extras.
     */
    private void startLogin(String email, final String password) {
        showProgress2(true);
        // The soft keyboard is hidden so the progress view is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), 0);
        }
        loginTask = new LoginTask2(email, password);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a login runs, so the screen cannot close before the task
        // reports.
        if (loginTask == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Credentials passed in the intent trigger an automatic login.
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("name");
            password = getIntent().getStringExtra("pw");
        }
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        // A login starts automatically only when both extras are non-empty; otherwise the form is
        // shown without progress.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            showProgress2(false);
        } else {
            startLogin(userName, password);
        }
        // Set up the login form.
        emailField = (EditText) findViewById(R.id.email);

        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles both the IME action with id R.id.login and IME_NULL, which a hardware
                // Enter key sends.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        loginForm.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // After each layout change the form's content is scrolled to the x and y given by
                // its new left and bottom edges.
                v.scrollTo(left, bottom);
            }
        });
        findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden shortcut to DoActivity works only when ApiUrls reports that release
                // mode is off.
                if (!ApiUrls.isReleaseMode())
                    startActivity(new Intent(LoginActivity.this, DoActivity.class));
            }
        });
    }

    /**
     * Asynchronous login task used to authenticate the user.
     */
    public class LoginTask2 extends AsyncTask<Void, Void, Boolean> {

        private final String userName;
        private final String password;

        LoginTask2(String email, String password) {
            userName = email;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // loginAndValidate returns the outcome; on failure, App's error message supplies the
            // text for the toast.
            return AppUtils.loginAndValidate(getBaseContext(), userName, password);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            showResult(success);
        }

        private void showResult(final Boolean success) {
            // The task slot is cleared first, because onBackPressed below finishes the screen only
            // when loginTask is null.
            loginTask = null;
            if (success) {
                setResult(RESULT_OK);
                // On success, onBackPressed closes the screen, returning RESULT_OK to the caller.
                onBackPressed();
            } else {
                setResult(RESULT_CANCELED);
                String s = TextUtils.isEmpty(App.getErrorMessage()) ? "连接失败，请联系管理员！" : App.getErrorMessage();
                // A message with this prefix closes the screen; any other failure leaves the form
                // open for another try.
                if (s.startsWith("严重："))
                    finish();
                Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                // After a 100 ms delay, focus returns to the password field and the soft keyboard
                // opens so the password can be typed again.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            passwordField.requestFocus();
                            imm.showSoftInput(passwordField, 0);
                        }
                    }
                }, 100);
                showProgress2(false);
            }
            // The shared error message is cleared after each outcome so it cannot appear in a
            // later toast.
            App.setErrorMessage("");
        }

        @Override
        protected void onCancelled() {
            // A cancelled login also frees the slot and hides the progress view, so the form can
            // be used again.
            loginTask = null;
            showProgress2(false);
        }
    }
}
