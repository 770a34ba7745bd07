package de.dortario.st.ispace.core.tags;

/**
 * Tag for the model elements which are selected in the editor.
 */
public class ActivateTag implements ITag {

	/**
	 * A fixed serialVersionUID keeps tags saved with the model readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The singleton for this class, because this tag does not hold any state,
	 * only the fact that it exists.
	 */
	public static final ActivateTag INSTANCE = new ActivateTag();
}
