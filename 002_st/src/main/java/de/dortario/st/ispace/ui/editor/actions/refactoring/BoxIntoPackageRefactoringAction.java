/*
 * Offers a GEF editor action that turns selected boxes into packages. A node qualifies when it is
 * a CompositeNode other than the Diagram and has no PackageTag yet. Unlike the class variant,
 * nodes already tagged as class, field or method still qualify. calculateEnabled enables the
 * action once one selected node qualifies, and run executes a separate BoxIntoPackageCommand for
 * each qualifying node, built with that node's model root.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.ui.command.refactoring.BoxIntoPackageCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 * The {@code BoxIntoPackageRefactoringAction} provides the possibility to
 * refactor selected boxes to package on demand
 */
public class BoxIntoPackageRefactoringAction extends SelectionAction {

	public static final String ID = "action.boxintopackagefactoring";

	public BoxIntoPackageRefactoringAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof CompositeNode
						&& !(modelElement instanceof Diagram)) {
					CompositeNode node = (CompositeNode) modelElement;
					// Only the package tag is excluded, so a box that is already a package never
					// enables the action on its own.
					if (!node.hasAdapter(PackageTag.class)) {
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
		setText("refactoring box into package");
		setToolTipText("create a new package out of an existing box");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		for (Object selectedObject : getSelectedObjects()) {
			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();
				if (modelElement instanceof CompositeNode) {
					CompositeNode node = (CompositeNode) modelElement;
					if (!node.hasAdapter(PackageTag.class)
							&& !(node instanceof Diagram)) {
						// One command per qualifying node; the checks here mirror calculateEnabled
						// so that non-qualifying nodes in a mixed selection are skipped.
						execute(new BoxIntoPackageCommand(node, node
								.getModelRoot()));
					}
				}
			}
		}
	}
}
