/*
 * Binds the three TextViews of a search result row into a ViewHolder's fields, and clears them
 * again on unbind.
 */
package com.dalvonix.expressway.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class SearchActivity$SearchContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchActivity.SearchContentAdapter.ViewHolder target;

  @UiThread
  public SearchActivity$SearchContentAdapter$ViewHolder_ViewBinding(SearchActivity.SearchContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view that is not a TextView makes ButterKnife
    // throw, naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.subcontent = Utils.findRequiredViewAsType(source, R.id.subcontent, "field 'subcontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity.SearchContentAdapter.ViewHolder target = this.target;
    // target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.subcontent = null;
  }
}
