/*
 * GEF command that collapses a box; execute and redo collapse it, undo expands it again, and it is
 * executable only while the box is expanded.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.commands.Command;

public class CollapseBoxCommand extends Command{
	
	Node pckgElement;
	
	public CollapseBoxCommand(Node pckgElement) {
		this.pckgElement = pckgElement;
		setLabel("collapse");
	}

	@Override
	public boolean canExecute() {
		return !pckgElement.isCollapsed();
	}
	
    @Override
	public void execute() {
    	redo();
    }
	
	@Override
	public void redo() {
		pckgElement.setCollapsed(true);
	}
	
	@Override
	public void undo() {
		pckgElement.setCollapsed(false);
	}
}
