/*
 * Binds VideoFragment's views. The constructor resolves the labels, panels, loading bars and video
 * image views into the fragment's fields, and puts a debounced click listener on six views, each
 * calling one fragment method. There is no decor-view constructor, so the caller passes the
 * fragment's own root view. unbind nulls every field, then removes each listener and drops the
 * views it kept. A second unbind throws.
 */
package com.dalvonix.expressway.vmsvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * Each of these six keeps the view that received a click listener, so unbind can detach exactly
   * those listeners.
   */
  private View pnlSelectVideoClick;
  private View ivOpenSelfVideoClick;
  private View videoselfClick;
  private View video1Click;
  private View video2Click;
  private View video3Click;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    target.tvSelectVideo = Utils.findRequiredViewAsType(source, R.id.tvSelectVideo, "field 'tvSelectVideo'", TextView.class);
    target.ivSelectVideo = Utils.findRequiredViewAsType(source, R.id.ivSelectVideo, "field 'ivSelectVideo'", ImageView.class);
    // One local is reused for every id that needs a listener, whether or not it also fills a
    // field.
    View view;
    // The description string names both the field and the method and appears in the exception
    // message if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.pnlSelectVideo, "field 'pnlSelectVideo' and method 'openDeviceList'");
    target.pnlSelectVideo = Utils.castView(view, R.id.pnlSelectVideo, "field 'pnlSelectVideo'", LinearLayout.class);
    pnlSelectVideoClick = view;
    // Tapping the selection panel calls openDeviceList; a repeat tap is ignored until the main
    // thread has handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDeviceList();
      }
    });
    target.pnlVideo1 = Utils.findRequiredViewAsType(source, R.id.pnlVideo1, "field 'pnlVideo1'", LinearLayout.class);
    target.pnlVideo2 = Utils.findRequiredViewAsType(source, R.id.pnlVideo2, "field 'pnlVideo2'", LinearLayout.class);
    // Same pattern for the self-video icon, which calls doShowSelfVideo.
    view = Utils.findRequiredView(source, R.id.ivOpenSelfVideo, "field 'ivOpenSelfVideo' and method 'doShowSelfVideo'");
    target.ivOpenSelfVideo = Utils.castView(view, R.id.ivOpenSelfVideo, "field 'ivOpenSelfVideo'", ImageView.class);
    ivOpenSelfVideoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShowSelfVideo();
      }
    });
    target.pbLoadingself = Utils.findRequiredViewAsType(source, R.id.pb_loadingself, "field 'pbLoadingself'", ProgressBar.class);
    target.ivVideoself = Utils.findRequiredViewAsType(source, R.id.ivVideoself, "field 'ivVideoself'", ImageView.class);
    target.pbLoading1 = Utils.findRequiredViewAsType(source, R.id.pb_loading1, "field 'pbLoading1'", ProgressBar.class);
    target.ivVideo1 = Utils.findRequiredViewAsType(source, R.id.ivVideo1, "field 'ivVideo1'", ImageView.class);
    target.pbLoading2 = Utils.findRequiredViewAsType(source, R.id.pb_loading2, "field 'pbLoading2'", ProgressBar.class);
    target.ivVideo2 = Utils.findRequiredViewAsType(source, R.id.ivVideo2, "field 'ivVideo2'", ImageView.class);
    target.pbLoading3 = Utils.findRequiredViewAsType(source, R.id.pb_loading3, "field 'pbLoading3'", ProgressBar.class);
    target.ivVideo3 = Utils.findRequiredViewAsType(source, R.id.ivVideo3, "field 'ivVideo3'", ImageView.class);
    target.pnlOpenVideo = Utils.findRequiredViewAsType(source, R.id.pnlOpenVideo, "field 'pnlOpenVideo'", LinearLayout.class);
    // The last four ids get a listener but no field, so the fragment holds no reference to those
    // views and only this binding can detach them.
    view = Utils.findRequiredView(source, R.id.videoself, "method 'doVideoself'");
    videoselfClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doVideoself();
      }
    });
    // video1 dispatches to doVideo, while video2 and video3 go to doVideo2 and doVideo3.
    view = Utils.findRequiredView(source, R.id.video1, "method 'doVideo'");
    video1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video2, "method 'doVideo2'");
    video2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doVideo2();
      }
    });
    view = Utils.findRequiredView(source, R.id.video3, "method 'doVideo3'");
    video3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doVideo3();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the guard throw on a second unbind before any field
    // changes.
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectVideo = null;
    target.ivSelectVideo = null;
    target.pnlSelectVideo = null;
    target.pnlVideo1 = null;
    target.pnlVideo2 = null;
    target.ivOpenSelfVideo = null;
    target.pbLoadingself = null;
    target.ivVideoself = null;
    target.pbLoading1 = null;
    target.ivVideo1 = null;
    target.pbLoading2 = null;
    target.ivVideo2 = null;
    target.pbLoading3 = null;
    target.ivVideo3 = null;
    target.pnlOpenVideo = null;

    // Listeners are removed through the views this binding kept, because four of these views are
    // not fields of the fragment.
    pnlSelectVideoClick.setOnClickListener(null);
    pnlSelectVideoClick = null;
    ivOpenSelfVideoClick.setOnClickListener(null);
    ivOpenSelfVideoClick = null;
    videoselfClick.setOnClickListener(null);
    videoselfClick = null;
    video1Click.setOnClickListener(null);
    video1Click = null;
    video2Click.setOnClickListener(null);
    video2Click = null;
    video3Click.setOnClickListener(null);
    video3Click = null;
  }
}
