// Stand-in for AdMob's InterstitialAd. There is no ad service here: every load reports "no fill",
// so no instance is ever handed out.
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class LoadedInterstitialAd {
    public static void load(Context context, String adUnitId, AdRequestParams request, r60 callback) {
        callback.a(new LoadFailure());
    }

    public abstract void show(Activity activity);

    public abstract void setContentCallback(AdContentCallback callback);
}
