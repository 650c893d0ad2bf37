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
    public boolean canScroll(View view, boolean z, int i, int i2, int i3) {
        if (view instanceof TouchImageView) {
            // i is the horizontal scroll delta, and it is passed to canScrollBy with its sign
            // flipped.
            return ((TouchImageView) view).canScrollBy(-i);
        }
        // Any view other than TouchImageView uses ViewPager's own child-scroll check.
        return super.canScroll(view, z, i, i2, i3);
    }

    public ExtendedViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
