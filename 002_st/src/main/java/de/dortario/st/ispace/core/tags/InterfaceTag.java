package de.dortario.st.ispace.core.tags;

/**
 * Tag for modeling Java interface.
 * 
 */
public class InterfaceTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final InterfaceTag INSTANCE = new InterfaceTag();

}
