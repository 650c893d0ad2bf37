// Stand-in for AdMob's AppOpenAd (+ AppOpenAdLoadCallback). There is no ad service here: every load
// reports "no fill", so no instance is ever handed out.
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class OpenAd {
    public static void load(Context context, String adUnitId, AdRequestParams request, int orientation,
            LoadCallback callback) {
        callback.onLoadFailed(new LoadFailure());
    }

    public abstract void show(Activity activity);

    public abstract void setContentCallback(AdContentCallback callback);

    public abstract static class LoadCallback {
        public void onLoaded(OpenAd ad) {
        }

        public void onLoadFailed(LoadFailure error) {
        }
    }
}
