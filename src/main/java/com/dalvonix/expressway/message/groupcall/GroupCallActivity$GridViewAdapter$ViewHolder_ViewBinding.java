/*
 * Binds a GroupCallActivity.GridViewAdapter.ViewHolder to its item layout with ButterKnife. The
 * constructor looks up imgUser and tvUsername inside the given source view and assigns them to the
 * holder. unbind clears both fields and drops the holder reference.
 */
package com.dalvonix.expressway.message.groupcall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class GroupCallActivity$GridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupCallActivity.GridViewAdapter.ViewHolder target;

  @UiThread
  public GroupCallActivity$GridViewAdapter$ViewHolder_ViewBinding(GroupCallActivity.GridViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUsername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCallActivity.GridViewAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.tvUsername = null;
  }
}
