/*
 * Marks elements with the shared MarkTag adapter: either the sources or targets of every
 * connection grouped in an aggregated connection, or the far ends of a node's simple connections
 * that cross the node's boundary. The target flag picks which end is marked, and execute simply
 * delegates to redo. Marking a node also makes its parent reaggregate properties.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.MarkTag;

import org.eclipse.gef.commands.Command;

public class MarkTargetsCommand extends Command {
	AggregatedConnection aggregation = null;
	Node node = null;
	boolean target;

	/**
	 * Builds a command over the connections grouped in the aggregation, and leaves node null.
	 */
	public MarkTargetsCommand(AggregatedConnection aggregation, boolean target) {
		assert (aggregation != null);
		this.aggregation = aggregation;
		this.target = target;
	}

	/**
	 * Builds a command over the node's simple connections, and leaves aggregation null.
	 */
	public MarkTargetsCommand(Node node, boolean target) {
		assert (node != null);
		this.node = node;
		this.target = target;
	}

	public void execute() {
		redo();
	}

	public void undo() {
	}

	public void redo() {
		assert (node != null || aggregation != null);

		if (aggregation != null) {
			for (Connection c : aggregation.getAggregatedConnections()) {
				if (target) {
					mark(c.getTarget());
				} else {
					mark(c.getSource());
				}
			}
			return;
		}
		if (node != null) {
			for (Connection c : node.collectSimpleConnections()) {
				// A connection whose source and target both satisfy isInPath(node) is internal to
				// the node and is skipped; of the rest, target true marks the target end only when
				// the source is inside the node.
				if (c.getSource().isInPath(node) &&
						c.getTarget().isInPath(node)) {
					continue;
				}
				if (target) {
					if (c.getSource().isInPath(node))
						mark(c.getTarget());
				} else {
					if (c.getTarget().isInPath(node))
						mark(c.getSource());
				}
			}
		}
	}

	protected void mark(ModelElement modelElement) {
		// The same MarkTag.INSTANCE is registered on every marked element; for a Node the parent
		// then recomputes its aggregated properties.
		modelElement.registerAdapter(MarkTag.class, MarkTag.INSTANCE);
		if (modelElement instanceof Node) {
			((Node) modelElement).getParent().reaggregateProperties();
		}
	}
}
