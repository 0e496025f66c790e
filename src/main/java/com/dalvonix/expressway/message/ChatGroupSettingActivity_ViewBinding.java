/*
 * Wires ChatGroupSettingActivity's title, toolbar, group-name field and member grid. The
 * one-argument constructor searches the whole window, the two-argument one any given root. Each
 * lookup throws if its id is missing or holds another view type, and unbind nulls the four fields,
 * throwing if called twice.
 */
package com.dalvonix.expressway.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class ChatGroupSettingActivity_ViewBinding implements Unbinder {
  private ChatGroupSettingActivity target;

  @UiThread
  public ChatGroupSettingActivity_ViewBinding(ChatGroupSettingActivity target) {
    // The decor view is the window's root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatGroupSettingActivity_ViewBinding(ChatGroupSettingActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.etGroupName, "field 'etGroupName'", EditText.class);
    target.groupMembers = Utils.findRequiredViewAsType(source, R.id.groupMembers, "field 'groupMembers'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGroupSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.etGroupName = null;
    target.groupMembers = null;
  }
}
