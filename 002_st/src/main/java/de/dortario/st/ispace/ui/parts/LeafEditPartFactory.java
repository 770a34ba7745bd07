package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates GEF edit parts for the model elements of iSpace.
 * 
 */
public class LeafEditPartFactory implements EditPartFactory
{
	/**
	 * For a given model element create a matching edit part.
	 * 
	 * @param context
	 *            the context in which the element is created
	 * @param modelElement
	 *            the model element which is represented by the edit part
	 *            returned
	 * @return edit part for the model element
	 * @throws RuntimeException
	 *             if the model element is not recognized
	 */
	public EditPart createEditPart( EditPart context, Object modelElement)
	{
		EditPart part = getPartForElement( modelElement);
		part.setModel(modelElement);
		return part;
	}

	private EditPart getPartForElement( Object modelElement) {
		// Order matters: CompositeNode is also a Node, so it must be tested before the Node check.
		if (modelElement instanceof Diagram)
			return new DiagramEditPart();
		if (modelElement instanceof CompositeNode)
			return new BoxEditPart();
		if (modelElement instanceof Node)
			return new LeafEditPart();
		if (modelElement instanceof SimpleConnection)
			return new ConnectionEditPart();
		if (modelElement instanceof AggregatedConnection)
			return new AggregatedConnectionEditPart();
		// A null or unrecognised element throws, and the message names its class or "null".
		throw new RuntimeException("Can't create part for model element: "
				+ ((modelElement != null) ? modelElement.getClass().getName()
						: "null"));
	}
}
