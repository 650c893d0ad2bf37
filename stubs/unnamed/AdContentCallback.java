// Stand-in for AdMob's FullScreenContentCallback; every method is a no-op that callers override.
package unnamed;

public abstract class AdContentCallback {
    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdShowError error) {
    }

    public void onAdShowed() {
    }

    public void onAdImpression() {
    }
}
