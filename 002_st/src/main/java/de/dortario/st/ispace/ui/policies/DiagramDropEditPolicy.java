/*
 * Turns a drop of Java elements on the diagram into an AddResourcesToDiagramCommand for the host's
 * Diagram model, and names the host as the target of such drops. Other requests use
 * AbstractEditPolicy's defaults.
 */
package de.dortario.st.ispace.ui.policies;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.jdt.command.AddResourcesToDiagramCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * EditPolicy of the Diagram: specifies the behaviour of the diagram when receiving drop requests
 * 
 * 
 */
public class DiagramDropEditPolicy extends AbstractEditPolicy {

	public boolean understandsRequest(Request req) {
		if (req.getType().equals(MyRequestTypes.DROP_RESOURCE))
			return true;

		return super.understandsRequest(req);
	}

	public Command getCommand(Request req) {
		if (req.getType().equals(MyRequestTypes.DROP_RESOURCE)) {
			// The cast relies on the type string: DropResourceRequest's constructor sets
			// DROP_RESOURCE, so a matching request is expected to be of that class.
			DropResourceRequest r = (DropResourceRequest) req;
			return new AddResourcesToDiagramCommand((Diagram) getHost().getModel(), r.getJavaElements());
		}

		return super.getCommand(req);
	}

	public EditPart getTargetEditPart(Request req) {
		if (req.getType().equals(MyRequestTypes.DROP_RESOURCE))
			return getHost();

		return super.getTargetEditPart(req);
	}

}
