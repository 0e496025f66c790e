/*
 * Looks up four views of RealVideoSelectActivity by id and stores them in its fields; unbind sets
 * those fields back to null and throws IllegalStateException if called a second time. The
 * one-argument constructor uses the window's decor view as the source, so the activity's content
 * view must already be set, and a missing view makes the lookup fail.
 */
package com.dalvonix.expressway.vmsvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class RealVideoSelectActivity_ViewBinding implements Unbinder {
  private RealVideoSelectActivity target;

  @UiThread
  public RealVideoSelectActivity_ViewBinding(RealVideoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealVideoSelectActivity_ViewBinding(RealVideoSelectActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealVideoSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.container = null;
    target.tabs = null;
  }
}
