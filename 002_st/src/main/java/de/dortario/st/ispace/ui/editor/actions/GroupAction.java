/*
 * Selection-driven action that places the selected nodes in a new group. It is enabled when the
 * selection holds a node other than the diagram. On run it gathers every selected node model into
 * one list and hands that list to a single BoxElementsCommand.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.BoxElementsCommand;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class GroupAction extends SelectionAction {

	public final static String ID = "action.boxelements";

	public GroupAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object model = ((EditPart) obj).getModel();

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
		setText("Group");
		setToolTipText("creates new group with seleced elements within");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		// The list keeps the nodes in selection order.
		List<Node> children = new LinkedList<Node>();
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelObj = ((EditPart) obj).getModel();
				if (modelObj instanceof Node) {
					children.add((Node) modelObj);
				}
			}
		}

		// All nodes go into one command, so grouping them is a single undo step.
		execute(new BoxElementsCommand(children));
	}

}
