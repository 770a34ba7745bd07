package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.commons.filter.IFilter;
import de.dortario.st.ispace.core.model.aggregation.EdgeAggregatorRegistry;
import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.CoreUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class represents an aggregation of connections. Its size is the number of aggregated elements.
 * 
 */
public class AggregatedConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private HashSet<Connection> aggregatedConnections = new HashSet<Connection>();

	private RootSegment sourceRootSegment = null;

	private RootSegment targetRootSegment = null;

	/**
	 * Creates an aggregation together with its source and target root segments.
	 * 
	 * @param modelRoot
	 * 
	 * @param source
	 * @param target
	 */
	public AggregatedConnection(ModelRoot modelRoot, Node source, Node target) {
		// The source root segment is built with source and target swapped, so its target, which
		// expand() descends into, is this aggregation's source node. Its false flag makes the path
		// follow each connection's source end.
		super(modelRoot, source, target);
		sourceRootSegment = new RootSegment(modelRoot, this, target, source, false);
		targetRootSegment = new RootSegment(modelRoot, this, source, target, true);
	}

	@Override
	public boolean isAggregation() {
		return true;
	}

	/**
	 * Adds the connection to the aggregated elements.
	 * 
	 * @param connection
	 */
	void add(Connection connection) {
		aggregatedConnections.add(connection);
		// All registered aggregators run again on every add and remove, so adding n connections
		// one by one runs them n times.
		reaggregateProperties();
	}

	/**
	 * Removes the connection from the aggregated elements.
	 * 
	 * @param connection
	 */
	void remove(Connection connection) {
		aggregatedConnections.remove(connection);
		reaggregateProperties();
	}

	/**
	 * Reaggregates the properties according to the aggregators of the remaining connections.
	 */
	public void reaggregateProperties() {
		for (IEdgePropertyAggregator aggregator : EdgeAggregatorRegistry.INSTANCE.getRegisteredValues()) {
			aggregator.aggregate(this);
		}
	}

	/**
	 * @return the aggregated connections
	 */
	public Collection<Connection> getAggregatedConnections() {
		return aggregatedConnections;
	}

	/**
	 * @param filter
	 * 
	 * @return the subset of the aggregated connections that match the filter
	 */
	public Collection<Connection> getAggregatedConnections(IFilter<Connection> filter) {
		return CoreUtils.filterConnectionCollection(aggregatedConnections, filter);
	}

	@Override
	public void disconnect() {
		// Collapsing first makes every sub-segment disconnect its own proxy connection before this
		// connection leaves its end nodes.
		collapseAll();
		super.disconnect();
	}

	/**
	 * @return true if there are no aggregated elements
	 */
	public boolean isEmpty() {
		return aggregatedConnections.isEmpty();
	}

	@Override
	public int getSize() {
		// During the Connection constructor, connect() runs before this class's field
		// initializers. If getSize is reached from there, the set is still null.
		if (aggregatedConnections != null) {
			return aggregatedConnections.size();
		} else {
			return 0;
		}
	}

	public int getNumberOfSources() {
		// Counts distinct source nodes. For a->x, a->y and b->x this gives 2, and
		// getNumberOfTargets gives 2 as well.
		Collection<Node> sources = new HashSet<Node>();
		for (Connection con : aggregatedConnections) {
			if (!sources.contains(con.getSource())) {
				sources.add(con.getSource());
			}
		}
		return sources.size();
	}

	public int getNumberOfTargets() {
		Collection<Node> targets = new HashSet<Node>();
		for (Connection con : aggregatedConnections) {
			if (!targets.contains(con.getTarget())) {
				targets.add(con.getTarget());
			}
		}
		return targets.size();
	}

	@Override
	public void collectAllSimpleConnections(Collection<SimpleConnection> res) {
		// Recurses into members, so nested aggregations are flattened. Segment connections add
		// nothing.
		for (Connection connection : aggregatedConnections) {
			connection.collectAllSimpleConnections(res);
		}

	}

	public RootSegment getSourceRootSegment() {
		return sourceRootSegment;
	}

	public RootSegment getTargetRootSegment() {
		return targetRootSegment;
	}

	/**
	 * Only true when the aggregation's source node is composite; the same holds for the target
	 * below.
	 */
	public boolean canExpandAtSource() {
		return sourceRootSegment.canExpand();
	}

	public boolean canExpandAtTarget() {
		return targetRootSegment.canExpand();
	}

	public void expandSource() {
		sourceRootSegment.expand();
	}

	public void expandTarget() {
		targetRootSegment.expand();
	}

	public void collapseSource() {
		sourceRootSegment.collapse();
	}

	public void collapseTarget() {
		targetRootSegment.collapse();
	}

	public void expandAll() {
		expandSource();
		expandTarget();
	}

	public void collapseAll() {
		collapseSource();
		collapseTarget();
	}

}
