/*
 * Binds VideoDeviceListActivity's views. The constructor resolves each required view into the
 * activity's fields and wires the search button to doQuery, and unbind nulls the fields and
 * detaches that click listener. A view id missing from the layout makes the lookup throw at bind
 * time, naming the field in the message.
 */
package com.dalvonix.expressway.vmsvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class VideoDeviceListActivity_ViewBinding implements Unbinder {
  private VideoDeviceListActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same button view.
   */
  private View btnSearchClickView;

  @UiThread
  public VideoDeviceListActivity_ViewBinding(VideoDeviceListActivity target) {
    // Searches under the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDeviceListActivity_ViewBinding(final VideoDeviceListActivity target, View source) {
    this.target = target;

    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    View view;
    // The button is found once as a plain View, then cast for the field and reused for the
    // listener, so the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doQuery'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    btnSearchClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap runs doQuery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doQuery();
      }
    });
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.layHeader, "field 'layHeader'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.toolbar = null;
    target.appbar = null;
    target.listView = null;
    target.mainContent = null;

    // Detaching the listener keeps late clicks from calling doQuery on the released activity.
    btnSearchClickView.setOnClickListener(null);
    btnSearchClickView = null;
  }
}
