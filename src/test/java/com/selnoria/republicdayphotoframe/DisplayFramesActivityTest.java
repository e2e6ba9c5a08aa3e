/*
 * Robolectric tests of the frame grid and its crop flow, driven only through the activity's views
 * and results. Each test starts from StartTest.startApp. The helpers build a solid blue PNG of a
 * chosen size, return it as a gallery or camera result, then tap done, checking the intent to
 * DpActivity and reading back the saved crop. The screen here is 320 px wide and a picture is
 * scaled to that width in the crop view, so 200 x 100 shows at 320 x 160.
 */
package com.selnoria.republicdayphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisplayFramesActivityTest {
    ActivityController<DisplayFramesActivity> controller;
    DisplayFramesActivity activity;
    GridView grid;

    @Before
    public void start() {
        controller = StartTest.startApp();
        activity = controller.get();
        grid = activity.findViewById(R.id.gridview);
    }

    /**
     * Passing no recycled view makes the adapter build the cell and set its sizes for that
     * position from scratch.
     */
    View cell(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps a frame that the start leaves unlocked. */
    void tapFreeFrame(int position) {
        cell(position).findViewById(R.id.img_frame).performClick();
    }

    static void writePicture(OutputStream out, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // PNG is lossless, so the decoded picture has exactly this size and colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream itself, so callers pass a fresh stream and don't close it again.
        out.close();
    }

    /** Picks a gallery picture: the chooser's result for request 20. */
    void pickFromGallery(Uri picture) {
        tapFreeFrame(0);
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Delivers the result to onActivityResult under the chooser's request code, with the
        // picked uri in the data field.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    Uri picture(int width, int height) throws Exception {
        // The same file name is reused, so each call overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(file), width, height);
        return Uri.fromFile(file);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** Taps done and returns the crop that it hands to DpActivity. */
    Bitmap done(int position) {
        Intent next = doneIntent(position);
        // Reads the crop from the folder named by image_Uri, as DpActivity does.
        return BitmapFactory.decodeFile(new File(next.getStringExtra("image_Uri"), "temp_img.png").getPath());
    }

    /** Taps done and returns the intent that opens DpActivity. */
    Intent doneIntent(int position) {
        view(R.id.done).performClick();
        // Moves the main looper 400 ms ahead, so any delayed work queued by done has run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("square", next.getStringExtra("sub_cat_name"));
        assertEquals("republic_day", next.getStringExtra("category"));
        // Positions are 1-based in the intent: cell 0 gives 1, the frame square_1.
        assertEquals(position + 1, next.getIntExtra("position", 0));
        assertEquals(View.INVISIBLE, view(R.id.Crop_Activity).getVisibility());
        return next;
    }

    @Test
    public void cellsAreSizedByPositionAndTheSquareTabRebuildsTheGrid() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Pairs of cell position and expected height: cells 0 to 23 are half-width squares, 24 and
        // 25 are a sixth of the screen height, and 26 to 34 a third; every cell is half the screen
        // wide.
        int[][] expected = {{0, width / 2}, {23, width / 2}, {24, height / 6}, {25, height / 6}, {26, height / 3}, {34, height / 3}};
        for (int[] e : expected) {
            ViewGroup.LayoutParams params = cell(e[0]).findViewById(R.id.img_frame).getLayoutParams();
            assertEquals(width / 2, params.width);
            assertEquals("cell " + e[0], e[1], params.height);
        }
        assertEquals(35, grid.getAdapter().getCount());

        // Tapping the square tab must install a new adapter rather than refresh the old one, with
        // the same 35 cells.
        Object before = grid.getAdapter();
        view(R.id.square).performClick();
        assertNotSame(before, grid.getAdapter());
        assertEquals(35, grid.getAdapter().getCount());
    }

    @Test
    public void aFreeFrameOpensThePickerAndBackClosesCropThenPickerThenLeaves() throws Exception {
        // Tapping a free frame shows the picker, and cancel hides it again.
        tapFreeFrame(0);
        assertEquals(View.VISIBLE, view(R.id.rel_c_g).getVisibility());
        view(R.id.cancel).performClick();
        assertEquals(View.INVISIBLE, view(R.id.rel_c_g).getVisibility());

        pickFromGallery(picture(200, 100));
        tapFreeFrame(0);
        // Back closes one layer at a time: with the crop open it hides the crop and shows the
        // picker again, then it hides the picker, and only with nothing open does the activity
        // finish.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, view(R.id.Crop_Activity).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_c_g).getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, view(R.id.rel_c_g).getVisibility());
        assertEquals(false, activity.isFinishing());
        activity.onBackPressed();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aGalleryPictureIsScaledToTheScreenInTheCropView() throws Exception {
        pickFromGallery(picture(200, 100));
        assertEquals(View.VISIBLE, view(R.id.Crop_Activity).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.rel_c_g).getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view(R.id.CropImageView).getLayoutParams();
        // 200 x 100 scaled to the 320 px width gives 320 x 160.
        assertEquals(width, params.width);
        assertEquals(width / 2, params.height);
    }

    @Test
    public void tinyOrUndecodablePicturesAreIncompatible() throws Exception {
        // Scaled to the screen's width, a 640 x 10 picture is 5 px high.
        pickFromGallery(picture(640, 10));
        // A rejected picture shows this toast and the crop view stays hidden.
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.Crop_Activity).getVisibility());

        ShadowToast.reset();
        File notAnImage = new File(activity.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("no picture here".getBytes());
        }
        // Bytes that do not decode as an image get the same toast as a picture that is too small.
        pickFromGallery(Uri.fromFile(notAnImage));
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.Crop_Activity).getVisibility());
    }

    /** Taps the camera, which an installed camera app answers; returns the capture request. */
    ShadowActivity.IntentForResult openCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registers an activity that answers the capture intent, so tapping the camera has an app
        // to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);

        tapFreeFrame(0);
        view(R.id.camera).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1888, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        return started;
    }

    @Test
    public void theCameraWritesToTheFileProviderUriWhichIsReadIntoTheCropView() throws Exception {
        ShadowActivity.IntentForResult started = openCamera();
        // The camera is told to write into a FileProvider uri owned by the app.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selnoria.republicdayphotoframe.fileprovider", output.getAuthority());

        // Stands in for the camera by writing a 160 x 200 picture at that uri.
        writePicture(activity.getContentResolver().openOutputStream(output), 160, 200);
        // The result carries no data, so the photo can only be read from the output uri.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, view(R.id.Crop_Activity).getVisibility());
        // 160 x 200 scaled to the 320 px width gives 320 x 400.
        assertEquals(320, view(R.id.CropImageView).getLayoutParams().width);
        assertEquals(400, view(R.id.CropImageView).getLayoutParams().height);
    }

    @Test
    public void theCameraUriOutlivesRecreationAndAnUndecodablePhotoIsIncompatible() throws Exception {
        Uri output = openCamera().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write("no picture here".getBytes());
        }
        // Calls onActivityResult directly with the camera request code; the file holds text, so it
        // is rejected.
        activity.onActivityResult(1888, Activity.RESULT_OK, null);
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.Crop_Activity).getVisibility());

        // The system ends the activity while the camera is open and delivers the result to a new one.
        controller.recreate();
        activity = controller.get();
        writePicture(activity.getContentResolver().openOutputStream(output), 160, 200);
        activity.onActivityResult(1888, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, view(R.id.Crop_Activity).getVisibility());
        assertEquals(320, view(R.id.CropImageView).getLayoutParams().width);
    }

    @Test
    public void doneHandsTheCropToDpActivity() throws Exception {
        pickFromGallery(picture(200, 100));
        Bitmap whole = done(0);
        // Done with no crop changes keeps the whole scaled picture, 320 x 160.
        assertEquals(320, whole.getWidth());
        assertEquals(160, whole.getHeight());
    }

    @Test
    public void squareCropRotateAndFreeSizeShapeTheCrop() throws Exception {
        pickFromGallery(picture(200, 100));
        // Square crop keeps the shorter side, giving 160 x 160 from 320 x 160.
        view(R.id.square_crop).performClick();
        Bitmap square = done(0);
        assertEquals(160, square.getWidth());
        assertEquals(160, square.getHeight());

        pickFromGallery(picture(200, 100));
        // A quarter turn swaps the sides: 320 x 160 becomes 160 x 320.
        view(R.id.rotate).performClick();
        Bitmap turned = done(0);
        assertEquals(160, turned.getWidth());
        assertEquals(320, turned.getHeight());

        pickFromGallery(picture(200, 100));
        view(R.id.square_crop).performClick();
        // Free size after square crop restores the whole picture.
        view(R.id.free_size).performClick();
        Bitmap whole = done(0);
        assertEquals(320, whole.getWidth());
        assertEquals(160, whole.getHeight());
    }
}
