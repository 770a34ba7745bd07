package de.dortario.st.ispace.core.layout.levelization.tags;

import de.dortario.st.ispace.core.tags.ITag;

/**
 * This tag marks an edge which is reverted from its original direction in the
 * graph to break a cycle. This is needed to do to get a levelization for the
 * graph.
 */
public class CycleTag implements ITag {

	/**
	 * Kept fixed because tags are stored in the serialized adapter map of model elements.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The singleton for this class, because this tag does not hold any state,
	 * only the fact that it exists.
	 */
	public static final CycleTag INSTANCE = new CycleTag();
}
