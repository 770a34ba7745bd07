/*
 * Editor action that asks the model root's selection manager to select the nodes sharing a node's
 * colour marking. It makes one such call for each selected edit part whose model is a Node.
 */
package de.dortario.st.ispace.ui.editor.actions.selection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.Node;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class SelectByMarkerAction extends SelectionAction {

	public static final String ID = "action.selection.bymarker";

	public SelectByMarkerAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// Exactly one selected object enables the action, and zero or several disable it, so run
		// normally sees a single node.
		if (this.getSelectedObjects().size() == 1)
			return true;
		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Select By Marker");
		setToolTipText("selects other nodes with the same marking");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		try {
			ModelRoot modelRoot = null;

			for (Object selectedObject : this.getSelectedObjects()) {
				if (selectedObject instanceof EditPart) {
					Object modelElement = ((EditPart) selectedObject).getModel();

					if (modelElement instanceof Node) {
						Node node = (Node) modelElement;

						modelRoot = node.getModelRoot();

						modelRoot.getSelectionManager().selectSameColor(node);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
