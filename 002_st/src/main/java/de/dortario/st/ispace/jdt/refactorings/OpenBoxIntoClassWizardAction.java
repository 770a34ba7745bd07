package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.actions.OpenNewClassWizardAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Opens the new class wizard to create a class out of a box in the model.
 */
class OpenBoxIntoClassWizardAction extends OpenNewClassWizardAction {
	
	public OpenBoxIntoClassWizardAction(IJavaElement selectedElement) {
		setText("Box into Class Refactoring");
		setDescription("Create a new class out of a box in the iSpace model");
		setToolTipText("");
		// A null element leaves the selection empty, so the wizard opens without a preselected
		// element.
		IStructuredSelection selection = new StructuredSelection();
		if (selectedElement != null) {
			selection = new StructuredSelection(selectedElement);
		}
		setSelection(selection);
	}

}
