/*
 * Forms a level of the segment tree below a root segment and owns one SegmentConnection for that
 * level. refreshConnections narrows the parent's connections to those passing through this
 * segment's target node and hands the narrowed set further down.
 */
package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.commons.filter.IFilter;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.CoreUtils;

import java.util.Collection;

/**
 * The SubSegment represents all path elements below the root segment.
 * 
 */
public class SubSegment extends Segment {

	private static final long serialVersionUID = 1L;

	protected Collection<Connection> connections = null;

	protected Connection connection;

	public SubSegment(ModelRoot modelRoot, Segment parent, Node source, Node target, boolean targetSegment) {
		super(modelRoot, parent, source, target, targetSegment);
		// For a source path the edge is reversed: it points from the child node to the nested
		// node, toward the aggregation.
		connection = targetSegment ? new SegmentConnection(modelRoot, this, source, target) : new SegmentConnection(modelRoot, this, target,
				source);
	}

	@Override
	public Collection<Connection> getConnections() {
		return connections;
	}

	@Override
	public int getSize() {
		// connections stays null until refreshConnections has run, so calling this earlier throws.
		return connections.size();
	}

	@Override
	public void refreshConnections(Collection<Connection> input) {
		final Node node = target;
		IFilter<Connection> parentFilter = new IFilter<Connection>() {
			public boolean test(Connection connection) {
				// a source path has to follow the connection's source end
				Node connectionNode = targetSegment ? connection.getTarget() : connection.getSource();
				return connectionNode.isInPath(node);
			}
		};

		// Each level filters only its parent's set, so the sets shrink as the tree deepens.
		connections = CoreUtils.filterConnectionCollection(input, parentFilter);
		super.refreshConnections(connections);
	}

	@Override
	void collapseThis() {
		// Sub-segments are collapsed first, then this level's own connection is disconnected.
		collapse();
		connection.disconnect();
	}
}
