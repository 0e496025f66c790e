/*
 * Connects a VoiceTalkActivity to its layout views and button handlers, and later detaches them.
 * The constructor looks up each view by resource id under a root view, casts it to the field's
 * type and stores it on the activity. For five buttons it also keeps the view in a private field
 * and installs a click listener that calls an activity method. unbind() nulls the activity fields,
 * removes those listeners and drops the kept views; it may run only once per binding, since a
 * second call throws.
 */
package com.dalvonix.expressway.message.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class VoiceTalkActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null, and that null is how a repeated unbind()
   * is detected.
   */
  private VoiceTalkActivity target;

  /**
   * Kept so unbind() can remove the cancel-calling listener; the four view fields below do the
   * same for their buttons.
   */
  private View view2131296386;

  private View view2131296432;

  private View view2131296428;

  private View view2131296388;

  private View view2131296417;

  @UiThread
  public VoiceTalkActivity_ViewBinding(VoiceTalkActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceTalkActivity_ViewBinding(final VoiceTalkActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent or the view
    // has another type, so layout mismatches surface here rather than as later nulls.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtSendUser = Utils.findRequiredViewAsType(source, R.id.txtSendUser, "field 'txtSendUser'", TextView.class);
    target.pnlFirstUserName = Utils.findRequiredViewAsType(source, R.id.pnlFirstUserName, "field 'pnlFirstUserName'", LinearLayout.class);
    target.groupMembers = Utils.findRequiredViewAsType(source, R.id.groupMembers, "field 'groupMembers'", GridView.class);
    // For buttons with handlers the view is fetched once, cast for the field, then reused as the
    // click target; the description names both field and method for error messages.
    view = Utils.findRequiredView(source, R.id.btnCancelCalling, "field 'btnCancelCalling' and method 'cancelCalling'");
    target.btnCancelCalling = Utils.castView(view, R.id.btnCancelCalling, "field 'btnCancelCalling'", ImageButton.class);
    view2131296386 = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap does
    // not call cancelCalling() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelCalling();
      }
    });
    target.pnlCalling = Utils.findRequiredViewAsType(source, R.id.pnlCalling, "field 'pnlCalling'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'startTalk'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", ImageButton.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startTalk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShutdown, "field 'btnShutdown' and method 'shutdown'");
    target.btnShutdown = Utils.castView(view, R.id.btnShutdown, "field 'btnShutdown'", ImageButton.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shutdown();
      }
    });
    target.pnlIncoming = Utils.findRequiredViewAsType(source, R.id.pnlIncoming, "field 'pnlIncoming'", RelativeLayout.class);
    // Wired to the same shutdown() as btnShutdown, so both buttons trigger identical behaviour in
    // the activity.
    view = Utils.findRequiredView(source, R.id.btnCloseTalk, "field 'btnCloseTalk' and method 'shutdown'");
    target.btnCloseTalk = Utils.castView(view, R.id.btnCloseTalk, "field 'btnCloseTalk'", ImageButton.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shutdown();
      }
    });
    target.pnlCloseTalking = Utils.findRequiredViewAsType(source, R.id.pnlCloseTalking, "field 'pnlCloseTalking'", RelativeLayout.class);
    target.contentVoiceTalk = Utils.findRequiredViewAsType(source, R.id.content_voice_talk, "field 'contentVoiceTalk'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnQuiteTalk, "field 'btnQuiteTalk' and method 'quiteTalk'");
    target.btnQuiteTalk = Utils.castView(view, R.id.btnQuiteTalk, "field 'btnQuiteTalk'", ImageButton.class);
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.quiteTalk();
      }
    });
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    VoiceTalkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these stops the activity holding view references after unbinding.
    target.tvTitle = null;
    target.toolbar = null;
    target.txtSendUser = null;
    target.pnlFirstUserName = null;
    target.groupMembers = null;
    target.btnCancelCalling = null;
    target.pnlCalling = null;
    target.btnStart = null;
    target.btnShutdown = null;
    target.pnlIncoming = null;
    target.btnCloseTalk = null;
    target.pnlCloseTalking = null;
    target.contentVoiceTalk = null;
    target.btnQuiteTalk = null;
    target.imgUser = null;

    // Each anonymous listener captures target, so leaving it on the view would keep the activity
    // reachable.
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
  }
}
