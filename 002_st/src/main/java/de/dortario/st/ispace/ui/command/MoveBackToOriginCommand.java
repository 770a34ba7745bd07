/*
 * Moves each listed node back under the model element of its enclosing Java package (for nodes
 * tagged ClassTag) or compilation unit (for all others), placed at (0,0). The JDT model root
 * resolves node to Java element and back. Nodes whose ancestor has no model element are left where
 * they are.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IJavaElement;

public class MoveBackToOriginCommand extends Command {
	JdtModelRoot root;
	ArrayList<Node> moveBack;
	
	public MoveBackToOriginCommand(final JdtModelRoot root, final ArrayList<Node> moveBack) {
		this.root = root;
		this.moveBack = moveBack;
		this.setLabel("move back"); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public void execute() {
		for (Node node : this.moveBack) {
			Node originalParent;
			if (node.hasAdapter(ClassTag.class)) {
				// Class nodes return to their package; members return to their compilation unit.
				originalParent = root.getModelElement(root.getJavaElement(node).getAncestor(IJavaElement.PACKAGE_FRAGMENT));
			} else {
				originalParent = root.getModelElement(root.getJavaElement(node).getAncestor(IJavaElement.COMPILATION_UNIT));
			}

			if (originalParent != null) {
				// The found parent is cast to CompositeNode, and the child lands at (0,0) until
				// doLayout repositions it.
				root.move(node, (CompositeNode) originalParent, new MyPoint(0, 0));

				// Collapsed parents skip layout.
				if (!originalParent.isCollapsed()) {
					originalParent.doLayout();
				}
			}
		}
		
	}

	@Override
	public void redo() {
	}
	
	@Override
	public void undo() {
	}
}
