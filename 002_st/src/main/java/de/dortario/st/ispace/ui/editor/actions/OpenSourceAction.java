/*
 * Editor action that opens the source of selected CompositeNodes carrying a ClassTag adapter,
 * running one OpenSourceCommand per such node. calculateEnabled and run apply the same test.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.ui.command.OpenSourceCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Provides an action for opening a source file in an editor.
 * 
 * 
 */
public class OpenSourceAction extends SelectionAction {

    /** the id of the action */
    public final static String ID = "action.opensource";

    /**
     * Creates a new instance of this action.
     */
    public OpenSourceAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * Returns true at the first selected CompositeNode with a ClassTag adapter. Any other
     * selection, an empty one included, gives false.
     */
    @Override
    protected boolean calculateEnabled() {
        for (final Object object : getSelectedObjects()) {
            if (object instanceof EditPart) {
                final Object model = ((EditPart) object).getModel();
                if (model instanceof CompositeNode) {
                    final CompositeNode node = (CompositeNode) model;
                    if (node.hasAdapter(ClassTag.class))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setText("Open Sourcecode");
        setToolTipText("opens the java file in an editor");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        // Selected parts whose model is not a CompositeNode, or lacks the ClassTag adapter, are
        // skipped without effect.
        for (final Object object : getSelectedObjects()) {
            if (object instanceof EditPart) {
                final Object model = ((EditPart) object).getModel();
                if (model instanceof CompositeNode) {
                    final CompositeNode node = (CompositeNode) model;
                    // Each qualifying node is executed separately, so selecting three tagged nodes
                    // runs three commands.
                    if (node.hasAdapter(ClassTag.class))
                        execute(new OpenSourceCommand(node));
                }
            }
        }
    }

}
