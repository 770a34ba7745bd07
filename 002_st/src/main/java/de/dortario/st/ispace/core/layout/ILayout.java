package de.dortario.st.ispace.core.layout;

import de.dortario.st.ispace.core.model.node.CompositeNode;

import java.io.Serializable;

/**
 * The main layout interface every layout has to implement.
 */
public interface ILayout extends Serializable{

	void doLayout();
	
	/**
	 * Revalidates the layout.
	 */
	void revalidateLayout();
	
	/**
	 * LevelizationLayout lays out again here and then revalidates every ancestor layout.
	 */
	void invalidateLayout();
	
	/**
	 * Marks cycles dependent of the propagate and deep variables.
	 * @param propagate		if true, the cycles of the parent are marked as well
	 * @param deep			if true, the cycles inside child composite nodes are marked as well
	 */
	void markCycles(boolean propagate, boolean deep);

	/**
	 * LevelizationLayout returns a fresh instance for the given composite.
	 */
	ILayout cloneFor(CompositeNode other);

}
