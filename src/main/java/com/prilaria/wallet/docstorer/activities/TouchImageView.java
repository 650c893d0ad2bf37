package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image page of the viewer: fits the image to the view, zooms with a pinch (up to 4x) and pans the
 * zoomed image with one finger, never past its edges.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = currentScale() / fitScale;
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (getWidth() > 0) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the whole image into the view and centres it. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInBounds();
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Centres an axis the image does not fill; otherwise keeps the image's edges at or past the view's. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) return;
        matrix.getValues(values);
        float width = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float dx = bound(values[Matrix.MTRANS_X], width, getWidth());
        float dy = bound(values[Matrix.MTRANS_Y], height, getHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float bound(float trans, float content, float view) {
        if (content <= view) return (view - content) / 2 - trans;
        if (trans > 0) return -trans;
        if (trans + content < view) return view - content - trans;
        return 0;
    }

    /**
     * Same sign convention as View.canScrollHorizontally: true while the zoomed image can still
     * move to show more of its left (direction < 0) or right (direction > 0) side.
     */
    public boolean canScrollBy(int direction) {
        Drawable d = getDrawable();
        if (d == null) return false;
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (direction < 0) return left < -1;
        if (direction > 0) return right > getWidth() + 1;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger continues the pan from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }
}
