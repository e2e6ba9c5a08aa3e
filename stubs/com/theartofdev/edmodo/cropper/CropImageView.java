package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the image cropper view, which no registry serves under these names. It shows the
 * image with its crop area outlined. The crop area is the whole image, or, while the aspect ratio
 * is fixed, the largest centred area of that ratio; it has no handles to move it.
 */
public class CropImageView extends View {
    private final Paint outline = new Paint();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
        outline.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        invalidate();
    }

    /** Sets the aspect ratio that the crop area keeps while it is fixed. */
    public void n(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        invalidate();
    }

    /** Turns the image clockwise by the given degrees, on top of earlier turns. */
    public void m(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    /**
     * The cropper library crops the area the user framed and gives null with no image; this always
     * crops the centred area and throws without a bitmap. For example, 64 x 48 at a fixed 1:1
     * ratio gives 48 x 48 from left 8, top 0.
     */
    public Bitmap getCroppedImage() {
        Rect area = cropArea();
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    private Rect cropArea() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (fixedAspectRatio) {
            width = Math.min(width, height * aspectRatioX / aspectRatioY);
            height = width * aspectRatioY / aspectRatioX;
        }
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Fit the image into the view, centred.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(cropArea(), outline);
        canvas.restore();
    }
}
