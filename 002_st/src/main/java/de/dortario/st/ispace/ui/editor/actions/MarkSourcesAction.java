/*
 * Editor action that marks the source nodes of connections for selected aggregated connections or
 * nodes. It uses MarkTargetsCommand with the boolean argument false, while MarkTargetsAction
 * passes true to the same command.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.ui.command.MarkTargetsCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action for marking the source nodes of connections
 * 
 * 
 */
public class MarkSourcesAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.mark-sources";

    /**
     * creates a new action
     * 
     * @param part
     *            the workbenchpart of the action
     */
    public MarkSourcesAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Returns true at the first selected model that is an AggregatedConnection or a Node other
     * than the Diagram. An empty selection gives false.
     */
    @Override
    protected boolean calculateEnabled() {
        // only when nodes or aggregations are seeleceted
        for (final Object part : getSelectedObjects()) {
            if (part instanceof EditPart) {
                final Object model = ((EditPart) part).getModel();
                if (model instanceof AggregatedConnection || (model instanceof Node && !(model instanceof Diagram))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setText("Mark Source Nodes");
        setToolTipText("marks all sources of connections contained in an aggregation");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                final Object model = ((EditPart) selectedObject).getModel();
                // The two type checks are separate ifs, not else-if, so each matching type yields
                // its own command. Every command is executed at once and separately.
                if (model instanceof AggregatedConnection) {
                    execute(new MarkTargetsCommand((AggregatedConnection) model, false));
                }
                // Node models use the Node constructor of the same command, again with false.
                if (model instanceof Node) {
                    execute(new MarkTargetsCommand((Node) model, false));
                }
            }
        }

    }

}
