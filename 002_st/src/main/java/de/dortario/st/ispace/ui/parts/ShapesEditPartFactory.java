/*
 * Maps each model object handed over by GEF to a new edit part, chosen by the object's runtime
 * type, and attaches the object as that part's model.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class ShapesEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object modelElement) {
		EditPart part = getPartForElement(modelElement);
		// The part is bound to its model before it is returned, so getModel works once GEF starts
		// using the part.
		part.setModel(modelElement);
		return part;
	}

	private EditPart getPartForElement(Object modelElement) {
		// The type checks run in order and the first one that matches wins, so an object passing
		// several tests gets the earliest part.
		if (modelElement instanceof Diagram) {
			return new DiagramEditPart();
		}
		if (modelElement instanceof CompositeNode) {
			return new BoxEditPart();
		}
		if(modelElement instanceof Node) {
			return new ShapeEditPart();
		}
		if (modelElement instanceof SimpleConnection) {
			return new ConnectionEditPart();
		}
		
		if (modelElement instanceof AggregatedConnection) {
			return new AggregatedConnectionEditPart();
		}
		// A null element, or one of any other type, stops creation with its class name or "null"
		// in the message.
		throw new RuntimeException("Can't create part for model element: "
				+ ((modelElement != null) ? modelElement.getClass().getName()
						: "null"));
	}
}
