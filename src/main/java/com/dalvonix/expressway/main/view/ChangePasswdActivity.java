/*
 * Shows a form for changing a password and sends it to the server. onCreate inflates the layout,
 * binds the views and installs the toolbar. A tap on the submit button calls changePwd, which
 * reads the account, old password and new password fields. It posts them asynchronously through
 * the LoginService looked up when the activity object is built. The reply either closes the screen
 * on success or shows a failure message.
 */
package com.dalvonix.expressway.main.view;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.LoginService;
import com.dalvonix.expressway.net.NetUtils;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswdActivity extends AppCompatActivity {
    private Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.email)
    AutoCompleteTextView email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.newpassword)
    EditText newpassword;
    @BindView(R.id.email_sign_in_button)
    Button emailSignInButton;
    @BindView(R.id.email_login_form)
    LinearLayout emailLoginForm;
    @BindView(R.id.login_form)
    ScrollView loginForm;
    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Looked up once when the activity object is constructed, before onCreate runs, and reused for
     * every submit.
     */
    LoginService        loginService = (LoginService) NetUtils.getNetService("LoginService");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwd);
        // Binding must follow setContentView so the ids resolve against the inflated layout; the
        // returned Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this);
        // Clearing the title before setSupportActionBar keeps the toolbar's own title text empty;
        // the layout's tvTitle view is bound separately.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.email_sign_in_button)
    public void changePwd(){
        // Field text is sent as typed, with no local checks; the call is enqueued, so the UI
        // thread is not blocked and Retrofit delivers the callback on the main thread, where the
        // toasts are shown.
        loginService.changePwd(email.getText().toString(), password.getText().toString(), newpassword.getText().toString())
                .enqueue(new Callback<ComResult>() {
                    @Override
                    public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                        ComResult result = response.body();
                        // Success needs a non-null body whose code equals "0" ignoring case; an
                        // empty body or any other code, such as "1", takes the failure branch.
                        if ( result!=null && result.getCode().equalsIgnoreCase("0")) {
                            Toast.makeText(ChangePasswdActivity.this,"修改密码成功，请重新登录",Toast.LENGTH_SHORT).show();
                            // Closing this screen returns to whatever started it, such as
                            // LoginActivity's change-password link, where the user signs in again.
                            ChangePasswdActivity.this.finish();
                        } else {
                            Toast.makeText(ChangePasswdActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ComResult> call, Throwable t) {
                        // Transport errors are reported to Bugly as caught exceptions, and the
                        // user then sees the same failure message as for a rejected change.
                        CrashReport.postCatchedException(t);
                        Toast.makeText(ChangePasswdActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
