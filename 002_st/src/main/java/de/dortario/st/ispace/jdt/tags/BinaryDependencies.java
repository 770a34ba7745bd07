/*
 * Marker tag with a single shared INSTANCE and no state or behavior of its own.
 */
package de.dortario.st.ispace.jdt.tags;

import de.dortario.st.ispace.core.tags.ITag;

public class BinaryDependencies implements ITag {

	private final static long serialVersionUID = 1L;

	public static final BinaryDependencies INSTANCE = new BinaryDependencies();

}
