/*
 * Marker tag, shared through INSTANCE, with no state or behavior of its own.
 */
package de.dortario.st.ispace.core.tags;

public class FieldTag implements ITag{

	private static final long serialVersionUID = 1L;
	
	public static final FieldTag INSTANCE = new FieldTag();
	

}
