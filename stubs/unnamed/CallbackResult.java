// Stand-in for kotlin.Unit as the return type of the esafirm image picker's callback (callbacks
// return null).
package unnamed;

public final class CallbackResult {
    private CallbackResult() {
    }
}
