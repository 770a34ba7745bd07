package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * EditPartsFactory for Ispace. Returns the EditParts for the model objects.
 * 
 */
public class IspaceEditPartFactory implements EditPartFactory {
	/**
	 * Returns the corresponding EditPart for a given modelElement
	 * 
	 * @param context
	 *            the parent editPart
	 * @param modelElement
	 *            the model element
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object modelElement) {
		EditPart part = getPartForElement(modelElement);
		// The model is attached here, so the edit part classes get their model from this call.
		part.setModel(modelElement);
		return part;
	}

	/**
	 * Returns the corresponding EditPart for the given modelElement
	 * 
	 * @param modelElement
	 *            the model element
	 */
	private EditPart getPartForElement(Object modelElement) {
		if (modelElement instanceof Diagram) {
			return new DiagramEditPart();
		}

		// This is checked before Node, so a composite node that is also a Node gets a BoxEditPart
		// rather than a LeafEditPart.
		if (modelElement instanceof CompositeNode) {
			return new BoxEditPart();
		}

		if (modelElement instanceof Node) {
			return new LeafEditPart();
		}

		if (modelElement instanceof SimpleConnection) {
			return new ConnectionEditPart();
		}

		if (modelElement instanceof AggregatedConnection) {
			return new AggregatedConnectionEditPart();
		}

		// Unknown types and null throw, so createEditPart never returns null.
		throw new RuntimeException("Can't create part for model element: "
				+ ((modelElement != null) ? modelElement.getClass().getName()
						: "null"));

	}
}
