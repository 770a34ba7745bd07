package de.dortario.st.ispace.core.tags;

/**
 * Tag for modeling Java classes.
 * 
 */
public class ClassTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final ClassTag INSTANCE = new ClassTag();

}
