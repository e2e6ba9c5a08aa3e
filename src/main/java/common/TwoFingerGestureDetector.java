/*
 * Adds two-finger state to the base detector. updateStateByEvent also records the vector from
 * pointer 0 to pointer 1 in both the previous and the current event, which subclasses turn into an
 * angle or a shift. isSloppyGesture lets them hold off while a finger rests near the screen's
 * edge. Both read pointers 0 and 1, so they need events with at least two pointers.
 */
package common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base of the detectors that follow the line between the first two fingers.
 */
public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    private final float edgeSlop;

    /**
     * Vector from finger 0 to finger 1 in the previous and the current event.
     */
    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    protected float currFingerDiffX;
    protected float currFingerDiffY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        // The edge slop is scaled to the screen's density, in pixels.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateStateByEvent(MotionEvent curr) {
        // The base call comes first so that the time and pressure fields are set as well.
        super.updateStateByEvent(curr);
        final MotionEvent prev = prevEvent;
        prevFingerDiffX = prev.getX(1) - prev.getX(0);
        prevFingerDiffY = prev.getY(1) - prev.getY(0);
        currFingerDiffX = curr.getX(1) - curr.getX(0);
        currFingerDiffY = curr.getY(1) - curr.getY(0);
    }

    /**
     * True while either of the first two fingers lies within the edge slop of the screen, where
     * a touch is more likely a grip or a system swipe than a gesture.
     */
    protected boolean isSloppyGesture(MotionEvent event) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With a 320 x 480 screen and a 12 px slop, a finger is sloppy outside x 12 to 308 or y 12
        // to 468.
        final float right = metrics.widthPixels - edgeSlop;
        final float bottom = metrics.heightPixels - edgeSlop;
        // Raw (screen) coordinates: the offset of pointer 0 applies to pointer 1 as well.
        final float offsetX = event.getRawX() - event.getX();
        final float offsetY = event.getRawY() - event.getY();
        // Only the first two pointers are checked; a third finger near the edge is ignored.
        for (int i = 0; i < 2; i++) {
            final float x = event.getX(i) + offsetX;
            final float y = event.getY(i) + offsetY;
            if (x < edgeSlop || y < edgeSlop || x > right || y > bottom) {
                return true;
            }
        }
        return false;
    }
}
