/*
 * Exposes one eagerly created Registry through a static field and getter.
 */
package unnamed;

// Instance holder pattern
public final class InstanceHolder2 {
	public static final Registry instance = new Registry();

	public static Registry getInstance() {
		return instance;
	}
}
