package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Page for the "Create Class" Wizard. It basically only uses default
 * behaviour, with the exception that pre-initialistation is possible.
 * <p>
 * This Wizard is used in the Box-into-Class Refactoring.
 * 
 */
class BoxIntoClassWizardPage extends NewClassWizardPage {

	public BoxIntoClassWizardPage() {
		super();
		setTitle("Box into Class Refactoring");
		setDescription("Create a new class out of a box in the iSpace model");
	}

	/**
	 * Initialize the WizardPage with the given data.
	 * 
	 * @param model
	 *            the Java element used as initial selection (may be null)
	 * @param className
	 *            the default name for the created class
	 */
	public void init(IJavaElement model, String className) {
		// An empty selection is used when model is null, so super.init always gets a non-null
		// selection.
		IStructuredSelection selection = new StructuredSelection();

		if (model != null) {
			selection = new StructuredSelection(model);
		}

		super.init(selection);

		// This is set after super.init so the page's own initialization cannot replace the box
		// name. true keeps the name field editable.
		this.setTypeName(className, true);
	}

}
