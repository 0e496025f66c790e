// Stand-in for FloatView (com.allenliu.floatview.library, not served by Maven): a draggable overlay
// window inflated from a layout, with a click callback. Needs the SYSTEM_ALERT_WINDOW permission.
package com.allenliu.floatview.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatView {

    public interface FloatViewClickListener {
        void onFloatViewClick();
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private FloatViewClickListener clickListener;
    private boolean added;

    /** x and y are the window's starting position in pixels from the top-left corner. */
    @SuppressWarnings("deprecation")
    public FloatView(Context context, int x, int y, int layoutRes) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            if (added) windowManager.updateViewLayout(view, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved && clickListener != null) clickListener.onFloatViewClick();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setFloatViewClickListener(FloatViewClickListener listener) {
        this.clickListener = listener;
    }

    public void addToWindow() {
        if (added) return;
        windowManager.addView(view, params);
        added = true;
    }

    public void removeFromWindow() {
        if (!added) return;
        windowManager.removeView(view);
        added = false;
    }
}
