/*
 * Wires a session row's views into its view holder and later clears them. The constructor finds
 * each view by resource ID inside the given row view and stores it in the holder's field. unbind
 * nulls those same fields, and it may run only once per binding.
 */
package com.dalvonix.expressway.message.groupcall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class GroupCallListActivity$SessionAdapter$SessionViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind call is detected.
   */
  private GroupCallListActivity.SessionAdapter.SessionViewHolder target;

  @UiThread
  public GroupCallListActivity$SessionAdapter$SessionViewHolder_ViewBinding(GroupCallListActivity.SessionAdapter.SessionViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the row layout lacks that ID or the view has
    // another type, so the layout and the holder's field types must stay in step.
    target.rowFG = Utils.findRequiredViewAsType(source, R.id.rowFG, "field 'rowFG'", LinearLayout.class);
    target.rowBG = Utils.findRequiredViewAsType(source, R.id.rowBG, "field 'rowBG'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.rowButton = Utils.findRequiredViewAsType(source, R.id.rowButton, "field 'rowButton'", ImageView.class);
    target.imageLevel = Utils.findRequiredViewAsType(source, R.id.imageLevel, "field 'imageLevel'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
    target.pnlStatus = Utils.findRequiredViewAsType(source, R.id.pnlStatus, "field 'pnlStatus'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCallListActivity.SessionAdapter.SessionViewHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added above must also be
    // nulled here.
    target.rowFG = null;
    target.rowBG = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvDate = null;
    target.rowButton = null;
    target.imageLevel = null;
    target.delete = null;
    target.pnlStatus = null;
    target.tvStatus = null;
  }
}
