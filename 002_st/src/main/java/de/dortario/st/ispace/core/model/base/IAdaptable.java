package de.dortario.st.ispace.core.model.base;

/**
 * This interface is used for tagging model elements. This means basically an
 * element can adapt to other classes meaning other classes can allow this
 * element to mix in. Which classes adapt is specified by this element itself.
 * In this case there is no type checking happening.
 * 
 */
public interface IAdaptable {

	/**
	 * @param adapterClass
	 *            the class representing the adaption tag
	 * @return the class or object in case the mixin is realized as an object.
	 */
	public Object getAdapter(Class adapterClass);

	/**
	 * @param adapterClass
	 *            the class representing the adaption tag
	 * @return weater this object has the specified adaptation
	 */
	public boolean hasAdapter(Class adapterClass);

	/**
	 * Register an adapter class for this element. This might also be an object.
	 * 
	 * @param adapterClass
	 *            the class representing the adaption tag
	 * @param mixin
	 *            the object or class which enriches the given mixin.
	 */
	public void registerAdapter(Class adapterClass, Object mixin);

	/**
	 * Remove the adapter class for this element.
	 * 
	 * @param adapterClass
	 *            the class representing the adaption tag
	 */
	public void unregisterAdapter(Class adapterClass);

}
