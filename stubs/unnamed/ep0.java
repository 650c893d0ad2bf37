// Stand-in for AdMob's OnInitializationCompleteListener.
package unnamed;

public interface ep0 {
    void a(n50 initializationStatus);
}
