/*
 * Removes the HideTag from a hidden node and from each of its simple connections, has affected
 * aggregations recompute their properties, then reruns cycle marking in the node's parent.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;

import org.eclipse.gef.commands.Command;

public class UnhideElementCommand extends Command {

	Node node;

	public UnhideElementCommand(Node node) {
		this.node = node;
	}

	public void execute() {
		// A node without HideTag is left untouched, and cycle marking is not rerun.
		if (node.hasAdapter(HideTag.class)) {
			node.unregisterAdapter(HideTag.class);
			for(Connection con : node.collectSimpleConnections()) {
				con.unregisterAdapter(HideTag.class);
				if (con.isAggregated())
					con.getAggregation().reaggregateProperties();
			}
			node.getParent().markCycles(true, false);
		}
	}

	public void redo() {
	}

	public void undo() {
	}
}
