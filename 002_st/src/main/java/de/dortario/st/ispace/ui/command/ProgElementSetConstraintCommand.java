/*
 * Applies new bounds from a GEF change-bounds request to a node's size and location, keeping the
 * prior bounds for undo. Converter translates between draw2d geometry and the model's MyDim and
 * MyPoint types. execute must run before undo, since only execute records oldBounds.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.util.Converter;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ProgElementSetConstraintCommand extends Command {

	private final Rectangle newBounds;

	private Rectangle oldBounds;

	private final ChangeBoundsRequest request;

	private final Node node;

	public ProgElementSetConstraintCommand(Node node, ChangeBoundsRequest req,
			Rectangle newBounds) {
		assert (node != null);
		assert (req != null);
		assert (newBounds != null);
		this.node = node;
		this.request = req;
		// A copy, so later changes to the caller's rectangle cannot change what redo applies.
		this.newBounds = newBounds.getCopy();
		setLabel("move / resize");
	}

	@Override
	public boolean canExecute() {
		Object type = request.getType();
		// Only move and resize requests, including their children variants, are executable; any
		// other request type returns false.
		if (RequestConstants.REQ_MOVE.equals(type) || RequestConstants.REQ_MOVE_CHILDREN.equals(type)
				|| RequestConstants.REQ_RESIZE.equals(type)
				|| RequestConstants.REQ_RESIZE_CHILDREN.equals(type)) {
			return true;
		}
		return false;
	}

	@Override
	public void execute() {
		// Captured at execute time, not in the constructor, so undo restores the bounds the node
		// had just before this change.
		oldBounds = Converter.convertToRectangle(node.getLocation(),
				node.getSize());
		redo();
	}

	@Override
	public void redo() {
		node.setSize(Converter.convertToMyDim(newBounds.getSize()));
		node.setLocation(Converter.convertToMyPoint(newBounds.getLocation()));
	}

	@Override
	public void undo() {
		node.setSize(Converter.convertToMyDim(oldBounds.getSize()));
		node.setLocation(Converter.convertToMyPoint(oldBounds.getLocation()));
	}
}
