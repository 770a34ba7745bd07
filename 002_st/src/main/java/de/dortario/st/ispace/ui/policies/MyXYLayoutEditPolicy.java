/*
 * Lays out children at free x/y positions inside a container whose model is a CompositeNode. When
 * a child from elsewhere is dropped in, createAddCommand yields an AddToBoxCommand with the
 * child's new bounds. When a shape or box child is moved or resized in place, the three-argument
 * createChangeConstraintCommand wraps the request and bounds in a ProgElementSetConstraintCommand.
 */
package de.dortario.st.ispace.ui.policies;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.AddToBoxCommand;
import de.dortario.st.ispace.ui.command.ProgElementSetConstraintCommand;
import de.dortario.st.ispace.ui.parts.BoxEditPart;
import de.dortario.st.ispace.ui.parts.ShapeEditPart;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 
 * EditPolicy of the Contentpane extended to react on Add and Changebounds with a proper Command.
 * 
 * 
 */
public class MyXYLayoutEditPolicy extends XYLayoutEditPolicy {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart,
	 * java.lang.Object)
	 */
	protected Command createAddCommand(EditPart child, Object constraint) {
		// The constraint is the Rectangle that XYLayoutEditPolicy computed for the child within
		// this container.
		return new AddToBoxCommand((Node) child.getModel(), (CompositeNode) getHost().getModel(),
				(Rectangle) constraint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef
	 * .EditPart, java.lang.Object)
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		if ((child instanceof ShapeEditPart || child instanceof BoxEditPart) && constraint instanceof Rectangle) {
			return new ProgElementSetConstraintCommand((Node) child.getModel(), request, (Rectangle) constraint);
		}
		// Other children or constraints go to the superclass, which by default calls the
		// two-argument version above; its null result means no command, so such moves are not
		// allowed.
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.
	 * CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// Printing the request and returning null leaves create requests without a command from
		// this policy; the delete-dependant method below does the same.
		System.out.println("get create command: request: " + request);
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getDeleteDependantCommand(org.eclipse.gef
	 * .Request)
	 */
	protected Command getDeleteDependantCommand(Request request) {
		System.out.println("get delete dependant command: request: " + request);

		return null;
	}

}
