/*
 * Selection-driven action that removes the hide tag from the selected nodes and from their
 * connections. It is enabled when any selected model is a node other than the diagram. On run it
 * executes one UnhideAllRelationsCommand for each selected node.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.UnhideAllRelationsCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class UnhideAllRelationsAction extends SelectionAction {
	
	public final static String ID = "action.unhideRelations";

	public UnhideAllRelationsAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object model = ((EditPart) obj).getModel();

				// One qualifying node anywhere in the selection enables the action; a selection
				// that holds only the diagram leaves it disabled.
				if (model instanceof Node && !(model instanceof Diagram)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Unhide Relations");
		setToolTipText("unhides relations touching this element");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelObj = ((EditPart) obj).getModel();
				if (modelObj instanceof Node) {
					// A separate command runs for each node, so unhiding is undone one node at a
					// time.
					execute(new UnhideAllRelationsCommand((Node) modelObj));
				}
			}
		}
	}

}
