package de.dortario.st.ispace.core.tags;

/**
 * Tag to model reference relationships
 * 
 */
public class InstanciatesTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final InstanciatesTag INSTANCE = new InstanciatesTag();

}
