/*
 * Hands a list of aggregated connections to the dependency-inversion refactoring adapter together
 * with the JDT model root. It is always executable and never undoable, and adapter exceptions are
 * printed, not propagated.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.DependencyInversionAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class DependencyInversionCommand extends Command {

	private JdtModelRoot root;
	private ArrayList<AggregatedConnection> connections;

	public DependencyInversionCommand(
			ArrayList<AggregatedConnection> connections, JdtModelRoot root) {
		setLabel("invert dependencies between packages");
		this.root = root;
		this.connections = connections;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			// The whole list goes to the adapter in a single call.
			DependencyInversionAdapter.execute(connections, root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		// The adapter edits source, so the command stack is told no undo exists.
		return false;
	}

}
