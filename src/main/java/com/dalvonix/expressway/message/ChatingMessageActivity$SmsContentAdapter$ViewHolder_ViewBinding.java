/*
 * Fills one ViewHolder of ChatingMessageActivity's SmsContentAdapter with the fourteen views of a
 * single row layout, most in paired sets such as tvContent with tvContentFrom and pnlChatto with
 * pnlChatfrom. The constructor looks each id up inside the supplied row view and assigns it to the
 * holder. unbind nulls the same fourteen fields so a discarded holder keeps no views.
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

public class ChatingMessageActivity$SmsContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatingMessageActivity.SmsContentAdapter.ViewHolder target;

  @UiThread
  public ChatingMessageActivity$SmsContentAdapter$ViewHolder_ViewBinding(
      ChatingMessageActivity.SmsContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a row layout lacking any of these ids, or holding a different view
    // class under one, makes the constructor throw.
    target.tvContentSendDate = Utils.findRequiredViewAsType(source, R.id.tvContentSendDate, "field 'tvContentSendDate'", TextView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tvUser, "field 'tvUser'", TextView.class);
    // pnlToAvator is a LinearLayout while pnlToUser is a RelativeLayout; the class given in each
    // call must match the view type in the layout.
    target.pnlToAvator = Utils.findRequiredViewAsType(source, R.id.pnlToAvator, "field 'pnlToAvator'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.imgto = Utils.findRequiredViewAsType(source, R.id.imgto, "field 'imgto'", ImageView.class);
    target.pnlToUser = Utils.findRequiredViewAsType(source, R.id.pnlToUser, "field 'pnlToUser'", RelativeLayout.class);
    target.imgUserFrom = Utils.findRequiredViewAsType(source, R.id.imgUserFrom, "field 'imgUserFrom'", ImageView.class);
    target.tvUserFrom = Utils.findRequiredViewAsType(source, R.id.tvUserFrom, "field 'tvUserFrom'", TextView.class);
    target.tvContentFrom = Utils.findRequiredViewAsType(source, R.id.tvContentFrom, "field 'tvContentFrom'", TextView.class);
    target.imgfrom = Utils.findRequiredViewAsType(source, R.id.imgfrom, "field 'imgfrom'", ImageView.class);
    target.pnlFromUser = Utils.findRequiredViewAsType(source, R.id.pnlFromUser, "field 'pnlFromUser'", LinearLayout.class);
    target.pnlChatfrom = Utils.findRequiredViewAsType(source, R.id.pnlChatfrom, "field 'pnlChatfrom'", LinearLayout.class);
    target.pnlChatto = Utils.findRequiredViewAsType(source, R.id.pnlChatto, "field 'pnlChatto'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatingMessageActivity.SmsContentAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentSendDate = null;
    target.imgUser = null;
    target.tvUser = null;
    target.pnlToAvator = null;
    target.tvContent = null;
    target.imgto = null;
    target.pnlToUser = null;
    target.imgUserFrom = null;
    target.tvUserFrom = null;
    target.tvContentFrom = null;
    target.imgfrom = null;
    target.pnlFromUser = null;
    target.pnlChatfrom = null;
    target.pnlChatto = null;
  }
}
