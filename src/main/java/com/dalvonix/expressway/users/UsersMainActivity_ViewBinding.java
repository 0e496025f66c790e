/*
 * Binds the activity's toolbar, app bar and main content layout to its fields by id, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so
 * setContentView must already have run. A second unbind throws IllegalStateException.
 */
package com.dalvonix.expressway.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class UsersMainActivity_ViewBinding implements Unbinder {
  private UsersMainActivity target;

  @UiThread
  public UsersMainActivity_ViewBinding(UsersMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsersMainActivity_ViewBinding(UsersMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.mainContent = null;
  }
}
