/*
 * Binds RtspPlayer's views. The constructor looks up the toolbar, fragment frame and title views
 * and stores them in the activity's fields, and unbind sets them back to null.
 */
package com.dalvonix.expressway.vmsvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class RtspPlayer_ViewBinding implements Unbinder {
  private RtspPlayer target;

  @UiThread
  public RtspPlayer_ViewBinding(RtspPlayer target) {
    // Looks the views up under the window's decor view, so setContentView must run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RtspPlayer_ViewBinding(RtspPlayer target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragSubFrame = Utils.findRequiredViewAsType(source, R.id.fragSubFrame, "field 'fragSubFrame'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RtspPlayer target = this.target;
    // A second unbind throws instead of silently repeating; setting target to null right after
    // this check is what makes that work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragSubFrame = null;
    target.tvTitle = null;
  }
}
