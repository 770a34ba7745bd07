package de.dortario.st.commons.filter;

/**
 * A generic predicate deciding whether an element passes a filter.
 * 
 * @param <T>
 *            the type of the filtered elements
 */
public interface IFilter<T> {

	/**
	 * @param t
	 *            the element to check
	 * @return whether the element passes this filter
	 */
	public boolean test(T t);
}
