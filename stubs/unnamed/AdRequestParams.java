// Stand-in for AdMob's AdRequest (+ Builder).
package unnamed;

public final class AdRequestParams {
    private AdRequestParams() {
    }

    public static final class Builder {
        public AdRequestParams build() {
            return new AdRequestParams();
        }
    }
}
