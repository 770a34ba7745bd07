/*
 * Stateless marker tag, reached through its one shared INSTANCE.
 */
package de.dortario.st.ispace.jdt.tags;

import de.dortario.st.ispace.core.tags.ITag;

public class LibraryTag implements ITag{
		
	private static final long serialVersionUID = 1L;
	
	
	public static final LibraryTag INSTANCE = new LibraryTag();
	
	}
