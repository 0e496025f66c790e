/*
 * Binds the seven view fields of the list adapter's row holder to views found by id under a row
 * view, and releases them on unbind. The constructor performs required lookups and writes the
 * results into the holder. unbind nulls the same fields and drops the holder reference, so calling
 * it a second time throws.
 */
package com.dalvonix.expressway.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class MessageMainActivity$SmsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageMainActivity.SmsAdapter.ViewHolder target;

  @UiThread
  public MessageMainActivity$SmsAdapter$ViewHolder_ViewBinding(MessageMainActivity.SmsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All seven ids must resolve to views of the listed classes under source; otherwise
    // construction fails with an exception naming the field, and no partly bound holder is
    // returned.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.imageLevel = Utils.findRequiredViewAsType(source, R.id.imageLevel, "field 'imageLevel'", ImageView.class);
    target.pnlStatus = Utils.findRequiredViewAsType(source, R.id.pnlStatus, "field 'pnlStatus'", RelativeLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageMainActivity.SmsAdapter.ViewHolder target = this.target;
    // Guards against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.imageLevel = null;
    target.pnlStatus = null;
    target.tvContent = null;
    target.tvDate = null;
    target.tvName = null;
    target.imageView2 = null;
  }
}
