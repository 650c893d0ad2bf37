// Stand-in for AdMob's InterstitialAdLoadCallback; both methods are no-ops that callers override.
package unnamed;

public abstract class r60 {
    /** The load failed. */
    public void a(LoadFailure error) {
    }

    /** The load gave an ad. */
    public void b(LoadedInterstitialAd ad) {
    }
}
