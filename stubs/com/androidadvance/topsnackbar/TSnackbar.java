// Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served by Maven): a message bar with
// an optional action, shown at the top of the nearest full-screen container of a view.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {

    /** Shown until dismissed. */
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;

    private TSnackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        Context context = parent.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        // same id as the design library's snackbar text, so callers can look it up
        int id = context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName());
        if (id != 0) message.setId(id);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new Button(context);
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /** The bar goes into the first CoordinatorLayout above the view, else the window's content frame. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        // The duration argument is ignored. The bar stays until dismiss() or a tap on its action,
        // unlike TSnackbar, whose bar hides itself after LENGTH_SHORT or LENGTH_LONG.
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof CoordinatorLayout) return new TSnackbar((ViewGroup) v, text);
            if (v instanceof FrameLayout) {
                fallback = (ViewGroup) v;
                if (v.getId() == android.R.id.content) break;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (fallback == null) throw new IllegalArgumentException("no suitable parent for the snackbar");
        return new TSnackbar(fallback, text);
    }

    public TSnackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    /** An empty text leaves the action hidden. */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        } else {
            action.setText(text);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        // The bar is added at once, with no slide-in animation and no queue. TSnackbar instead
        // animates it in and shows one bar at a time. A second show() here does nothing.
        if (view.getParent() != null) return;
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            parent.addView(view, lp);
        } else {
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void dismiss() {
        if (view.getParent() != null) parent.removeView(view);
    }
}
