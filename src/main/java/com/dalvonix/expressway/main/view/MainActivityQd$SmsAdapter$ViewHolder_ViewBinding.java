package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class MainActivityQd$SmsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainActivityQd.SmsAdapter.ViewHolder target;

  @UiThread
  public MainActivityQd$SmsAdapter$ViewHolder_ViewBinding(MainActivityQd.SmsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSendername = Utils.findRequiredViewAsType(source, R.id.tvSendername, "field 'tvSendername'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.imgEventType = Utils.findRequiredViewAsType(source, R.id.imgEventType, "field 'imgEventType'", ImageView.class);
    target.tvEventType = Utils.findRequiredViewAsType(source, R.id.tvEventType, "field 'tvEventType'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.btnRead = Utils.findRequiredViewAsType(source, R.id.btnRead, "field 'btnRead'", Button.class);
    target.btnOper = Utils.findRequiredViewAsType(source, R.id.btnOper, "field 'btnOper'", Button.class);
    target.pnlSmsContent = Utils.findRequiredViewAsType(source, R.id.pnlSmsContent, "field 'pnlSmsContent'", LinearLayout.class);
    target.pnlMsgTop = Utils.findRequiredViewAsType(source, R.id.pnlMsgTop, "field 'pnlMsgTop'", RelativeLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llOpers = Utils.findRequiredViewAsType(source, R.id.llOpers, "field 'llOpers'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityQd.SmsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendername = null;
    target.tvStatus = null;
    target.tvContent = null;
    target.imgEventType = null;
    target.tvEventType = null;
    target.tvDate = null;
    target.btnRead = null;
    target.btnOper = null;
    target.pnlSmsContent = null;
    target.pnlMsgTop = null;
    target.llContent = null;
    target.llOpers = null;
  }
}
