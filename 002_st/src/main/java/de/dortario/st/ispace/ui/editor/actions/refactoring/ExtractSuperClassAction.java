/*
 * Offers a GEF editor action that extracts a superclass from selected classes, fields and methods.
 * calculateEnabled requires at least one selected Node tagged as class, field or method, and all
 * such nodes must resolve to the same type: a class node to itself, a member node to its class in
 * the model. run turns the selected members into JDT IMembers and hands them to
 * ExtractSuperClassCommand, with a selected class node standing for all of its extractable
 * members. isExtractable wraps JDT's availability test so that a model exception counts as not
 * extractable.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.ExtractSuperClassCommand;

import java.util.ArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringAvailabilityTester;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Used to extract a new superclass from the selected members. This action works
 * for {@code Field}s {@code Methods}s and {@code Class}s. When a class is
 * selected, all its members will also be extracted to the new superclass.
 */
public class ExtractSuperClassAction extends SelectionAction {

	public static final String ID = "action.extractsuperclassrefactoring";

	public ExtractSuperClassAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		JdtModelRoot root = null;
		IJavaElement element = null;
		// test records whether any class, field or method node was seen; a selection of only
		// untagged boxes or connections leaves it false and disables the action.
		boolean test = false;
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (root == null) {
						root = (JdtModelRoot) node.getModelRoot();
					}
					if (node.hasAdapter(ClassTag.class)
							|| node.hasAdapter(FieldTag.class)
							|| node.hasAdapter(MethodTag.class)) {
						test = true;
						// a selected class stands for its own members
						IJavaElement type = node.hasAdapter(ClassTag.class) ? root.getJavaElement(node) : root.getClassInModel(node);
						if (element == null) {
							element = type;
						} else {
							// Mixing members of two different classes, for example a field of one
							// and a method of another, disables the action.
							if (!type.equals(element)) {
								return false;
							}
						}
					}
				}
			}
		}
		return test;
	}

	@Override
	protected void init() {
		super.init();
		setText("extract superclass");
		setToolTipText("extracts a superclass with the currently selected members");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		ArrayList<IMember> members = new ArrayList<IMember>();

		for (Object selectedObject : getSelectedObjects()) {

			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();
				if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (root == null) {
						root = (JdtModelRoot) node.getModelRoot();
					}
					// The first class node ends the loop: its extractable members are added to
					// whatever members were collected before it, one command runs, and later
					// selected objects are not visited.
					if (node.hasAdapter(ClassTag.class)) {
						for (Node innerNode : root
								.getClassMemberInModel((CompositeNode) node)) {
							IMember member = (IMember) root.getJavaElement(innerNode);
							// JDT refuses the whole extraction for one member it cannot take, e.g. a constructor
							if (isExtractable(member)) {
								members.add(member);
							}
						}
						execute(new ExtractSuperClassCommand(members));
						return;
					} else if (node.hasAdapter(FieldTag.class)
							|| node.hasAdapter(MethodTag.class)) {
						// Field and method nodes are added as they are, without the extractability
						// filter applied to the members of a class.
						members.add((IMember) root.getJavaElement(node));
					}
				}
			}
		}
		// Reached only when no class node was selected, so the list holds just the selected field
		// and method members.
		execute(new ExtractSuperClassCommand(members));
	}

	/**
	 * Turns the checked JavaModelException into false so that a member JDT cannot inspect is left
	 * out instead of aborting the run.
	 */
	private static boolean isExtractable(IMember member) {
		try {
			return RefactoringAvailabilityTester.isExtractSupertypeAvailable(member);
		} catch (JavaModelException e) {
			return false;
		}
	}
}
