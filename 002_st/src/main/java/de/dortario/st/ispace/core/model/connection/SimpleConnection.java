/*
 * Represents one direct edge between two nodes. It counts as size 1 and adds itself when simple
 * connections are collected, so aggregations and segments resolve down to these.
 */
package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;

/**
 * This class represents a direct connection between two nodes.
 * 
 */
public class SimpleConnection extends Connection {

	private static final long serialVersionUID = 1L;

	public SimpleConnection(ModelRoot modelRoot, Node source, Node target) {
		super(modelRoot, source, target);
	}

	@Override
	public boolean isDirect() {
		return true;
	}

	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public void collectAllSimpleConnections(Collection<SimpleConnection> res) {
		res.add(this);
	}
}
