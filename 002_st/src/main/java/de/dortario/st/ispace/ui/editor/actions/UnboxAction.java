/*
 * Editor action that ungroups selected groups, meaning CompositeNodes that are neither the Diagram
 * nor carry a PackageTag adapter. calculateEnabled and run share that test. run bundles one
 * UnboxElementsCommand per qualifying group into a compound command and executes it once.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.ui.command.UnboxElementsCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action for removing selected shapes that contain other shapes
 * 
 */
public class UnboxAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.unboxelements";

    /**
     * Creates a new action
     * 
     * @param part
     *            the workbenchpart of the action
     */
    public UnboxAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Returns true at the first qualifying group. A selection holding only package-tagged nodes or
     * the diagram disables the action.
     */
    @Override
    protected boolean calculateEnabled() {
        // only when group without package tag nodes are seeleceted
        for (final Object part : getSelectedObjects()) {
            if (part instanceof EditPart) {
                final Object model = ((EditPart) part).getModel();
                if (model instanceof CompositeNode && !(model instanceof Diagram) && !((CompositeNode) model).hasAdapter(PackageTag.class)) {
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

    /**
     * ungroups the selected groups
     */
    @Override
    public void run() {
        final CompoundCommand compound = new CompoundCommand();
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                final Object modelElement = ((EditPart) selectedObject).getModel();
                // Repeats the enablement filter for each part. With a plain group and a
                // package-tagged node selected, only the plain group is ungrouped.
                if (modelElement instanceof CompositeNode && !(modelElement instanceof Diagram) && !((CompositeNode) modelElement).hasAdapter(PackageTag.class)) {
                    compound.add(new UnboxElementsCommand((CompositeNode) modelElement));
                }
            }
        }
        // One execute call for the whole compound keeps the ungrouping of several groups as a
        // single command-stack entry.
        execute(compound);
    }
}
