package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * After the creation of a class, the underlying CompositeNode is removed from
 * the model.
 * <p>
 * This class is used in Box-into-Class Refactorings.
 */
class CreationFinishedListener implements IPropertyChangeListener {

	/**
	 * These are the node to remove on a successful result and the root it belongs to. Both are
	 * fixed at construction.
	 */
	CompositeNode node;
	JdtModelRoot root;

	public CreationFinishedListener(CompositeNode node, JdtModelRoot root) {
		this.node = node;
		this.root = root;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Events for other properties, or with any result other than TRUE, leave the node in the
		// model.
		if (event.getProperty().equals("result")
				&& event.getNewValue().equals(Boolean.TRUE)) {
			// A PropertyChangeEvent sent by an OpenWizardAction
			// indicates, that the result is known.
			// if this result was SUCCESSFULL (=> TRUE),
			// remove the node

			root.remove(node);
		}

	}

}
