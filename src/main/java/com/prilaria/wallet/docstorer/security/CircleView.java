/*
 * Custom view that draws one filled circle, centred in the area inside its padding, in a color
 * that can be changed at run time. Each constructor creates the antialiased paint, onDraw sets the
 * current color on it, and setColor stores a new color and asks for a redraw.
 */
package com.prilaria.wallet.docstorer.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView  extends View {
    public Paint paint;
    public int color = Color.BLACK;
    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is the smaller half of the padded width and height, so the circle fits both.
        // Example: width 100, left and right padding 10, height 60 with no padding gives halves 40
        // and 30, radius 30, centre (50, 30).
        double contentRect = getWidth() - getPaddingLeft() - getPaddingRight();
        contentRect = 0.5*contentRect;
        double contentHeightRect = getHeight() - getPaddingTop() - getPaddingBottom();

        contentHeightRect = 0.5*contentHeightRect;
        double paddingLeft = getPaddingLeft();
        double paddingTop = getPaddingTop();
        int circleRadius = (int)Math.min(contentRect,contentHeightRect);
        paint.setColor(color);
        canvas.drawCircle((int)(paddingLeft+contentRect),(int)(paddingTop+contentHeightRect),circleRadius,paint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
