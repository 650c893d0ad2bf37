/*
 * Holds one shared InstanceHolder in the static INSTANCE field, created when the class is
 * initialized.
 */
package unnamed;

public final class InstanceHolder {
    public static final InstanceHolder INSTANCE = new InstanceHolder();
}
