/*
 * GEF command that toggles the mark tag on a node, then has the parent aggregate its properties
 * again; undo runs the same toggle to reverse it.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.MarkTag;

import org.eclipse.gef.commands.Command;

public class MarkElementCommand extends Command {
	Node node;

	public MarkElementCommand(Node node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	@Override
	public void redo() {

		if (node.hasAdapter(MarkTag.class))
			node.unregisterAdapter(MarkTag.class);
		else
			node.registerAdapter(MarkTag.class, MarkTag.INSTANCE);
		// The node must have a parent here, since the call is made without a null check.
		node.getParent().reaggregateProperties();

	}

	@Override
	public void undo() {
		redo();
	}
}
