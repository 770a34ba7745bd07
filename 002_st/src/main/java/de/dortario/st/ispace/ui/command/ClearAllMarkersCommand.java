/*
 * GEF command that removes the mark tag from a node and, recursively, from every descendant, then
 * has the node's parent aggregate its properties again.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.MarkTag;

import org.eclipse.gef.commands.Command;

public class ClearAllMarkersCommand extends Command {
	Node node;

	public ClearAllMarkersCommand(Node node) {
		this.node = node;
	}

	@Override
	public void execute() {
		clearMarker(node);
		// A node without a parent, such as the diagram itself, has nothing above it to
		// re-aggregate.
		if (node.getParent() != null) {
			node.getParent().reaggregateProperties();
		}
	}

	private void clearMarker(Node currentNode) {
		currentNode.unregisterAdapter(MarkTag.class);
		// Only composite nodes have children, so the recursion stops at leaves.
		if (currentNode instanceof CompositeNode) {
			for (Node node : ((CompositeNode) currentNode).children()) {
				clearMarker(node);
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
