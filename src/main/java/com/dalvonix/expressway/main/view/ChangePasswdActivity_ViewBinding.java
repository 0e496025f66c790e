/*
 * Connects the change-password screen's fields to views in a layout and wires its submit button.
 * The constructor resolves each id under a root view and stores the view in the activity's
 * matching field. It also hooks the button's click to changePwd. unbind later clears every one of
 * those fields and the click listener, and may run only once per binding object.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class ChangePasswdActivity_ViewBinding implements Unbinder {
  private ChangePasswdActivity target;

  /**
   * Holds the submit button so unbind can detach its click listener.
   */
  private View view2131296649;

  @UiThread
  public ChangePasswdActivity_ViewBinding(ChangePasswdActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs, as onCreate does by calling setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswdActivity_ViewBinding(final ChangePasswdActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view has
    // another type, so a layout change surfaces here at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", AutoCompleteTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.newpassword = Utils.findRequiredViewAsType(source, R.id.newpassword, "field 'newpassword'", EditText.class);
    // The button is found once, cast for the field, and reused as the listener host, so the field
    // and the click source are the same view.
    view = Utils.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton' and method 'changePwd'");
    target.emailSignInButton = Utils.castView(view, R.id.email_sign_in_button, "field 'emailSignInButton'", Button.class);
    view2131296649 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so one quick double tap calls changePwd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePwd();
      }
    });
    target.emailLoginForm = Utils.findRequiredViewAsType(source, R.id.email_login_form, "field 'emailLoginForm'", LinearLayout.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", ScrollView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswdActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.email = null;
    target.password = null;
    target.newpassword = null;
    target.emailSignInButton = null;
    target.emailLoginForm = null;
    target.loginForm = null;
    target.mainContent = null;
    target.tvTitle = null;

    // Detaching the listener stops a late click from calling changePwd on an activity whose fields
    // are now null.
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
  }
}
