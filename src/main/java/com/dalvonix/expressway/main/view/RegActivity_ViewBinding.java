/*
 * Binds the registration screen's views into RegActivity's fields and wires the register button.
 * Each id is looked up under the root view, which by default is the window's decor view, and a
 * click on the button calls doRegUser through a debouncing listener. unbind nulls every field,
 * removes that listener, and may run only once.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class RegActivity_ViewBinding implements Unbinder {
  private RegActivity target;

  /**
   * Kept so unbind can still remove the click listener after target.btnReguser has been nulled.
   */
  private View btnReguserView;

  @UiThread
  public RegActivity_ViewBinding(RegActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegActivity_ViewBinding(final RegActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.usename = Utils.findRequiredViewAsType(source, R.id.usename, "field 'usename'", AutoCompleteTextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", AutoCompleteTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.emailLoginForm = Utils.findRequiredViewAsType(source, R.id.email_login_form, "field 'emailLoginForm'", LinearLayout.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", ScrollView.class);
    target.contentReg = Utils.findRequiredViewAsType(source, R.id.content_reg, "field 'contentReg'", RelativeLayout.class);
    // The button is fetched untyped first because the same view serves both the field and the
    // listener; the description names both if the id is missing.
    view = Utils.findRequiredView(source, R.id.btnReguser, "field 'btnReguser' and method 'doRegUser'");
    target.btnReguser = Utils.castView(view, R.id.btnReguser, "field 'btnReguser'", Button.class);
    btnReguserView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run once
    // more, so a fast double tap does not call doRegUser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doRegUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegActivity target = this.target;
    // The target is cleared on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.usename = null;
    target.mobile = null;
    target.password = null;
    target.emailLoginForm = null;
    target.loginForm = null;
    target.contentReg = null;
    target.btnReguser = null;

    // Removing the listener drops its reference to the activity, which would otherwise stay
    // reachable from the button view.
    btnReguserView.setOnClickListener(null);
    btnReguserView = null;
  }
}
