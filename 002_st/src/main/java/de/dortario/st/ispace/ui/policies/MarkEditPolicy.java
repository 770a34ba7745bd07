/*
 * Answers a mark request on an element by returning a MarkElementCommand for the host's model,
 * which must be a Node. Other requests go to AbstractEditPolicy.
 */
package de.dortario.st.ispace.ui.policies;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.MarkElementCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * 
 * EditPolicy of the Figure: specifies the behaviour of the Figure when receiving Requests
 * 
 */
public class MarkEditPolicy extends AbstractEditPolicy {

	public boolean understandsRequest(Request req) {
		if (req.getType().equals(MyRequestTypes.MARK_ELEMENT_REQUEST))
			return true;

		return super.understandsRequest(req);
	}

	public Command getCommand(Request req) {
		// A fresh command is created on each call, holding the host model at that moment.
		if (req.getType().equals(MyRequestTypes.MARK_ELEMENT_REQUEST))
			return new MarkElementCommand((Node) getHost().getModel());

		return super.getCommand(req);
	}

}
