package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;

/**
 * The SegmentConnection represents the connection inside the segments, that follow the path hierarchy of the aggregated connections.
 * 
 */
public class SegmentConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private Segment segment;

	/**
	 * The segment is assigned only after the superclass constructor has run connect(), so getSize
	 * must not be reached from there.
	 */
	public SegmentConnection(ModelRoot modelRoot, Segment segment, Node source, Node target) {
		super(modelRoot, source, target);
		this.segment = segment;
	}

	@Override
	public boolean isSegment() {
		return true;
	}

	public Segment getSegment() {
		return segment;
	}

	@Override
	public int getSize() {
		return segment.getSize();
	}

	@Override
	public void collectAllSimpleConnections(Collection<SimpleConnection> res) {
		// Segment connection cannot add any simple connections
	}
}
