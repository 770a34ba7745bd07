/*
 * Sits at the top of one side of an AggregatedConnection's segment tree and delegates its
 * connections and size to that aggregation.
 */
package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;

/**
 * The RootSegment acts as a proxy for aggregated connections.
 * 
 */
public class RootSegment extends Segment {
	private static final long serialVersionUID = 1L;

	private AggregatedConnection aggreagation;

	public RootSegment(ModelRoot modelRoot, AggregatedConnection aggreagation, Node source, Node target, boolean targetSegment) {
		// There is no parent, so getAggregation is overridden; the inherited version would walk to
		// a null parent.
		super(modelRoot, null, source, target, targetSegment);
		this.aggreagation = aggreagation;
	}

	@Override
	public AggregatedConnection getAggregation() {
		return aggreagation;
	}

	/**
	 * The root owns no segment connection of its own, so there is nothing to disconnect.
	 */
	@Override
	void collapseThis() {
		// nothing to do here
	}

	@Override
	public Collection<Connection> getConnections() {
		return aggreagation.getAggregatedConnections();
	}

	@Override
	public int getSize() {
		return aggreagation.getSize();
	}
}
