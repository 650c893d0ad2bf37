/*
 * Stateless a98 implementation shared through one eagerly created static instance.
 */
package unnamed;

public final class SharedInstance implements a98 {
    public final static SharedInstance instance = new SharedInstance();
}
