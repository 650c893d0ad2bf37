// Stand-in for AdMob's LoadAdError. The stand-in ad service never fills, so every load ends with one.
package unnamed;

public class LoadFailure extends AdShowError {
}
