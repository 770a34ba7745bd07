package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.node.Node;

/**
 * The SegmentId extends the ConnectionId by the aggregation connection. By adding the aggregation is possible to unambiguously identify a segment.
 * 
 */
public class SegmentId extends ConnectionId {
	private static final long serialVersionUID = 1L;
	private AggregatedConnection aggregation;

	/**
	 * Identical end nodes under different aggregations give different ids.
	 */
	public SegmentId(AggregatedConnection aggregation, Node n1, Node n2) {
		super(n1, n2);
		this.aggregation = aggregation;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SegmentId) {
			SegmentId other = (SegmentId) o;
			// A plain ConnectionId is never equal to a SegmentId from this side, even with the
			// same nodes.
			if (other.aggregation.equals(this.aggregation) && super.equals(o)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Mixes in the aggregation so that segments with equal end nodes under different
		// aggregations spread across buckets.
		return super.hashCode() ^ aggregation.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder("Segment: ").append(super.toString()).append(" Aggregation: ").append(aggregation).toString();
	}

}
