/*
 * Connects a MessageMainActivity to the views in its window. The constructor looks up seven views
 * by id and stores them in the activity's fields, and it sends clicks on the search button to the
 * activity's doSearch. unbind undoes all of this: it clears every field and the click listener,
 * and it can run only once per binding.
 */
package com.dalvonix.expressway.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.ui.components.VerticalSwipeRefreshLayout;

public class MessageMainActivity_ViewBinding implements Unbinder {
  private MessageMainActivity target;

  /**
   * Kept apart from target.btnSearch so that unbind can still remove the click listener after the
   * activity's field has been set to null.
   */
  private View btnSearchView;

  @UiThread
  public MessageMainActivity_ViewBinding(MessageMainActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageMainActivity_ViewBinding(final MessageMainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.pnlListView, "field 'swipe'", VerticalSwipeRefreshLayout.class);
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lvData, "field 'lvData'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.layHeader, "field 'layHeader'", LinearLayout.class);
    // Looked up as a plain View because the same view backs both the field and the click handler;
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    btnSearchView = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so a fast double tap does not run doSearch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageMainActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtSearch = null;
    target.swipe = null;
    target.lvData = null;
    target.tvTitle = null;
    target.layHeader = null;
    target.btnSearch = null;

    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
