/*
 * Opens the Java editor on the compilation unit behind a node, resolved through the node's JDT
 * model root; failures while opening are printed, not propagated.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.ui.JavaUI;

public class OpenSourceCommand extends Command {
	Node node;

	public OpenSourceCommand(Node node) {
		this.node = node;
	}

	public void execute() {
		JdtModelRoot root = (JdtModelRoot) node.getModelRoot();
		// The cast needs the node's Java element to be an ICompilationUnit; otherwise it throws
		// before reaching the try.
		ICompilationUnit cu = (ICompilationUnit) root.getJavaElement(node);
		try {
			JavaUI.openInEditor(cu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void redo() {
	}

	public void undo() {
	}
}
