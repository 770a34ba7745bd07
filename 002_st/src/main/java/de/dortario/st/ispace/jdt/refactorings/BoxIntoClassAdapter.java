package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.jdt.JdtModelRoot;

public class BoxIntoClassAdapter {

	/**
	 * Opens a new-class wizard for the box's package, prefilled with the box name. The box is
	 * removed from the model only when the wizard reports success.
	 */
	public static void execute(CompositeNode boxToBeRemoved, JdtModelRoot root) {

		// Create new Wizard
		OpenBoxIntoClassWizardAction wizAction = new OpenBoxIntoClassWizardAction(
				root.getPackageInModel(boxToBeRemoved));
		BoxIntoClassWizardPage wizPage = new BoxIntoClassWizardPage();

		// the default file name shall be the box-name
		wizPage.init(root.getPackageInModel(boxToBeRemoved),
				boxToBeRemoved.getName());
		wizAction.setConfiguredWizardPage(wizPage);

		// after closing the Wizard, the Box
		// has to be removed from the model
		wizAction.addPropertyChangeListener(new CreationFinishedListener(
				boxToBeRemoved, root));

		// run the wizard
		wizAction.run();
	}

}
