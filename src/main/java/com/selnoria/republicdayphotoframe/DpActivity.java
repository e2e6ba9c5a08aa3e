/*
 * Places a cropped photo under a square frame and exports the pair. onCreate reads the crop and
 * the frame name from the launching intent, sizes the box to the screen width and wires three
 * gesture detectors whose listeners only change focusX, focusY, scale and rotationDegrees. After
 * each touch event the listener calls applyMatrix, which rebuilds the one shared matrix from those
 * four numbers. saveFramedImage draws with that same matrix into a bitmap the size of the box, so
 * the PNG matches the screen, then hands a FileProvider uri to ShareImage.
 */
package com.selnoria.republicdayphotoframe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the cropped photo under the chosen frame. A drag moves the photo, a two-finger twist turns
 * it and a two-finger vertical shove zooms it. Save writes photo and frame into one PNG and opens
 * ShareImage with it.
 */
public class DpActivity extends AppCompatActivity {

    FrameLayout frameBox;
    ImageView photoView;
    ImageView frameView;
    Bitmap photo;
    String category;
    /**
     * The frames are square: the box is as wide as the screen.
     */
    int boxSize;
    /**
     * Where the photo's centre lies in the box, its zoom and its turn in degrees (clockwise).
     */
    float focusX, focusY, scale, rotationDegrees;
    /**
     * Shared by the photo view and the save: both draw with exactly this matrix, so applyMatrix
     * must run after every change to the four values above.
     */
    Matrix matrix = new Matrix();

    MoveGestureDetector moveDetector;
    RotateGestureDetector rotateDetector;
    ShoveGestureDetector shoveDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp);

        frameBox = findViewById(R.id.frame_box);
        photoView = findViewById(R.id.photo_view);
        frameView = findViewById(R.id.frame_view);

        // "image_Uri" is the folder; the crop is always temp_img.png inside it.
        category = getIntent().getStringExtra("category");
        // Decoded at full size; every later size calculation uses this bitmap's pixel dimensions.
        photo = BitmapFactory.decodeFile(new File(getIntent().getStringExtra("image_Uri"), "temp_img.png").getPath());
        // Frame resources are named sub-category, underscore, 1-based position: "square" and 3
        // give square_3, and a missing position counts as 1.
        String frameName = getIntent().getStringExtra("sub_cat_name") + "_" + getIntent().getIntExtra("position", 1);
        frameView.setImageResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));

        boxSize = getResources().getDisplayMetrics().widthPixels;
        frameBox.getLayoutParams().width = boxSize;
        frameBox.getLayoutParams().height = boxSize;
        // The photo starts centred and just covers the box.
        focusX = focusY = boxSize / 2f;
        // Cover, not fit: a 320 x 160 photo in a 320 box gives max(1, 2) = 2, so it shows at 640 x
        // 320; the short side fills the box and the long side overflows it.
        scale = Math.max(boxSize / (float) photo.getWidth(), boxSize / (float) photo.getHeight());
        photoView.setImageBitmap(photo);
        applyMatrix();

        // The delta is in pixels since the previous event and is added straight to the photo's
        // centre, so a drag moves the photo one for one whatever its zoom.
        moveDetector = new MoveGestureDetector(this, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                PointF delta = detector.getDelta();
                focusX += delta.x;
                focusY += delta.y;
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(this, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                // The detector counts clockwise turns as negative.
                rotationDegrees -= detector.getRotationDegrees();
                return true;
            }
        });
        // The zoom step depends on the box size: shoving 32 px up in a 320 box gives a delta of
        // -32, and 1 - (-32 / 320) multiplies scale by 1.1.
        shoveDetector = new ShoveGestureDetector(this, new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShove(ShoveGestureDetector detector) {
                // Shoving up zooms in, shoving down zooms out.
                scale *= 1 - detector.getShoveDelta() / boxSize;
                return true;
            }
        });
        frameBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every detector sees every event, so one two-finger gesture can move, turn and
                // zoom at once, each detector adding its own change to the shared values.
                moveDetector.onTouchEvent(event);
                rotateDetector.onTouchEvent(event);
                shoveDetector.onTouchEvent(event);
                // Runs after every event, whether or not a detector changed anything, so the view
                // always shows the current values.
                applyMatrix();
                return true;
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFramedImage();
            }
        });
    }

    /**
     * The order of steps matters: the photo's centre first goes to the origin so that the scale
     * and the turn pivot about it, then to (focusX, focusY). For a 200 x 200 photo at scale 1.6
     * with no turn in a 320 box, -100 becomes -160 after the scale, and +160 puts the top-left
     * corner at (0, 0).
     */
    private void applyMatrix() {
        matrix.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotationDegrees);
        matrix.postTranslate(focusX, focusY);
        photoView.setImageMatrix(matrix);
    }

    /**
     * Draws the photo as placed and the frame over it into a PNG under Pictures/RepublicDayFrame
     * (RepublicDayFrame at the root of external storage below Android 10).
     */
    private void saveFramedImage() {
        // Below Android 10 writing there needs the storage permission; save again once granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        File directory = new File(Environment.getExternalStorageDirectory(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.DIRECTORY_PICTURES + "/RepublicDayFrame" : "RepublicDayFrame");

        // The bitmap has the box's pixel size, the same coordinates the matrix was built in, so
        // the photo needs no rescaling here.
        Bitmap framed = Bitmap.createBitmap(boxSize, boxSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // Filtering smooths the scaled or turned photo; pixels it doesn't cover stay transparent.
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        Drawable frame = frameView.getDrawable();
        // The frame is stretched over the whole bitmap and drawn after the photo, so it lies on
        // top.
        frame.setBounds(0, 0, boxSize, boxSize);
        frame.draw(canvas);

        // The result of mkdirs is ignored; if the folder is still missing, FileOutputStream
        // throws, which is an IOException, and the toast shows.
        directory.mkdirs();
        // The millisecond timestamp gives each save its own name, unless two saves fall in the
        // same millisecond.
        File file = new File(directory, "frame_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            framed.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority must match the provider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.selnoria.republicdayphotoframe.fileprovider", file);
        Intent intent = new Intent(this, ShareImage.class);
        intent.putExtra("imageToShare-uri", uri.toString());
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
