// Stand-in for AdMob's MobileAds. There is no ad service to start: initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import unnamed.ep0;
import unnamed.n50;

public final class MobileAds {
    private MobileAds() {
    }

    /** Initialises the (absent) ad service and reports completion. */
    public static void a(Context context, ep0 listener) {
        listener.a(new n50() {
        });
    }
}
