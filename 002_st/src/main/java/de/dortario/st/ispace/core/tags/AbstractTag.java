package de.dortario.st.ispace.core.tags;

/**
 * Tag for to model jdt abstract structure
 * 
 */
public class AbstractTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final AbstractTag INSTANCE = new AbstractTag();
}
