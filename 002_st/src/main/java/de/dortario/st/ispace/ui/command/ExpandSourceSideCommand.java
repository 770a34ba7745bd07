/*
 * Undoable command that drills down an aggregated connection at its source through the model root.
 * Undo collapses only the source side. Execute runs redo, and each direction refreshes the
 * diagram.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;

import org.eclipse.gef.commands.Command;

public class ExpandSourceSideCommand extends Command {

	AggregatedConnection aggregation;

	public ExpandSourceSideCommand(AggregatedConnection aggregation) {
		this.aggregation = aggregation;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		aggregation.getModelRoot().expandConnectionAtSource(aggregation);
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		aggregation.collapseSource();
		
		// Refresh GEF
		aggregation.getDiagram().refreshGEF();
	}

}
