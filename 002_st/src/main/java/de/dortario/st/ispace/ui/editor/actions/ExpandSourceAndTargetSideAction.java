/*
 * Selection-driven action that drills down the selected aggregated connections at both source and
 * target. It is enabled when any selected edit part's model is an AggregatedConnection. On run it
 * executes one ExpandSourceAndTargetSideCommand for each such connection.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.ui.command.ExpandSourceAndTargetSideCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ExpandSourceAndTargetSideAction extends SelectionAction {
	
	public final static String ID = "action.expandSourceAndTargetSide";

	public ExpandSourceAndTargetSideAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// Returns true at the first aggregated connection it finds; selected objects that are not
		// edit parts are skipped.
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object model = ((EditPart) obj).getModel();

				if (model instanceof AggregatedConnection) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Drill-down at Source And Target");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {

				EditPart part = (EditPart) obj;

				Object modelObj = part.getModel();
				if (modelObj instanceof AggregatedConnection) {
					AggregatedConnection s = (AggregatedConnection)modelObj;
					// The command is executed once per connection, so each drill-down becomes its
					// own undo step.
					execute(new ExpandSourceAndTargetSideCommand(s));
				}
			}

		}

	}

}
