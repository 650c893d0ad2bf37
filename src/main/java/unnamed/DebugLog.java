/*
 * Gates debug output on FeatureFlags.debugFlag, which is read again on every call; logDebug logs
 * the tag only while the flag is true.
 */
package unnamed;

public final class DebugLog {
    public static void logDebug(String tag) {
        if ((Boolean) FeatureFlags.debugFlag.get()) {
            Logger.debug(tag);
        }
    }

    public static boolean isDebugEnabled() {
        return (Boolean) FeatureFlags.debugFlag.get();
    }
}
