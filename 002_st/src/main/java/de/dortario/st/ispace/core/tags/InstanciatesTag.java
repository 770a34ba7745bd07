package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.tags.ITag;

/**
 * Tag to model reference relationships
 * 
 */
public class InstanciatesTag implements ITag {

	private static final long serialVersionUID = 1L;

	public static final InstanciatesTag INSTANCE = new InstanciatesTag();

}
