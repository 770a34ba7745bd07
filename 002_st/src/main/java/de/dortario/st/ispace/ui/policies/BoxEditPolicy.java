/*
 * Answers collapse and expand requests for a box by returning a command built on the host's model,
 * which must be a CompositeNode. Any other request falls back to AbstractEditPolicy.
 */
package de.dortario.st.ispace.ui.policies;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.ui.command.CollapseBoxCommand;
import de.dortario.st.ispace.ui.command.ExpandBoxCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * EditPolicy of the Box: specifies the behaviour of the Box when receiving Requests
 *
 */
public class BoxEditPolicy extends AbstractEditPolicy {

	public boolean understandsRequest(Request req) {
		// Both box request types must be tested here as well as in getCommand, or the request is
		// reported as not understood.
		if (req.getType().equals(MyRequestTypes.COLLAPSE_BOX_REQUEST)
				|| req.getType().equals(MyRequestTypes.EXPAND_BOX_REQUEST))
			return true;

		return super.understandsRequest(req);
	}

	public Command getCommand(Request req) {
		if (req.getType().equals(MyRequestTypes.COLLAPSE_BOX_REQUEST))
			return new CollapseBoxCommand((CompositeNode) getHost().getModel());
		if (req.getType().equals(MyRequestTypes.EXPAND_BOX_REQUEST))
			return new ExpandBoxCommand((CompositeNode) getHost().getModel());

		return super.getCommand(req);
	}
}
