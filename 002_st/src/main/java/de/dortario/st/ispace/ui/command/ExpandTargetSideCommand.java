/*
 * Undoable command that drills down an aggregated connection at its target through the model root.
 * Undo collapses only the target side. Execute runs redo, and each direction refreshes the
 * diagram.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;

import org.eclipse.gef.commands.Command;

public class ExpandTargetSideCommand extends Command {

	AggregatedConnection aggregation;

	public ExpandTargetSideCommand(AggregatedConnection aggregation) {
		this.aggregation = aggregation;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		aggregation.getModelRoot().expandConnectionAtTarget(aggregation);
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		aggregation.collapseTarget();
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

}
