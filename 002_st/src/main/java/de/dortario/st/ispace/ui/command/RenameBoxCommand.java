/*
 * Renames a node; execute records the current name so undo can restore it, and redo reapplies the
 * new one.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.commands.Command;

public class RenameBoxCommand extends Command {

	private Node source;
	private String name;
	private String oldName;

	public RenameBoxCommand(Node source, String name) {
		this.source = source;
		this.name = name;
	}

	public void execute() {
		// Undo relies on this, so execute must precede undo or the name is reset to null.
		oldName = source.getName();
		redo();
	}

	public void redo() {
		source.setName(name);
	}

	public void undo() {
		source.setName(oldName);
	}
}
