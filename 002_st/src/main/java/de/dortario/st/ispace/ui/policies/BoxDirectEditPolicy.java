/*
 * Lets the user rename a Box by typing into its label and previews the typed text while the edit
 * is still open.
 */
package de.dortario.st.ispace.ui.policies;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.RenameBoxCommand;
import de.dortario.st.ispace.ui.parts.BoxEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * DirectEditPolicy of the Box: renames the Box with the text typed into its
 * label
 *
 */
public class BoxDirectEditPolicy extends DirectEditPolicy {

	/**
	 * The host's model must be a Node and the cell editor must hold a String; both are passed to
	 * the rename command.
	 */
	protected Command getDirectEditCommand(DirectEditRequest request) {
		return new RenameBoxCommand((Node) getHost().getModel(),
				(String) request.getCellEditor().getValue());
	}

	/**
	 * Only the figure's label changes here; the model is renamed only by the command.
	 */
	protected void showCurrentEditValue(DirectEditRequest request) {
		((BoxEditPart) getHost()).getFigureLabel().setText(
				(String) request.getCellEditor().getValue());
	}
}
