package de.dortario.st.ispace.core.tags;

/**
 * Tag for modeling Java packages.
 * 
 */
public class PackageTag implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance. The class has no fields, so only its presence as an adapter counts.
	 */
	public static final PackageTag INSTANCE = new PackageTag();

}
