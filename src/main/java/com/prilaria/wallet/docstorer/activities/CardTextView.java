/*
 * Text view that the card preview fields use; each of its three constructors funnels into init,
 * the one place for shared setup.
 */
package com.prilaria.wallet.docstorer.activities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CardTextView extends AppCompatTextView {

    public CardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardTextView(Context context) {
        super(context);
        init();
    }


    public void init() {
    }

}
