package de.dortario.st.ispace.core.tags;

/**
 * Tag for hidden nodes and connections.
 */
public class HideTag implements ITag {

	/**
	 * Deserializing makes new objects, so compare tags by class, not by identity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The singleton for this class, because this tag does not hold any state,
	 * only the fact that it exists.
	 */
	public static final HideTag INSTANCE = new HideTag();
}
