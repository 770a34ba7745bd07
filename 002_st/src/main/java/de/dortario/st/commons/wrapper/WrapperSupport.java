package de.dortario.st.commons.wrapper;

import java.util.HashMap;

/**
 * Creates wrappers for objects and remembers them, so that an object is always
 * represented by the same wrapper until the cache is cleared. This class is not
 * serializable: a serializable subclass gets a new, empty cache when it is read
 * back.
 * 
 * @param <W>
 *            the type of the wrapped objects
 * @param <R>
 *            the type of the wrappers
 */
public abstract class WrapperSupport<W, R> {

	private transient HashMap<W, R> wrappers;

	/**
	 * Factory for a new wrapper.
	 * 
	 * @param w
	 *            the object to wrap
	 * @return the new wrapper of the object
	 */
	protected abstract R _new(W w);

	/**
	 * @param w
	 *            the object to wrap
	 * @return the wrapper of the given object, created if it does not exist yet
	 */
	public R create(final W w) {
		// Created lazily because the transient field is null after deserialization.
		if (wrappers == null) {
			wrappers = new HashMap<W, R>();
		}
		// Keys are compared by equals and hashCode, so equal objects share one wrapper.
		R res = wrappers.get(w);
		if (res == null) {
			res = _new(w);
			wrappers.put(w, res);
		}
		return res;
	}

	/**
	 * Forget all wrappers created so far.
	 */
	public void clear() {
		if (wrappers != null) {
			wrappers.clear();
		}
	}
}
