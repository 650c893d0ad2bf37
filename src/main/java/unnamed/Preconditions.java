/*
 * Static precondition checks that pass their arguments unchanged to the matching Preconditions2
 * overload, so failure behaviour and messages come from there. The three forms cover a bare
 * condition, a fixed message object and a format string with arguments.
 */
package unnamed;

public final class Preconditions {
    public static void checkArgument(boolean condition) {
        Preconditions2.checkArgument(condition);
    }

    public static void checkArgument(boolean condition, Object message) {
        Preconditions2.checkArgument(condition, message);
    }

    public static void checkArgument(boolean condition, String format, Object... args) {
        Preconditions2.checkArgument(condition, format, args);
    }

    /**
     * Returns whatever Preconditions2.checkNotNull returns, so the call can sit inline in an
     * assignment or argument list.
     */
    public static <T> T checkNotNull(T value) {
        return Preconditions2.checkNotNull(value);
    }

    public static <T> T checkNotNull(T value, Object message) {
        return Preconditions2.checkNotNull(value, message);
    }

    public static <T> T checkNotNull(T value, String format, Object... args) {
        return Preconditions2.checkNotNull(value, format, args);
    }

    public static void checkState(boolean condition) {
        Preconditions2.checkState(condition);
    }

    public static void checkState(boolean condition, String format, Object... args) {
        Preconditions2.checkState(condition, format, args);
    }
}
