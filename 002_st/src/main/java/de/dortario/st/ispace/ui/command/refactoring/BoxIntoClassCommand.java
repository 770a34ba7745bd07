/*
 * Runs the box-into-class refactoring adapter on a composite node within the JDT model root. It is
 * always executable and never undoable, and exceptions from the adapter are printed rather than
 * propagated.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.BoxIntoClassAdapter;

import org.eclipse.gef.commands.Command;

public class BoxIntoClassCommand extends Command {

	private JdtModelRoot root;
	private CompositeNode node;

	public BoxIntoClassCommand(CompositeNode node, ModelRoot root) {
		setLabel("refactoring box into class");
		// The cast requires a JdtModelRoot; any other root throws ClassCastException here.
		this.root = (JdtModelRoot) root;
		this.node = node;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			BoxIntoClassAdapter.execute(node, root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
