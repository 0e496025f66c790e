/*
 * Connects ChatingMessageActivity's fields to views in its layout and routes nine clickable views
 * to activity methods. Plain fields are assigned by a required typed lookup. Each clickable view
 * is looked up once, cast into its field, kept as a raw View in a private field here and given a
 * debounced listener that calls the matching activity method. unbind reverses both halves: it
 * nulls every activity field, then detaches each stored listener and drops the stored view.
 */
package com.dalvonix.expressway.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.dalvonix.expressway.R;

public class ChatingMessageActivity_ViewBinding implements Unbinder {
  private ChatingMessageActivity target;

  /**
   * These nine hold the views that received click listeners, so unbind can still remove the
   * listeners after the matching activity fields have been nulled.
   */
  private View btnSetModeVoiceView;
  private View btnSetModeKeyboardView;
  private View btnMoreView;
  private View btnSendView;
  private View imgSelPhotoView;
  private View imgSelCameraView;
  private View imgSelVideoView;
  private View imgSelVoiceView;
  private View imgPhotoSitchView;

  @UiThread
  public ChatingMessageActivity_ViewBinding(ChatingMessageActivity target) {
    // Searches the window's decor view, which includes the content from setContentView, so binding
    // must come after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatingMessageActivity_ViewBinding(final ChatingMessageActivity target, View source) {
    this.target = target;

    // Reused for each clickable view across its lookup, cast and listener setup.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvView = Utils.findRequiredViewAsType(source, R.id.lvView, "field 'lvView'", ListView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.svContent, "field 'svContent'", SwipeRefreshLayout.class);
    // Ids such as mic_image and recording_hint are snake_case while the fields are camelCase; the
    // quoted string carries the field name into the error thrown for a missing view.
    target.micImage = Utils.findRequiredViewAsType(source, R.id.mic_image, "field 'micImage'", ImageView.class);
    target.recordingHint = Utils.findRequiredViewAsType(source, R.id.recording_hint, "field 'recordingHint'", TextView.class);
    target.viewTalk = Utils.findRequiredViewAsType(source, R.id.view_talk, "field 'viewTalk'", LinearLayout.class);
    // Clickable views take two steps: findRequiredView returns the untyped View used for the
    // listener and the stored reference, then castView checks it is a Button before it goes into
    // the field; the message names both field and method, so a missing id points at both.
    view = Utils.findRequiredView(source, R.id.btn_set_mode_voice, "field 'btnSetModeVoice' and method 'setModeVoice'");
    target.btnSetModeVoice = Utils.castView(view, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'", Button.class);
    btnSetModeVoiceView = view;
    // DebouncingOnClickListener uses one shared flag, so after any click every debounced view
    // ignores clicks until the re-enable step posted to the main thread has run; a fast double tap
    // calls setModeVoice once, and the same wrapper guards each listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setModeVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard' and method 'setModeKeyboard'");
    target.btnSetModeKeyboard = Utils.castView(view, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'", Button.class);
    btnSetModeKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setModeKeyboard();
      }
    });
    // Bound as a LinearLayout and given no listener here.
    target.btnPressToSpeak = Utils.findRequiredViewAsType(source, R.id.btn_press_to_speak, "field 'btnPressToSpeak'", LinearLayout.class);
    target.etSendmessage = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'etSendmessage'", EditText.class);
    target.ivEmoticonsNormal = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'", ImageView.class);
    target.ivEmoticonsChecked = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_checked, "field 'ivEmoticonsChecked'", ImageView.class);
    target.edittextLayout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'edittextLayout'", RelativeLayout.class);
    // btnMore and btnSend call showMore and doSend; both are required, so the layout must contain
    // both ids.
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'showMore'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", Button.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'doSend'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSend();
      }
    });
    target.sendMsgLayout = Utils.findRequiredViewAsType(source, R.id.sendMsgLayout, "field 'sendMsgLayout'", LinearLayout.class);
    // Each of the five selector images, imgSelPhoto through imgPhotoSitch, is followed by a layout
    // field bound without a listener; only the images get click handlers.
    view = Utils.findRequiredView(source, R.id.imgSelPhoto, "field 'imgSelPhoto' and method 'openSelPhoto'");
    target.imgSelPhoto = Utils.castView(view, R.id.imgSelPhoto, "field 'imgSelPhoto'", ImageView.class);
    imgSelPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSelPhoto();
      }
    });
    // Clicks reach openSelPhoto only through imgSelPhoto, not through this layout.
    target.viewPhoto = Utils.findRequiredViewAsType(source, R.id.view_photo, "field 'viewPhoto'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgSelCamera, "field 'imgSelCamera' and method 'openCamera'");
    target.imgSelCamera = Utils.castView(view, R.id.imgSelCamera, "field 'imgSelCamera'", ImageView.class);
    imgSelCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    target.viewCamera = Utils.findRequiredViewAsType(source, R.id.view_camera, "field 'viewCamera'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgSelVideo, "field 'imgSelVideo' and method 'showVideoMenu'");
    target.imgSelVideo = Utils.castView(view, R.id.imgSelVideo, "field 'imgSelVideo'", ImageView.class);
    imgSelVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVideoMenu();
      }
    });
    target.pnlVideo = Utils.findRequiredViewAsType(source, R.id.pnlVideo, "field 'pnlVideo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgSelVoice, "field 'imgSelVoice' and method 'openVoiceTalk'");
    target.imgSelVoice = Utils.castView(view, R.id.imgSelVoice, "field 'imgSelVoice'", ImageView.class);
    imgSelVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openVoiceTalk();
      }
    });
    target.viewVoice = Utils.findRequiredViewAsType(source, R.id.view_voice, "field 'viewVoice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgPhotoSitch, "field 'imgPhotoSitch' and method 'showPhotoPano'");
    target.imgPhotoSitch = Utils.castView(view, R.id.imgPhotoSitch, "field 'imgPhotoSitch'", ImageView.class);
    imgPhotoSitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPhotoPano();
      }
    });
    target.pnlPhotositch = Utils.findRequiredViewAsType(source, R.id.pnl_photositch, "field 'pnlPhotositch'", LinearLayout.class);
    target.customBotton = Utils.findRequiredViewAsType(source, R.id.custom_botton, "field 'customBotton'", LinearLayout.class);
    // panelRoot must be a KPSwitchPanelLinearLayout from the cn.dreamtobe.kpswitch package; any
    // other view class under panel_root makes binding throw.
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is copied and then cleared before any nulling, so a second call hits the null
    // check and throws instead of repeating the work.
    ChatingMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first; the nine stored views below still reference their views,
    // which is why they are kept apart from the activity.
    target.tvTitle = null;
    target.toolbar = null;
    target.lvView = null;
    target.svContent = null;
    target.micImage = null;
    target.recordingHint = null;
    target.viewTalk = null;
    target.btnSetModeVoice = null;
    target.btnSetModeKeyboard = null;
    target.btnPressToSpeak = null;
    target.etSendmessage = null;
    target.ivEmoticonsNormal = null;
    target.ivEmoticonsChecked = null;
    target.edittextLayout = null;
    target.btnMore = null;
    target.btnSend = null;
    target.sendMsgLayout = null;
    target.imgSelPhoto = null;
    target.viewPhoto = null;
    target.imgSelCamera = null;
    target.viewCamera = null;
    target.imgSelVideo = null;
    target.pnlVideo = null;
    target.imgSelVoice = null;
    target.viewVoice = null;
    target.imgPhotoSitch = null;
    target.pnlPhotositch = null;
    target.customBotton = null;
    target.panelRoot = null;

    // setOnClickListener(null) removes the debounced listener and with it the captured activity,
    // so a view that outlives the activity does not keep it reachable; the field is then dropped.
    btnSetModeVoiceView.setOnClickListener(null);
    btnSetModeVoiceView = null;
    btnSetModeKeyboardView.setOnClickListener(null);
    btnSetModeKeyboardView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    imgSelPhotoView.setOnClickListener(null);
    imgSelPhotoView = null;
    imgSelCameraView.setOnClickListener(null);
    imgSelCameraView = null;
    imgSelVideoView.setOnClickListener(null);
    imgSelVideoView = null;
    imgSelVoiceView.setOnClickListener(null);
    imgSelVoiceView = null;
    imgPhotoSitchView.setOnClickListener(null);
    imgPhotoSitchView = null;
  }
}
