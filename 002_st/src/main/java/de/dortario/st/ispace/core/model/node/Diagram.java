package de.dortario.st.ispace.core.model.node;

import de.dortario.st.ispace.core.model.base.ModelRoot;

/**
 * The top composite of a model tree. It has no parent. It is created while its
 * model root is constructed, so it does not size itself.
 * 
 */
public class Diagram extends CompositeNode {

	private static final long serialVersionUID = 1L;

	public Diagram(final ModelRoot modelRoot) {
		// A null parent skips both attaching and sizing.
		super(modelRoot, null, "Diagram");
	}

	/**
	 * @param adapterClass
	 * @return the first child having the given adapter or null if there is
	 *         none
	 */
	public Node findChild(final Class<?> adapterClass) {
		for (final Node child : children) {
			if (child.hasAdapter(adapterClass)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Remove all children.
	 */
	public void clear() {
		// Iterates a copy because reattach removes each child from the live list.
		for (final Node child : getAllChildren()) {
			child.reattach(null);
		}
	}

	/**
	 * @return whether the diagram has no children
	 */
	public boolean isEmpty() {
		return children.isEmpty();
	}
}
