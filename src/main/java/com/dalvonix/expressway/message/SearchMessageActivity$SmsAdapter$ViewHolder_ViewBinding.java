/*
 * Binds the five row views of one SmsAdapter.ViewHolder by resource id and sets those fields back
 * to null in unbind. ButterKnife.bind(this, view) in the holder's constructor finds this class by
 * name and runs the constructor once per inflated row. unbind can be called only once.
 */
package com.dalvonix.expressway.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class SearchMessageActivity$SmsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks the bindings as cleared.
   */
  private SearchMessageActivity.SmsAdapter.ViewHolder target;

  @UiThread
  public SearchMessageActivity$SmsAdapter$ViewHolder_ViewBinding(
      SearchMessageActivity.SmsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view has another type, and
    // the quoted text names the field in that error.
    target.tvSendername = Utils.findRequiredViewAsType(source, R.id.tvSendername, "field 'tvSendername'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.llOpers = Utils.findRequiredViewAsType(source, R.id.llOpers, "field 'llOpers'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMessageActivity.SmsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendername = null;
    target.tvDate = null;
    target.llOpers = null;
    target.tvContent = null;
    target.llContent = null;
  }
}
