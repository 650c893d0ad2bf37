// Stand-in for AdMob's AdSize (the adaptive banner size; the stand-in banner shows nothing).
package unnamed;

import android.content.Context;

public final class d2 {
    private d2() {
    }

    /** The anchored adaptive banner size for the given width in dp. */
    public static d2 a(Context context, int widthDp) {
        return new d2();
    }
}
