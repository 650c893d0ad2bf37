// Stand-in for the edmodo image cropper's CropImageView (+ CropResult): shows a bitmap fitted to the
// view with a crop rectangle whose corners the user drags; gives the part of the bitmap inside it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final float MIN_SIZE = 16;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    /** The crop rectangle in bitmap pixels. */
    private final RectF crop = new RectF();
    private final float handleRadius;
    private Bitmap bitmap;
    /** The corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 none. */
    private int dragCorner = -1;

    public CropImageView(Context context) {
        super(context);
        handleRadius = 24 * getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 8);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(handleRadius, handleRadius, getWidth() - handleRadius, getHeight() - handleRadius),
                Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, toView, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        toView.mapRect(image);
        RectF frame = viewCrop();
        canvas.drawRect(image.left, image.top, image.right, frame.top, dimPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        for (float[] corner : corners(frame)) {
            canvas.drawCircle(corner[0], corner[1], handleRadius / 2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = corners(viewCrop());
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(event.getX() - corners[i][0], event.getY() - corners[i][1]) <= handleRadius) {
                        dragCorner = i;
                    }
                }
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    Matrix toBitmap = new Matrix();
                    toView.invert(toBitmap);
                    float[] point = {event.getX(), event.getY()};
                    toBitmap.mapPoints(point);
                    float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
                    float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
                    if (dragCorner == 0 || dragCorner == 3) {
                        crop.left = Math.min(x, crop.right - MIN_SIZE);
                    } else {
                        crop.right = Math.max(x, crop.left + MIN_SIZE);
                    }
                    if (dragCorner < 2) {
                        crop.top = Math.min(y, crop.bottom - MIN_SIZE);
                    } else {
                        crop.bottom = Math.max(y, crop.top + MIN_SIZE);
                    }
                    invalidate();
                }
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    private RectF viewCrop() {
        RectF frame = new RectF(crop);
        toView.mapRect(frame);
        return frame;
    }

    private static float[][] corners(RectF r) {
        return new float[][] {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
    }

    /** What the crop screen returns: the cropped image file. */
    public static class CropResult {
        /**
         * Only the output Uri is kept here. The library's CropResult also carries the bitmap, the
         * crop rectangle and points, the rotation and any error.
         */
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
