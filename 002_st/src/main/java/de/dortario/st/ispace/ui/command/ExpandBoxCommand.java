/*
 * GEF command that expands a collapsed box; execute and redo expand it, undo collapses it again,
 * and it is executable only while the box is collapsed.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.commands.Command;

public class ExpandBoxCommand extends Command{
	
	Node pckgElement;
	
	public ExpandBoxCommand(Node pckgElement) {
		this.pckgElement = pckgElement;
		setLabel("expand");
	}

	@Override
	public boolean canExecute() {
		return pckgElement.isCollapsed();
	}
	
    @Override
	public void execute() {
    	redo();
    }
	
	@Override
	public void redo() {
		pckgElement.setCollapsed(false);
	}
	
	@Override
	public void undo() {
		pckgElement.setCollapsed(true);
	}
}
