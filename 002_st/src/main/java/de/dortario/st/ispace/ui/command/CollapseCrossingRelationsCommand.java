package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;

import org.eclipse.gef.commands.Command;

public class CollapseCrossingRelationsCommand extends Command {

	CompositeNode node;

	public CollapseCrossingRelationsCommand(CompositeNode node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		node.getModelRoot().collapseConnections(node);
		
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
