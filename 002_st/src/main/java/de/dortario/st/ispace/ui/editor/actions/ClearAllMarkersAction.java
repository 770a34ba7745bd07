/*
 * Editor action that clears the markers of each selected Node by running its own
 * ClearAllMarkersCommand through the command stack.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.ClearAllMarkersCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action recursively clears all markers of the selected nodes.
 * 
 * 
 */
public class ClearAllMarkersAction extends SelectionAction {

    /** the id of this action */
    public static final String ID = "action.clearallmarkers";

    /**
     * Creates a new instance.
     * 
     * @param part
     *            The corresponding {@link WorkbenchPart}.
     */
    public ClearAllMarkersAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * The action is always enabled, so a selection without any Node model leaves run with nothing
     * to execute.
     */
    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setText("Clear Markers");
        setToolTipText("clears recursively all markers");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                final Object m = ((EditPart) selectedObject).getModel();
                if (m instanceof Node) {
                    // Each Node gets its own execute call, so selecting three nodes puts three
                    // separate commands on the command stack rather than one compound command.
                    execute(new ClearAllMarkersCommand((Node) m));
                }
            }
        }
    }

}
