/*
 * Models lifecycle states as three shared constants, ENABLED, DISABLED and DESTROYED, each
 * carrying a label that toString returns; they are distinct objects, so identity comparison tells
 * them apart.
 */
package unnamed;

public final class LifecycleState {
    public final String label;
    public static final LifecycleState ENABLED;
    public static final LifecycleState DISABLED;
    public static final LifecycleState DESTROYED;

    static {
        ENABLED = new LifecycleState("ENABLED");
        DISABLED = new LifecycleState("DISABLED");
        DESTROYED = new LifecycleState("DESTROYED");
    }

    public LifecycleState(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
