/*
 * GEF command that moves a node into a target composite through the model root's move, placing it
 * at the location of the given bounds.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.util.Converter;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class AddToBoxCommand extends Command{
	
	Node progElement;
	CompositeNode targetComposite;
	Rectangle newBounds;
	Rectangle oldBounds;
	
	public AddToBoxCommand(Node progElement, CompositeNode targetComposite, Rectangle newBounds) {
		this.progElement = progElement;
		this.oldBounds = Converter.convertToRectangle(progElement.getLocation(), progElement.getSize());
		// A copy is kept, so later changes to the caller's rectangle do not shift where the node
		// lands.
		this.newBounds = newBounds.getCopy();
		this.targetComposite = targetComposite;
		setLabel("add");
	}

	@Override
	public void execute() {
		// Only the location of the bounds is used; their size is ignored.
		progElement.getModelRoot().move(progElement, targetComposite, Converter.convertToMyPoint(newBounds.getLocation()));
	}
	
	@Override
	public void redo() {
		
	}
	
	@Override
	public void undo() {
		
	}
}
