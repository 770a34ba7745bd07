/*
 * Offers a GEF editor action that turns a plain box in the diagram into a class. calculateEnabled
 * and run apply the same test to each selected edit part: its model must be a CompositeNode other
 * than the Diagram and carry none of the class, package, field or method tags. calculateEnabled
 * enables the action as soon as one selected node passes. run then executes one
 * BoxIntoClassCommand per passing node, each built with that node's model root.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.ui.command.refactoring.BoxIntoClassCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Can be used to refactor a selected box to a class. However, this action can
 * be only executed on {@code CompositeNode}s.
 */
public class BoxIntoClassRefactoringAction extends SelectionAction {

	/**
	 * Identifier under which the editor registers and looks up this action; init assigns it
	 * through setId.
	 */
	public static final String ID = "action.boxintoclassfactoring";

	public BoxIntoClassRefactoringAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// Returns on the first qualifying node, so a mixed selection such as a tagged class plus
		// an untagged box still enables the action.
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof CompositeNode
						&& !(modelElement instanceof Diagram)) {
					CompositeNode node = (CompositeNode) modelElement;
					if (!node.hasAdapter(ClassTag.class)
							&& !node.hasAdapter(PackageTag.class)
							&& !node.hasAdapter(FieldTag.class)
							&& !node.hasAdapter(MethodTag.class)) {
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
		setText("refactoring box into class");
		setToolTipText("create a new class out of an existing box");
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
					if (!(node instanceof Diagram)
							&& !node.hasAdapter(ClassTag.class)
							&& !node.hasAdapter(PackageTag.class)
							&& !node.hasAdapter(FieldTag.class)
							&& !node.hasAdapter(MethodTag.class)) {

						// Each qualifying node gets its own command and execute call, so selecting
						// three plain boxes yields three separate commands, while tagged nodes in
						// the same selection are skipped without notice.
						execute(new BoxIntoClassCommand(node, node
								.getModelRoot()));
					}
				}
			}
		}
	}
}
