/*
 * Editor action that collects the Node models of the selected edit parts and hands the list to the
 * model root's selection manager to select their outgoing connections. The action is enabled only
 * when at least one selected node is not a Diagram, but run includes any Node it finds. The first
 * node's model root serves the whole list.
 */
package de.dortario.st.ispace.ui.editor.actions.selection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class SelectOutgoingConnectionsAction extends SelectionAction {

	public static final String ID = "action.selection.outgoing connections";

	public SelectOutgoingConnectionsAction(IWorkbenchPart part) {
		super(part);

	}

	@Override
	protected boolean calculateEnabled() {
		for (Object part : this.getSelectedObjects()) {
			if (part instanceof EditPart) {
				Object model = ((EditPart) part).getModel();

				// Diagram models do not count, so a selection holding only the diagram leaves the
				// action disabled.
				if (model instanceof Node && !(model instanceof Diagram))
					return true;

			}
		}
		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Select Outgoing Connections");
		setToolTipText("selects all outgoing connections");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		try {
			ModelRoot modelRoot = null;
			List<Node> elements = new LinkedList<Node>();

			for (Object selectedObject : this.getSelectedObjects()) {
				if (selectedObject instanceof EditPart) {
					Object modelElement = ((EditPart) selectedObject).getModel();

					if (modelElement instanceof Node) {
						Node node = (Node) modelElement;

						if (modelRoot == null)
							modelRoot = node.getModelRoot();

						elements.add(node);
					}
				}
			}

			// When no Node was found, modelRoot stays null and no call is made.
			if (modelRoot != null)
				modelRoot.getSelectionManager().selectOutgoingConnections(elements);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
