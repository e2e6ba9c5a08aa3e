/*
 * Template for touch detectors: onTouchEvent routes each event to one of two subclass hooks by
 * gestureInProgress, and the subclass owns that flag, prevEvent and the calls to
 * updateStateByEvent and resetState. updateStateByEvent fills the time and pressure fields from
 * the current event and prevEvent. resetState recycles the stored event and returns the detector
 * to its start phase.
 */
package common;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the gesture detectors. Each touch event goes to handleStartProgressEvent until a
 * subclass sets gestureInProgress, and to handleInProgressEvent after that.
 */
public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean gestureInProgress;

    /**
     * The event the current one is compared with; subclasses replace it once they take an event.
     */
    protected MotionEvent prevEvent;

    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * @param event the touch event, as a view's OnTouchListener receives it
     * @return always true, so the view keeps receiving the rest of the gesture
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int actionCode = event.getActionMasked();
        if (!gestureInProgress) {
            handleStartProgressEvent(actionCode, event);
        } else {
            handleInProgressEvent(actionCode, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    /**
     * Compares the event with prevEvent, which must be set.
     */
    protected void updateStateByEvent(MotionEvent curr) {
        final MotionEvent prev = prevEvent;
        // In milliseconds, since event times are uptime milliseconds.
        timeDelta = curr.getEventTime() - prev.getEventTime();
        // Pressure of the pointer the action names; for moves and single-pointer actions the
        // action index is 0.
        currPressure = curr.getPressure(curr.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void resetState() {
        if (prevEvent != null) {
            // resetState recycles prevEvent, so a subclass must store its own copy there, never
            // the event it was passed.
            prevEvent.recycle();
            prevEvent = null;
        }
        gestureInProgress = false;
    }
}
