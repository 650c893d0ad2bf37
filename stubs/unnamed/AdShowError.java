// Stand-in for AdMob's AdError (why a full-screen ad failed to show).
package unnamed;

public class AdShowError {
}
