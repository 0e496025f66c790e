/*
 * Binds the help activity's five views. The constructor looks up each id under the given root
 * view, which by default is the window's decor view, and stores the typed view in the activity's
 * field. unbind sets those fields back to null so the activity no longer holds its views.
 */
package com.dalvonix.expressway.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.dalvonix.expressway.R;

public class PlaAllContentActivity_ViewBinding implements Unbinder {
  private PlaAllContentActivity target;

  @UiThread
  public PlaAllContentActivity_ViewBinding(PlaAllContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaAllContentActivity_ViewBinding(PlaAllContentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaAllContentActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of silently
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.appbar = null;
    target.content = null;
    target.pdfView = null;
  }
}
