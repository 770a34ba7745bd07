/*
 * Passes the JDT model root and a list of class nodes to the extract-package refactoring adapter.
 * It is always executable and never undoable, and exceptions from the adapter are printed, not
 * propagated.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.ExtractPackageAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class ExtractPackageRefactoringCommand extends Command {

	private JdtModelRoot root;
	private ArrayList<Node> classes;

	public ExtractPackageRefactoringCommand(JdtModelRoot root,
			ArrayList<Node> classes) {
		setLabel("extract package");
		this.root = root;
		this.classes = classes;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			// Argument order here is root first, then the classes.
			ExtractPackageAdapter.execute(root, classes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
