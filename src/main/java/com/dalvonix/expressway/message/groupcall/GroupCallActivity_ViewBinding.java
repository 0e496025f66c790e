/*
 * Connects a GroupCallActivity to the views in its layout with ButterKnife. The constructor finds
 * each required view by resource id, casts it to the field's type and stores it on the activity.
 * For eight of those views it also installs debounced click handlers, and on the four SurfaceViews
 * it adds long-click handlers; these handlers call back into activity methods. The eight views are
 * also kept in fields of this class so unbind can detach their listeners later. unbind may run
 * once, and afterwards both the activity's bound fields and this object's view references are
 * null.
 */
package com.dalvonix.expressway.message.groupcall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;
import com.skyfishjy.library.RippleBackground;

public class GroupCallActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled in; unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private GroupCallActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the other
   * View-suffixed fields below serve the same purpose for their views.
   */
  private View btnCloseTalkView;

  private View txtChangeGroupNameView;

  /**
   * This field and the next three each hold a view with both a click and a long-click listener,
   * and unbind clears both listeners.
   */
  private View video1View;

  private View video2View;

  private View video3View;

  private View video4View;

  private View pnlSelectVideoView;

  private View ivOpenSelfVideoView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window.
   */
  @UiThread
  public GroupCallActivity_ViewBinding(GroupCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source may be any view that contains all the required ids; target is final because the
   * anonymous listeners capture it.
   */
  @UiThread
  public GroupCallActivity_ViewBinding(final GroupCallActivity target, View source) {
    this.target = target;

    // Scratch variable for each view that also gets a listener: the view is found as a plain View
    // first and then cast, so the same reference can be saved for unbind.
    View view;
    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has the wrong type, so the layout must contain every id bound here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.txtSendUser = Utils.findRequiredViewAsType(source, R.id.txtSendUser, "field 'txtSendUser'", TextView.class);
    target.pnlFirstUserName = Utils.findRequiredViewAsType(source, R.id.pnlFirstUserName, "field 'pnlFirstUserName'", LinearLayout.class);
    target.micImage = Utils.findRequiredViewAsType(source, R.id.mic_image, "field 'micImage'", ImageView.class);
    target.viewTalk = Utils.findRequiredViewAsType(source, R.id.view_talk, "field 'viewTalk'", LinearLayout.class);
    // The description names both the field and the handler method, so a lookup failure reports
    // which binding needed the view.
    view = Utils.findRequiredView(source, R.id.btnCloseTalk, "field 'btnCloseTalk' and method 'closeTalk'");
    target.btnCloseTalk = Utils.castView(view, R.id.btnCloseTalk, "field 'btnCloseTalk'", ImageButton.class);
    btnCloseTalkView = view;
    // DebouncingOnClickListener ignores taps that arrive before the UI thread's next pass after a
    // handled click, so a fast double tap runs closeTalk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTalk();
      }
    });
    target.pnlCloseTalk = Utils.findRequiredViewAsType(source, R.id.pnlCloseTalk, "field 'pnlCloseTalk'", LinearLayout.class);
    target.contentGroupCall = Utils.findRequiredViewAsType(source, R.id.content_group_call, "field 'contentGroupCall'", LinearLayout.class);
    target.groupMembers = Utils.findRequiredViewAsType(source, R.id.groupMembers, "field 'groupMembers'", GridView.class);
    target.pnlTalking = Utils.findRequiredViewAsType(source, R.id.pnlTalking, "field 'pnlTalking'", RippleBackground.class);
    target.recordingHint = Utils.findRequiredViewAsType(source, R.id.recording_hint, "field 'recordingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtChangeGroupName, "field 'txtChangeGroupName' and method 'changeGroupName'");
    target.txtChangeGroupName = Utils.castView(view, R.id.txtChangeGroupName, "field 'txtChangeGroupName'", TextView.class);
    txtChangeGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGroupName();
      }
    });
    target.micImageNotalk = Utils.findRequiredViewAsType(source, R.id.mic_image_notalk, "field 'micImageNotalk'", ImageView.class);
    target.pnlNoTalking = Utils.findRequiredViewAsType(source, R.id.pnlNoTalking, "field 'pnlNoTalking'", LinearLayout.class);
    // Video tile 1: a tap calls dovideo1 and a long press calls closevideo1; tiles 2 to 4 repeat
    // this pattern with their own methods and name labels.
    view = Utils.findRequiredView(source, R.id.video1, "field 'video1', method 'dovideo1', and method 'closevideo1'");
    target.video1 = Utils.castView(view, R.id.video1, "field 'video1'", SurfaceView.class);
    video1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dovideo1();
      }
    });
    // The long-click listener is not debounced and returns whatever closevideo1 returns; if that
    // is false, Android treats the press as unhandled, so the tap's release can still trigger
    // dovideo1.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.closevideo1();
      }
    });
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvName1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video2, "field 'video2', method 'dovideo2', and method 'closevideo2'");
    target.video2 = Utils.castView(view, R.id.video2, "field 'video2'", SurfaceView.class);
    video2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dovideo2();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.closevideo2();
      }
    });
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video3, "field 'video3', method 'dovideo3', and method 'closevideo3'");
    target.video3 = Utils.castView(view, R.id.video3, "field 'video3'", SurfaceView.class);
    video3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dovideo3();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.closevideo3();
      }
    });
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tvName3, "field 'tvName3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video4, "field 'video4', method 'dovideo4', and method 'closevideo4'");
    target.video4 = Utils.castView(view, R.id.video4, "field 'video4'", SurfaceView.class);
    video4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dovideo4();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.closevideo4();
      }
    });
    target.tvName4 = Utils.findRequiredViewAsType(source, R.id.tvName4, "field 'tvName4'", TextView.class);
    // Layout containers for the video area; they are bound without listeners, so unbind only nulls
    // them.
    target.pnlVideoFrame = Utils.findRequiredViewAsType(source, R.id.pnlVideoFrame, "field 'pnlVideoFrame'", LinearLayout.class);
    target.pnlSubVideo1 = Utils.findRequiredViewAsType(source, R.id.pnlSubVideo1, "field 'pnlSubVideo1'", LinearLayout.class);
    target.pnlSubVideo2 = Utils.findRequiredViewAsType(source, R.id.pnlSubVideo2, "field 'pnlSubVideo2'", LinearLayout.class);
    target.pnlSubVideo3 = Utils.findRequiredViewAsType(source, R.id.pnlSubVideo3, "field 'pnlSubVideo3'", LinearLayout.class);
    target.pnlSubVideo4 = Utils.findRequiredViewAsType(source, R.id.pnlSubVideo4, "field 'pnlSubVideo4'", LinearLayout.class);
    target.tvSelfVideoStatus = Utils.findRequiredViewAsType(source, R.id.tvSelfVideoStatus, "field 'tvSelfVideoStatus'", TextView.class);
    target.tvSelectVideo = Utils.findRequiredViewAsType(source, R.id.tvSelectVideo, "field 'tvSelectVideo'", TextView.class);
    target.ivSelectVideo = Utils.findRequiredViewAsType(source, R.id.ivSelectVideo, "field 'ivSelectVideo'", ImageView.class);
    // Tapping the select-video panel calls openDeviceList; the panel's label and icon are bound
    // just above it.
    view = Utils.findRequiredView(source, R.id.pnlSelectVideo, "field 'pnlSelectVideo' and method 'openDeviceList'");
    target.pnlSelectVideo = Utils.castView(view, R.id.pnlSelectVideo, "field 'pnlSelectVideo'", LinearLayout.class);
    pnlSelectVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDeviceList();
      }
    });
    target.pnlVideo1 = Utils.findRequiredViewAsType(source, R.id.pnlVideo1, "field 'pnlVideo1'", LinearLayout.class);
    target.pnlVideo2 = Utils.findRequiredViewAsType(source, R.id.pnlVideo2, "field 'pnlVideo2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivOpenSelfVideo, "field 'ivOpenSelfVideo' and method 'doShowSelfVideo'");
    target.ivOpenSelfVideo = Utils.castView(view, R.id.ivOpenSelfVideo, "field 'ivOpenSelfVideo'", ImageView.class);
    ivOpenSelfVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShowSelfVideo();
      }
    });
    target.pnlOpenVideo = Utils.findRequiredViewAsType(source, R.id.pnlOpenVideo, "field 'pnlOpenVideo'", LinearLayout.class);
  }

  /**
   * Runs only on a bound instance; it clears the activity fields first and then detaches the
   * listeners, so no handler can reach the activity after release.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupCallActivity target = this.target;
    // Without this guard, a second call would fail later with a NullPointerException on the
    // already cleared view fields; this check throws an explicit message instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity instance outlives
    // its layout.
    target.tvTitle = null;
    target.toolbar = null;
    target.imgUser = null;
    target.txtSendUser = null;
    target.pnlFirstUserName = null;
    target.micImage = null;
    target.viewTalk = null;
    target.btnCloseTalk = null;
    target.pnlCloseTalk = null;
    target.contentGroupCall = null;
    target.groupMembers = null;
    target.pnlTalking = null;
    target.recordingHint = null;
    target.txtChangeGroupName = null;
    target.micImageNotalk = null;
    target.pnlNoTalking = null;
    target.video1 = null;
    target.tvName1 = null;
    target.video2 = null;
    target.tvName2 = null;
    target.video3 = null;
    target.tvName3 = null;
    target.video4 = null;
    target.tvName4 = null;
    target.pnlVideoFrame = null;
    target.pnlSubVideo1 = null;
    target.pnlSubVideo2 = null;
    target.pnlSubVideo3 = null;
    target.pnlSubVideo4 = null;
    target.tvSelfVideoStatus = null;
    target.tvSelectVideo = null;
    target.ivSelectVideo = null;
    target.pnlSelectVideo = null;
    target.pnlVideo1 = null;
    target.pnlVideo2 = null;
    target.ivOpenSelfVideo = null;
    target.pnlOpenVideo = null;

    // Listeners are removed through the saved views because the activity's fields were nulled
    // above; each anonymous listener holds the activity, so leaving one set would keep the
    // activity reachable from its view.
    btnCloseTalkView.setOnClickListener(null);
    btnCloseTalkView = null;
    txtChangeGroupNameView.setOnClickListener(null);
    txtChangeGroupNameView = null;
    // The video tiles also have long-click listeners, so both kinds are cleared for each tile.
    video1View.setOnClickListener(null);
    video1View.setOnLongClickListener(null);
    video1View = null;
    video2View.setOnClickListener(null);
    video2View.setOnLongClickListener(null);
    video2View = null;
    video3View.setOnClickListener(null);
    video3View.setOnLongClickListener(null);
    video3View = null;
    video4View.setOnClickListener(null);
    video4View.setOnLongClickListener(null);
    video4View = null;
    pnlSelectVideoView.setOnClickListener(null);
    pnlSelectVideoView = null;
    ivOpenSelfVideoView.setOnClickListener(null);
    ivOpenSelfVideoView = null;
  }
}
