/*
 * Models a directed edge between two nodes, which every concrete connection kind (simple,
 * aggregated, segment) builds on. Construction calls connect, which registers the edge with its
 * source and target and calls refreshGEF on both nodes and on itself; disconnect undoes this in
 * the same order. Calling aggregate links the edge to one AggregatedConnection and hides it until
 * disaggregate unlinks it.
 */
package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;

/**
 * This class represents the abstract interface for all Connections inside ISPace. This means all connections may be either SimpleConnections,
 * AggregatedConnections or SegmentConnections, where the last two are proxies.
 * 
 */
public abstract class Connection extends ModelElement {

	private Node source = null;
	private Node target = null;
	private AggregatedConnection aggregation = null;

	public Connection(ModelRoot modelRoot, Node source, Node target) {
		super(modelRoot);
		this.source = source;
		this.target = target;
		// connect runs inside this constructor, so any field a subclass constructor assigns is
		// still unset while the nodes register this connection and refreshGEF is called.
		connect();
	}

	public boolean isDirect() {
		return false;
	}

	public boolean isSegment() {
		return false;
	}

	public boolean isAggregation() {
		return false;
	}

	public void connect() {
		source.addOutgoing(this);
		target.addIncoming(this);
		source.refreshGEF();
		target.refreshGEF();
		refreshGEF();
	}

	public void disconnect() {
		source.removeOutgoing(this);
		target.removeIncoming(this);
		source.refreshGEF();
		target.refreshGEF();
		refreshGEF();
	}

	/**
	 * A new id is built on each call, so two connections with the same source and target in the
	 * same direction have equal ids.
	 */
	public ConnectionId getId() {
		return new ConnectionId(source, target);
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public abstract int getSize();

	@Override
	public String toString() {
		return getId().toString();
	}

	public abstract void collectAllSimpleConnections(Collection<SimpleConnection> res);

	public AggregatedConnection getAggregation() {
		return aggregation;
	}

	public boolean isAggregated() {
		if (getAggregation() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Precondition: the connection is not already aggregated; adding it makes the aggregation
	 * recompute its properties.
	 */
	public void aggregate(AggregatedConnection aggregation) {
		assert (this.aggregation == null);
		this.aggregation = aggregation;
		aggregation.add(this);
		getSource().refreshGEF();
		getTarget().refreshGEF();
		refreshGEF();
	}

	/**
	 * Precondition: the connection is currently aggregated; the former aggregation is returned so
	 * the caller can check whether it became empty.
	 */
	public AggregatedConnection disaggregate() {
		assert (aggregation != null);
		aggregation.remove(this);
		AggregatedConnection res = aggregation;
		aggregation = null;
		getSource().refreshGEF();
		getTarget().refreshGEF();
		refreshGEF();
		return res;
	}

	/**
	 * A connection is drawn only while it is not part of an aggregation.
	 */
	public boolean isVisible() {
		return !isAggregated();
	}
}
