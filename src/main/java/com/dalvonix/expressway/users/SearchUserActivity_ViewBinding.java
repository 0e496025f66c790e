/*
 * Connects SearchUserActivity to its layout. The constructor looks up each required view by id in
 * the source view (the window's decor view by default), casts it and assigns it to the matching
 * activity field. It also wires the search button to doSearch through a debouncing click listener.
 * unbind reverses this, nulling the fields and the button's listener; it can run once, and a
 * second call throws IllegalStateException.
 */
package com.dalvonix.expressway.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class SearchUserActivity_ViewBinding implements Unbinder {
  private SearchUserActivity target;

  private View btnSearchView;

  @UiThread
  public SearchUserActivity_ViewBinding(SearchUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchUserActivity_ViewBinding(final SearchUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // The button is kept in btnSearchView so that unbind can still remove its listener after the
    // activity field has been cleared.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    btnSearchView = view;
    // The debouncing listener filters rapid repeated taps, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSearch();
      }
    });
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.layHeader, "field 'layHeader'", LinearLayout.class);
    target.fragSubFrame = Utils.findRequiredViewAsType(source, R.id.fragSubFrame, "field 'fragSubFrame'", FrameLayout.class);
    target.contentSearchUser = Utils.findRequiredViewAsType(source, R.id.content_search_user, "field 'contentSearchUser'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserActivity target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.fragSubFrame = null;
    target.contentSearchUser = null;
    target.tvTitle = null;

    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
