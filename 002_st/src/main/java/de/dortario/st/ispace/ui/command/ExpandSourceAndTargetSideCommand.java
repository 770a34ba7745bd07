/*
 * Undoable command that drills down an aggregated connection at both ends through the model root.
 * Undo collapses the aggregation on all sides. Each direction refreshes the diagram afterwards.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;

import org.eclipse.gef.commands.Command;

public class ExpandSourceAndTargetSideCommand extends Command {

	AggregatedConnection aggregation;

	public ExpandSourceAndTargetSideCommand(AggregatedConnection aggregation) {
		this.aggregation = aggregation;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		aggregation.getModelRoot().expandConnectionAtSourceAndTarget(aggregation);
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		aggregation.collapseAll();
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

}
