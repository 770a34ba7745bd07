package de.dortario.st.ispace.core.tags;

/**
 * Tag for connections which represent implementation dependencies.
 * 
 */
public class ImplementationTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final ImplementationTag INSTANCE = new ImplementationTag();

}
