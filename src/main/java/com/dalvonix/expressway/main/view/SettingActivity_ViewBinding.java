/*
 * Connects SettingActivity's fields and click methods to the views of its layout. The constructor
 * looks up each view by id under the source view, assigns it to the matching field, and gives five
 * of them a debounced click listener that calls the activity's handler. Those five views are also
 * kept in private fields, so unbind can detach their listeners. unbind nulls every field and can
 * succeed only once per binding.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bindings. unbind sets it to null, and a second unbind call is
   * detected through that null.
   */
  private SettingActivity target;

  /**
   * Logout button, kept so unbind can remove its click listener.
   */
  private View view2131296395;

  /**
   * GPS switch, kept so unbind can remove its click listener.
   */
  private View view2131297391;

  /**
   * Sound radio button, kept so unbind can remove its click listener.
   */
  private View view2131296430;

  /**
   * Shake radio button, kept so unbind can remove its click listener.
   */
  private View view2131296426;

  /**
   * Silence radio button, kept so unbind can remove its click listener.
   */
  private View view2131296429;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The single-argument form binds against the window's decor view, so ids are searched across
    // the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view is not of the given class. The quoted
    // text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtDataComServer = Utils.findRequiredViewAsType(source, R.id.edtDataComServer, "field 'edtDataComServer'", EditText.class);
    target.edtMsgServer = Utils.findRequiredViewAsType(source, R.id.edtMsgServer, "field 'edtMsgServer'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.imgUserPhoto = Utils.findRequiredViewAsType(source, R.id.imgUserPhoto, "field 'imgUserPhoto'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvHeadship = Utils.findRequiredViewAsType(source, R.id.tvHeadship, "field 'tvHeadship'", TextView.class);
    // A view that also carries a click method is found untyped, cast to its field type, kept in a
    // private field and then given a listener.
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'logout'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
    view2131296395 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // dispatching, so a quick double tap runs logout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    target.edtMsgServerPort = Utils.findRequiredViewAsType(source, R.id.edtMsgServerPort, "field 'edtMsgServerPort'", EditText.class);
    target.swUseVPN = Utils.findRequiredViewAsType(source, R.id.swUseVPN, "field 'swUseVPN'", Switch.class);
    // The switch toggles itself and also calls setGps on click. The stored value comes only from
    // isChecked when writeSetting runs.
    view = Utils.findRequiredView(source, R.id.swUseGPS, "field 'swUseGPS' and method 'setGps'");
    target.swUseGPS = Utils.castView(view, R.id.swUseGPS, "field 'swUseGPS'", Switch.class);
    view2131297391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGps();
      }
    });
    target.edtHaikangDeviceId = Utils.findRequiredViewAsType(source, R.id.edtHaikangDeviceId, "field 'edtHaikangDeviceId'", EditText.class);
    target.edtHisenseServer = Utils.findRequiredViewAsType(source, R.id.edtHisenseServer, "field 'edtHisenseServer'", EditText.class);
    target.edtMeetingServer = Utils.findRequiredViewAsType(source, R.id.edtMeetingServer, "field 'edtMeetingServer'", EditText.class);
    target.edtHkServer = Utils.findRequiredViewAsType(source, R.id.edtHkServer, "field 'edtHkServer'", EditText.class);
    target.edtHkServerPort = Utils.findRequiredViewAsType(source, R.id.edtHkServerPort, "field 'edtHkServerPort'", EditText.class);
    target.edtHisenseServerApp = Utils.findRequiredViewAsType(source, R.id.edtHisenseServerApp, "field 'edtHisenseServerApp'", EditText.class);
    target.edtHsLoginServer = Utils.findRequiredViewAsType(source, R.id.edtHsLoginServer, "field 'edtHsLoginServer'", EditText.class);
    target.edtHisenseMapServer = Utils.findRequiredViewAsType(source, R.id.edtHisenseMapServer, "field 'edtHisenseMapServer'", EditText.class);
    target.edtHisenseMapSocket = Utils.findRequiredViewAsType(source, R.id.edtHisenseMapSocket, "field 'edtHisenseMapSocket'", EditText.class);
    target.edtHisenseMapApp = Utils.findRequiredViewAsType(source, R.id.edtHisenseMapApp, "field 'edtHisenseMapApp'", EditText.class);
    target.swUseWifiHot = Utils.findRequiredViewAsType(source, R.id.swUseWifiHot, "field 'swUseWifiHot'", Switch.class);
    target.sbGrouptalkVolume = Utils.findRequiredViewAsType(source, R.id.sbGrouptalkVolume, "field 'sbGrouptalkVolume'", SeekBar.class);
    target.tvGrouptalkVolume = Utils.findRequiredViewAsType(source, R.id.tvGrouptalkVolume, "field 'tvGrouptalkVolume'", TextView.class);
    target.pnlGrouptalkVolume = Utils.findRequiredViewAsType(source, R.id.pnlGrouptalkVolume, "field 'pnlGrouptalkVolume'", LinearLayout.class);
    target.swHiSoundQty = Utils.findRequiredViewAsType(source, R.id.swHiSoundQty, "field 'swHiSoundQty'", Switch.class);
    target.pnlSound = Utils.findRequiredViewAsType(source, R.id.pnlSound, "field 'pnlSound'", LinearLayout.class);
    target.swVoiceTrans = Utils.findRequiredViewAsType(source, R.id.swVoiceTrans, "field 'swVoiceTrans'", Switch.class);
    target.pnlZipSound = Utils.findRequiredViewAsType(source, R.id.pnlZipSound, "field 'pnlZipSound'", LinearLayout.class);
    // Each of the three radio buttons calls its own handler, which sets soundtype to 0, 1 or 2.
    // The RadioGroup below is bound only as a field.
    view = Utils.findRequiredView(source, R.id.btnSound, "field 'btnSound' and method 'setSound'");
    target.btnSound = Utils.castView(view, R.id.btnSound, "field 'btnSound'", RadioButton.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShake, "field 'btnShake' and method 'setShake'");
    target.btnShake = Utils.castView(view, R.id.btnShake, "field 'btnShake'", RadioButton.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShake();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSilence, "field 'btnSilence' and method 'setSilence'");
    target.btnSilence = Utils.castView(view, R.id.btnSilence, "field 'btnSilence'", RadioButton.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSilence();
      }
    });
    target.btnSoundGroup = Utils.findRequiredViewAsType(source, R.id.btnSoundGroup, "field 'btnSoundGroup'", RadioGroup.class);
    target.edtJianKongServer = Utils.findRequiredViewAsType(source, R.id.edtJianKongServer, "field 'edtJianKongServer'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so code that reads them, such as
    // writeSetting, has to run before unbind.
    target.toolbar = null;
    target.edtDataComServer = null;
    target.edtMsgServer = null;
    target.tvTitle = null;
    target.tvVersion = null;
    target.imgUserPhoto = null;
    target.tvUserName = null;
    target.tvHeadship = null;
    target.btnLogout = null;
    target.edtMsgServerPort = null;
    target.swUseVPN = null;
    target.swUseGPS = null;
    target.edtHaikangDeviceId = null;
    target.edtHisenseServer = null;
    target.edtMeetingServer = null;
    target.edtHkServer = null;
    target.edtHkServerPort = null;
    target.edtHisenseServerApp = null;
    target.edtHsLoginServer = null;
    target.edtHisenseMapServer = null;
    target.edtHisenseMapSocket = null;
    target.edtHisenseMapApp = null;
    target.swUseWifiHot = null;
    target.sbGrouptalkVolume = null;
    target.tvGrouptalkVolume = null;
    target.pnlGrouptalkVolume = null;
    target.swHiSoundQty = null;
    target.pnlSound = null;
    target.swVoiceTrans = null;
    target.pnlZipSound = null;
    target.btnSound = null;
    target.btnShake = null;
    target.btnSilence = null;
    target.btnSoundGroup = null;
    target.edtJianKongServer = null;

    // The listeners are removed from the five kept views so they no longer reference the activity,
    // and then the fields themselves are dropped.
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131297391.setOnClickListener(null);
    view2131297391 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
  }
}
