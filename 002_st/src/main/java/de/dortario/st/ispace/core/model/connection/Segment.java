package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;
import java.util.HashMap;

/**
 * The Segment class replicates the hierarchy of model nodes for all connections of aggregated connection . This means the structure of a segment
 * is representing a source path or a target path.
 * 
 */
public abstract class Segment extends ModelElement {

	protected Segment parent;
	/**
	 * Keys are SegmentIds built from the same aggregation and the same nodes as the sub-segment. A
	 * segment's getId() matches its key, which remove() relies on.
	 */
	protected HashMap<SegmentId, Segment> subSegments = new HashMap<SegmentId, Segment>();

	/**
	 * True if this segment represents a target path
	 */
	protected final boolean targetSegment;

	protected Node source;

	protected Node target;

	public Segment(ModelRoot modelRoot, Segment parent, Node source, Node target, boolean targetSegment) {
		super(modelRoot);
		this.parent = parent;
		this.source = source;
		this.target = target;
		this.targetSegment = targetSegment;
	}

	public ConnectionId getId() {
		return new SegmentId(getAggregation(), source, target);
	}

	public Segment getParent() {
		return parent;
	}

	public AggregatedConnection getAggregation() {
		return getParent().getAggregation();
	}

	public void remove(Segment segment) {
		subSegments.remove(segment.getId());
	}

	public abstract int getSize();

	public abstract Collection<Connection> getConnections();

	public void refreshConnections(Collection<Connection> input) {
		for (Segment subSegment : subSegments.values()) {
			subSegment.refreshConnections(input);
		}
	}

	/**
	 * Each child disconnects its own proxy and collapses its children. This segment itself stays
	 * in place with no sub-segments.
	 */
	public void collapse() {
		for (Segment child : subSegments.values()) {
			child.collapseThis();
		}
		subSegments.clear();
	}

	abstract void collapseThis();

	public void expand() {
		if (!canExpand()) {
			return;
		}

		AggregatedConnection aggregation = getAggregation();
		// canExpand() has just checked that target is composite.
		CompositeNode nestedNode = (CompositeNode) target;
		for (Node node : nestedNode.children()) {
			// for all connections of this aggregation for which the current node (of the content of the target) is part of the current path find
			// (or create) a segment that represents the path from this segment to this node
			for (Connection connection : getConnections()) {
				// Target paths follow each connection's target end; source paths follow its source
				// end.
				Node connectionNode = targetSegment ? connection.getTarget() : connection.getSource();
				if (connectionNode.isInPath(node)) {
					SegmentId id = new SegmentId(aggregation, nestedNode, node);
					// At most one sub-segment exists per child node, however many connections pass
					// through it. Expanding again keeps existing sub-segments.
					if (!subSegments.containsKey(id)) {
						Segment childSegment = new SubSegment(getModelRoot(), this, nestedNode, node, targetSegment);
						subSegments.put(id, childSegment);
					}
				}
			}
		}
		// Now let all subsegments refresh theirs connections
		for (Segment child : subSegments.values()) {
			// Sub-segments are created without connections, so they must be refreshed before
			// getSize or getConnections is used on them.
			child.refreshConnections(getConnections());
		}
	}

	public boolean canExpand() {
		return target.isComposite();
	}

	public Segment getSubSegment(SegmentId segmentId) {
		return subSegments.get(segmentId);
	}

	public Collection<Segment> getSubSegments() {
		return subSegments.values();
	}
}
