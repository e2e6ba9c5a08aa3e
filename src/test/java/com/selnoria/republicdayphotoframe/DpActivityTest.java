/*
 * End-to-end test of DpActivity fed by the real crop flow: DisplayFramesActivityTest builds a 200
 * x 200 picture, crops it whole and yields the done intent, which starts DpActivity. A one-finger
 * drag is checked on the photo view's matrix, and the save is checked by decoding the PNG behind
 * the share uri.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DpActivityTest {

    @Test
    public void aDragMovesThePhotoAndSaveFramesItForTheShareScreen() throws Exception {
        // A 200 x 200 blue picture, picked for frame 1 and cropped whole: 320 x 320 on this screen.
        DisplayFramesActivityTest frames = new DisplayFramesActivityTest();
        // Called by hand, since no JUnit run of that class sets it up here.
        frames.start();
        frames.pickFromGallery(frames.picture(200, 200));
        DpActivity activity = Robolectric.buildActivity(DpActivity.class, frames.doneIntent(0)).setup().visible().get();

        View box = activity.findViewById(R.id.frame_box);
        // The crop is 320 x 320 in a 320 box, so scale is 1 and the photo's translation starts at
        // 0. The drag ends 50 right and 30 down of where it began, so the translation must end at
        // (50, 30).
        box.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_DOWN, 100, 100));
        box.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_MOVE, 110, 100));
        box.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_MOVE, 150, 130));
        box.dispatchTouchEvent(GestureDetectorTest.event(MotionEvent.ACTION_UP, 150, 130));
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.photo_view)).getImageMatrix().getValues(values);
        assertEquals(50, values[Matrix.MTRANS_X], 0.01);
        assertEquals(30, values[Matrix.MTRANS_Y], 0.01);

        activity.findViewById(R.id.save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals("republic_day", share.getStringExtra("category"));
        Uri uri = Uri.parse(share.getStringExtra("imageToShare-uri"));
        assertEquals("com.selnoria.republicdayphotoframe.fileprovider", uri.getAuthority());
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        // The saved image has the box's size.
        assertEquals(320, saved.getWidth());
        int frameColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.square_1).getPixel(0, 0);
        // A pixel near the corner carries the frame's own colour, so the frame was drawn over the
        // photo.
        assertEquals(frameColour, saved.getPixel(3, 3));
        // The centre is covered by the blue photo.
        assertEquals(Color.BLUE, saved.getPixel(160, 160));
        // Left of the moved photo, inside the frame, nothing is drawn.
        assertEquals(Color.TRANSPARENT, saved.getPixel(45, 160));
    }
}
