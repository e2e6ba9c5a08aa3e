package com.selnoria.republicdayphotoframe;

import android.content.Context;
import android.view.MotionEvent;

import common.TwoFingerGestureDetector;

/**
 * Detects a vertical two-finger shove gesture.
 */
public class ShoveGestureDetector extends TwoFingerGestureDetector {
    private final OnShoveGestureListener listener;

    /**
     * Mean Y of the two fingers in the previous and current events.
     */
    private float currAverageY;
    private float prevAverageY;
    private boolean sloppyGesture;

    /**
     * @param context  Context
     * @param listener listener for shovegesturedetector
     */
    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP:
                updateStateByEvent(event);

                if (!sloppyGesture) {
                    // Send the event to the listener.
                    listener.onShoveEnd(this);
                }
                resetState();
                break;

            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);

                final float shovedPixels = getShoveDelta();

                // Update the previous event if the pressure and shove are large enough
                // and the listener consumed the event.
                if ((currPressure / prevPressure > 0.67f) && (Math.abs(shovedPixels) > 0.5f) && listener.onShove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!sloppyGesture) {
                    listener.onShoveEnd(this);
                }
                resetState();
                break;
        }
    }

    @Override
    protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
                // Only a sloppy start is re-checked on move, and onShoveBegin decides whether the
                // gesture begins.
                if (sloppyGesture) {
                    sloppyGesture = isSloppyGesture(event);

                    if (!sloppyGesture) {
                        gestureInProgress = listener.onShoveBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                resetState();
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateStateByEvent(event);
                sloppyGesture = isSloppyGesture(event);
                if (!sloppyGesture) {
                    gestureInProgress = listener.onShoveBegin(this);
                }
                break;
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
        sloppyGesture = false;
        prevAverageY = 0.0f;
        currAverageY = 0.0f;
    }

    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        final MotionEvent prev = prevEvent;

        // Uses pointer indices 0 and 1 only, so any further finger does not affect the average.
        prevAverageY = (prev.getY(0) + prev.getY(1)) / 2.0f;
        currAverageY = (event.getY(0) + event.getY(1)) / 2.0f;
    }

    /**
     * A shove needs the fingers side by side: the line between them must lie within about 20
     * degrees of horizontal, since 2.79 is roughly PI - 0.35. For example, fingers at (100,500)
     * and (300,540) give atan2(40,200) ≈ 0.197, which is accepted. Because the bounds are strict,
     * an angle of exactly 0 counts as sloppy.
     */
    @Override
    protected boolean isSloppyGesture(MotionEvent event) {
        if (super.isSloppyGesture(event)) {
            return true;
        }

        // TODO: Fix magic numbers
        final double angle = Math.abs(Math.atan2(currFingerDiffY, currFingerDiffX));

        // 0.35 rad is about 20 degrees
return !(0.0 < angle && angle < 0.35f || 2.79f < angle && angle < Math.PI);
    }

    /**
     * Return the difference in Y between the 2 shoves
     *
     * @return the difference in Y
     */
    public float getShoveDelta() {
        // Positive when the fingers move down the screen, since y grows downward.
        return currAverageY - prevAverageY;
    }

    /**
     * Callbacks of ShoveGestureDetector
     */
    public static interface OnShoveGestureListener {
        /**
         * Respond to shove progress events
         *
         * @param detector ShoveGestureDetector
         * @return true to take this event as the new previous event
         */
        boolean onShove(ShoveGestureDetector detector);

        /**
         * Respond to the start of a shove
         *
         * @param detector ShoveGestureDetector
         * @return whether the gesture is now in progress
         */
        boolean onShoveBegin(ShoveGestureDetector detector);

        /**
         * Respond to shoveEnd events
         *
         * @param detector ShoveGestureDetector
         */
        void onShoveEnd(ShoveGestureDetector detector);
    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of shove-related events.
     * {@link OnShoveGestureListener#onShoveBegin(ShoveGestureDetector)} returns
     * {@code true} by default.
     */
    public static abstract class SimpleOnShoveGestureListener implements OnShoveGestureListener {

        @Override
        public boolean onShoveBegin(ShoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector) {
            // Do nothing, overriden implementation may be used
        }
    }
}
