/*
 * Offers a GEF editor action that extracts a new package from selected classes. calculateEnabled
 * enables it once any selected Node carries a ClassTag. run collects every class-tagged Node,
 * keeping the model nodes rather than resolving them to JDT elements, and passes them with the
 * JdtModelRoot to one ExtractPackageRefactoringCommand.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.ExtractPackageRefactoringCommand;

import java.util.ArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ExtractPackageRefactoringAction extends SelectionAction {

	public static final String ID = "action.extractpackagerefactoring";

	public ExtractPackageRefactoringAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (node.hasAdapter(ClassTag.class)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("extract package");
		setToolTipText("extract an packe based on the selected classes in the iSpace model");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		ArrayList<Node> classes = new ArrayList<Node>();
		for (Object selectedObject : getSelectedObjects()) {
			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();
				if (modelElement instanceof Node) {
					// The root comes from the first selected Node, tagged or not, and the cast
					// requires it to be a JdtModelRoot.
					if (root == null) {
						root = (JdtModelRoot) ((Node) modelElement)
								.getModelRoot();
					}
					// Nodes without a ClassTag, such as fields or methods, are left out of the
					// list.
					if (((Node) modelElement).hasAdapter(ClassTag.class)) {
						classes.add((Node) modelElement);
					}
				}
			}
		}
		// All selected classes go into a single command.
		execute(new ExtractPackageRefactoringCommand(root, classes));
	}

}
