/*
 * Looks up pnlRoadVideos in the given view and stores it on RoadVideoFragment; unbind sets the
 * field back to null and throws IllegalStateException on a second call, which
 * RoadVideoFragment.onDestroyView catches and reports.
 */
package com.dalvonix.expressway.vmsvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class RoadVideoFragment_ViewBinding implements Unbinder {
  private RoadVideoFragment target;

  @UiThread
  public RoadVideoFragment_ViewBinding(RoadVideoFragment target, View source) {
    this.target = target;

    target.pnlRoadVideos = Utils.findRequiredViewAsType(source, R.id.pnlRoadVideos, "field 'pnlRoadVideos'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pnlRoadVideos = null;
  }
}
