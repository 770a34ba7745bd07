package de.dortario.st.ispace.core.tags;

/**
 * Tag for connections between a composite node and one of its descendants.
 */
public class DirectLoopTag implements ITag {

	/**
	 * A fixed serialVersionUID keeps tags saved with the model readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The singleton for this class, because this tag does not hold any state,
	 * only the fact that it exists.
	 */
	public static final DirectLoopTag INSTANCE = new DirectLoopTag();
}
