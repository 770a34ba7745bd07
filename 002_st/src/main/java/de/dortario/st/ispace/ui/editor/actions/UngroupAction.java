/*
 * Selection-driven action that removes the selected groups. It is enabled for any selected
 * composite node other than the diagram. On run it puts one UnboxElementsCommand per such node
 * into a single CompoundCommand.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.ui.command.UnboxElementsCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class UngroupAction extends SelectionAction {

	public final static String ID = "action.unboxelements";

	public UngroupAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object model = ((EditPart) obj).getModel();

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
		setText("Ungroup");
		setToolTipText("removed the selected groups");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		CompoundCommand c = new CompoundCommand();

		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelObj = ((EditPart) obj).getModel();
				// Uses the same test as calculateEnabled, so the diagram is never unboxed even
				// when it is part of the selection.
				if (modelObj instanceof CompositeNode && !(modelObj instanceof Diagram)) {
					c.add(new UnboxElementsCommand((CompositeNode) modelObj));
				}
			}
		}

		// The compound is executed once, so ungrouping several groups is a single undo step.
		execute(c);
	}

}
