/*
 * Offers a GEF editor action that shows possible refactorings derived from changes made in the
 * diagram. It is always enabled; run uses the selection only to find the model root and passes
 * that root to one ShowRefactoringPosCommand.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.ShowRefactoringPosCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ShowRefactoringPosAction extends SelectionAction {

	public static final String ID = "action.showrefactoringpos";

	public ShowRefactoringPosAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	@Override
	protected void init() {
		super.init();
		setText("show refactoring possibilities");
		setToolTipText("shows all refactorings based on the changes in the iSpace model");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		for (Object object : getSelectedObjects()) {
			if (object instanceof EditPart) {
				Object model = ((EditPart) object).getModel();
				// The first selected ModelElement decides the root; if the selection holds no such
				// element, root stays null and the command receives null.
				if (model instanceof ModelElement) {
					root = (JdtModelRoot) ((ModelElement) model)
							.getModelRoot();
					break;
				}
			}
		}
		execute(new ShowRefactoringPosCommand(root));
	}

}
