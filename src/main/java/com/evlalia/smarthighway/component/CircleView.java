/*
 * Draws a ring gauge: each setter stores its value and calls invalidate, and on every pass onDraw
 * recomputes the stroke, arc and percent from the view's current size.
 */
package com.evlalia.smarthighway.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：灰色底环上按 progress / maxProgress 画蓝色弧，中间显示百分比。
 */
public class CircleView extends View {

    private int maxProgress = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side with a floor of 4px; for example, 240x120
        // gives 10, while a 30px view gives 4 instead of 2.5.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The sweep starts at -90, the top, and runs clockwise; 25 of 100 sweeps 90 degrees. A
        // maxProgress of 0 draws no arc instead of dividing by zero. Values are not clamped.
        float sweep = maxProgress > 0 ? 360f * progress / maxProgress : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates, so 2 of 3 shows 66%.
        int percent = maxProgress > 0 ? progress * 100 / maxProgress : 0;
        // The text size is twice the stroke, so moving the baseline 0.7 stroke below the center
        // roughly centers the digits vertically.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, paint);
    }
}
