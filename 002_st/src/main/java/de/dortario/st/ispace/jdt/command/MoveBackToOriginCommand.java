/*
 * Moves diagram nodes back under the model node of their Java parent. Class-tagged nodes go to
 * their package's node, and other nodes go to their compilation unit's node. Each node is placed
 * at (0, 0), and the parent is laid out again if it is expanded. undo and redo do nothing.
 */
package de.dortario.st.ispace.jdt.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.core.tags.ClassTag;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Commands to move the elements back into the parent.
 */
public class MoveBackToOriginCommand extends Command {

	JdtModelRoot root;
	ArrayList<Node> moveBack;

	public MoveBackToOriginCommand(JdtModelRoot root, ArrayList<Node> moveBack) {
		this.root = root;
		this.moveBack = moveBack;
		setLabel("move back");
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public void execute() {

		for (Node node : moveBack) {
			Node originalParent;
			if (node.hasAdapter(ClassTag.class)) {
				originalParent = root.getModelElement(root.getJavaElement(node).getAncestor(IJavaElement.PACKAGE_FRAGMENT));
			} else {
				originalParent = root.getModelElement(root.getJavaElement(node).getAncestor(IJavaElement.COMPILATION_UNIT));
			}

			// Nodes whose Java parent has no model node stay where they are.
			if (originalParent != null) {
				root.move(node, (CompositeNode) originalParent, new MyPoint(0, 0));
				// Collapsed parents are not laid out, so a layout is only computed where it can be
				// seen.
				if (!originalParent.isCollapsed()) {
					originalParent.doLayout();
				}
			}

		}

	}

	public void redo() {
	}

	public void undo() {
	}

}
