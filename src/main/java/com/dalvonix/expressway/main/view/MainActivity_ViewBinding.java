/*
 * Binds MainActivity's views onto its fields and routes taps on the search button and the first
 * five menu buttons to activity methods. The constructor finds every view up front and fails on
 * the first missing or mistyped one. unbind reverses it through saved view fields and may be
 * called only once.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296421;

  private View view2131296398;

  private View view2131296399;

  private View view2131296400;

  private View view2131296401;

  private View view2131296402;

  /**
   * Uses the window decor view as the lookup root, so the activity's layout must be set before
   * this runs.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds three plain fields, then five buttons that each call a different activity method, then
   * btnMenu06 with no listener. A missing or mistyped view throws IllegalStateException from
   * ButterKnife's Utils.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.layHeader, "field 'layHeader'", LinearLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", LinearLayout.class);
    // edtSearch must be an EditText. findRequiredViewAsType throws if the view with that id is of
    // another class.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'openSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    view2131296421 = view;
    // Debounced: a tap that arrives before the previous debounced tap's re-enable post has run on
    // the main thread is dropped, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openSearch();
      }
    });
    // Each menu button is stored in the activity field and also in this binding's own view field,
    // so unbind can still remove the listener.
    view = Utils.findRequiredView(source, R.id.btnMenu01, "field 'btnMenu01' and method 'openPlaActivity'");
    target.btnMenu01 = Utils.castView(view, R.id.btnMenu01, "field 'btnMenu01'", AppCompatButton.class);
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openPlaActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu02, "field 'btnMenu02' and method 'openPlaDocument'");
    target.btnMenu02 = Utils.castView(view, R.id.btnMenu02, "field 'btnMenu02'", AppCompatButton.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openPlaDocument();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu03, "field 'btnMenu03' and method 'openGuardMain'");
    target.btnMenu03 = Utils.castView(view, R.id.btnMenu03, "field 'btnMenu03'", AppCompatButton.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openGuardMain();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu04, "field 'btnMenu04' and method 'openOperDocument'");
    target.btnMenu04 = Utils.castView(view, R.id.btnMenu04, "field 'btnMenu04'", AppCompatButton.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openOperDocument();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu05, "field 'btnMenu05' and method 'openMessage'");
    target.btnMenu05 = Utils.castView(view, R.id.btnMenu05, "field 'btnMenu05'", AppCompatButton.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.openMessage();
      }
    });
    // btnMenu06 gets no listener, so it has no view field, and unbind only nulls the activity's
    // reference.
    target.btnMenu06 = Utils.findRequiredViewAsType(source, R.id.btnMenu06, "field 'btnMenu06'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layHeader = null;
    target.mainContent = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.btnMenu01 = null;
    target.btnMenu02 = null;
    target.btnMenu03 = null;
    target.btnMenu04 = null;
    target.btnMenu05 = null;
    target.btnMenu06 = null;

    // Listeners are removed through the saved view fields because the activity's fields are
    // already null. This drops each listener's captured reference to the activity.
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
