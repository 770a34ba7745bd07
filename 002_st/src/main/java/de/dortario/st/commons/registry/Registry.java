package de.dortario.st.commons.registry;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A registry maps names to values. The values are kept in the order of their
 * registration.
 * 
 * @param <T>
 *            the type of the registered values
 */
public class Registry<T> {

	private final LinkedHashMap<String, T> values = new LinkedHashMap<String, T>();

	/**
	 * Register the value under the given key, replacing an earlier value of that
	 * key.
	 * 
	 * @param key
	 * @param value
	 */
	public void register(final String key, final T value) {
		// Re-registering a key keeps its original place in the order, since LinkedHashMap keeps
		// insertion order on replace.
		values.put(key, value);
	}

	/**
	 * @param key
	 * @return the value registered under the key or null if there is none
	 */
	public T get(final String key) {
		return values.get(key);
	}

	/**
	 * @return all registered values in the order of their registration
	 */
	public Collection<T> getRegisteredValues() {
		// This is a live view, so later registrations show up in it.
		return values.values();
	}
}
