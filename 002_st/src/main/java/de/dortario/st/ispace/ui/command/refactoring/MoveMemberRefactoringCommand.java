/*
 * Runs the move-member refactoring on nodes for fields moved to new locations, using the JDT model
 * root. An empty list makes canExecute warn in a dialog and return false. execute reports success
 * in a dialog, and exceptions are printed.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.MoveMemberAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MoveMemberRefactoringCommand extends Command {

	private ArrayList<Node> nodes;
	private JdtModelRoot root;

	public MoveMemberRefactoringCommand(JdtModelRoot root, ArrayList<Node> nodes) {
		setLabel("refactoring moved fields");
		this.nodes = nodes;
		this.root = root;
	}

	public boolean canExecute() {
		// The warning appears on every canExecute query while the list is empty.
		if (nodes.isEmpty()) {
			MessageDialog
					.openWarning(Display.getCurrent().getActiveShell(),
							"Refactoring Error", "There are no fields moved to refactorable locations!");
		}
		return !nodes.isEmpty();
	}

	public void execute() {
		try {
			MoveMemberAdapter.execute(root, nodes);
			// Shown only when the adapter completes without an exception.
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Refactoring: Move Fields", "All moved fields are successfully refactored.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
