/*
 * Editor action that wraps the Node models of the selected edit parts into a new containing group.
 * calculateEnabled decides enablement from the current selection. run gathers the selected nodes
 * into one list, hands it to a single BoxElementsCommand and executes that command through the
 * editor's command stack.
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

/**
 * Action for adding selected shapes to a new containing shape
 * 
 * 
 */
public class BoxAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.boxelements";

    /**
     * creates a new box action
     * 
     * @param part
     *            the workbenchpart of the action
     */
    public BoxAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Returns true at the first selected edit part whose model is a Node but not the Diagram. An
     * empty selection, or one holding only the diagram, yields false.
     */
    @Override
    protected boolean calculateEnabled() {
        // only when nodes are seeleceted
        for (final Object part : getSelectedObjects()) {
            if (part instanceof EditPart) {
                final Object model = ((EditPart) part).getModel();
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
        // This is only the initial state; SelectionAction re-evaluates calculateEnabled whenever
        // the selection changes.
        setEnabled(true);
    }

    @Override
    public void run() {
        // Nodes are kept in selection order, and selected parts whose model is not a Node are
        // skipped.
        final List<Node> elements = new LinkedList<Node>();
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                final Object modelElement = ((EditPart) selectedObject).getModel();
                if (modelElement instanceof Node) {
                    elements.add((Node) modelElement);
                }
            }
        }
        // All collected nodes go into one command, so grouping five nodes is one command-stack
        // entry rather than five.
        execute(new BoxElementsCommand(elements));
    }

}
