/*
 * Attaches TestVpnActivity's toolbar, webView and fab fields to the views with matching ids. The
 * one-argument constructor searches the window's decor view, and the other searches any root it is
 * given. findRequiredViewAsType throws when an id is missing or the view has another type.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvonix.expressway.R;

public class TestVpnActivity_ViewBinding implements Unbinder {
  private TestVpnActivity target;

  @UiThread
  public TestVpnActivity_ViewBinding(TestVpnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestVpnActivity_ViewBinding(TestVpnActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestVpnActivity target = this.target;
    // unbind nulls the target and its three fields so the views can be released. A second call
    // throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.fab = null;
  }
}
