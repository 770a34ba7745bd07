/*
 * GEF command that toggles the hide tag on a node and on each of its simple connections.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;

import org.eclipse.gef.commands.Command;

public class HideElementCommand extends Command {
	Node node;

	public HideElementCommand(Node node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	@Override
	public void redo() {

		// The node's current tag decides the direction, and its connections are set to match the
		// node, whatever state they had before.
		if (node.hasAdapter(HideTag.class)) {
			node.unregisterAdapter(HideTag.class);
			for (Connection con : node.collectSimpleConnections()) {
				con.unregisterAdapter(HideTag.class);
				// An aggregated connection's aggregation recomputes its properties so that the
				// changed hide state is reflected there.
				if (con.isAggregated()) {
					con.getAggregation().reaggregateProperties();
				}
			}
		} else {
			node.registerAdapter(HideTag.class, HideTag.INSTANCE);
			for (Connection con : node.collectSimpleConnections()) {
				con.registerAdapter(HideTag.class, HideTag.INSTANCE);
				if (con.isAggregated()) {
					con.getAggregation().reaggregateProperties();
				}
			}
		}

	}

	/**
	 * The action is a toggle, so running redo again reverses it.
	 */
	@Override
	public void undo() {
		redo();
	}
}
