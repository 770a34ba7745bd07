package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;

import org.eclipse.gef.commands.Command;

public class UnhideAllRelationsCommand extends Command {
	
	Node node;
	
	public UnhideAllRelationsCommand(Node node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		if (node.hasAdapter(HideTag.class)) {
			node.unregisterAdapter(HideTag.class);
		}
		
		for (Connection c : node.getAllConnections()) {
			c.unregisterAdapter(HideTag.class);
		}
		
		// Refresh GEF
		if(node.getParent() != null)
			node.getParent().refreshGEF();
		node.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		redo();
	}

}
