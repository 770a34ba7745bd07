/*
 * Editor action that creates a new empty group for the first selected model element by way of
 * CreateNewBoxCommand.
 */
package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.ui.command.CreateNewBoxCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Provides an action for creating a new empty group.
 * 
 * 
 */
public class CreateNewBoxAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.box.create";

    /**
     * creates the action
     * 
     * @param part
     *            the workbenchpart of the action
     */
    public CreateNewBoxAction(final IWorkbenchPart part) {
        super(part);
    }

    /**
     * The action is always enabled. run itself does nothing on an empty selection or when the
     * model is not a ModelElement.
     */
    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setText("Create Empty Group");
        setToolTipText("creates a new empty group");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (getSelectedObjects().isEmpty()) {
            return;
        }
        // Only the first selected object is used. With three parts selected, the second and third
        // are ignored.
        final Object selectedObject = getSelectedObjects().get(0);
        if (selectedObject instanceof EditPart) {
            final Object model = ((EditPart) selectedObject).getModel();
            // The check is against ModelElement, not Node, so the command receives whatever model
            // element the first part holds.
            if (model instanceof ModelElement) {
                execute(new CreateNewBoxCommand((ModelElement) model));
            }
        }
    }

}
