// Stand-in for AdMob's banner view (com.google.android.gms.ads.AdView). There is no ad service here:
// the view stays empty and every load reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.AdRequestParams;
import unnamed.LoadFailure;
import unnamed.d2;
import unnamed.y1;

public class AdView extends View {
    private y1 listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d2 adSize) {
    }

    /** Loads a banner; callers set the listener after this call, so the failure is posted. */
    public void b(AdRequestParams request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.g(new LoadFailure());
            }
        });
    }

    public void setAdListener(y1 listener) {
        this.listener = listener;
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
