/*
 * Editor action that collapses selected groups. It asks each selected edit part for a command
 * answering a collapse request and runs all returned commands together. The model is inspected
 * only for enablement; the collapse itself is whatever command the edit parts supply.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.ui.policies.MyRequestTypes;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Provides an action to collapse a {@link CompositeNode}.
 * 
 * 
 */
public class CollapseAction extends SelectionAction {

    /** the id of the action */
    public final static String ID = "action.box.collapse";

    /** Creates a new instance of this action. */
    public CollapseAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Returns true at the first selected CompositeNode that is neither the Diagram nor already
     * collapsed. Otherwise it returns false, including on an empty selection.
     */
    @Override
    protected boolean calculateEnabled() {
        // only when nodes are seeleceted
        for (final Object part : getSelectedObjects()) {
            if (part instanceof EditPart) {
                final Object model = ((EditPart) part).getModel();
                if (model instanceof CompositeNode && !(model instanceof Diagram) && !((CompositeNode) model).isCollapsed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setText("Collapse Group");
        setToolTipText("collapses an expanded group");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        final CompoundCommand compoundCmd = new CompoundCommand();
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                // A fresh request is built for each edit part. Parts that do not handle it return
                // null and are skipped below.
                final Request req = new Request(MyRequestTypes.COLLAPSE_BOX_REQUEST);
                final Command cmd = ((EditPart) selectedObject).getCommand(req);
                if (cmd != null) {
                    compoundCmd.add(cmd);
                }
            }
        }
        // All gathered commands run as one compound command, so the whole selection becomes a
        // single command-stack entry.
        execute(compoundCmd);
    }
}
