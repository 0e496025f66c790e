/*
 * Binds the group call list screen's views into the activity's fields and releases them on unbind,
 * in the same find-then-clear way as the session row binding.
 */
package com.dalvonix.expressway.message.groupcall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.ui.components.VerticalSwipeRefreshLayout;

public class GroupCallListActivity_ViewBinding implements Unbinder {
  private GroupCallListActivity target;

  @UiThread
  public GroupCallListActivity_ViewBinding(GroupCallListActivity target) {
    // Without an explicit root view, lookups search the whole window's decor view, so the
    // activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCallListActivity_ViewBinding(GroupCallListActivity target, View source) {
    this.target = target;

    target.contentGroupCallList = Utils.findRequiredViewAsType(source, R.id.content_group_call_list, "field 'contentGroupCallList'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lvData, "field 'lvData'", ListView.class);
    // The view with this ID must be the app's VerticalSwipeRefreshLayout, not just any layout, or
    // the lookup throws.
    target.pnlListView = Utils.findRequiredViewAsType(source, R.id.pnlListView, "field 'pnlListView'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCallListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw.
    this.target = null;

    target.contentGroupCallList = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.lvData = null;
    target.pnlListView = null;
  }
}
