/*
 * Selection-driven editor action that aggregates the relations crossing the border of the selected
 * composite nodes. It is enabled when any selected edit part's model is a composite node other
 * than the diagram. On run it executes one CollapseCrossingRelationsCommand for each selected
 * composite node.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.ui.command.CollapseCrossingRelationsCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class CollapseCrossingRelationsAction extends SelectionAction {

	public final static String ID = "action.box.collapsecrossing";

	public CollapseCrossingRelationsAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object model = ((EditPart) obj).getModel();

				// One qualifying composite node anywhere in the selection is enough to enable the
				// action. A selection that holds only the diagram leaves it disabled.
				if (model instanceof CompositeNode && !(model instanceof Diagram)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Aggregate Crossing Relations");
		setToolTipText("aggregates all relations crossing the border of the selected node");
		setId(ID);
		// This is only the starting state; SelectionAction recomputes it through calculateEnabled
		// when the selection changes.
		setEnabled(true);
	}

	@Override
	public void run() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {

				EditPart part = (EditPart) obj;

				Object modelObj = part.getModel();
				if (modelObj instanceof CompositeNode) {
					CompositeNode s = (CompositeNode) modelObj;
					// Each node gets its own command on the command stack, so each collapse is a
					// separate undo step.
					execute(new CollapseCrossingRelationsCommand(s));
				}
			}

		}

	}

}
