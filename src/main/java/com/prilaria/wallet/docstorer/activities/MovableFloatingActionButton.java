/*
 * Turns raw touch events into either a drag that moves the button or a click. ACTION_DOWN records
 * the touch point and the button's offset from it. ACTION_MOVE switches to dragging once the
 * finger passes the tolerance on either axis, then places the button inside the parent's bounds.
 * ACTION_UP clicks only if no drag began.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The list screen's '+' button. It can be dragged anywhere inside its parent; a touch that does not
 * move further than a few pixels is a plain click.
 */
public class MovableFloatingActionButton extends AppCompatImageButton {
    /**
     * Checked on each axis separately, in raw screen pixels: a move of exactly 10 is still a
     * click, and 11 starts a drag.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private float downRawX, downRawY, offsetX, offsetY;
    private boolean dragging;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The stored offset keeps the finger on the same spot of the button while it
                // moves. For example, getX 100 and rawX 150 give an offset of -50, so rawX 200
                // places the button at 150.
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next ACTION_DOWN, so moving back within
                // the tolerance does not turn the gesture into a click.
                if (Math.abs(event.getRawX() - downRawX) > CLICK_DRAG_TOLERANCE
                        || Math.abs(event.getRawY() - downRawY) > CLICK_DRAG_TOLERANCE) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // The position is kept between 0 and the parent's width minus the button's
                    // width, so the button never leaves the parent.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), event.getRawX() + offsetX)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), event.getRawY() + offsetY)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
