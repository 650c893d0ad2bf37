// Stand-in for AdMob's InitializationStatus (nothing is read from it).
package unnamed;

public interface n50 {
}
