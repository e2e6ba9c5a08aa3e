/*
 * Unit tests of the three gesture detectors, fed hand-built events. Each listener records what it
 * sees into one shared list, which is compared as a whole at the end, so both the values and their
 * order are checked. The event helper gives pointers ids 0, 1 and so on in the order of the
 * coordinates, pressure 1 and time 0, so only positions change between events.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    final Context context = RuntimeEnvironment.getApplication();
    /** What the listeners saw, in order. */
    final List<Object> seen = new ArrayList<>();

    /** A touch event with one pointer per x, y pair; POINTER_DOWN and POINTER_UP act on the last. */
    static MotionEvent event(int action, float... xy) {
        // An odd trailing coordinate is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Puts the index of the last pointer into the action's index bits, as POINTER_DOWN and
            // POINTER_UP require; with two pointers the index is 1.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // Zero down and event times, precision 1, and no meta state, buttons, device, edge flags,
        // source or flags.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void moveFollowsTheFocusAndIgnoresAnAddedFinger() {
        MoveGestureDetector detector = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector d) {
                seen.add(new PointF(d.getDelta().x, d.getDelta().y));
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector d) {
                seen.add("end");
            }
        });
        // Four moves give three deltas. (30, 20) is the whole shift from the down point to (130,
        // 120). The move right after the second finger lands gives (0, 0), although the mean of
        // the fingers jumped to (165, 120). The last move gives (10, 10), and lifting the finger
        // reports end.
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 120));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 130, 120, 200, 120));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 120, 200, 120));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 130, 210, 130));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 140, 130));
        assertEquals(List.of(new PointF(30, 20), new PointF(0, 0), new PointF(10, 10), "end"), seen);
    }

    @Test
    public void rotateGivesMinusNinetyForAQuarterTurnClockwise() {
        RotateGestureDetector detector = new RotateGestureDetector(context, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector d) {
                seen.add(Math.round(d.getRotationDegrees()));
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector d) {
                seen.add("end");
            }
        });
        // Finger 1 starts to the right of finger 0 and ends below it; with y growing downward on
        // screen this is a clockwise quarter turn, reported as -90. DpActivity subtracts it,
        // turning it into +90 for postRotate.
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150, 150, 250));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 150, 150, 150, 250));
        assertEquals(List.of(-90, "end"), seen);
    }

    @Test
    public void shoveFollowsTheMeanYAndRejectsSloppyFingers() {
        ShoveGestureDetector.SimpleOnShoveGestureListener listener = new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShoveBegin(ShoveGestureDetector d) {
                seen.add("start");
                return true;
            }

            @Override
            public boolean onShove(ShoveGestureDetector d) {
                seen.add(d.getShoveDelta());
                return true;
            }
        };
        ShoveGestureDetector detector = new ShoveGestureDetector(context, listener);
        // The detector starts from POINTER_DOWN with no ACTION_DOWN before it; the mean y goes
        // from 205 to 185, a delta of -20.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 210));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 180, 200, 190));
        assertEquals(List.of("start", -20f), seen);

        // Fingers one above the other, exactly level, or on the screen's edge are no shove.
        float[][] sloppy = {{100, 200, 110, 300}, {100, 200, 200, 200}, {2, 200, 100, 210}};
        for (float[] fingers : sloppy) {
            seen.clear();
            // A new detector for each case, so no state carries over from the previous one.
            detector = new ShoveGestureDetector(context, listener);
            detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, fingers));
            // Both fingers move up 20, the same move that was accepted above, so only where the
            // fingers sit differs.
            detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, fingers[0], fingers[1] - 20, fingers[2], fingers[3] - 20));
            assertEquals(List.of(), seen);
        }
    }
}
