/*
 * Looks up the views of a MainActivityQd screen by resource id, stores them in the activity's
 * fields, and attaches click and touch handlers that call back into the activity. The constructor
 * does every lookup and all the wiring in one pass, and it stops at the first required view that
 * is missing or of the wrong type. Each view that gets a listener is also kept in one of this
 * object's own view fields, so unbind can still detach that listener after it has nulled the
 * activity's fields. A binding is used once: construct it, then call unbind exactly once.
 */
package com.dalvonix.expressway.main.view;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainActivityQd_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and unbind treats a
   * null value here as a sign of a repeated call.
   */
  private MainActivityQd target;

  /**
   * Each view field below holds one view that was given a listener, so unbind can remove that
   * listener later. Views bound only as plain fields have no counterpart here.
   */
  private View view2131296893;

  private View view2131297578;

  private View view2131296999;

  private View view2131296889;

  private View view2131297573;

  private View view2131296997;

  private View view2131297588;

  private View view2131297002;

  private View view2131296912;

  private View view2131296994;

  private View view2131296913;

  private View view2131297605;

  private View view2131297017;

  private View view2131296421;

  private View view2131296406;

  private View view2131297183;

  private View view2131296895;

  private View view2131297580;

  private View view2131297001;

  private View view2131296899;

  private View view2131297603;

  private View view2131297015;

  private View view2131296998;

  private View view2131296894;

  private View view2131297579;

  private View view2131297000;

  /**
   * Uses the activity's window decor view as the lookup root, so the layout must already be set on
   * the activity. Otherwise the first required lookup throws.
   */
  @UiThread
  public MainActivityQd_ViewBinding(MainActivityQd target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order on the calling thread. The first missing or wrongly typed view
   * throws and leaves the later fields unset, while listeners attached before it stay in place.
   * The lint suppression covers the touch listeners below, which hand raw events to the activity.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MainActivityQd_ViewBinding(final MainActivityQd target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both an activity field and a listener.
    View view;
    // findRequiredView throws IllegalStateException, quoting the field and method description,
    // when the id is not found under source. castView then throws IllegalStateException if the
    // view is not the requested class.
    view = Utils.findRequiredView(source, R.id.iv_meeting, "field 'ivMeeting' and method 'openMeeting'");
    target.ivMeeting = Utils.castView(view, R.id.iv_meeting, "field 'ivMeeting'", ImageView.class);
    view2131296893 = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the previous debounced tap
    // has been re-enabled by a post to the main thread. That gate is shared by every such
    // listener, so two quick taps on different entries run only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMeeting();
      }
    });
    // The icon, label and row for meetings all call openMeeting, so the whole entry acts as one
    // tap target. The same icon, label and row pattern repeats for several other entries below.
    view = Utils.findRequiredView(source, R.id.tv_meeting, "field 'tvMeeting' and method 'openMeeting'");
    target.tvMeeting = Utils.castView(view, R.id.tv_meeting, "field 'tvMeeting'", TextView.class);
    view2131297578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMeeting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_meeting, "field 'llMeeting' and method 'openMeeting'");
    target.llMeeting = Utils.castView(view, R.id.ll_meeting, "field 'llMeeting'", LinearLayout.class);
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMeeting();
      }
    });
    // Same triple for the jiankong entry, all routed to openJiankong.
    view = Utils.findRequiredView(source, R.id.iv_jiankong, "field 'ivJiankong' and method 'openJiankong'");
    target.ivJiankong = Utils.castView(view, R.id.iv_jiankong, "field 'ivJiankong'", ImageView.class);
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openJiankong();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jiankong, "field 'tvJiankong' and method 'openJiankong'");
    target.tvJiankong = Utils.castView(view, R.id.tv_jiankong, "field 'tvJiankong'", TextView.class);
    view2131297573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openJiankong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jiankong, "field 'llJiankong' and method 'openJiankong'");
    target.llJiankong = Utils.castView(view, R.id.ll_jiankong, "field 'llJiankong'", LinearLayout.class);
    view2131296997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openJiankong();
      }
    });
    // Only the label and row of the plan entry are wired here. The matching icon, ivPlan, is bound
    // further down to the same openPlaActivity call.
    view = Utils.findRequiredView(source, R.id.tv_plan, "field 'tvPlan' and method 'openPlaActivity'");
    target.tvPlan = Utils.castView(view, R.id.tv_plan, "field 'tvPlan'", TextView.class);
    view2131297588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPlaActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_plan, "field 'llPlan' and method 'openPlaActivity'");
    target.llPlan = Utils.castView(view, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    view2131297002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPlaActivity();
      }
    });
    // ivUsers is wired here, while tvUsers and llUsers are bound later to the same openUsers call.
    view = Utils.findRequiredView(source, R.id.iv_users, "field 'ivUsers' and method 'openUsers'");
    target.ivUsers = Utils.castView(view, R.id.iv_users, "field 'ivUsers'", ImageView.class);
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUsers();
      }
    });
    // ivJiqun and tvFlow are fetched as typed fields only. They get no listener, so no view field
    // is kept for them, and unbind only nulls the activity's references.
    target.ivJiqun = Utils.findRequiredViewAsType(source, R.id.iv_jiqun, "field 'ivJiqun'", ImageView.class);
    target.tvFlow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'tvFlow'", TextView.class);
    // For the flow entry only the row is clickable, and it calls openSetting. ivFlow is bound
    // later without a listener.
    view = Utils.findRequiredView(source, R.id.ll_flow, "field 'llFlow' and method 'openSetting'");
    target.llFlow = Utils.castView(view, R.id.ll_flow, "field 'llFlow'", LinearLayout.class);
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSetting();
      }
    });
    // Zhiban entry: icon, label and row all call openZhiban.
    view = Utils.findRequiredView(source, R.id.iv_zhiban, "field 'ivZhiban' and method 'openZhiban'");
    target.ivZhiban = Utils.castView(view, R.id.iv_zhiban, "field 'ivZhiban'", ImageView.class);
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openZhiban();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zhiban, "field 'tvZhiban' and method 'openZhiban'");
    target.tvZhiban = Utils.castView(view, R.id.tv_zhiban, "field 'tvZhiban'", TextView.class);
    view2131297605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openZhiban();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zhiban, "field 'llZhiban' and method 'openZhiban'");
    target.llZhiban = Utils.castView(view, R.id.ll_zhiban, "field 'llZhiban'", LinearLayout.class);
    view2131297017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openZhiban();
      }
    });
    // edtSearch is required to be an ImageView here. findRequiredViewAsType throws
    // IllegalStateException if the view with that id is of another class.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'openSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageView.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearch();
      }
    });
    // These five views are plain fields and get no listener in this binding.
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.layHeader, "field 'layHeader'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lvData, "field 'lvData'", ListView.class);
    target.imgNoData = Utils.findRequiredViewAsType(source, R.id.imgNoData, "field 'imgNoData'", ImageView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", PtrClassicFrameLayout.class);
    // The toggle icon and the panel holding it both route to toggleMainMenu, so the panel enlarges
    // the tap area without a second handler.
    view = Utils.findRequiredView(source, R.id.btnMenuTogger, "field 'btnMenuTogger' and method 'toggleMainMenu'");
    target.btnMenuTogger = Utils.castView(view, R.id.btnMenuTogger, "field 'btnMenuTogger'", ImageView.class);
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleMainMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.pnlMenuTogger, "field 'pnlMenuTogger' and method 'toggleMainMenu'");
    target.pnlMenuTogger = Utils.castView(view, R.id.pnlMenuTogger, "field 'pnlMenuTogger'", LinearLayout.class);
    view2131297183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleMainMenu();
      }
    });
    // Message entry: icon and label call openMessage, and the row below adds a touch listener on
    // top.
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'openMessage'");
    target.ivMsg = Utils.castView(view, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_msg, "field 'tvMsg' and method 'openMessage'");
    target.tvMsg = Utils.castView(view, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view2131297580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMessage();
      }
    });
    // llMsg takes two listeners, a debounced click for openMessage and a raw touch listener. Its
    // lookup description therefore names both methods.
    view = Utils.findRequiredView(source, R.id.ll_msg, "field 'llMsg', method 'openMessage', and method 'onMenuToggerTouch'");
    target.llMsg = Utils.castView(view, R.id.ll_msg, "field 'llMsg'", LinearLayout.class);
    view2131297001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMessage();
      }
    });
    // A touch listener runs before the view's own touch handling. If onMenuToggerTouch returns
    // true, the event is consumed, the view never detects a click, and openMessage above does not
    // run for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMenuToggerTouch(v, event);
      }
    });
    // Completes the plan entry begun above. The icon also calls openPlaActivity.
    view = Utils.findRequiredView(source, R.id.iv_plan, "field 'ivPlan' and method 'openPlaActivity'");
    target.ivPlan = Utils.castView(view, R.id.iv_plan, "field 'ivPlan'", ImageView.class);
    view2131296899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPlaActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_users, "field 'tvUsers' and method 'openUsers'");
    target.tvUsers = Utils.castView(view, R.id.tv_users, "field 'tvUsers'", TextView.class);
    view2131297603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUsers();
      }
    });
    // llUsers follows the llMsg pattern: a click for openUsers plus a touch listener.
    view = Utils.findRequiredView(source, R.id.ll_users, "field 'llUsers', method 'openUsers', and method 'onMenuToggerTouch'");
    target.llUsers = Utils.castView(view, R.id.ll_users, "field 'llUsers'", LinearLayout.class);
    view2131297015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openUsers();
      }
    });
    // openUsers fires only for gestures in which onMenuToggerTouch returns false.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMenuToggerTouch(v, event);
      }
    });
    // ivFlow and tvJiqun are fields only. On the jiqun entry only the row, llJiqun, is clickable.
    target.ivFlow = Utils.findRequiredViewAsType(source, R.id.iv_flow, "field 'ivFlow'", ImageView.class);
    target.tvJiqun = Utils.findRequiredViewAsType(source, R.id.tv_jiqun, "field 'tvJiqun'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_jiqun, "field 'llJiqun', method 'openJiQunClient', and method 'onMenuToggerTouch'");
    target.llJiqun = Utils.castView(view, R.id.ll_jiqun, "field 'llJiqun'", LinearLayout.class);
    view2131296998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openJiQunClient();
      }
    });
    // onMenuToggerTouch decides here too whether the row's click, openJiQunClient, can fire.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMenuToggerTouch(v, event);
      }
    });
    // The more entry uses the icon, label and row pattern, all calling showMorePopupMenu.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'showMorePopupMenu'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    view2131296894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMorePopupMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'showMorePopupMenu'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    view2131297579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMorePopupMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore', method 'showMorePopupMenu', and method 'onMenuToggerTouch'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    view2131297000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMorePopupMenu();
      }
    });
    // Same pairing as the other rows: a true return from onMenuToggerTouch suppresses
    // showMorePopupMenu for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMenuToggerTouch(v, event);
      }
    });
    // The GridLayout and ScrollView are bound last as plain fields. A lookup failure before this
    // point leaves both of them unset.
    target.pnlMenus = Utils.findRequiredViewAsType(source, R.id.pnlMenus, "field 'pnlMenus'", GridLayout.class);
    target.pnlScrollView = Utils.findRequiredViewAsType(source, R.id.pnlScrollView, "field 'pnlScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityQd target = this.target;
    // A second call finds target already null and throws instead of touching views that may
    // already be gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what the guard above relies on for any later call.
    this.target = null;

    // The local copy of target is used from here on because this.target is already null. Nulling
    // these fields stops the activity from holding on to its views.
    target.ivMeeting = null;
    target.tvMeeting = null;
    target.llMeeting = null;
    target.ivJiankong = null;
    target.tvJiankong = null;
    target.llJiankong = null;
    target.tvPlan = null;
    target.llPlan = null;
    target.ivUsers = null;
    target.ivJiqun = null;
    target.tvFlow = null;
    target.llFlow = null;
    target.ivZhiban = null;
    target.tvZhiban = null;
    target.llZhiban = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.toolbar = null;
    target.lvData = null;
    target.imgNoData = null;
    target.swipe = null;
    target.btnMenuTogger = null;
    target.pnlMenuTogger = null;
    target.ivMsg = null;
    target.tvMsg = null;
    target.llMsg = null;
    target.ivPlan = null;
    target.tvUsers = null;
    target.llUsers = null;
    target.ivFlow = null;
    target.tvJiqun = null;
    target.llJiqun = null;
    target.ivMore = null;
    target.tvMore = null;
    target.llMore = null;
    target.pnlMenus = null;
    target.pnlScrollView = null;

    // Listeners are removed through this object's own view fields, because the activity's fields
    // were nulled just above. Each anonymous listener captured the activity, so removing it drops
    // the view's reference back to the activity.
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131297578.setOnClickListener(null);
    view2131297578 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131297588.setOnClickListener(null);
    view2131297588 = null;
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131297605.setOnClickListener(null);
    view2131297605 = null;
    view2131297017.setOnClickListener(null);
    view2131297017 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131297183.setOnClickListener(null);
    view2131297183 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131297580.setOnClickListener(null);
    view2131297580 = null;
    // The four rows that also have touch listeners (llMsg, llUsers, llJiqun, llMore) get both
    // listeners cleared. Clearing only the click listener would leave the activity reachable
    // through the touch listener.
    view2131297001.setOnClickListener(null);
    view2131297001.setOnTouchListener(null);
    view2131297001 = null;
    view2131296899.setOnClickListener(null);
    view2131296899 = null;
    view2131297603.setOnClickListener(null);
    view2131297603 = null;
    view2131297015.setOnClickListener(null);
    view2131297015.setOnTouchListener(null);
    view2131297015 = null;
    view2131296998.setOnClickListener(null);
    view2131296998.setOnTouchListener(null);
    view2131296998 = null;
    view2131296894.setOnClickListener(null);
    view2131296894 = null;
    view2131297579.setOnClickListener(null);
    view2131297579 = null;
    view2131297000.setOnClickListener(null);
    view2131297000.setOnTouchListener(null);
    view2131297000 = null;
  }
}
