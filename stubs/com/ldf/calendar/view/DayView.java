// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): a day renderer built from a
// layout; subclasses fill the inflated views in refreshContent and draw through drawDay.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {

    protected Day day;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Lays the content out at the cell's size. */
    @Override
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(day.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(day.height, MeasureSpec.EXACTLY));
        layout(0, 0, day.width, day.height);
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        int save = canvas.save();
        canvas.translate(day.col * day.width, day.row * day.height);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
