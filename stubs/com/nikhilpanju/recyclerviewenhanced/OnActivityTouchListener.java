// Stand-in for RecyclerViewEnhanced (com.nikhilpanju.recyclerviewenhanced, not served by Maven):
// receives the activity's touch events, so an open swipe row can close on a touch elsewhere.
package com.nikhilpanju.recyclerviewenhanced;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
