// Stand-in for SuperCalendar (com.ldf.calendar, not served by Maven): draws one day cell.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {

    /** Brings the cell's content up to date for the day being drawn. */
    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    /** A new renderer of the same kind, one per calendar page. */
    IDayRenderer copy();
}
