package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.ui.command.UnhideElementCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Enables the user to unhide a node and all of its hidden connections.
 */
public class UnhideElementAction extends SelectionAction {

	/**
	 * The action's ID.
	 */
	public static final String ID = "action.unhide";

	/**
	 * Creates an action that is bound to the given {@link IWorkbenchPart}.
	 * 
	 * @param part
	 *            the part this action belongs to.
	 */
	public UnhideElementAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object object : getSelectedObjects()) {
			if (object instanceof EditPart) {
				EditPart editPart = (EditPart) object;
				Object model = editPart.getModel();
				// Enabled only while at least one selected node, other than the diagram itself,
				// carries a HideTag adapter.
				if (model instanceof Node && !(model instanceof Diagram)) {
					Node node = (Node) model;
					if (node.hasAdapter(HideTag.class)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("Unhide Node");
		setToolTipText("unhides all hidden connections of the element");
		setId(ID);
		setEnabled(true);
	}

	public void run() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				EditPart editPart = (EditPart) obj;
				Object model = editPart.getModel();
				if (model instanceof Node) {
					// Each selected node gets its own command, so each unhide is a separate undo
					// step on the command stack.
					execute(new UnhideElementCommand((Node) model));
				}
			}
		}
	}

}
