/*
 * Undoable command that collapses the aggregated connections of a composite node through its model
 * root. Before collapsing, it records which aggregations were drilled down at their source or
 * target side. Undo then expands exactly those sides again. Both redo and undo refresh the node's
 * parent, when there is one, and then the diagram.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class CollapseCrossingRelationsCommand extends Command {

	CompositeNode node;

	/** the aggregations whose source or target was drilled down before the collapse */
	ArrayList<AggregatedConnection> expandedSources = new ArrayList<AggregatedConnection>();
	ArrayList<AggregatedConnection> expandedTargets = new ArrayList<AggregatedConnection>();

	public CollapseCrossingRelationsCommand(CompositeNode node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		// The lists are cleared first, so a redo after an undo records the state at that moment
		// instead of adding duplicates.
		expandedSources.clear();
		expandedTargets.clear();
		for (Connection connection : node.getAllConnections()) {
			if (connection.isAggregation()) {
				AggregatedConnection aggregation = (AggregatedConnection) connection;
				// A non-empty sub-segment list under a root segment marks that side as expanded.
				// The two sides are checked separately, so one aggregation can land in both lists.
				if (!aggregation.getSourceRootSegment().getSubSegments().isEmpty())
					expandedSources.add(aggregation);
				if (!aggregation.getTargetRootSegment().getSubSegments().isEmpty())
					expandedTargets.add(aggregation);
			}
		}
		// The scan above runs before this call so that it captures the expanded sides as they were
		// before the collapse.
		node.getModelRoot().collapseConnections(node);
		
		// Refresh GEF
		if(node.getParent() != null)
			node.getParent().refreshGEF();
		node.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		for (AggregatedConnection aggregation : expandedSources)
			aggregation.expandSource();
		for (AggregatedConnection aggregation : expandedTargets)
			aggregation.expandTarget();
		
		// Refresh GEF
		if(node.getParent() != null)
			node.getParent().refreshGEF();
		node.getDiagram().refreshGEF();
	}

}
