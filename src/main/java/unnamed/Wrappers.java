/*
 * Normalizes Value objects into wrappers: wrapIfNeeded returns existing PlainWrapper or
 * SerializableWrapper values unchanged, so repeat calls never double-wrap, while wrap always
 * allocates a new ObjectWrapper2.
 */
package unnamed;

import java.io.Serializable;

public final class Wrappers {
	public static final Value wrapIfNeeded(Value value) {
		if ((value instanceof PlainWrapper)
				|| (value instanceof SerializableWrapper))
			return value;
		else if (value instanceof Serializable)
			return new SerializableWrapper(value);
		else
			return new PlainWrapper(value);
	}

	public static final Value wrap(Object value) {
		return new ObjectWrapper2(value);
	}
}
