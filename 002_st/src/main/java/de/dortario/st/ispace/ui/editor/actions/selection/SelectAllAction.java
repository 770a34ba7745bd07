/*
 * Editor action that gathers the composite nodes behind the selected edit parts and asks the model
 * root's selection manager to select all of them. The first node found supplies the model root. A
 * selection with no composite node does nothing.
 */
package de.dortario.st.ispace.ui.editor.actions.selection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class SelectAllAction extends SelectionAction {

	public static final String ID = "action.selection.all";

	public SelectAllAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// The action is enabled whatever is selected, so run must handle a selection without any
		// composite node, and it then does nothing.
		return true;
	}

	@Override
	protected void init() {
		super.init();
		setText("Select All");
		setToolTipText("selects all elements of the selected composite node");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		try {
			ModelRoot modelRoot = null;
			List<CompositeNode> elements = new LinkedList<CompositeNode>();

			for (Object selectedObject : this.getSelectedObjects()) {
				if (selectedObject instanceof EditPart) {
					Object modelElement = ((EditPart) selectedObject).getModel();

					if (modelElement instanceof CompositeNode) {
						CompositeNode node = (CompositeNode) modelElement;

						// The model root of the first matching node is used for the whole list.
						if (modelRoot == null)
							modelRoot = node.getModelRoot();

						elements.add(node);
					}
				}
			}

			if (modelRoot != null)
				modelRoot.getSelectionManager().selectAll(elements);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
