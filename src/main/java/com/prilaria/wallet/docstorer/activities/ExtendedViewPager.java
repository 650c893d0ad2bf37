package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context) {
        super(context);
    }

    // a zoomed image gets to scroll itself before the pager changes page
    @Override
    public boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof TouchImageView) {
            // dx is the horizontal scroll delta, and it is passed to canScrollBy with its sign
            // flipped.
            return ((TouchImageView) view).canScrollBy(-dx);
        }
        // Any view other than TouchImageView uses ViewPager's own child-scroll check.
        return super.canScroll(view, checkV, dx, x, y);
    }

    public ExtendedViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
