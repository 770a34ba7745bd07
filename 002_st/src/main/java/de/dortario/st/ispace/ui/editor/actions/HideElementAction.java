/*
 * Editor action that hides the selected nodes by running a separate HideElementCommand for each
 * Node model in the selection.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.ui.command.HideElementCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action for hiding an {@link Node}
 * 
 * 
 */
public class HideElementAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.hide";

    /**
     * creates a new action
     * 
     * @param part
     *            the workbenchpart of the action
     */
    public HideElementAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Enabled when at least one selected Node other than the Diagram does not yet carry a HideTag
     * adapter. If every selected node already has one, the action is disabled.
     */
    @Override
    protected boolean calculateEnabled() {
        // only when nodes are selected and not hidden already
        for (final Object part : getSelectedObjects()) {
            if (part instanceof EditPart) {
                final Object model = ((EditPart) part).getModel();
                if (model instanceof Node && !(model instanceof Diagram) && !((Node) model).hasAdapter(HideTag.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setText("Hide Node");
        setToolTipText("hides an element");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        // Unlike calculateEnabled, this loop checks neither HideTag nor Diagram. Each Node model
        // in the selection gets its own command and its own command-stack entry.
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                final Object model = ((EditPart) selectedObject).getModel();
                if (model instanceof Node) {
                    execute(new HideElementCommand((Node) model));
                }
            }
        }

    }

}
