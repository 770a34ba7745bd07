/*
 * Editor action that returns moved nodes to their original parent. Both calculateEnabled and run
 * ask the RefactoringsCollector of the first selected Node's model root whether a node was moved.
 * run then passes only the moved nodes, together with the root given at construction, to one
 * MoveBackToOriginCommand.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.RefactoringsCollector;
import de.dortario.st.ispace.ui.command.MoveBackToOriginCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This Action moves the selected elements back to their original parent.
 * 
 * 
 */
public class MoveBackToOriginAction extends SelectionAction {

    /** The id of this action */
    public static final String ID = "action.movebacktoorigin";
    
    /** holds the model **/
    JdtModelRoot root;

    /**
     * Creates a new instance.
     * 
     * @param root
     *            The model root.
     * @param part
     *            The corresponding {@link WorkbenchPart}.
     */
    public MoveBackToOriginAction(final JdtModelRoot root, final IWorkbenchPart part) {
        super(part);
        // This root is used only as the command's argument. Moved-state lookups go through each
        // node's own model root instead.
        this.root = root;
    }

    @Override
    protected boolean calculateEnabled() {
        // only when a selected node was moved
        final List<?> objects = getSelectedObjects();
        // The collector is fetched lazily from the first Node met and reused for the rest of the
        // selection, so every selected node is checked against that one collector. The cast
        // requires the model root to be a JdtModelRoot.
        RefactoringsCollector collector = null;

        for (final Object o : objects) {
            if (o instanceof EditPart) {
                final Object model = ((EditPart) o).getModel();
                if (model instanceof Node) {
                    final Node node = (Node) model;
                    if (collector == null) {
                        collector = ((JdtModelRoot) node.getModelRoot()).getCollector();
                    }
                    // Returns true at the first node the collector reports as moved.
                    if (collector.elementWasMoved(node))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        this.setText("Move Back to Origin");
        this.setToolTipText("moves the selected element back to its original parent");
        this.setId(ID);
        this.setEnabled(true);
    }

    @Override
    public void run() {
        final List<?> objects = getSelectedObjects();
        RefactoringsCollector collector = null;
        final ArrayList<Node> moveBack = new ArrayList<Node>();
        for (final Object o : objects) {
            if (o instanceof EditPart) {
                final Object model = ((EditPart) o).getModel();
                if (model instanceof Node) {
                    final Node node = (Node) model;
                    if (collector == null)
                        collector = ((JdtModelRoot) node.getModelRoot()).getCollector();
                    // Unmoved nodes are left out. Selecting two moved nodes and one unmoved node
                    // sends a list of two to the command.
                    if (collector.elementWasMoved(node))
                        moveBack.add(node);
                }
            }
        }
        // The command is executed even when moveBack is empty.
        execute(new MoveBackToOriginCommand(root, moveBack));
    }

}
