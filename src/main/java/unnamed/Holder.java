/*
 * Immutable wrapper holding one delegate reference set at construction.
 */
package unnamed;

public final class Holder {
	public final sw7 delegate;

	public Holder(sw7 delegate) {
		this.delegate = delegate;
	}
}
