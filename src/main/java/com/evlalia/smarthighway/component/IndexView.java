/*
 * Draws a vertical strip of 27 index letters in equal-height cells and turns touches into letter
 * selections. onTouchEvent maps the touch's Y position to a cell and stores it in selected. It
 * calls the listener only when the cell changes. onDraw reads selected to highlight that letter,
 * and ending the touch resets selected so no letter is highlighted.
 */
package com.evlalia.smarthighway.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：按下或滑过某个字母时回调 onIndexSelected(位置, 字母)。
 */
public class IndexView extends View {

    public interface OnIndexSelectedListener {
        void onIndexSelected(int position, String letter);
    }

    /**
     * A letter's place in this array is both its cell on screen and the position passed to the
     * listener.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexSelectedListener listener;
    /**
     * Index of the highlighted letter, or -1 while no touch is active.
     */
    private int selected = -1;

    public IndexView(Context context) {
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540-pixel-high view gives cells 20 pixels high.
        float cell = getHeight() / (float) LETTERS.length;
        // The text size is capped by both the cell height and the view width, so letters fit a
        // narrow strip too.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
            // The baseline sits at 0.8 of each cell; with 20-pixel cells, letter 0 is drawn at
            // y=16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and Y 100 give 100/540*27 = 5, letter "F". Touches above or below
        // the view give indexes outside the array, so the next line clamps them.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Further MOVE events inside the same cell neither call the listener again nor
                // redraw.
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onIndexSelected(index, LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for DOWN claims the gesture, so the following MOVE events are
                // delivered here.
                return true;
            // UP, CANCEL and any other action clear the highlight.
            default:
                selected = -1;
                invalidate();
                return true;
        }
    }
}
