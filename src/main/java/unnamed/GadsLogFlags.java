/*
 * Declares one verbose-logging flag through Flag.define, defaulting to false.
 */
package unnamed;

public final class GadsLogFlags
{
    public static final Flag VERBOSE_LOGGING_ENABLED;
    
    static {
        VERBOSE_LOGGING_ENABLED = Flag.define("gads:log:verbose_enabled", false);
    }
}
