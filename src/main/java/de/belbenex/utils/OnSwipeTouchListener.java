/*
 * Turns raw touch events on a view into click and long-press callbacks. onTouch forwards each
 * MotionEvent to a GestureDetector, and its GestureListener calls the onClick and onLongClick
 * hooks. Callers subclass this listener and override those empty methods.
 */
package de.belbenex.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }



    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_DISTANCE_THRESHOLD = 10;
        private static final int SWIPE_VELOCITY_THRESHOLD = 10;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event lets the detector go on to recognize taps, long
            // presses and flings for the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onClick();
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick();
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // Reports a fling as handled only when it is mostly horizontal and past both
            // thresholds. For example, dx 40, dy 5 and vx 100 return true. No swipe hook is
            // called.
            return Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's answer becomes the touch result. Since onDown returns true, every down
        // event is consumed.
        return gestureDetector.onTouchEvent(motionEvent);
    }
    public void onClick() {}
    public void onLongClick() {}

}
