/*
 * Binds the ten view fields of a session row's holder to views found by id under a row view, and
 * releases them again. The constructor looks up each id inside the given source view and assigns
 * the result directly into the holder's fields. unbind nulls those same fields and the stored
 * holder reference. A binding can therefore be released only once.
 */
package com.dalvonix.expressway.message;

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

public class MessageMainActivity$SessionAdapter$SessionViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding writes; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private MessageMainActivity.SessionAdapter.SessionViewHolder target;

  @UiThread
  public MessageMainActivity$SessionAdapter$SessionViewHolder_ViewBinding(MessageMainActivity.SessionAdapter.SessionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup must find a view of the stated class under source; a missing id or a wrong class
    // fails here with an exception naming the field, so the row layout and the holder's field
    // types must stay in step.
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
    target.rowBG = Utils.findRequiredViewAsType(source, R.id.rowBG, "field 'rowBG'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.imageLevel = Utils.findRequiredViewAsType(source, R.id.imageLevel, "field 'imageLevel'", ImageView.class);
    target.pnlStatus = Utils.findRequiredViewAsType(source, R.id.pnlStatus, "field 'pnlStatus'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.rowButton = Utils.findRequiredViewAsType(source, R.id.rowButton, "field 'rowButton'", ImageView.class);
    target.rowFG = Utils.findRequiredViewAsType(source, R.id.rowFG, "field 'rowFG'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageMainActivity.SessionAdapter.SessionViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the binding counts as spent even
    // for the code that follows.
    this.target = null;

    target.delete = null;
    target.rowBG = null;
    target.tvStatus = null;
    target.imageLevel = null;
    target.pnlStatus = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvContent = null;
    target.rowButton = null;
    target.rowFG = null;
  }
}
