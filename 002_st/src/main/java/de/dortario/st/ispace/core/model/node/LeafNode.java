package de.dortario.st.ispace.core.model.node;

import de.dortario.st.ispace.core.model.base.ModelRoot;

/**
 * A node without children, like a field or a method.
 * 
 */
public class LeafNode extends Node {

	private static final long serialVersionUID = 1L;

	public LeafNode(final ModelRoot modelRoot, final CompositeNode parent, final String name) {
		// Unlike a CompositeNode, a leaf is attached and sized by Node's constructor.
		super(modelRoot, parent, name);
	}
}
