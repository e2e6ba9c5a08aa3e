package com.selnoria.republicdayphotoframe;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import common.BaseGestureDetector;

/**
 * Tracks the movement of the focal point of all pointers on the screen.
 */
public class MoveGestureDetector extends BaseGestureDetector {
    /**
     * Shared instance returned by getDelta whenever the pointer count changed. A caller that
     * modifies the returned PointF would alter it for later events.
     */
    private static final PointF ZERO = new PointF();

    private final OnMoveGestureListener listener;
    /**
     * Accumulated movement of the focus
     */
    private PointF focusDelta = new PointF();
    private PointF currentFocus;
    private PointF previousFocus;

    private PointF delta = new PointF();

    /**
     * @param context  Context
     * @param listener listener for MoveGestureDetector
     */
    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Compute the focal point (touch device) for the {@code MotionEvent}.
     *
     * @param e MotionEvent
     * @return PointF of point on screen
     */
    private PointF computeFocus(MotionEvent e) {
        // Mean position of all pointers. For example, pointers at (100,200) and (300,400) give
        // (200,300).
        float focusX = 0;
        float focusY = 0;
        final int pointerCount = e.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            focusX += e.getX(i);
            focusY += e.getY(i);
        }
        return new PointF(focusX / pointerCount, focusY / pointerCount);
    }

    @Override
    protected void handleInProgressEvent
            (int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);

                //Only accept the event if our relative pressure is above
                // 67% of the previous reading and the listener consumed it
                if (currPressure / prevPressure > 0.67f && listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //Gesture ended
                listener.onMoveEnd(this);
                resetState();
                break;

        }
    }

    @Override
    protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
                // Before the gesture starts, every move asks onMoveBegin, and true puts the gesture in
                // progress. Tracking itself starts on the first ACTION_DOWN.
                gestureInProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_DOWN:
                // First, clear any previous gesture information
                resetState();
                prevEvent = MotionEvent.obtain(event );
                timeDelta = 0;

                updateStateByEvent(event);
                break;
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event );

        currentFocus = computeFocus(event);
        previousFocus = computeFocus(prevEvent);

        // Adding or lifting a finger makes the focus jump without any drag. For example, one
        // finger at (100,100) plus a second landing at (300,100) moves the focus to (200,100).
        // Such an event counts as zero movement.
        boolean pointerCountChanged = prevEvent.getPointerCount() != event.getPointerCount();

        delta = pointerCountChanged ? ZERO : new PointF(
                currentFocus.x - previousFocus.x,
                currentFocus.y - previousFocus.y
        );

        // The total sums every event's delta and is not cleared in this class.
        focusDelta.x += delta.x;
        focusDelta.y += delta.y;
    }

    /**
     * @return PointF which is amount h,v both axes have moved
     */
    public PointF getDelta() {
        return delta;
    }


    /**
     * Callbacks of MoveGestureDetector
     */
    public interface OnMoveGestureListener {
        /**
         * Called while the pointers are moving
         *
         * @param detector MoveGestureDetector
         * @return true to take this event as the new previous event
         */
        boolean onMove(MoveGestureDetector detector);

        /**
         * Called when a move is detected before the gesture is in progress
         *
         * @param detector detector MoveGestureDetector
         * @return whether the gesture is now in progress
         */
        boolean onMoveBegin(MoveGestureDetector detector);

        /**
         * Event-fire of Move gesture ended
         *
         * @param detector MoveGestureDetector
         */
        void onMoveEnd(MoveGestureDetector detector);
    }

    public static abstract class SimpleOnMoveGestureListener implements OnMoveGestureListener {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            // Do nothing
        }

    }
}
