package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.tags.ITag;

/**
 * Tag for modeling Java interface.
 * 
 */
public class InterfaceTag implements ITag {

	private static final long serialVersionUID = 1L;

	public static final InterfaceTag INSTANCE = new InterfaceTag();

}
