// Stand-in for AdMob's AdListener (banner events); every method is a no-op that callers override.
package unnamed;

public abstract class y1 {
    /** Clicked. */
    public void C0() {
    }

    /** Closed. */
    public void e() {
    }

    /** Failed to load. */
    public void g(LoadFailure error) {
    }

    /** Impression recorded. */
    public void h() {
    }

    /** Loaded. */
    public void i() {
    }

    /** Opened. */
    public void n() {
    }
}
