package com.selnoria.republicdayphotoframe;

import android.content.Context;
import android.view.MotionEvent;

import common.TwoFingerGestureDetector;

/**
 * Detects a two-finger rotation gesture.
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {
    /**
     * True while the two-finger start is still rejected by isSloppyGesture. The end callback is
     * skipped while it is set, so onRotateEnd only follows a started gesture.
     */
    private boolean sloppyGesture;

    private final OnRotateGestureListener listener;

    /**
     * @param context  Context {@code Context}
     * @param listener the listener invoked for all the callbacks, this must
     *                 not be null.
     */
    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            // Lifting either finger ends the rotation.
            case MotionEvent.ACTION_POINTER_UP:
                updateStateByEvent(event);

                if (!sloppyGesture) {
                    // Send the event to the listener.
                    listener.onRotateEnd(this);
                }
                resetState();
                break;

            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);

                // Events whose pressure falls below 67% of the previous reading are ignored. When
                // the event is not taken, prevEvent stays as it is, so small rotations add up
                // against the older event until onRotate accepts.
                if (currPressure / prevPressure > 0.67f && listener.onRotate(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                if (!sloppyGesture) {
                    listener.onRotateEnd(this);
                }
                resetState();
                break;
        }
    }

    @Override
    protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
                // Only a sloppy start is re-checked on move. A clean start whose onRotateBegin
                // returned false is not retried until the next pointer down.
                if (sloppyGesture) {
                    // Check if we have used our tolerance yet
                    sloppyGesture = isSloppyGesture(event);

                    if (!sloppyGesture) {
                        // we have rotated enough, the gesture begins
                        gestureInProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            // The gesture is evaluated when the second finger lands.
            case MotionEvent.ACTION_POINTER_DOWN:
                resetState();
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateStateByEvent(event);
                sloppyGesture = isSloppyGesture(event);
                if (!sloppyGesture) {
                    gestureInProgress = listener.onRotateBegin(this);
                }
                break;
        }
    }

    /**
     * @return the rotation angle of current gesture
     */
    public float getRotationDegrees() {
        // Previous finger-line angle minus current, in degrees. With screen y growing downward,
        // moving from vector (1,0) to (0,1) gives 0 - 90 = -90, so clockwise rotation on screen is
        // negative.
        return (float) (((Math.atan2(prevFingerDiffY, prevFingerDiffX) - Math.atan2(currFingerDiffY, currFingerDiffX)) * 180.0) / Math.PI);
    }


    @Override
    protected void resetState() {
        // Clearing the flag together with the base state makes the next pointer down re-check
        // sloppiness from scratch.
        super.resetState();
        sloppyGesture = false;
    }

    /**
     * OnRotateGestureListener.java interface
     */
    public interface OnRotateGestureListener {
        /**
         * Responds to rotation event for a relative rotation
         *
         * @param detector RotateGestureDetector
         * @return Returning true will cause this event to be used
         */
        boolean onRotate(RotateGestureDetector detector);

        /**
         * Responds to rotation beginning.
         * Return true from this function if you want to accept the rotation event.
         * Return false to ignore this event.
         *
         * @param detector RotateGestureDetector
         * @return Returning true will cause this event to be used
         */
        boolean onRotateBegin(RotateGestureDetector detector);

        /**
         * Responds to rotation end.
         *
         * @param detector the detector that was used.
         */
        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of rotation-related events.
     * {@link OnRotateGestureListener#onRotateBegin(RotateGestureDetector)} returns
     * {@code true} by default.
     */
    public static abstract class SimpleOnRotateGestureListener implements
            OnRotateGestureListener {

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            // Do nothing, overriden implementation may be used
        }
    }
}
